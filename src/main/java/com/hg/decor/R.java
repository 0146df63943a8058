package com.hg.decor;

public final class R {
    private R() { }

    public static final class layout {
        public static final int x_overlay_layout = 2131558558;

        private layout() { }
    }

    public static final class id {
        public static final int close_bottom_right = 2131361954;
        public static final int close_top_left = 2131361957;
        public static final int close_top_right = 2131361958;
        public static final int close_top_center = 2131361956;

        public static final int imgXRed = 2131362139;
        public static final int imgXText = 2131362140;
        public static final int imgX = 2131362137;
        public static final int imgXOpacity = 2131362138;

        private id() { }
    }
}
