/*
 * A mutable value object of public fields; by default it describes plain text at the view's own
 * size with no placement set.
 */
package com.huawei.subtitle;

/**
 * The look of one piece of subtitle text (SubtitleView.AddText): colours as ARGB, flags as
 * non-zero for on, typeface 0 default / 1 monospace / 2 serif / 3 sans serif, size relative to
 * the view's text size, and placement (margins in percent of the container).
 */
public class CharStyle
{
    /** ARGB background colour; 0 for none. */
    public int bgColor = 0;
    /** ARGB text colour; 0 keeps the view's colour. */
    public int fgColor = 0;
    /**
     * This flag, like the five that follow it, counts as on for any non-zero value.
     */
    public int underline = 0;
    public int strikethrough = 0;
    public int bold = 0;
    public int italic = 0;
    public int subscript = 0;
    public int superscript = 0;
    public int typeface = 0;
    /**
     * Multiplies the view's text size: 1.0 keeps it, and 1.5 makes the text half as large again.
     */
    public float relativeSize = 1.0f;
    /** Percent of the container width; negative with right alignment. */
    public int leftMargin = 0;
    /** Percent of the container height; negative with bottom alignment. */
    public int topMargin = 0;
    /**
     * Each style gets its own Align, so changing one style's alignment leaves the others
     * untouched.
     */
    public Align align = new Align();

    /**
     * horizontal: 1 centre, 2 left, 3 right; vertical: 1 middle, 4 top, 5 bottom (0: unset).
     */
    public static class Align
    {
        public int horizontal = 0;
        public int vertical = 0;
    }
}
