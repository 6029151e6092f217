package com.almevo.sdk.utils.component;

/**
 * Bit flags with the same values as libGDX Align, so combined values pass straight to
 * Actor.setPosition and Label.setAlignment.
 */
public class AL {
    public static final int c = 1; // 0b 0 0 0 1
    public static final int t = 2; // 0b 0 0 1 0
    public static final int ct = 3; // 0b 0 0 1 1
    public static final int b = 4; // 0b 0 1 0 0
    public static final int cb = 5; // 0b 0 1 0 1
    public static final int l = 8; // 0b 1 0 0 0
    public static final int cl = 9; // 0b 1 0 0 1
    public static final int tl = 10; // 0b 1 0 1 0
    public static final int bl = 12; // 0b 1 1 0 0
    public static final int r = 16; // 0b 1 0 0 0 0
    public static final int cr = 17; // 0b 1 0 0 0 1
    public static final int tr = 18; // 0b 1 0 0 1 0
    public static final int br = 20; // 0b 1 0 1 0 0
}
