package com.dm.cyzz.pushdh;

public final class R {
    public static final class anim {
        public static final int dh_login_dialog_enter=0x7f040000;
        public static final int dh_login_dialog_exit=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int dh_login_back=0x7f060000;
        public static final int dh_login_blue4876FF=0x7f060001;
        public static final int dh_login_gray9C9FA5=0x7f060002;
        public static final int dh_login_grayCDD1DC=0x7f060003;
        public static final int dh_login_transparent=0x7f060004;
        public static final int dh_login_transparent50=0x7f060005;
        public static final int dh_login_white=0x7f060006;
        public static final int dh_pay_back=0x7f060007;
        public static final int dh_pay_gray333333=0x7f060008;
        public static final int dh_pay_grayD9D9D9=0x7f060009;
        public static final int dh_pay_transparent=0x7f06000a;
        public static final int dh_pay_transparent50=0x7f06000b;
        public static final int dh_pay_white=0x7f06000c;
    }
    public static final class dimen {
        public static final int dh_pay_margin10=0x7f070000;
        public static final int dh_pay_margin20=0x7f070001;
        public static final int dh_pay_margin30=0x7f070002;
        public static final int dh_pay_margin5=0x7f070003;
        public static final int dh_pay_padding10=0x7f070004;
        public static final int dh_pay_padding15=0x7f070005;
        public static final int dh_pay_padding20=0x7f070006;
        public static final int dh_pay_padding5=0x7f070007;
    }
    public static final class drawable {
        public static final int button_selector=0x7f020000;
        public static final int dh_login_ic_close=0x7f020001;
        public static final int dh_login_ic_goback=0x7f020002;
        public static final int dh_pay_btn_white_normal=0x7f020003;
        public static final int dh_pay_btn_white_selector=0x7f020004;
        public static final int dh_pay_btn_yellow_normal=0x7f020005;
        public static final int dh_pay_btn_yellow_selector=0x7f020006;
        public static final int dh_pay_div10_bg=0x7f020007;
        public static final int dh_pay_div10_top_bg=0x7f020008;
        public static final int dh_pay_ic_close=0x7f020009;
        public static final int dh_pay_ic_goback=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int icon_n=0x7f02000c;
        public static final int skip_a=0x7f02000d;
        public static final int skip_b=0x7f02000e;
    }
    public static final class id {
        public static final int app_logo=0x7f0a000f;
        public static final int app_logo_province=0x7f0a0010;
        public static final int app_name=0x7f0a0011;
        public static final int app_name_title=0x7f0a000e;
        public static final int app_need_size=0x7f0a0014;
        public static final int app_progress=0x7f0a0015;
        public static final int app_size=0x7f0a0013;
        public static final int app_version=0x7f0a0012;
        public static final int click_down=0x7f0a0021;
        public static final int click_down_img=0x7f0a0022;
        public static final int click_upload=0x7f0a0016;
        public static final int close=0x7f0a003d;
        public static final int dialog_btn01=0x7f0a000b;
        public static final int dialog_btn02=0x7f0a000c;
        public static final int dialog_twobtn_content=0x7f0a000a;
        public static final int dialog_twobtn_title=0x7f0a0009;
        public static final int dialog_twobtn_top_bg=0x7f0a0008;
        public static final int down_click_linearLayout=0x7f0a001c;
        public static final int downlaod_progress_horizontal=0x7f0a0051;
        public static final int download_app_name=0x7f0a004f;
        public static final int download_app_version=0x7f0a0050;
        public static final int download_layout=0x7f0a004b;
        public static final int header_tv=0x7f0a0004;
        public static final int img_close=0x7f0a0005;
        public static final int img_goback=0x7f0a0003;
        public static final int layout_top=0x7f0a0002;
        public static final int m_background=0x7f0a000d;
        public static final int manage_app=0x7f0a001e;
        public static final int maybe=0x7f0a0023;
        public static final int maybe_list=0x7f0a0024;
        public static final int next_time=0x7f0a0020;
        public static final int notification_background=0x7f0a003e;
        public static final int notification_diffsize=0x7f0a0048;
        public static final int notification_fullsize=0x7f0a0047;
        public static final int notification_icon=0x7f0a0040;
        public static final int notification_layout=0x7f0a003f;
        public static final int notification_name=0x7f0a0044;
        public static final int notification_right=0x7f0a0041;
        public static final int notification_right_left=0x7f0a0042;
        public static final int notification_right_top_left=0x7f0a0043;
        public static final int notification_right_under_left=0x7f0a0046;
        public static final int notification_update_icon=0x7f0a0049;
        public static final int notification_update_text=0x7f0a004a;
        public static final int notification_version=0x7f0a0045;
        public static final int other_operation=0x7f0a001d;
        public static final int pb_loading=0x7f0a0007;
        public static final int progressBar1=0x7f0a0000;
        public static final int rec_install1=0x7f0a0027;
        public static final int rec_install2=0x7f0a002d;
        public static final int rec_install3=0x7f0a0033;
        public static final int rec_install4=0x7f0a0039;
        public static final int recommend1=0x7f0a002a;
        public static final int recommend2=0x7f0a0030;
        public static final int recommend3=0x7f0a0036;
        public static final int recommend4=0x7f0a003c;
        public static final int recommend_lin1=0x7f0a0025;
        public static final int recommend_lin2=0x7f0a002b;
        public static final int recommend_lin3=0x7f0a0031;
        public static final int recommend_lin4=0x7f0a0037;
        public static final int recommend_logo1=0x7f0a0026;
        public static final int recommend_logo2=0x7f0a002c;
        public static final int recommend_logo3=0x7f0a0032;
        public static final int recommend_logo4=0x7f0a0038;
        public static final int recommend_pro1=0x7f0a0028;
        public static final int recommend_pro2=0x7f0a002e;
        public static final int recommend_pro3=0x7f0a0034;
        public static final int recommend_pro4=0x7f0a003a;
        public static final int setup_app_name=0x7f0a0053;
        public static final int setup_app_version=0x7f0a0054;
        public static final int setup_icon=0x7f0a0056;
        public static final int setup_layout=0x7f0a0052;
        public static final int setup_message=0x7f0a0055;
        public static final int setup_text=0x7f0a0057;
        public static final int skip_button=0x7f0a0059;
        public static final int status=0x7f0a004c;
        public static final int status1=0x7f0a0029;
        public static final int status2=0x7f0a002f;
        public static final int status3=0x7f0a0035;
        public static final int status4=0x7f0a003b;
        public static final int status_img=0x7f0a004d;
        public static final int status_txt=0x7f0a004e;
        public static final int text=0x7f0a0001;
        public static final int update=0x7f0a0018;
        public static final int update_msg=0x7f0a0019;
        public static final int update_msg1=0x7f0a001a;
        public static final int update_msg2=0x7f0a001b;
        public static final int upload_status=0x7f0a0017;
        public static final int videoViewRelative=0x7f0a0058;
        public static final int webview=0x7f0a0006;
        public static final int wifi_download=0x7f0a001f;
    }
    public static final class layout {
        public static final int dh_login_dialog_login_waitting=0x7f030000;
        public static final int dh_login_dialog_login_webview=0x7f030001;
        public static final int dh_pay_dialog_notice_two_layout=0x7f030002;
        public static final int dh_pay_dialog_pay_webview=0x7f030003;
        public static final int dh_pay_dialog_waitting=0x7f030004;
        public static final int dh_pay_dialog_wechat=0x7f030005;
        public static final int increment_popup_dialog=0x7f030006;
        public static final int notification_inc=0x7f030007;
        public static final int opening_video=0x7f030008;
    }
    public static final class raw {
        public static final int piantou=0x7f050000;
    }
    public static final class string {
        public static final int action_cancel=0x7f080000;
        public static final int action_count=0x7f080001;
        public static final int action_pay=0x7f080002;
        public static final int action_share=0x7f080003;
        public static final int action_sourch_null=0x7f080004;
        public static final int action_stream=0x7f080005;
        public static final int app_name=0x7f080006;
        public static final int app_send=0x7f080007;
        public static final int app_tip=0x7f080008;
        public static final int bn_alipay_pay_name=0x7f080009;
        public static final int bn_dotpay_name=0x7f08000a;
        public static final int bn_rechargpay_name=0x7f08000b;
        public static final int bn_upmp_pay_name=0x7f08000c;
        public static final int bn_wechat_name=0x7f08000d;
        public static final int btn_name=0x7f08000e;
        public static final int buy=0x7f08000f;
        public static final int click_bt_submit=0x7f080010;
        public static final int dh_pay_app_name=0x7f080011;
        public static final int dh_pay_continue_order_=0x7f080012;
        public static final int dh_pay_give_up_order_=0x7f080013;
        public static final int dh_pay_not_complete_=0x7f080014;
        public static final int dh_pay_notice_=0x7f080015;
        public static final int download_craete_faild=0x7f080016;
        public static final int download_default_text=0x7f080017;
        public static final int download_finish=0x7f080018;
        public static final int download_ing_1=0x7f080019;
        public static final int download_ing_2=0x7f08001a;
        public static final int download_network_faild=0x7f08001b;
        public static final int download_network_hint=0x7f08001c;
        public static final int download_tickerText=0x7f08001d;
        public static final int et_input_money=0x7f08001e;
        public static final int et_input_order_des=0x7f08001f;
        public static final int get_access_token_fail=0x7f080020;
        public static final int get_access_token_succ=0x7f080021;
        public static final int get_prepayid_fail=0x7f080022;
        public static final int get_prepayid_succ=0x7f080023;
        public static final int getting_access_token=0x7f080024;
        public static final int getting_all_access=0x7f080025;
        public static final int getting_prepayid=0x7f080026;
        public static final int greater_one=0x7f080027;
        public static final int loading=0x7f080028;
        public static final int new_token=0x7f080029;
        public static final int nitifi_default_ticker=0x7f08002a;
        public static final int nitifi_default_title=0x7f08002b;
        public static final int no_token_id=0x7f08002c;
        public static final int order_id=0x7f08002d;
        public static final int order_query=0x7f08002e;
        public static final int order_success=0x7f08002f;
        public static final int pay_result_callback_msg=0x7f080030;
        public static final int paying=0x7f080031;
        public static final int scan_text=0x7f080032;
        public static final int screen_capture_hint=0x7f080033;
        public static final int select_pay_type=0x7f080034;
        public static final int skip_button_text=0x7f080035;
        public static final int start_app_store_faild=0x7f080036;
        public static final int submit_pay=0x7f080037;
        public static final int us=0x7f080038;
        public static final int versions_check_no=0x7f080039;
        public static final int versions_check_ok=0x7f08003a;
    }
    public static final class style {
        public static final int ButtonStyle=0x7f090000;
        public static final int dh_login_AppBaseTheme=0x7f090001;
        public static final int dh_login_AppTheme=0x7f090002;
        public static final int dh_login_CustomDialog=0x7f090003;
        public static final int dh_login_CustomDialogAnim=0x7f090004;
        public static final int dh_login_CustomProgressDialog=0x7f090005;
        public static final int dh_login_EnterUpAndExitDownAnim=0x7f090006;
        public static final int dh_login_font_login_white=0x7f090007;
        public static final int dh_login_logindilaog=0x7f090008;
        public static final int dh_pay_AppBaseTheme=0x7f090009;
        public static final int dh_pay_AppTheme=0x7f09000a;
        public static final int dh_pay_CustomDialog=0x7f09000b;
        public static final int dh_pay_CustomProgressDialog=0x7f09000c;
        public static final int dh_pay_DialogNotice=0x7f09000d;
        public static final int dh_pay_logindilaog=0x7f09000e;
    }
}
