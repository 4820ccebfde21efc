/*
 * Holds a routed pay request until the server configuration has been fetched, then passes it on.
 * On the first call, and only while PCSDK holds no server configuration, it fetches the config on
 * an IO thread and reports success or failure to PCSDK on the main thread. It then forwards router
 * and params to source once the stream ends, whichever way it ends. Every later call, and a first
 * call made with a config already present, forwards at once.
 */
package com.beltador.gamelib.router.filters;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.talrarex.router.filter.RouterFilter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class PayFilter extends RouterFilter {
    /**
     * Static, so it is shared by all instances: once cleared, no later call fetches again, even if
     * the first fetch failed and nothing was stored.
     */
    private static volatile boolean isFirst = true;

    @Override
    public void process(final String router, final String params) {
        if (isFirst && !hasConfiguration()) {
            // Cleared before the request is sent, so calls arriving while the fetch is in flight
            // skip it and go straight to source.
            isFirst = false;
            RetrofitClient.create(ServerConfigApi.class)
                    .getConfig()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<ConfigResult>() {
                        @Override
                        public void onNext(@NotNull ConfigResult result) {
                            PCSDK.getInstance().onFetchServerConfigSuccess(result);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            PCSDK.getInstance().onFetchServerConfigFailure(e);
                            // onComplete does not follow an error: the purchase goes on from here.
                            source.process(router, params);
                        }

                        @Override
                        public void onComplete() {
                            // Runs after onNext has handed the result to PCSDK, so the request
                            // proceeds with the configuration already reported.
                            source.process(router, params);
                        }
                    });
        } else {
            source.process(router, params);
        }
    }

    private boolean hasConfiguration() {
        return PCSDK.getInstance().getServerConfig() != null;
    }

}
