package com.obratix.android;

public final class R {
    public static final class menu {
        public static final int obratix = com.gsc.pub.R.menu.obratix;
    }

    public static final class styleable {
        public static final int com_obratix_android_widget_AlignTextView_obratix_alignTextView_align = com.gsc.pub.R.styleable.com_obratix_android_widget_AlignTextView_obratix_alignTextView_align;
        public static final int com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_checkbox = com.gsc.pub.R.styleable.com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_checkbox;
        public static final int com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_text = com.gsc.pub.R.styleable.com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_text;
        public static final int com_obratix_android_widget_PasswordLayout_obratix_passwordLayout_edit_text = com.gsc.pub.R.styleable.com_obratix_android_widget_PasswordLayout_obratix_passwordLayout_edit_text;
        public static final int com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_borderRadius = com.gsc.pub.R.styleable.com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_borderRadius;
        public static final int com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_type = com.gsc.pub.R.styleable.com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_type;
        public static final int[] com_obratix_android_widget_AlignTextView = com.gsc.pub.R.styleable.com_obratix_android_widget_AlignTextView;
        public static final int[] com_obratix_android_widget_CheckBoxAgreeLayout = com.gsc.pub.R.styleable.com_obratix_android_widget_CheckBoxAgreeLayout;
        public static final int[] com_obratix_android_widget_PasswordLayout = com.gsc.pub.R.styleable.com_obratix_android_widget_PasswordLayout;
        public static final int[] com_obratix_android_widget_RoundImageViewByXfermode = com.gsc.pub.R.styleable.com_obratix_android_widget_RoundImageViewByXfermode;
        public static final int com_obratix_android_widget_SwitchImg_obratix_switchImage_img_hide = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchImg_obratix_switchImage_img_hide;
        public static final int com_obratix_android_widget_SwitchImg_obratix_switchImage_img_show = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchImg_obratix_switchImage_img_show;
        public static final int[] com_obratix_android_widget_SwitchImg = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchImg;
        public static final int[] com_obratix_android_widget_SwitchButton = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchButton;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_background = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchButton_obratix_switchButton_background;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_frame = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchButton_obratix_switchButton_frame;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_mask = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchButton_obratix_switchButton_mask;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_highlight = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_highlight;
        public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_normal = com.gsc.pub.R.styleable.com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_normal;
    }
}
