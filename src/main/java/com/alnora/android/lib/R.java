package com.alnora.android.lib;

public final class R {
    public static final class attr {
        public static final int bga_sil_bottomMode = 0x7f0100a2;
        public static final int bga_sil_springDistance = 0x7f0100a3;
        public static final int bga_sil_swipeAble = 0x7f0100a4;
        public static final int bga_sil_swipeDirection = 0x7f0100a1;
    }
    public static final class string {
        public static final int app_name = 0x7f060024;
    }
    public static final class id {
        public static final int left = 0x7f0d0021;
        public static final int layDown = 0x7f0d0023;
        public static final int pullOut = 0x7f0d0024;
        public static final int right = 0x7f0d0022;
    }
    public static final class styleable {
        public static final int[] BGASwipeItemLayout = { 0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4 };
        public static final int BGASwipeItemLayout_bga_sil_bottomMode = 1;
        public static final int BGASwipeItemLayout_bga_sil_springDistance = 2;
        public static final int BGASwipeItemLayout_bga_sil_swipeAble = 3;
        public static final int BGASwipeItemLayout_bga_sil_swipeDirection = 0;
    }
}
