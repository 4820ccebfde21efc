/*
 * Runs a captcha gate as an RxJava stream of JiYanEvent. build() sends a captchaInit request off
 * the main thread, and create() either ends at once or goes on to the captcha: on a server error
 * it ends with an error event, and on a pass it ends with an empty event. Otherwise create()
 * stores the raw response in data and subscribes to this same object on the main thread.
 * subscribeActual then sets up the Geetest SDK with a JiYanObserver as its listener. That listener
 * feeds the stored response to the SDK, posts the user's answer to captchaVerify and turns SDK
 * callbacks into onNext events.
 */
package com.beltador.gamelib.utils.risk.geetest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.GT3LoadImageView;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.CaptchaInitResult;
import com.beltador.gamelib.model.event.JiYanEvent;
import com.beltador.gamelib.utils.Results;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JiYanObservable extends Observable<JiYanEvent> {
    private final String channel;
    private final String nid;

    private GT3GeetestUtils utils;
    private GT3ConfigBean bean;

    private final String account, phone, extra;
    private final int handle;
    /**
     * Raw captchaInit response; create() overwrites any value the builder set, and onButtonClick
     * reads it, so it must be filled before the SDK flow starts.
     */
    private String data;
    private Context context;

    private JiYanObservable(Builder builder) {
        context = builder.context;
        channel = builder.channel;
        nid = builder.nid;
        account = builder.account;
        phone = builder.phone;
        extra = builder.extra;
        handle = builder.handle;
        this.data = builder.data;
    }

    public static JiYanObservable.Builder builder(Context context) {
        return new JiYanObservable.Builder(context);
    }

    private Observable<JiYanEvent> create() {
        // observeOn puts the flatMap on the main thread, which the third branch needs because
        // subscribeActual builds Android views.
        return RetrofitClient.create(UserApi.class).captchaInit(channel, nid, account, phone, extra, handle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(s -> {
                    CaptchaInitResult captchaInitResult = JSON.parseObject(s, CaptchaInitResult.class);
                    if (Results.isError(captchaInitResult)) {
                        JiYanEvent event = new JiYanEvent();
                        Results.assign(event, captchaInitResult);
                        return Observable.just(event);
                    }
                    // Pass means no captcha is needed: the caller gets one empty event and the SDK
                    // is never started.
                    if (captchaInitResult.pass) {
                        return Observable.just(new JiYanEvent());
                    }
                    // Saved before subscribing so onButtonClick can hand this exact response to
                    // setApi1Json.
                    this.data = s;
                    return JiYanObservable.this.subscribeOn(AndroidSchedulers.mainThread());
                });
    }

    @Override
    protected void subscribeActual(Observer<? super JiYanEvent> observer) {
        utils = new GT3GeetestUtils(context);
        bean = new GT3ConfigBean();
        bean.setPattern(1);
        bean.setLang(null);
        bean.setCanceledOnTouchOutside(false);
        // Request and web view both time out after 5000 ms, and the dialog cannot be dismissed by
        // tapping outside it.
        bean.setTimeout(5000);
        bean.setWebviewTimeout(5000);
        bean.setGt3ServiceNode(GT3ServiceNode.NODE_CHINA);

        GT3LoadImageView loadImageView = new GT3LoadImageView(context);
        loadImageView.setLoadViewWidth(48);
        loadImageView.setLoadViewHeight(48);
        bean.setLoadImageView(loadImageView);

        // The listener must be on the config before utils.init reads it, and onSubscribe comes
        // before startCustomFlow so the subscriber holds the Disposable before any SDK callback
        // can emit.
        final JiYanObservable.JiYanObserver jiYanObserver = new JiYanObservable.JiYanObserver(this, observer, utils, bean);
        bean.setListener(jiYanObserver);
        utils.init(bean);
        observer.onSubscribe(jiYanObserver);
        utils.startCustomFlow();
    }

    /**
     * Bridges Geetest callbacks to the Rx observer and serves as the subscription's Disposable;
     * results arrive through onNext, with onError used only when the verify request itself fails.
     */
    static class JiYanObserver extends GT3Listener implements Disposable {
        final JiYanObservable observable;
        final Observer<? super JiYanEvent> observer;
        final GT3GeetestUtils utils;
        final GT3ConfigBean bean;

        public JiYanObserver(JiYanObservable observable, Observer<? super JiYanEvent> observer, GT3GeetestUtils utils, GT3ConfigBean bean) {
            this.observable = observable;
            this.observer = observer;
            this.utils = utils;
            this.bean = bean;
        }

        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private static void uiThread(final Runnable runnable) {
            HANDLER.post(runnable);
        }

        private static void uiThread(final Runnable runnable, final long millis) {
            HANDLER.postDelayed(runnable, millis);
        }

        boolean isDisposed;

        @Override
        public void dispose() {
            // Set first so callbacks arriving while teardown is still queued are dropped by the
            // isDisposed checks.
            isDisposed = true;
            // Posted to the main looper because dispose may be called from any thread while the
            // SDK helper works on the UI thread.
            uiThread(utils::destory);
            disposable.dispose();
        }

        @Override
        public boolean isDisposed() {
            return isDisposed;
        }

        @Override
        public void onButtonClick() {
            // A response that is not valid JSON leaves jsonObject null, and that null is what
            // setApi1Json receives.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(observable.data);
            } catch (JSONException e) {
            }
            bean.setApi1Json(jsonObject);
            utils.getGeetest();
        }

        @Override
        public void onClosed(int num) {
            if (!isDisposed()) {
                // A closed dialog becomes an error event with code -1, e.g. message "closed,
                // num=2" when the SDK passes 2.
                observer.onNext(Results.error(new JiYanEvent(), -1, "closed, num=" + num));
            }
        }

        @Override
        public void onDialogReady(String msg) {
            super.onDialogReady(msg);
        }

        @Override
        public void onDialogResult(String msg) {
            // Flattens the SDK result into string values for the verify request, dropping null
            // values; a nested object becomes its JSON text via toString.
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg);
            HashMap<String, String> params = new HashMap<>();
            for (String key : jsonObject.keySet()) {
                Object value = jsonObject.get(key);
                if (value == null) {
                    continue;
                }
                params.put(key, value.toString());
            }

            // Cleared before each verify so a rejection stored by an earlier attempt cannot be
            // reported for this one.
            captchaVerifyResult = null;
            final Disposable verify = RetrofitClient.create(UserApi.class).captchaVerify(observable.channel, observable.nid, observable.account, observable.phone, params, observable.handle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(serverResult -> {
                        // The server's answer picks the dialog; a rejected result is kept so
                        // onFailed can report the server's own code and message.
                        if (Results.isSuccess(serverResult)) {
                            utils.showSuccessDialog();
                        } else {
                            captchaVerifyResult = serverResult;
                            utils.showFailedDialog();
                        }
                    }, observer::onError);
            // Tracked so dispose cancels a verify still in flight.
            disposable.add(verify);
        }

        @Override
        public void onFailed(GT3ErrorBean gt3ErrorBean) {
            if (!isDisposed()) {
                // A stored server rejection takes priority over the SDK's error bean, which
                // otherwise becomes a -1 error event.
                if (captchaVerifyResult != null) {
                    observer.onNext(Results.assign(new JiYanEvent(), captchaVerifyResult));
                    // Reported once: a later captcha failure with no new verify reports its own error.
                    captchaVerifyResult = null;
                } else {
                    observer.onNext(Results.error(new JiYanEvent(), -1, gt3ErrorBean.toString()));
                }
            }
        }

        @Override
        public void onReceiveCaptchaCode(int i) {
        }

        @Override
        public void onStatistics(String s) {

        }

        @Override
        public void onSuccess(String s) {
            if (!isDisposed()) {
                observer.onNext(Results.success(new JiYanEvent(), "success"));
            }
        }

        CompositeDisposable disposable = new CompositeDisposable();
        private BaseSvrResult captchaVerifyResult;
    }

    public static class Builder {
        /**
         * Default channel sent to both captchaInit and captchaVerify unless setChannel overrides
         * it.
         */
        public static final String CHANNEL = "3";
        private final Context context;
        private String account, phone, extra, nid, channel = CHANNEL, data;
        private int handle;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setHandle(int handle) {
            this.handle = handle;
            return this;
        }

        public Builder setNid(String nid) {
            this.nid = nid;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        /**
         * Returns the init-request stream from create(), not the JiYanObservable itself;
         * subscribing to it is what starts the request.
         */
        public Observable<JiYanEvent> build() {
            return new JiYanObservable(this).create();
        }
    }
}
