package com.brameria.hnmedical.alivcvideo.view.more;

/**
 * Play speeds offered by the "more" panel.
 */
public enum SpeedValue {
    One(1.0f),
    OneQuartern(1.25f),
    OneHalf(1.5f),
    Twice(2.0f);

    private final float value;

    SpeedValue(float value) {
        this.value = value;
    }

    /** The speed factor given to the player. */
    public float getValue() {
        return value;
    }
}
