package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IUser;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.youth.online.OnlineTimingImpl;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton front for the user plugin and the account endpoints of the game server. Each call is
 * answered on its own route. The logged-in account is kept in PCPrefer, so it survives a restart,
 * and so is the guest account of this device.
 */
public class PCUser {
    /**
     * GameData types that start and end the time in game.
     */
    private static final int TYPE_ENTER_GAME = 3;
    private static final int TYPE_EXIT_GAME = 5;

    private static PCUser mInstance;

    private IUser mUser;

    private volatile AuthLoginResult mAuth;
    private volatile boolean mAuthRead;
    /**
     * The account that logged out, for the last online report that the logout queues.
     */
    private volatile AuthLoginResult mLogoutAuth;
    /**
     * The route a successful login is answered on once the plugin calls loginSuccessCB.
     */
    private volatile String mLoginRoute;
    /**
     * The third-party type last handed to the plugin, for the auth result it calls back with.
     */
    private volatile int mTpAccountType;
    /**
     * Set by bindThirdPartyAccount: the account the next third-party auth binds to.
     */
    private volatile String mBindNid;
    private volatile String mBindToken;

    public static synchronized PCUser getInstance() {
        if (mInstance == null) {
            mInstance = new PCUser();
        }
        return mInstance;
    }

    public void init() {
        mUser = (IUser) PluginFactory.getInstance().getPlugin(PluginType.USER);
    }

    /**
     * A missing plugin answers "not support" on the route, when there is one.
     */
    private boolean checkNotNull(String route) {
        if (mUser == null) {
            PGLog.d("user plugin is null");
            if (route != null) {
                PCSDK.getInstance().sendCB2Unity(route, new BaseResult(PcCode.METHODS_NOT_SUPPORT, "not support"));
            }
        }
        return mUser != null;
    }

    // --- the logged-in account

    public synchronized AuthLoginResult getAuth() {
        if (!mAuthRead) {
            mAuthRead = true;
            try {
                String json = PCPrefer.getString(PCPrefer.LOCAL_ACCOUNT_INFO, null);
                mAuth = json == null ? null : JSON.parseObject(json, AuthLoginResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAuth;
    }

    /**
     * null logs the account out of this device. A login of the stored account that brings no
     * refresh token (a verified token) keeps the stored refresh token and account type.
     */
    public synchronized void setAuthLoginData(AuthLoginResult auth) {
        AuthLoginResult stored = getAuth();
        if (auth != null && stored != null && TextUtils.equals(auth.getNid(), stored.getNid()) && TextUtils.isEmpty(auth.getRefresh_token())) {
            auth.setRefresh_token(stored.getRefresh_token());
            auth.setAccounttype(stored.getAccounttype());
        }
        mAuth = auth;
        mAuthRead = true;
        if (auth != null) {
            mLogoutAuth = null;
            GameUtil.setOnThePointOfLogout(false);
        }
        PCPrefer.setString(PCPrefer.LOCAL_ACCOUNT_INFO, auth == null ? null : JSON.toJSONString(auth));
    }

    public String getNid() {
        AuthLoginResult auth = getAuth();
        return auth == null ? null : auth.getNid();
    }

    public String getToken() {
        AuthLoginResult auth = getAuth();
        return auth == null ? null : auth.getToken();
    }

    /**
     * Answers "not login" on the route when nobody is logged in.
     */
    private AuthLoginResult requireAuth(String route) {
        AuthLoginResult auth = getAuth();
        if (auth == null) {
            PCSDK.getInstance().sendCB2Unity(route, Results.defaultError("not login"));
        }
        return auth;
    }

    // --- plugin calls

    public boolean isSupport(String methodName) {
        return mUser != null && mUser.isSupportMethod(methodName);
    }

    public void prepared() {
        if (checkNotNull(null)) {
            mUser.prepared();
        }
    }

    public void login() {
        if (checkNotNull(RouterUrlType.LOGIN)) {
            mUser.login();
        }
    }

    public void login(@AccountType int accountType) {
        mTpAccountType = accountType;
        if (checkNotNull(RouterUrlType.LOGIN)) {
            mUser.loginCustom(accountType);
        }
    }

    public void phoneAuth(int type) {
        if (checkNotNull(type == 0 ? RouterUrlType.AA_PHONE_AUTO_CHECK : RouterUrlType.AA_PHONE_AUTO_LOGIN)) {
            mUser.phoneAuth(type);
        }
    }

    public void exit() {
        if (checkNotNull(RouterUrlType.EXIT)) {
            mUser.exit();
        }
    }

    public void onUserAgreement(boolean agreed) {
        if (checkNotNull(RouterUrlType.USER_AGREEMENT)) {
            mUser.onUserAgreementAgreed(agreed);
        }
    }

    /**
     * Role and zone go to GameUtil for the online reports; entering and leaving the game start and
     * stop the online timing.
     */
    public void submitExtraData(GameData data) {
        GameUtil.getInstance().setRoleId(data.getRoleId());
        GameUtil.getInstance().setZoneId(data.getZoneId());
        if (data.getDataType() == TYPE_ENTER_GAME) {
            OnlineTimingImpl.instance().onEnterGame();
        } else if (data.getDataType() == TYPE_EXIT_GAME) {
            OnlineTimingImpl.instance().onExitGame();
        }
        if (checkNotNull(RouterUrlType.SUBMIT_GAME_DATA)) {
            mUser.submitExtraData(data);
        }
    }

    public void guestBindUi(String source) {
        if (checkNotNull(RouterUrlType.GUEST_BIND_PAPER_UI)) {
            mUser.guestBindUi(source);
        }
    }

    public void realNameUi(String content) {
        if (checkNotNull(RouterUrlType.REAL_NAME_UI)) {
            mUser.realNameUi(content);
        }
    }

    public void migrate(String account, String password, int accountType) {
        if (checkNotNull(RouterUrlType.DATA_MIGRATE)) {
            mUser.migrate(account, password, accountType);
        }
    }

    public void takeover(@AccountType int accountType) {
        if (checkNotNull(RouterUrlType.TAKE_OVER_CODE_USE)) {
            mUser.takeover(accountType);
        }
    }

    /**
     * The plugin's auth comes back through guestBindTp, which binds it to the current account.
     */
    public void guestBindThirdParty(@AccountType int accountType) {
        mBindNid = null;
        mBindToken = null;
        mTpAccountType = accountType;
        if (checkNotNull(RouterUrlType.PAPER_BIND_TP)) {
            mUser.bind(accountType);
        }
    }

    /**
     * Like guestBindThirdParty, but the auth is bound to the account of nid and token.
     */
    public void bindThirdPartyAccount(String nid, String token, @AccountType int accountType) {
        mBindNid = nid;
        mBindToken = token;
        mTpAccountType = accountType;
        if (checkNotNull(RouterUrlType.PAPER_BIND_TP)) {
            mUser.bind(accountType);
        }
    }

    /**
     * The plugin's auth comes back through guestUnbindTp.
     */
    public void unbind(@AccountType int accountType) {
        mTpAccountType = accountType;
        if (checkNotNull(RouterUrlType.ACCOUNT_UNBINDTP)) {
            mUser.unbind(accountType);
        }
    }

    /**
     * Logs out of this device. The online timing is stopped first; its last report goes out for the
     * account that logged out, with islogout 1.
     */
    public void logout() {
        GameUtil.setOnThePointOfLogout(true);
        mLogoutAuth = getAuth();
        setAuthLoginData(null);
        OnlineTimingImpl.instance().onLogout();
        if (checkNotNull(RouterUrlType.LOGOUT)) {
            mUser.logout();
        }
    }

    // --- logins

    /**
     * A successful login is stored, then the plugin reports the age and calls loginSuccessCB,
     * which answers the route. Login answers go on the plain routes, where
     * PreventAddiction.authIntercepted hands them to a waiting youth login.
     */
    private void commitLogin(final String route, Flowable<? extends AuthLoginResult> flowable) {
        SimpleRequestPoster.commit(flowable, new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult result) throws Exception {
                onLogin(route, result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PCSDK.getInstance().sendCB2Unity(route, Results.defaultError(throwable));
            }
        });
    }

    private void onLogin(String route, AuthLoginResult result) {
        if (Results.isError(result)) {
            PCSDK.getInstance().sendCB2Unity(route, Results.basicJson(result));
            return;
        }
        setAuthLoginData(result);
        mLoginRoute = route;
        if (mUser != null) {
            mUser.reportAge();
        } else {
            loginSuccessCB();
        }
    }

    /**
     * Ends a login: starts the online timing and answers the login's route with the account.
     */
    public void loginSuccessCB() {
        String route = mLoginRoute;
        mLoginRoute = null;
        OnlineTimingImpl.instance().onLogin();
        AuthLoginResult auth = getAuth();
        if (auth != null) {
            PCPush.getInstance().bindDeviceId(auth.getNid(), auth.getToken());
            Map<String, Object> login = new HashMap<>();
            login.put("accountType", auth.getAccounttype());
            login.put("isNew", auth.getIsnew());
            PCAnalyse.getInstance().sendLoginTLog(login);
        }
        if (route != null) {
            PCSDK.getInstance().sendCB2Unity(route, JSON.toJSONString(getAuth()));
        }
    }

    public boolean hasLocalGuest() {
        return !TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, null));
    }

    /**
     * Logs in with this device's guest, asking the server for one the first time.
     */
    public void guestLogin() {
        guestLogin(RouterUrlType.LOGIN, true, false);
    }

    /**
     * A takeover's guest login: generate asks the server for a new guest instead of the local one,
     * bindDevice makes it this device's guest on the server. Either way it becomes the local guest.
     */
    public void takeoverGuestLogin(boolean bindDevice, boolean generate) {
        guestLogin(RouterUrlType.TAKEOVER_LOGIN, bindDevice, generate);
    }

    private void guestLogin(String route, boolean bindDevice, boolean generate) {
        final UserApi api = api();
        String account = PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, null);
        if (!generate && !TextUtils.isEmpty(account)) {
            commitLogin(route, api.guestLogin(account, PCPrefer.getString(PCPrefer.GUEST_PWD, null)));
            return;
        }
        String device = DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication());
        commitLogin(route, (bindDevice ? api.getGuestAccount(device) : api.getUnbindGuestAccount(device))
                .flatMap(guest -> {
                    if (Results.isError(guest)) {
                        return Flowable.just(Results.assign(new AuthLoginResult(), guest));
                    }
                    PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, guest.getAccount());
                    PCPrefer.setString(PCPrefer.GUEST_PWD, guest.getPassword());
                    return api.guestLogin(guest.getAccount(), guest.getPassword());
                }));
    }

    public void passwordLogin(String account, String password) {
        commitLogin(RouterUrlType.PASSWORD_LOGIN, api().accountLogin(account, password));
    }

    public void phoneRegLogin(String phone, String code) {
        commitLogin(RouterUrlType.VERIFY_CODE_LOGON, api().phoneRegLogin(phone, code));
    }

    /**
     * The third-party login of the EN channel, with the auth its plugin got.
     */
    public void thirdPartyLoginAuth(LoginEntity entity) {
        int accountType = entity.getAccountType() != 0 ? entity.getAccountType() : mTpAccountType;
        commitLogin(RouterUrlType.LOGIN, api().authLogin(params(
                "accounttype", String.valueOf(accountType), "userid", entity.getUserId(), "extra", entity.getExtra())));
    }

    /**
     * A takeover code logs in to the account it was made for; the server takes each code once.
     */
    public void useTakeoverCode(String code, String password) {
        commitLogin(RouterUrlType.TAKE_OVER_CODE_USE, api().useTakeoverCode(code, password)
                .map(result -> JSON.parseObject(JSON.toJSONString(result), AuthLoginResult.class)));
    }

    /**
     * A verified token logs in; the stored account is kept when it has the same nid.
     */
    public void verifyToken(final String nid, final String token) {
        SimpleRequestPoster.commit(api().verifyToken(nid, token), result -> {
            if (Results.isError(result)) {
                PCSDK.getInstance().sendCB2Unity(RouterUrlType.VERIFY_TOKEN, Results.basicJson(result));
                return;
            }
            AuthLoginResult auth = getAuth();
            AuthLoginResult login = auth != null && TextUtils.equals(auth.getNid(), nid) ? auth : new AuthLoginResult();
            login.setRet(result.getRet());
            login.setNid(nid);
            login.setToken(token);
            onLogin(RouterUrlType.VERIFY_TOKEN, login);
        }, throwable -> PCSDK.getInstance().sendCB2Unity(RouterUrlType.VERIFY_TOKEN, Results.defaultError(throwable)));
    }

    /**
     * An empty refreshToken refreshes the stored account. When the token is the stored account's,
     * the new access token replaces its token.
     */
    public void refreshToken(String refreshToken) {
        final AuthLoginResult auth = getAuth();
        final boolean own = auth != null && (TextUtils.isEmpty(refreshToken) || refreshToken.equals(auth.getRefresh_token()));
        SimpleRequestPoster.commit(api().refreshToken(own ? auth.getRefresh_token() : refreshToken), result -> {
            if (own && Results.isSuccess(result) && auth == getAuth()) {
                auth.setToken(result.getAccess_token());
                auth.setExpired_in(result.getExpired_in());
                setAuthLoginData(auth);
                PCSDK.getInstance().sendCB2Unity(RouterUrlType.REFRESH_TOKEN, Results.toJson(auth, "access_token", result.getAccess_token()));
            } else {
                PCSDK.getInstance().sendCB2Unity(RouterUrlType.REFRESH_TOKEN, JSON.toJSONString(result));
            }
        }, throwable -> PCSDK.getInstance().sendCB2Unity(RouterUrlType.REFRESH_TOKEN, Results.defaultError(throwable)));
    }

    // --- anti-addiction

    /**
     * Reports seconds online for the logged-in account, or, right after a logout, for the account
     * that logged out (islogout 1).
     */
    public Flowable<YouthResult> createDurationReport(long seconds) {
        AuthLoginResult auth = getAuth();
        int isLogout = 0;
        if (auth == null) {
            auth = mLogoutAuth;
            isLogout = 1;
        }
        if (auth == null) {
            return Flowable.error(new IllegalStateException("not login"));
        }
        return RetrofitClient.create(YouthApi.class).reportOnlineDuration(auth.getNid(), auth.getToken(),
                PCSDK.getInstance().getChannel(), GameUtil.getInstance().getZoneId(), GameUtil.getInstance().getRoleId(),
                seconds, DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication()), isLogout);
    }

    // --- server calls answered as they come

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private static <T extends Result> void commit(String route, Flowable<T> flowable) {
        commit(route, flowable, null);
    }

    /**
     * The server's answer goes to the route as it is; onSuccess runs first when it is a success. A
     * request failure answers ret -1.
     */
    private static <T extends Result> void commit(final String route, Flowable<T> flowable, final Consumer<T> onSuccess) {
        SimpleRequestPoster.commit(flowable, result -> {
            if (onSuccess != null && Results.isSuccess(result)) {
                onSuccess.accept(result);
            }
            PCSDK.getInstance().sendCB2Unity(route, JSON.toJSONString(result));
        }, throwable -> PCSDK.getInstance().sendCB2Unity(route, Results.defaultError(throwable)));
    }

    private static UserApi api() {
        return RetrofitClient.create(UserApi.class);
    }

    /**
     * MAIL and MOBILE decide; any other type goes by the account's form.
     */
    private static boolean isEmail(String account, int accountType) {
        return accountType == AccountType.MAIL
                || (accountType != AccountType.MOBILE && account != null && account.contains("@"));
    }

    // --- registration and codes

    public void accountExists(String account) {
        commit(RouterUrlType.ACCOUNT_EXISTS, api().detectAccount(account));
    }

    /**
     * With no account, the code goes to the logged-in account's own phone or email.
     */
    public void getCode(String account, @AccountType int accountType) {
        if (TextUtils.isEmpty(account)) {
            AuthLoginResult auth = requireAuth(RouterUrlType.SEND_CODE);
            if (auth != null) {
                commit(RouterUrlType.SEND_CODE, api().sendCodeById(auth.getNid(), auth.getToken(), accountType));
            }
        } else {
            commit(RouterUrlType.SEND_CODE, isEmail(account, accountType) ? api().sendEmailCode(account) : api().sendPhoneCode(account));
        }
    }

    public void checkCode(String account, String code, @AccountType int accountType) {
        commit(RouterUrlType.VERIFY_CODE, isEmail(account, accountType) ? api().checkEmailCode(account, code) : api().checkPhoneCode(account, code));
    }

    public void getPhoneCode(String phone) {
        commit(RouterUrlType.SEND_PHONE_CODE, api().sendPhoneCode(phone));
    }

    public void getEmailCode(String email) {
        commit(RouterUrlType.SEND_EMAIL_CODE, api().sendEmailCode(email));
    }

    public void registerAccount(String account, String password, String code, String realName, String realId, @AccountType int accountType) {
        register(RouterUrlType.REGISTER_ACCOUNT, isEmail(account, accountType), account, password, code, realName, realId);
    }

    public void registerPhone(String phone, String password, String code, String realName, String realId) {
        register(RouterUrlType.REGISTER_PHONE, false, phone, password, code, realName, realId);
    }

    public void registerEmail(String account, String code, String password, String realName, String realId) {
        register(RouterUrlType.REGISTER_EMAIL, true, account, password, code, realName, realId);
    }

    private void register(String route, boolean email, String account, String password, String code, String realName, String realId) {
        Map<String, String> params = params(email ? "account" : "phone", account, "password", password, "code", code,
                "realname", realName, "realid", realId);
        commit(route, email ? api().registerEmailAccount(params) : api().registerPhoneAccount(params));
    }

    // --- password reset

    /**
     * With no account, the logged-in account's password is reset with a code sent by getCode.
     */
    public void resetPassword(String account, String password, String code, @AccountType int accountType) {
        if (TextUtils.isEmpty(account)) {
            AuthLoginResult auth = requireAuth(RouterUrlType.RESET_PASSWORD);
            if (auth != null) {
                commit(RouterUrlType.RESET_PASSWORD, api().resetPassById(auth.getNid(), auth.getToken(), accountType, password, code));
            }
        } else {
            commit(RouterUrlType.RESET_PASSWORD, isEmail(account, accountType)
                    ? api().resetEmailPassword(account, password, code) : api().resetPhonePassword(account, password, code));
        }
    }

    public void resetPhonePwd(String phone, String code, String password) {
        commit(RouterUrlType.RESET_PHONE_PWD, api().resetPhonePassword(phone, password, code));
    }

    public void resetEmailPwd(String email, String code, String password) {
        commit(RouterUrlType.RESET_EMAIL_PWD, api().resetEmailPassword(email, password, code));
    }

    // --- binding

    /**
     * A guest that is bound becomes a formal account: the stored account says so and this device
     * keeps no guest any more.
     */
    private void onGuestBound(int accountType) {
        AuthLoginResult auth = getAuth();
        if (auth != null && auth.getIsguest() == 1) {
            auth.setIsguest(0);
            auth.setAccounttype(accountType);
            setAuthLoginData(auth);
            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, null);
            PCPrefer.setString(PCPrefer.GUEST_PWD, null);
        }
    }

    /**
     * Binds the logged-in guest to a phone or an email with the code sent to it.
     */
    public void guestBindPaper(String account, String verifyCode, @AccountType int accountType) {
        AuthLoginResult auth = requireAuth(RouterUrlType.GUEST_BIND_PAPER);
        if (auth == null) {
            return;
        }
        boolean email = isEmail(account, accountType);
        Map<String, String> params = params("nid", auth.getNid(), "token", auth.getToken(), email ? "account" : "phone", account, "code", verifyCode);
        commit(RouterUrlType.GUEST_BIND_PAPER, email ? api().guestBindEmail(params) : api().guestBindPhone(params),
                result -> onGuestBound(result.getAccounttype()));
    }

    public void guestBindPhone(String phone, String code) {
        AuthLoginResult auth = requireAuth(RouterUrlType.GUEST_BIND_PHONE);
        if (auth != null) {
            commit(RouterUrlType.GUEST_BIND_PHONE, api().guestBindPhone(params("nid", auth.getNid(), "token", auth.getToken(), "phone", phone, "code", code)),
                    result -> onGuestBound(result.getAccounttype()));
        }
    }

    @Deprecated
    public void bindEmailAccount(final String guestAccount, String guestPassword, String email, String password) {
        commit(RouterUrlType.GUEST_BIND_EMAIL, api().guestBindEmail(guestAccount, guestPassword, email, password), result -> {
            if (TextUtils.equals(guestAccount, PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, null))) {
                onGuestBound(AccountType.MAIL);
            }
        });
    }

    public void thirdPartyBindEmail(String nid, String token, String email, String password) {
        commit(RouterUrlType.TP_BIND_EMAIL, api().thirdPartyBindEmail(nid, token, email, password));
    }

    /**
     * An empty nid asks for the logged-in account's bindings.
     */
    public void queryBindInfo(String nid) {
        commit(RouterUrlType.QUERY_BIND, api().getBindInfo(TextUtils.isEmpty(nid) ? getNid() : nid));
    }

    private Map<String, String> tpParams(String nid, String token, String authJson) {
        return params("nid", nid, "token", token, "accounttype", String.valueOf(mTpAccountType),
                "userid", JSON.parseObject(authJson).getString("userId"), "extra", authJson);
    }

    /**
     * The EN channel's auth for a bind: to the account given to bindThirdPartyAccount, else to the
     * logged-in one.
     */
    public void guestBindTp(String authJson) {
        String nid = mBindNid;
        String token = mBindToken;
        mBindNid = null;
        mBindToken = null;
        if (nid != null) {
            commit(RouterUrlType.PAPER_BIND_TP, api().bindThirdParty(tpParams(nid, token, authJson)));
            return;
        }
        AuthLoginResult auth = requireAuth(RouterUrlType.PAPER_BIND_TP);
        if (auth != null) {
            commit(RouterUrlType.PAPER_BIND_TP, api().guestBindTp(tpParams(auth.getNid(), auth.getToken(), authJson)),
                    result -> onGuestBound(result.getAccounttype()));
        }
    }

    /**
     * The EN channel's auth for an unbind from the logged-in account.
     */
    public void guestUnbindTp(String authJson) {
        AuthLoginResult auth = requireAuth(RouterUrlType.ACCOUNT_UNBINDTP);
        if (auth != null) {
            commit(RouterUrlType.ACCOUNT_UNBINDTP, api().guestUnbindTp(tpParams(auth.getNid(), auth.getToken(), authJson)));
        }
    }

    // --- security account: a second phone or email bound to an account, which recovers it

    /**
     * Binds a security contact to the account, with the account's code and the contact's code.
     */
    public void bindSafeAccount(String account, String verifyCode, String country, int verifyType,
                                String safeAccount, String safeCode, int safeType) {
        commit(RouterUrlType.SECURITY_BIND, api().bindSafeAccount(params("account", account, "code", verifyCode,
                "country", country, "type", String.valueOf(verifyType),
                "safeaccount", safeAccount, "safecode", safeCode, "safetype", String.valueOf(safeType))));
    }

    /**
     * Replaces the account's security contact, with a code sent to the current one and the new one's code.
     */
    public void bindSafeAccountByCurrent(String account, int accountType, String country, int currentSafeType,
                                         String currentCode, String safeAccount, String safeCode, int safeType) {
        commit(RouterUrlType.SECURITY_BIND_SECURITY, api().bindSafeAccountByCurrent(params("account", account,
                "type", String.valueOf(accountType), "country", country,
                "currsafetype", String.valueOf(currentSafeType), "currsafecode", currentCode,
                "safeaccount", safeAccount, "safecode", safeCode, "safetype", String.valueOf(safeType))));
    }

    /**
     * The code goes to the account's security contact, or to the account itself when it is a new
     * contact to bind.
     */
    public void sendSafeCode(String safeAccount, String country, int accountType, int safeType) {
        commit(RouterUrlType.SECURITY_SEND_CODE, api().sendSafeCode(params("account", safeAccount, "country", country,
                "type", String.valueOf(accountType), "safetype", String.valueOf(safeType))));
    }

    public void verifySafeCode(String safeAccount, String safeCode, String country, int accountType, int safeType) {
        commit(RouterUrlType.SECURITY_VERIFY_CODE, api().verifySafeCode(params("account", safeAccount, "safecode", safeCode,
                "country", country, "type", String.valueOf(accountType), "safetype", String.valueOf(safeType))));
    }

    public void resetSafePass(String safeAccount, String password, String country, int accountType, String safeCode, int safeType) {
        commit(RouterUrlType.SECURITY_RESET_PASSWORD, api().resetSafePass(params("account", safeAccount, "password", password,
                "country", country, "type", String.valueOf(accountType), "safecode", safeCode, "safetype", String.valueOf(safeType))));
    }

    public void getSafeAccount(String safeAccount, String country, int safeType) {
        commit(RouterUrlType.SECURITY_GET, api().getSafeAccount(params("account", safeAccount, "country", country,
                "type", String.valueOf(safeType))));
    }

    // --- takeover

    public void createTakeoverCode(String password) {
        AuthLoginResult auth = requireAuth(RouterUrlType.TAKE_OVER_CODE_CREATE);
        if (auth != null) {
            commit(RouterUrlType.TAKE_OVER_CODE_CREATE, api().createTakeoverCode(auth.getNid(), auth.getToken(), password));
        }
    }

    public void getTakeoverCode() {
        AuthLoginResult auth = requireAuth(RouterUrlType.TAKE_OVER_CODE_SHOW);
        if (auth != null) {
            commit(RouterUrlType.TAKE_OVER_CODE_SHOW, api().getTakeOverCode(auth.getNid(), auth.getToken()));
        }
    }

    // --- real name

    public void getRNInfo() {
        AuthLoginResult auth = requireAuth(RouterUrlType.GET_REAL_NAME);
        if (auth != null) {
            commit(RouterUrlType.GET_REAL_NAME, api().getRealInfo(auth.getNid(), auth.getToken()));
        }
    }

    public void addRealInfo(String name, String idNo) {
        AuthLoginResult auth = requireAuth(RouterUrlType.REAL_NAME_VERIFY);
        if (auth != null) {
            commit(RouterUrlType.REAL_NAME_VERIFY, api().addRealInfo(params("nid", auth.getNid(), "token", auth.getToken(),
                    "realname", name, "realid", idNo)));
        }
    }
}
