package com.tortemex.android.view.chip;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int chipColor_ = 2130968759;
        public static final int chipDrawable_ = 2130968761;
        public static final int chipLayoutDrawable_ = 2130968769;
        public static final int chipPaddingBottom_ = 2130968772;
        public static final int chipPaddingLeft_ = 2130968773;
        public static final int chipPaddingRight_ = 2130968774;
        public static final int chipPaddingTop_ = 2130968775;
        public static final int chipPadding_ = 2130968776;
        public static final int chipTextPaddingBottom_ = 2130968786;
        public static final int chipTextPaddingLeft_ = 2130968787;
        public static final int chipTextPaddingRight_ = 2130968788;
        public static final int chipTextPaddingTop_ = 2130968789;
        public static final int chipTextPadding_ = 2130968790;
        public static final int deleteIcon_ = 2130968967;
        public static final int hintColor_ = 2130969116;
        public static final int hint_ = 2130969120;
        public static final int labelPosition_ = 2130969187;
        public static final int showDeleteButton_ = 2130969523;
        public static final int showText_ = 2130969528;
        public static final int textColor_ = 2130969685;
        public static final int textSize_ = 2130969696;

        private attr() {
        }
    }

    public static final class id {
        public static final int left = 2131362650;
        public static final int right = 2131363054;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886123;

        private string() {
        }
    }

    public static final class styleable {
        public static final int chipLayout_Layout_android_layout_gravity = 0;
        public static final int chipLayout_android_gravity = 0;
        public static final int chip_layout_chipColor_ = 0;
        public static final int chip_layout_chipDrawable_ = 1;
        public static final int chip_layout_chipLayoutDrawable_ = 2;
        public static final int chip_layout_chipPaddingBottom_ = 3;
        public static final int chip_layout_chipPaddingLeft_ = 4;
        public static final int chip_layout_chipPaddingRight_ = 5;
        public static final int chip_layout_chipPaddingTop_ = 6;
        public static final int chip_layout_chipPadding_ = 7;
        public static final int chip_layout_chipTextPaddingBottom_ = 8;
        public static final int chip_layout_chipTextPaddingLeft_ = 9;
        public static final int chip_layout_chipTextPaddingRight_ = 10;
        public static final int chip_layout_chipTextPaddingTop_ = 11;
        public static final int chip_layout_chipTextPadding_ = 12;
        public static final int chip_layout_deleteIcon_ = 13;
        public static final int chip_layout_hintColor_ = 14;
        public static final int chip_layout_hint_ = 15;
        public static final int chip_layout_labelPosition_ = 16;
        public static final int chip_layout_showDeleteButton_ = 17;
        public static final int chip_layout_showText_ = 18;
        public static final int chip_layout_textColor_ = 19;
        public static final int chip_layout_textSize_ = 20;
        public static final int[] chipLayout = new int[]{16842927};
        public static final int[] chipLayout_Layout = new int[]{16842931};
        public static final int[] chip_layout = new int[]{
                2130968759, 2130968761, 2130968769, 2130968772, 2130968773, 2130968774,
                2130968775, 2130968776, 2130968786, 2130968787, 2130968788, 2130968789,
                2130968790, 2130968967, 2130969116, 2130969120, 2130969187, 2130969523,
                2130969528, 2130969685, 2130969696
        };

        private styleable() {
        }
    }
}
