/*
 * An immutable event: the constructor fixes the type, and a subscriber compares it with its own
 * group, e.g. 2 for cooperation.
 */
package com.brameria.hnmedical.bean;

/**
 * EventBus event: the user's channels of one group changed, so screens showing that group reload.
 * channelType is the channel's type: 1 international, 2 cooperation, 3 bigshot.
 */
public class RefreshChannel {

    private int channelType;

    public RefreshChannel(int channelType) {
        this.channelType = channelType;
    }

    public int getChannelType() {
        return channelType;
    }
}
