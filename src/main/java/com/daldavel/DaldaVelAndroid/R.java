package com.daldavel.DaldaVelAndroid;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int alert_dialog_icon=0x7f020000;
        public static final int webview_close_button=0x7f020059;
    };
    public static final class string {
        public static final int Cancel=0x7f08004b;
        public static final int Enter=0x7f08004a;
        public static final int InfoElse=0x7f08004d;
        public static final int InfoTel=0x7f08004c;
        public static final int device_is_rooted_context=0x7f080051;
        public static final int progress_text=0x7f080049;
        public static final int region_spinner_str=0x7f08004e;
        public static final int superuser_context=0x7f080050;
        public static final int util_context=0x7f08004f;
        public static final int wrapper_userinput_cancel=0x7f080041;
        public static final int wrapper_userinput_confirm=0x7f080040;
        public static final int wrapper_userinput_textview=0x7f080042;
        public static final int wrapper_utility_exit_type_hacked_message=0x7f080044;
        public static final int wrapper_utility_exit_type_hacked_title=0x7f080043;
        public static final int wrapper_utility_exit_type_rooted_message=0x7f080046;
        public static final int wrapper_utility_exit_type_rooted_title=0x7f080045;
        public static final int wrapper_utility_exit_type_version_invalid_message=0x7f080048;
        public static final int wrapper_utility_exit_type_version_invalid_title=0x7f080047;
    };
};
