package com.gsc.pub;

/**
 * Stand-in for the bilibili channel SDK's resource ids (the ones com.obratix.android.R reads).
 */
public final class R {
    public static final class menu {
        public static final int obratix = 0x7f0e0000;
    }

    public static final class styleable {
        public static final int[] com_obratix_android_widget_AlignTextView = {0x7f040000};
        public static final int com_obratix_android_widget_AlignTextView_obratix_alignTextView_align = 0;
        public static final int[] com_obratix_android_widget_CheckBoxAgreeLayout = {0x7f040001, 0x7f040002};
        public static final int com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_checkbox = 0;
        public static final int com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_text = 1;
        public static final int[] com_obratix_android_widget_PasswordLayout = {0x7f040003};
        public static final int com_obratix_android_widget_PasswordLayout_obratix_passwordLayout_edit_text = 0;
        public static final int[] com_obratix_android_widget_RoundImageViewByXfermode = {0x7f040004, 0x7f040005};
        public static final int com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_borderRadius = 0;
        public static final int com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_type = 1;
        public static final int[] com_obratix_android_widget_SwitchImg = {0x7f040006, 0x7f040007};
        public static final int com_obratix_android_widget_SwitchImg_obratix_switchImage_img_hide = 0;
        public static final int com_obratix_android_widget_SwitchImg_obratix_switchImage_img_show = 1;
        public static final int[] com_obratix_android_widget_SwitchButton = {0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c};
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_background = 0;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_frame = 1;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_mask = 2;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_highlight = 3;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_normal = 4;
    }
}
