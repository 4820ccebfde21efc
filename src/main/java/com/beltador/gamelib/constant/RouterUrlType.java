package com.beltador.gamelib.constant;

import android.support.annotation.StringDef;

/**
 * Unity主框架URL
 */
@StringDef(value = {RouterUrlType.INIT,
        RouterUrlType.LANGUAGES,
        RouterUrlType.LOGOUT,
        RouterUrlType.PAY,
        RouterUrlType.QUERY_PRODUCT,
        RouterUrlType.EXIT,
        RouterUrlType.COPY_STRING,
        RouterUrlType.DATA_MIGRATE,
        RouterUrlType.ACCOUNT_EXISTS,
        RouterUrlType.TRACK_EVENT,
        RouterUrlType.USER_AGREEMENT,

        RouterUrlType.CB_REPORT_DURATION,
        RouterUrlType.CHECK_CHARGE,
        RouterUrlType.ANTI_ADDICTION,
        RouterUrlType.FACE_VERIFY,
        RouterUrlType.REAL_NAME_VERIFY,
        RouterUrlType.REPORT_CHARGE,

        RouterUrlType.ANTI_ADDICTION_TEST,
        RouterUrlType.LOG_SWITCH,
        RouterUrlType.NETWORK_DIAGNOSIS,
        RouterUrlType.LOGCAT_VIEWER,
        RouterUrlType.IS_GUEST,
        RouterUrlType.HAS_LOCAL_GUEST,
        RouterUrlType.GARRIMEX_INIT,
        RouterUrlType.GARRIMEX_LANGUAGE,
        RouterUrlType.GARRIMEX_OPEN,
        RouterUrlType.GET_REAL_NAME,
        RouterUrlType.UI_CONFIG,
        RouterUrlType.OPEN_WEB,
        RouterUrlType.WEB,
        RouterUrlType.SEND_CODE,
        RouterUrlType.SEND_PHONE_CODE,
        RouterUrlType.GUEST_BIND_PAPER_UI,
        RouterUrlType.REAL_NAME_UI,

        RouterUrlType.LOGIN,
        RouterUrlType.LOGIN_INVALID,
        RouterUrlType.REFRESH_TOKEN,
        RouterUrlType.VERIFY_TOKEN,

        RouterUrlType.REGISTER_ACCOUNT,
        RouterUrlType.GUEST_BIND_PAPER,

        RouterUrlType.PAPER_BIND_TP,
        RouterUrlType.QUERY_BIND,
        RouterUrlType.TP_BIND_EMAIL,
        RouterUrlType.GUEST_BIND_EMAIL,
        RouterUrlType.GUEST_BIND_PHONE,

        RouterUrlType.TAKEOVER_LOGIN,
        RouterUrlType.TAKE_OVER_CODE_SHOW,
        RouterUrlType.TAKE_OVER_CODE_CREATE,
        RouterUrlType.TAKE_OVER_CODE_TP,
        RouterUrlType.TAKE_OVER_CODE_USE,

        RouterUrlType.RESET_EMAIL_PWD,
        RouterUrlType.RESET_PHONE_PWD,

        RouterUrlType.SEND_EMAIL_CODE,
        RouterUrlType.REGISTER_EMAIL,

        RouterUrlType.PUSH_TAG,
        RouterUrlType.PUSH_SWITCH,
        RouterUrlType.PUSH_SET_NIGHT,
        RouterUrlType.SHARE,

        RouterUrlType.TLOG_JOIN,
        RouterUrlType.TLOG_SEND,
        RouterUrlType.TLOG_DEVICE,
        RouterUrlType.SDK_INFO,
        RouterUrlType.SUBMIT_GAME_DATA,

        RouterUrlType.NOTIFICATION_SETTING,
        RouterUrlType.NOTIFICATION_ENABLE,
        RouterUrlType.LOCAL_PUSH_REGISTER,
        RouterUrlType.LOCAL_PUSH_CANCEL,
        RouterUrlType.LOCAL_PUSH_CANCEL_ALL,
        RouterUrlType.PERMISSION_CHECK,
        RouterUrlType.PERMISSION_REQUEST,
        RouterUrlType.PERMISSION_SETTING,
        RouterUrlType.PERMISSION_SHOULD_SHOW,

        RouterUrlType.ORDER_COMPLETE,
        RouterUrlType.FOLLOW,
        RouterUrlType.USER_REPORT,

        RouterUrlType.AA_LOGIN,
        RouterUrlType.AA_LOGIN_VERIFYCODE,
        RouterUrlType.AA_LOGIN_PASSWORD,
        RouterUrlType.AA_FAST_LOGIN,
        RouterUrlType.AA_CHECK_LOGIN,
        RouterUrlType.AA_VERIFY_TOKEN,
        RouterUrlType.AA_REFRESH_TOKEN,
        RouterUrlType.AA_PHONE_AUTO_CHECK,
        RouterUrlType.AA_PHONE_AUTO_LOGIN,

        RouterUrlType.DOWNLOAD_FILE,
        RouterUrlType.DOWNLOAD_LIST,
        RouterUrlType.DOWNLOAD_FILE_QUERY,
        RouterUrlType.DOWNLOAD_PAUSE,
        RouterUrlType.DOWNLOAD_DELETE,
        RouterUrlType.DOWNLOAD_LIST_QUERY,

        RouterUrlType.ACCOUNT_UNBINDTP,
        RouterUrlType.SECURITY_BIND,
        RouterUrlType.SECURITY_BIND_SECURITY,
        RouterUrlType.SECURITY_RESET_PASSWORD,
        
        RouterUrlType.SECURITY_GET,
        RouterUrlType.SECURITY_SEND_CODE,
        RouterUrlType.SECURITY_VERIFY_CODE,
})
public @interface RouterUrlType {

    // LOG_SWITCH is the only route under api/test. ANTI_ADDICTION_TEST instead puts /test at the
    // end of its own feature path.
    String LOG_SWITCH = "papersdk://api/test/logswitch";

    // Same path as ANTI_ADDICTION plus a trailing /test, so the two strings differ only by that
    // suffix.
    String ANTI_ADDICTION_TEST = "papersdk://api/account/antiaddiction/test";

    // The youth-protection routes do not share one prefix: this one uses
    // api/account/antiaddiction, REPORT_CHARGE and CB_REPORT_DURATION use api/youth, and
    // FACE_VERIFY uses api/account/youth.
    String ANTI_ADDICTION = "papersdk://api/account/antiaddiction";
    String FACE_VERIFY = "papersdk://api/account/youth/faceverify";
    // REAL_NAME_UI is this path plus /ui, and AbsUser.realNameUi answers on that UI route.
    // GET_REAL_NAME uses the separate account/realnameinfo path.
    String REAL_NAME_VERIFY = "papersdk://api/account/bind/realname";
    String REPORT_CHARGE = "papersdk://api/youth/reportcharge";
    // Although deprecated, CHECK_CHARGE is still listed in the StringDef, so lint accepts it where
    // a RouterUrlType is required.
    @Deprecated
    String CHECK_CHARGE = "papersdk://api/youth/checkcharge";
    String CB_REPORT_DURATION = "papersdk://api/youth/reportonline";

    /**
     * 网络诊断
     *
     * @deprecated
     */
    @Deprecated
    String NETWORK_DIAGNOSIS = "papersdk://api/monitor/network/checkUI";
    // LOGCAT_VIEWER is the only route under api/debug.
    String LOGCAT_VIEWER = "papersdk://api/debug/openlog";

    // Shares the api/game segment with COPY_STRING, LANGUAGES and EXIT.
    String INIT = "papersdk://api/game/init";
    String COPY_STRING = "papersdk://api/game/copystring";
    // Not among the StringDef values, so lint flags it where a @RouterUrlType string is expected.
    // RESET_PHONE_PWD and RESET_EMAIL_PWD extend this path with /phone and /email.
    String RESET_PASSWORD = "papersdk://api/account/resetpass";
    String IS_GUEST = "papersdk://api/account/isguest";
    String HAS_LOCAL_GUEST = "papersdk://api/account/haslocalguest";

    //account
    /**
     * login
     *
     * @deprecated
     */
    @Deprecated
    String LOGIN = "papersdk://api/account/login";
    // Extends the deprecated LOGIN path with /invalid. UI_CONFIG builds on the same path with
    // /ui/config.
    String LOGIN_INVALID = "papersdk://api/account/login/invalid";
    String REGISTER_ACCOUNT = "papersdk://api/account/register";
    // GUEST_BIND_PAPER_UI differs from this route only by a trailing /ui, and AbsUser.guestBindUi
    // answers on that UI route, not this one.
    String GUEST_BIND_PAPER = "papersdk://api/account/bind/guest";
    /**
     * account bind tp
     */
    String PAPER_BIND_TP = "papersdk://api/account/bind/papertotp";
    // All bind routes share api/account/bind. AbsUser.bind answers on PAPER_BIND_TP and
    // AbsUser.unbind on ACCOUNT_UNBINDTP, both in this group.
    String QUERY_BIND = "papersdk://api/account/bind/info";
    String TP_BIND_EMAIL = "papersdk://api/account/bind/tptoemail";

    String ACCOUNT_EXISTS = "papersdk://api/account/exists";
    // Despite its LOGIN name, TAKEOVER_LOGIN sits under api/takeovercode with the other takeover
    // routes. AbsUser.takeover answers on TAKE_OVER_CODE_USE instead.
    String TAKEOVER_LOGIN = "papersdk://api/takeovercode/guestlogin";
    // AbsUser.submitExtraData sends its default success on this route.
    String SUBMIT_GAME_DATA = "papersdk://api/account/submitdata";

    String TAKE_OVER_CODE_SHOW = "papersdk://api/takeovercode/index";
    String TAKE_OVER_CODE_CREATE = "papersdk://api/takeovercode/create";
    String TAKE_OVER_CODE_TP = "papersdk://api/takeovercode/takeover3rd";
    String TAKE_OVER_CODE_USE = "papersdk://api/takeovercode/takeover";
    // AA_ names share api/account/youth. AbsUser.login and loginCustom both answer on AA_LOGIN,
    // whatever the account type.
    String AA_FAST_LOGIN = "papersdk://api/account/youth/fastlogin";
    String AA_LOGIN = "papersdk://api/account/youth/login";
    String AA_CHECK_LOGIN = "papersdk://api/account/youth/checklogin";

    String GUEST_BIND_EMAIL = "papersdk://api/account/bind/guesttoemail";
    String GUEST_BIND_PHONE = "papersdk://api/account/bind/guesttophone";
    // Belongs to the api/download group declared further down, not to the account routes around
    // it.
    String DOWNLOAD_FILE = "papersdk://api/download/download";
    String GET_REAL_NAME = "papersdk://api/account/realnameinfo";
    String UI_CONFIG = "papersdk://api/account/login/ui/config";
    // AA_REFRESH_TOKEN keeps this refreshtoken tail under account/youth, and AA_VERIFY_TOKEN does
    // the same for VERIFY_TOKEN.
    @Deprecated
    String REFRESH_TOKEN = "papersdk://api/account/refreshtoken";
    @Deprecated
    String VERIFY_TOKEN = "papersdk://api/account/verifytoken";
    String LOGOUT = "papersdk://api/account/logout";
    // WEB and OPEN_WEB are the only routes without the api segment: this one is the bare scheme
    // plus web, and OPEN_WEB uses view/webview.
    String WEB = "papersdk://web";
    String OPEN_WEB = "papersdk://view/webview";
    String GUEST_BIND_PAPER_UI = "papersdk://api/account/bind/guest/ui";
    String REAL_NAME_UI = "papersdk://api/account/bind/realname/ui";
    // AbsUser.onUserAgreementAgreed reports the same default success here whether isAgreed is true
    // or false.
    String USER_AGREEMENT = "papersdk://api/account/useragreement";
    String PERMISSION_CHECK = "papersdk://api/permission/check";
    String PERMISSION_REQUEST = "papersdk://api/permission/request";
    String PERMISSION_SETTING = "papersdk://api/permission/opensettings";
    String PERMISSION_SHOULD_SHOW = "papersdk://api/permission/shouldshowrationale";
    String FOLLOW = "papersdk://api/share/follow";
    // Sits directly under api rather than in a feature segment, as do TRACK_EVENT and SDK_INFO.
    String USER_REPORT = "papersdk://api/reportUI";
    String LANGUAGES = "papersdk://api/game/language";
    String QUERY_PRODUCT = "papersdk://api/pay/productinfo";
    String PAY = "papersdk://api/pay/buy";
    String ORDER_COMPLETE = "papersdk://api/pay/ordercomplete";
    // AbsUser.exit answers here with METHODS_NOT_SUPPORT rather than success.
    String EXIT = "papersdk://api/game/exit";
    String ACCOUNT_UNBINDTP = "papersdk://api/account/bind/unbindtp";

    // SEND_CODE on the next line drops the phone prefix from the same api/account path.
    @Deprecated
    String SEND_PHONE_CODE = "papersdk://api/account/phonecode";
    String SEND_CODE = "papersdk://api/account/code";

    /**
     * 账号注册--手机号
     */
    @Deprecated
    String REGISTER_PHONE = "papersdk://api/account/regphone";
    // Not listed in the StringDef, unlike SECURITY_VERIFY_CODE, so lint flags it at @RouterUrlType
    // sites.
    String VERIFY_CODE = "papersdk://api/account/verifycode";
    /**
     * 手机号验证码登录--手机号
     */
    @Deprecated
    String VERIFY_CODE_LOGON = "papersdk://api/account/regloginphone";
    // Reuses the regloginphone tail of the deprecated VERIFY_CODE_LOGON under account/youth, and
    // AA_LOGIN_PASSWORD does the same for PASSWORD_LOGIN. Those two deprecated routes and
    // REGISTER_PHONE are absent from the StringDef.
    String AA_LOGIN_VERIFYCODE = "papersdk://api/account/youth/regloginphone";
    /**
     * 发送验证码--邮箱
     */
    @Deprecated
    String SEND_EMAIL_CODE = "papersdk://api/account/emailcode";
    /**
     * 修改密码--手机号
     */
    @Deprecated
    String RESET_PHONE_PWD = "papersdk://api/account/resetpass/phone";
    /**
     * 密码登陆
     */
    @Deprecated
    String PASSWORD_LOGIN = "papersdk://api/account/passwordlogin";
    String AA_LOGIN_PASSWORD = "papersdk://api/account/youth/passwordlogin";
    /**
     * 邮箱注册
     */
    @Deprecated
    String REGISTER_EMAIL = "papersdk://api/account/regemail";
    /**
     * 修改密码--邮箱
     */
    @Deprecated
    String RESET_EMAIL_PWD = "papersdk://api/account/resetpass/email";

    // AbsUser.migrate sends its default success on this route.
    String DATA_MIGRATE = "papersdk://api/account/migratedata";

    //cloudpush
    String PUSH_TAG = "papersdk://api/cloudpush/tags";

    // Notification and local-push routes share api/notification. PUSH_SWITCH and PUSH_SET_NIGHT
    // use api/push, and PUSH_TAG uses api/cloudpush.
    String NOTIFICATION_SETTING = "papersdk://api/notification/setting";
    String NOTIFICATION_ENABLE = "papersdk://api/notification/isenabled";
    String LOCAL_PUSH_REGISTER = "papersdk://api/notification/register";
    String LOCAL_PUSH_CANCEL = "papersdk://api/notification/removeWithIds";
    String LOCAL_PUSH_CANCEL_ALL = "papersdk://api/notification/removeAll";

    String PUSH_SWITCH = "papersdk://api/push/switch";
    String PUSH_SET_NIGHT = "papersdk://api/push/nightarea";
    String SHARE = "papersdk://api/share";

    String TRACK_EVENT = "papersdk://api/track";

    String SDK_INFO = "papersdk://api/sdkInfo";

    //garriMex
    String GARRIMEX_INIT = "papersdk://api/garriMex/initAndStartMsgCountListener";
    String GARRIMEX_LANGUAGE = "papersdk://api/garriMex/setLanguage";
    String GARRIMEX_OPEN = "papersdk://api/garriMex/openUI";

    //tlog
    String TLOG_DEVICE = "papersdk://api/tlog/getdeviceinfo";
    String TLOG_JOIN = "papersdk://api/tlog/join";
    String TLOG_SEND = "papersdk://api/tlog/send";


    //paddown
    String DOWNLOAD_LIST = "papersdk://api/download/list/download";
    // The four list operations share api/download/list, while the single-file DOWNLOAD_FILE and
    // DOWNLOAD_FILE_QUERY sit directly under api/download.
    String DOWNLOAD_PAUSE = "papersdk://api/download/list/suspend";
    String DOWNLOAD_DELETE = "papersdk://api/download/list/delete";
    String DOWNLOAD_FILE_QUERY = "papersdk://api/download/query";
    String DOWNLOAD_LIST_QUERY = "papersdk://api/download/list/query";
    // AbsUser.phoneAuth reports no support on this route when type is 0, and on
    // AA_PHONE_AUTO_LOGIN for any other type.
    String AA_PHONE_AUTO_CHECK = "papersdk://api/account/youth/phone/automatic/check";
    String AA_PHONE_AUTO_LOGIN = "papersdk://api/account/youth/phone/automatic/login";
    String AA_REFRESH_TOKEN = "papersdk://api/account/youth/refreshtoken";
    String AA_VERIFY_TOKEN = "papersdk://api/account/youth/verifytoken";
    
    // Security routes share api/account/security. SECURITY_SEND_CODE and SECURITY_VERIFY_CODE add
    // a further code segment.
    String SECURITY_BIND = "papersdk://api/account/security/bind/account";
    String SECURITY_BIND_SECURITY = "papersdk://api/account/security/bind/secuity";
    String SECURITY_RESET_PASSWORD = "papersdk://api/account/security/resetpass";
    String SECURITY_GET = "papersdk://api/account/security/get";
    String SECURITY_SEND_CODE = "papersdk://api/account/security/code/send";
    String SECURITY_VERIFY_CODE = "papersdk://api/account/security/code/verify";
}
