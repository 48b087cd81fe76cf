/*
 * Replacement for the SmartRefreshLayout library 1.0.x (com.scwang.smartrefresh), written from the
 * app's calls: how a header or footer shows while it is pulled out.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * The library also has FixedBehind, FixedFront and MatchLayout styles, which this stub lacks.
 */
public enum SpinnerStyle {
    /** Full size from the start, it slides in beside the content (the default). */
    Translate,
    /** Its height follows the pull, and it draws itself scaled to that height. */
    Scale
}
