package com.ralvatix.one.steadystate;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int logo=0x7f020001;
        public static final int spinner=0x7f020002;
        public static final int update_icon=0x7f020003;
    }
    public static final class id {
        public static final int action_settings=0x7f090010;
        public static final int connect=0x7f090001;
        public static final int content_title=0x7f090004;
        public static final int contentlayout=0x7f090003;
        public static final int devices=0x7f090002;
        public static final int editText=0x7f09000c;
        public static final int install=0x7f090005;
        public static final int later=0x7f090006;
        public static final int noupdate_ok=0x7f09000a;
        public static final int noupdatelayout=0x7f090009;
        public static final int password_activity_btn_cancel=0x7f09000f;
        public static final int password_activity_btn_ok=0x7f09000e;
        public static final int password_buttonLayout=0x7f09000d;
        public static final int progress=0x7f090008;
        public static final int progresslayout=0x7f090007;
        public static final int text=0x7f090000;
        public static final int warningText=0x7f09000b;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int checkupdates=0x7f030001;
        public static final int displayupdates=0x7f030002;
        public static final int password_screen=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int device_admin_disabled=0x7f060007;
        public static final int device_admin_enabled=0x7f060006;
        public static final int enable_device_admin=0x7f060003;
        public static final int hello_world=0x7f060002;
        public static final int lock_device=0x7f060004;
        public static final int reset_device=0x7f060005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int Theme_Default=0x7f070002;
        public static final int Theme_FullScreen=0x7f070004;
        public static final int Theme_NoTitle=0x7f070003;
        public static final int TransparentProgressDialog=0x7f070005;
    }
    public static final class xml {
        public static final int device_admin_sample=0x7f040000;
    }
}
