package com.manuelpeinado.multichoiceadapter;

public final class R {
    public static final class attr {
        public static final int checkableImageViewStyle = 0x7f010002;
        public static final int itemClickInActionMode = 0x7f010000;
        public static final int multiChoiceAdapterStyle = 0x7f010001;
    }
    public static final class color {
        public static final int mca__holo_blue_light = 0x7f060000;
        public static final int mca__holo_blue_light_transparent = 0x7f060001;
        public static final int mca__list_item_bg_checked = 0x7f060003;
        public static final int mca__list_item_bg_normal = 0x7f060002;
        public static final int mca__list_item_bg_pressed = 0x7f060004;
    }
    public static final class dimen {
        public static final int mca__listPreferredItemPaddingLeft = 0x7f070000;
    }
    public static final class drawable {
        public static final int mca__gallery_selector = 0x7f020092;
        public static final int mca__grid_item_fg_pressed = 0x7f020093;
        public static final int mca__list_item_selector = 0x7f020094;
    }
    public static final class id {
        public static final int openItem = 0x7f050001;
        public static final int selectItem = 0x7f050000;
    }
    public static final class layout {
        public static final int mca__simple_list_item_checkable_1 = 0x7f030026;
        public static final int mca__simple_list_item_checkable_2 = 0x7f030027;
    }
    public static final class plurals {
        public static final int selected_items = 0x7f080000;
    }
    public static final class style {
        public static final int MultiChoiceAdapter_DefaultCheckableImageViewStyle = 0x7f090001;
        public static final int MultiChoiceAdapter_DefaultSelectedItemStyle = 0x7f090000;
    }
    /** Attributes that can be used with a CheckableImageView.
     */
    public static final class styleable {
        public static final int[] CheckableImageView = { 0x01010109 };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#foreground}
          attribute's value can be found in the {@link #CheckableImageView} array.


          @attr name android:foreground
        */
        public static final int CheckableImageView_android_foreground = 0;
        /** Attributes that can be used with a MultiChoiceAdapter.
     */
        public static final int[] MultiChoiceAdapter = { 0x7f010000 };
        public static final int MultiChoiceAdapter_itemClickInActionMode = 0;
    }
}
