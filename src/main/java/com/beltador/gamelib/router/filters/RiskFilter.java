/*
 * Puts the password-login routes behind a server-side risk check and, when the server asks for it,
 * a captcha flow before letting them proceed. The check runs only when the server config enables
 * both risk flags, the route is one of the mapped login routes and the configured provider is not
 * DEFAULT; every other request goes straight to source. The risk query runs on an IO thread, and
 * its answer picks either a captcha observable or an immediate success. Back on the main thread, a
 * success forwards the request, while any other result or an error is sent to Unity for that
 * route.
 */
package com.beltador.gamelib.router.filters;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.RiskResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.risk.geetest.JiYanObservable;
import com.beltador.gamelib.utils.risk.geetest.JiYanUtil;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;
import com.talrarex.router.filter.RouterFilter;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RiskFilter extends RouterFilter {

    public static final int RISK_REGISTER = 1;
    public static final int RISK_LOGIN = 2;

    /**
     * A RiskResult with no fields set, substituted when the risk query fails so the chain
     * continues to the result checks instead of ending in onError.
     */
    private static final RiskResult RISK_PASS = new RiskResult();
    /**
     * Maps a route string to the risk type sent to the server; routes absent from it yield null
     * and skip the check.
     */
    private static final Map<String, Integer> TYPE_MAP;

    static {
        Map<String, Integer> temp = new HashMap<>();
        temp.put("papersdk://api/account/youth/passwordlogin", RISK_LOGIN);
        temp.put("papersdk://api/account/passwordlogin", RISK_LOGIN);
        TYPE_MAP = Collections.unmodifiableMap(temp);
    }

    @SuppressLint("CheckResult")
    @Override
    public void process(final String router, final String params) {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        if (config == null || config.getRiskCheck() == 0 || config.getRiskControl() == 0) {
            source.process(router, params);
            return;
        }

        final Integer riskType = TYPE_MAP.get(router);
        final RiskControl.Provider provider = RiskControl.Provider.ofServerConfig();

        if (riskType != null && provider != RiskControl.Provider.DEFAULT) {
            // Parsed once here on the calling thread; the account and phone fields are read from
            // it inside the chain.
            final JSONObject paramsJson = JSON.parseObject(params);
            // RiskControl.getInstance runs now on the caller's thread because Flowable.just takes
            // a ready value; only the work inside flatMap moves to the IO scheduler.
            Flowable.just(RiskControl.getInstance(provider)).flatMap(riskControl -> {
                String extraJson = riskControl.getExtraJson();
                String riskToken = riskControl.getRiskToken();
                return RetrofitClient.create(UserApi.class)
                        .riskInfo(
                                riskType,
                                riskToken,
                                paramsJson.getString("account"),
                                paramsJson.getString("phone"),
                                extraJson);
            }).onErrorReturnItem(RISK_PASS).toObservable().flatMap(riskResult -> {
                if (Results.isError(riskResult)) {
                    return Observable.just(riskResult);
                }
                // A nonzero handle means the server wants a challenge: the captcha observable is
                // built from the original params, and the result it emits decides the outcome.
                if (riskResult.getHandle() != 0) {
                    JiYanObservable.Builder builder = JiYanObservable.builder(PCSDK.getInstance().getActivity());
                    JiYanUtil.setParameters(builder, params);
                    builder.setHandle(1);
                    return builder.build();
                } else {
                    return Observable.just(Results.success());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                // Only a success result reaches source; error results from the server or the
                // captcha go back to the caller through sendCB2Unity under the same route.
                if (Results.isSuccess(result)) {
                    source.process(router, params);
                } else {
                    PCSDK.getInstance().sendCB2Unity(router, result);
                }
            }, throwable -> PCSDK.getInstance().sendCB2Unity(router, Results.defaultError(throwable)));
        } else {
            source.process(router, params);
        }
    }

}
