package com.github.mmin18.flexlayout;

public final class R {
    public static final class styleable {
        public static final int[] FlexLayout_Layout;
        public static final int FlexLayout_Layout_layout_bottom;
        public static final int FlexLayout_Layout_layout_centerX;
        public static final int FlexLayout_Layout_layout_centerY;
        public static final int FlexLayout_Layout_layout_height;
        public static final int FlexLayout_Layout_layout_left;
        public static final int FlexLayout_Layout_layout_right;
        public static final int FlexLayout_Layout_layout_top;
        public static final int FlexLayout_Layout_layout_width;

        static {
            FlexLayout_Layout = new int[]{2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230};
            FlexLayout_Layout_layout_left = 0;
            FlexLayout_Layout_layout_right = 1;
            FlexLayout_Layout_layout_top = 2;
            FlexLayout_Layout_layout_bottom = 3;
            FlexLayout_Layout_layout_centerX = 4;
            FlexLayout_Layout_layout_centerY = 5;
            FlexLayout_Layout_layout_width = 6;
            FlexLayout_Layout_layout_height = 7;
        }
    }
}
