/*
 * Declares one no-argument callback that implementers supply for subtitle notifications.
 */
package com.huawei.PEPlayerInterface;

public interface OnPEPlayerSubtitleListener
{

	void onPEPlayerSubtitle();
}
