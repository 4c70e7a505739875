package com.dh.sdk;

public final class R {
    public static final class anim {
        public static final int dh_login_dialog_enter=0x7f040000;
        public static final int dh_login_dialog_exit=0x7f040001;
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
    }
    public static final class id {
        public static final int dialog_btn01=0x7f0a000b;
        public static final int dialog_btn02=0x7f0a000c;
        public static final int dialog_twobtn_content=0x7f0a000a;
        public static final int dialog_twobtn_title=0x7f0a0009;
        public static final int dialog_twobtn_top_bg=0x7f0a0008;
        public static final int header_tv=0x7f0a0004;
        public static final int img_close=0x7f0a0005;
        public static final int img_goback=0x7f0a0003;
        public static final int layout_top=0x7f0a0002;
        public static final int pb_loading=0x7f0a0007;
        public static final int progressBar1=0x7f0a0000;
        public static final int text=0x7f0a0001;
        public static final int webview=0x7f0a0006;
    }
    public static final class layout {
        public static final int dh_login_dialog_login_waitting=0x7f030000;
        public static final int dh_login_dialog_login_webview=0x7f030001;
        public static final int dh_pay_dialog_notice_two_layout=0x7f030002;
        public static final int dh_pay_dialog_pay_webview=0x7f030003;
        public static final int dh_pay_dialog_waitting=0x7f030004;
        public static final int dh_pay_dialog_wechat=0x7f030005;
    }
    public static final class string {
        public static final int action_cancel=0x7f080000;
        public static final int action_count=0x7f080001;
        public static final int action_pay=0x7f080002;
        public static final int action_share=0x7f080003;
        public static final int action_sourch_null=0x7f080004;
        public static final int action_stream=0x7f080005;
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
        public static final int no_token_id=0x7f08002c;
        public static final int order_id=0x7f08002d;
        public static final int order_query=0x7f08002e;
        public static final int order_success=0x7f08002f;
        public static final int pay_result_callback_msg=0x7f080030;
        public static final int paying=0x7f080031;
        public static final int scan_text=0x7f080032;
        public static final int select_pay_type=0x7f080034;
        public static final int submit_pay=0x7f080037;
        public static final int us=0x7f080038;
        public static final int versions_check_no=0x7f080039;
        public static final int versions_check_ok=0x7f08003a;
    }
    public static final class style {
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
