package com.zalvebex.util;

/** Describes rectangle of a window in a convenient way */
public class DeviceInfo$Rect {
    /**
     * Height and width span the display. Top and bottom bound the visible frame.
     */
    public final int height, width, top, bottom;
    public DeviceInfo$Rect(int height, int width, int top, int bottom) {
        this.height = height;
        this.width = width;
        this.top = top;
        this.bottom = bottom;
    }
}
