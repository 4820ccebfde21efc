package com.talrarex.router;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.router.filters.PayFilter;
import com.beltador.gamelib.router.filters.RiskFilter;
import com.beltador.gamelib.utils.download.Downloader;
import com.beltador.gamelib.utils.tlog.log.qos.Qos;
import com.talrarex.router.filter.RouterFilter;
import com.talrarex.router.filter.RouterSource;

/**
 * Has no state, and every member is static, so routing needs no instance.
 */
public class RouterGen {
    /**
     * Prints a not-found message naming the path to standard output; params is not read.
     */
    private static void defaultRouter(String path, String params) {
        System.out.println("processor to router: " + path + " not found!");
    }


    public static void router(String path, String params) {
        switch (path) {
            // sdkInfo gets only the path, so any params sent with this route are dropped.
            case "papersdk://api/sdkInfo":
                PCRouter.sdkInfo(path);
                break;
            // There is no prefix matching: "login/invalid" and "login/ui/config" are cases of
            // their own, separate from "login", so each sub-path needs its own entry.
            case "papersdk://api/account/login/invalid":
                PCRouter.registerLoginInvalidListener(params);
                break;
            case "papersdk://api/game/init":
                PCRouter.initConfig(params);
                break;
            case "papersdk://api/account/login":
                PCRouter.login(params);
                break;
            case "papersdk://api/pay/buy":
                // PCRouter.pay runs only when the PayFilter chain calls the source's process.
                RouterFilter.create(new RouterSource() {
                    @Override
                    public void process(String path, String params) {
                        // These path and params are the process method's own parameters, which
                        // shadow router's. So pay receives whatever the filter chain hands on, not
                        // router's arguments directly.
                        PCRouter.pay(params);
                    }
                }).filterBy(new PayFilter()).process(path, params);
                // A new PayFilter and a new chain are built on each call. The original path and
                // params enter through process, which is called on the object that filterBy
                // returns.
                break;
            case "papersdk://api/account/useragreement":
                PCRouter.onUserAgreement(params);
                break;
            // isGuest takes no arguments, so params is ignored here. The same holds for logout,
            // exit, deviceLog, hasLocalGuest and openNotificationSetting.
            case "papersdk://api/account/isguest":
                PCRouter.isGuest();
                break;
            case "papersdk://api/account/exists":
                PCRouter.accountExists(params);
                break;
            case "papersdk://api/account/passwordlogin":
                // This is wrapped like pay/buy but with a RiskFilter, so accountLogin is reached
                // only when the RiskFilter chain calls this source's process.
                RouterFilter.create(new RouterSource() {
                    @Override
                    public void process(String path, String params) {
                        // As with pay, this uses the shadowing parameters of process, not the
                        // values router received.
                        PCRouter.accountLogin(params);
                    }
                }).filterBy(new RiskFilter()).process(path, params);
                break;
            case "papersdk://api/account/code":
                PCRouter.sendCode(params);
                break;
            case "papersdk://api/account/register":
                PCRouter.registerAccount(params);
                break;
            case "papersdk://api/account/logout":
                PCRouter.logout();
                break;
            case "papersdk://api/account/verifytoken":
                PCRouter.verifyToken(params);
                break;
            case "papersdk://api/account/refreshtoken":
                PCRouter.refreshToken(params);
                break;
            case "papersdk://api/track":
                PCRouter.trackEvent(params);
                break;
            case "papersdk://api/share/follow":
                PCRouter.follow(params);
                break;
            case "papersdk://api/share":
                PCRouter.share(params);
                break;
            case "papersdk://api/game/exit":
                PCRouter.exit();
                break;
            case "papersdk://api/account/login/ui/config":
                PCRouter.setUiConfig(params);
                break;
            case "papersdk://api/pay/productinfo":
                PCRouter.queryProductInfo(params);
                break;
            case "papersdk://api/account/bind/realname":
                PCRouter.addRealInfo(params);
                break;
            case "papersdk://api/account/antiaddiction":
                PCRouter.antiAddiction(params);
                break;
            case "papersdk://api/account/antiaddiction/test":
                PCRouter.addictionTest(params);
                break;
            // "resetpass", "resetpass/phone" and "resetpass/email" are three separate routes to
            // three different handlers; none of them falls back to another.
            case "papersdk://api/account/resetpass":
                PCRouter.resetPassword(params);
                break;
            case "papersdk://api/account/bind/guest":
                PCRouter.bindPaper(params);
                break;
            case "papersdk://api/account/bind/papertotp":
                PCRouter.bindThirdPartyAccount(params);
                break;
            case "papersdk://api/test/logswitch":
                PCRouter.logSwitch(params);
                break;
            case "papersdk://api/account/regphone":
                PCRouter.registerPhone(params);
                break;
            case "papersdk://api/account/resetpass/phone":
                PCRouter.resetPhonePwd(params);
                break;
            case "papersdk://api/account/youth/faceverify":
                PCRouter.faceVerify(params);
                break;
            // The youth handlers from checklogin through verifytoken receive the path as well as
            // params. The older account handlers above mostly receive params alone.
            case "papersdk://api/account/youth/checklogin":
                PCRouter.checkLogin(path, params);
                break;
            case "papersdk://api/account/youth/fastlogin":
                PCRouter.aaFastLogin(path, params);
                break;
            case "papersdk://api/account/youth/login":
                PCRouter.aaLogin(path, params);
                break;
            case "papersdk://api/account/youth/passwordlogin":
                RouterFilter.create(new RouterSource() {
                    @Override
                    public void process(String path, String params) {
                        // The youth password login is guarded the same way as the plain one:
                        // aaPasswordLogin gets the path and params that the RiskFilter chain hands
                        // on.
                        PCRouter.aaPasswordLogin(path, params);
                    }
                }).filterBy(new RiskFilter()).process(path, params);
                break;
            case "papersdk://api/account/youth/phone/automatic/check":
                PCRouter.phoneAutoCheck(path, params);
                break;
            case "papersdk://api/account/youth/phone/automatic/login":
                PCRouter.aaPhoneAutoLogin(path, params);
                break;
            case "papersdk://api/account/youth/refreshtoken":
                PCRouter.aaRefreshToken(path, params);
                break;
            case "papersdk://api/account/youth/regloginphone":
                PCRouter.aaVerifyCodeLogin(path, params);
                break;
            case "papersdk://api/account/youth/verifytoken":
                PCRouter.aaVerifyToken(path, params);
                break;
            case "papersdk://api/account/bind/info":
                PCRouter.queryBindInfo(params);
                break;
            case "papersdk://api/account/phonecode":
                PCRouter.getPhoneCode(params);
                break;
            case "papersdk://api/account/regloginphone":
                PCRouter.codeLogin(params);
                break;
            case "papersdk://api/account/migratedata":
                PCRouter.migrateData(params);
                break;
            case "papersdk://api/account/realnameinfo":
                PCRouter.getRNInfo(params);
                break;
            case "papersdk://api/account/submitdata":
                PCRouter.submitExtraData(params);
                break;
            case "papersdk://api/account/regemail":
                PCRouter.regEmail(params);
                break;
            case "papersdk://api/account/emailcode":
                PCRouter.sendEmailCode(params);
                break;
            case "papersdk://api/account/verifycode":
                PCRouter.verifyCode(params);
                break;
            // This is distinct from "bind/realname": the "/ui" suffix selects realNameUi instead
            // of addRealInfo.
            case "papersdk://api/account/bind/realname/ui":
                PCRouter.realNameUi(params);
                break;
            case "papersdk://api/account/resetpass/email":
                PCRouter.resetEmailPwd(params);
                break;
            case "papersdk://api/account/bind/guesttoemail":
                PCRouter.bindEmailAccount(params);
                break;
            case "papersdk://api/account/bind/guesttophone":
                PCRouter.bindPhone(params);
                break;
            case "papersdk://api/account/bind/guest/ui":
                PCRouter.guestBindUi(params);
                break;
            case "papersdk://api/push/switch":
                PCRouter.setPushSwitch(params);
                break;
            case "papersdk://api/push/nightarea":
                PCRouter.setPushNightArea(params);
                break;
            case "papersdk://api/cloudpush/tags":
                PCRouter.pushTag(params);
                break;
            // The tlog routes go to Qos instead of PCRouter. sendLog and joinLog also receive the
            // path.
            case "papersdk://api/tlog/send":
                Qos.sendLog(path, params);
                break;
            case "papersdk://api/tlog/getdeviceinfo":
                Qos.deviceLog();
                break;
            case "papersdk://api/tlog/join":
                Qos.joinLog(path, params);
                break;
            case "papersdk://api/game/copystring":
                PCRouter.copyString(params);
                break;
            case "papersdk://api/account/bind/unbindtp":
                PCRouter.guestBindTp(params);
                break;
            case "papersdk://api/account/bind/tptoemail":
                PCRouter.thirdPartyBindEmail(params);
                break;
            case "papersdk://api/account/haslocalguest":
                PCRouter.hasLocalGuest();
                break;
            case "papersdk://api/takeovercode/create":
                PCRouter.createTakeoverCode(params);
                break;
            case "papersdk://api/takeovercode/index":
                PCRouter.getTakeoverCode(params);
                break;
            case "papersdk://api/takeovercode/takeover":
                PCRouter.useTakeoverCode(params);
                break;
            case "papersdk://api/takeovercode/takeover3rd":
                PCRouter.takeoverTP(params);
                break;
            case "papersdk://api/takeovercode/guestlogin":
                PCRouter.takeoverGuestLogin(params);
                break;
            case "papersdk://api/account/security/bind/account":
                PCRouter.bindSafeAccount(params);
                break;
            case "papersdk://api/account/security/bind/secuity":
                PCRouter.bindSafeAccountByCurrent(params);
                break;
            case "papersdk://api/account/security/code/send":
                PCRouter.sendSafeCode(params);
                break;
            case "papersdk://api/account/security/resetpass":
                PCRouter.resetSafePass(params);
                break;
            case "papersdk://api/account/security/get":
                PCRouter.getSafeAccount(params);
                break;
            case "papersdk://api/account/security/code/verify":
                PCRouter.verifySafeCode(params);
                break;
            case "papersdk://api/reportUI":
                PCRouter.feedbackUpload(path, params);
                break;
            case "papersdk://api/monitor/network/checkUI":
                PCRouter.networkDiagnosisUi(path, params);
                break;
            // The garriMex paths, like "reportUI" and "checkUI" above, contain capital letters, so
            // callers must send exactly this casing.
            case "papersdk://api/garriMex/initAndStartMsgCountListener":
                PCRouter.garrimexInit(params);
                break;
            case "papersdk://api/garriMex/setLanguage":
                PCRouter.garrimexLanguage(params);
                break;
            case "papersdk://api/garriMex/openUI":
                PCRouter.garriMexOpen(params);
                break;
            case "papersdk://api/youth/reportcharge":
                PCRouter.reportCharge(params);
                break;
            case "papersdk://api/youth/checkcharge":
                PCRouter.checkCharge(params);
                break;
            // These two paths sit outside the "api/" segment and are matched as whole strings like
            // every other case.
            case "papersdk://web":
                PCRouter.openUrl(params);
                break;
            case "papersdk://view/webview":
                PCRouter.openWebUrl(params);
                break;
            // The download routes go to Downloader with both path and params. Single and list
            // forms are separate paths: "download/query" reaches queryFile, while
            // "download/list/query" reaches queryFiles.
            case "papersdk://api/download/download":
                Downloader.downloadFile(path, params);
                break;
            case "papersdk://api/download/list/download":
                Downloader.downloadFiles(path, params);
                break;
            case "papersdk://api/download/query":
                Downloader.queryFile(path, params);
                break;
            case "papersdk://api/download/list/query":
                Downloader.queryFiles(path, params);
                break;
            case "papersdk://api/download/list/suspend":
                Downloader.pause(path, params);
                break;
            case "papersdk://api/download/list/delete":
                Downloader.delete(path, params);
                break;
            case "papersdk://api/debug/openlog":
                PCRouter.logcat(path, params);
                break;
            // isNotificationEnable gets only the path, so params is dropped.
            case "papersdk://api/notification/isenabled":
                PCRouter.isNotificationEnable(path);
                break;
            case "papersdk://api/notification/setting":
                PCRouter.openNotificationSetting();
                break;
            case "papersdk://api/notification/register":
                PCRouter.registerLocalPush(params);
                break;
            case "papersdk://api/notification/removeWithIds":
                PCRouter.cancelLocalPush(params);
                break;
            case "papersdk://api/notification/removeAll":
                PCRouter.cancelAllLocalPush(params);
                break;
            // Order completion calls its handler directly, with no PayFilter chain around it.
            case "papersdk://api/pay/ordercomplete":
                PCRouter.orderComplete(params);
                break;
            // The four permission routes each pass both path and params to their PCRouter handler.
            case "papersdk://api/permission/check":
                PCRouter.checkPermission(path, params);
                break;
            case "papersdk://api/permission/opensettings":
                PCRouter.openSettings(path, params);
                break;
            case "papersdk://api/permission/shouldshowrationale":
                PCRouter.shouldShowRationale(path, params);
                break;
            case "papersdk://api/permission/request":
                PCRouter.requestPermission(path, params);
                break;
            default:
                // Any path not listed above, including the empty string and any variant with
                // different casing or an extra slash, reaches routerError with both original
                // arguments.
                PCRouter.routerError(path, params);
                break;
        }
    }

}
