/*
 * Static entry points turn JSON parameter strings into download, query, pause and delete requests,
 * and report each result through PCSDK.sendCB2Unity under the caller's callback key. Each entry
 * point validates its input and reports a parameter error at once if that fails. Otherwise it gets
 * the implementation from create(), hands the work to check(), and inside that Runnable subscribes
 * to one of the abstract Flowable methods on RxJava's single scheduler. Each emitted item is sent
 * as a callback and an error as an error result, and list operations carry a list key even on
 * failure. Download is the parsed request shape.
 */
package com.beltador.gamelib.utils.download;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.JsonParams;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * DefaultLocale is suppressed for the String.format of the unsupported-network message, and
 * CheckResult for the subscriptions whose Disposables are dropped.
 */
@SuppressLint({"CheckResult", "DefaultLocale"})
public abstract class Downloader {
    // Ignores context and returns FileDownloaderWrapper.getInstance(), so every entry point works
    // on whatever that call returns.
    public static Downloader create(Context context) {
        return FileDownloaderWrapper.getInstance();
    }

    // Here url is the callback key handed to sendCB2Unity, not a download address. params must
    // carry a list whose text parses as a JSON string array; a missing, null or empty list is
    // answered with NORMAL_PARAM_ERROR.
    public static void delete(final String url, String params) {
        JsonParams jsonParams = JsonParams.of(params);
        String list = jsonParams.getString("list");
        final String[] keys = JSON.parseObject(list, String[].class);
        if (keys == null || keys.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, "list is null"));
            return;
        }
        final Downloader downloader = create(PCSDK.getInstance().getContext());
        // The deletion starts only from the Runnable given to check; when and on which thread
        // check runs it is up to the implementation.
        downloader.check(new Runnable() {
            @Override
            public void run() {
                // Schedulers.single() is one shared RxJava thread, so the subscriptions and
                // callbacks of all these operations run one after another on it.
                downloader.delete(keys)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(
                                new Consumer<List<? extends DownloadResult>>() {
                                    @Override
                                    public void accept(List<? extends DownloadResult> downloadResults) throws Exception {
                                        // On success, the emitted list goes under the list key of
                                        // a Results.success() JSON.
                                        PCSDK.getInstance()
                                                .sendCB2Unity(url, Results.success()
                                                        .toJson("list", downloadResults));
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Failures still send a list key, empty, so the receiver
                                        // reads the same shape on success and on error.
                                        PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable)
                                                .toJson("list", Collections.<DownloadResult>emptyList()));
                                    }
                                }
                        );
            }
        });
    }

    // The whole params string is the Download JSON. id, url and dest must all be non-empty, and
    // mobileNetwork, if given, must be NETWORK_WIFI (0) or NETWORK_MOBILE (1).
    public static void downloadFile(final String url, String params) {
        final Download download = JSON.parseObject(params, Download.class);
        if (download == null || TextUtils.isEmpty(download.id) || TextUtils.isEmpty(download.url) || TextUtils.isEmpty(download.dest)) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, "params error"));
            return;
        }
        if (download != null && unsupportedNetworkType(download.getMobileNetwork())) {
            // For mobileNetwork 2 the message reads unsupported mobileNetwork:2.
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, String.format("unsupported %s:%d", "mobileNetwork", download.getMobileNetwork())));
            return;
        }
        final Downloader downloader = create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                // Each DownloadResult the Flowable emits is sent as its own callback under the
                // same key, so one request can produce several callbacks.
                downloader.download(download).subscribeOn(Schedulers.single()).observeOn(Schedulers.single()).subscribe(new Consumer<DownloadResult>() {
                    @Override
                    public void accept(DownloadResult downloadResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(url, downloadResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are sent as a fresh DownloadResult filled by Results.error, so
                        // the receiver gets the same type as on success.
                        PCSDK.getInstance().sendCB2Unity(url, Results.error(new DownloadResult(), throwable));
                    }
                });
            }
        });
    }

    // Here mobileNetwork sits beside list in params and applies to all entries. A missing or
    // non-numeric value falls back to NETWORK_MOBILE, while a lone Download parsed without it
    // defaults to NETWORK_WIFI.
    public static void downloadFiles(final String url, String params) {
        JsonParams jsonParams = JsonParams.of(params);
        int mobileNetwork = Download.NETWORK_MOBILE;
        try {
            // Integer.parseInt throws on null or non-numeric text, and the catch keeps the
            // NETWORK_MOBILE default.
            mobileNetwork = Integer.parseInt(jsonParams.getString("mobileNetwork"));
        } catch (Exception ignored) {
        }
        if (unsupportedNetworkType(mobileNetwork)) {
            // This early error already carries an empty list, unlike the list-is-null error below.
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, String.format("unsupported %s:%d", "mobileNetwork", mobileNetwork)).toJson("list", Collections.<DownloadResult>emptyList()));
            return;
        }
        final String list = jsonParams.getString("list");
        // list must parse as a JSON array of Download objects.
        final Download[] downloads = JSON.parseObject(list, Download[].class);
        if (downloads == null || downloads.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, "list is null"));
            return;
        }
        // The list-level network setting applies to every entry
        for (Download download : downloads) {
            download.setMobileNetwork(mobileNetwork);
        }
        final Downloader downloader = create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.download(downloads)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(
                                new Consumer<List<? extends DownloadResult>>() {
                                    @Override
                                    public void accept(List<? extends DownloadResult> downloadResults) throws Exception {
                                        PCSDK.getInstance()
                                                .sendCB2Unity(url, Results.success()
                                                        .toJson("list", downloadResults));
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable)
                                                .toJson("list", Collections.<DownloadResult>emptyList()));
                                    }
                                }
                        );
            }
        });
    }

    public static void init(Application application) {
        FileDownloaderWrapper.init(application);
    }

    // Same flow as delete: a list of string keys, a parameter error when it is missing or empty,
    // and the result list on success or an empty list on failure.
    public static void pause(final String url, String param) {
        JsonParams jsonParams = JsonParams.of(param);
        String list = jsonParams.getString("list");
        final String[] keys = JSON.parseObject(list, String[].class);
        if (keys == null || keys.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, "list is null"));
            return;
        }
        final Downloader downloader = create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.pause(keys)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(
                                new Consumer<List<? extends DownloadResult>>() {
                                    @Override
                                    public void accept(List<? extends DownloadResult> downloadResults) throws Exception {
                                        PCSDK.getInstance()
                                                .sendCB2Unity(url, Results.success()
                                                        .toJson("list", downloadResults));
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable)
                                                .toJson("list", Collections.<DownloadResult>emptyList()));
                                    }
                                }
                        );
            }
        });
    }

    @SuppressLint("CheckResult")
    public static void queryFile(final String url, String param) {
        // Reads id straight from the top-level JSON rather than through JsonParams; an empty or
        // absent id is a parameter error.
        final String id = JSON.parseObject(param).getString("id");
        if (TextUtils.isEmpty(id)) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, "id is null"));
            return;
        }
        final Downloader downloader = create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.query(id)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(
                                new Consumer<DownloadResult>() {
                                    @Override
                                    public void accept(DownloadResult downloadResult) throws Exception {
                                        // The single-key query reports the DownloadResult itself,
                                        // not wrapped in a list.
                                        PCSDK.getInstance().sendCB2Unity(url, downloadResult);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PCSDK.getInstance().sendCB2Unity(url, Results.error(new DownloadResult(), throwable));
                                    }
                                }
                        );
            }
        });
    }

    @SuppressLint("CheckResult")
    public static void queryFiles(final String url, String param) {
        JsonParams jsonParams = JsonParams.of(param);
        String list = jsonParams.getString("list");
        final String[] keys = JSON.parseObject(list, String[].class);
        if (keys == null || keys.length == 0) {
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(PcCode.NORMAL_PARAM_ERROR, "list is null"));
            return;
        }
        final Downloader downloader = create(PCSDK.getInstance().getContext());
        downloader.check(new Runnable() {
            @Override
            public void run() {
                downloader.query(keys)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(
                                new Consumer<List<? extends DownloadResult>>() {
                                    @Override
                                    public void accept(List<? extends DownloadResult> downloadResults) throws Exception {
                                        PCSDK.getInstance()
                                                .sendCB2Unity(url, Results.success()
                                                        .toJson("list", downloadResults));
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PCSDK.getInstance().sendCB2Unity(url, Results.error(new BaseResult(), throwable)
                                                .toJson("list", Collections.<DownloadResult>emptyList()));
                                    }
                                }
                        );
            }
        });
    }

    // True for anything other than 0 (wifi) or 1 (mobile), for example -1 or 2.
    public static boolean unsupportedNetworkType(int mobileNetwork) {
        return mobileNetwork != Download.NETWORK_WIFI
                && mobileNetwork != Download.NETWORK_MOBILE;
    }

    // Implementations receive the operation as a Runnable and decide when to run it; every entry
    // point defers all its downloader calls to it.
    protected abstract void check(Runnable runnable);

    // The entry points subscribe to the Flowables these methods return. List forms emit lists that
    // are sent under the list key, while download(Download) and query(String) emit single results,
    // each sent as its own callback.
    protected abstract Flowable<? extends List<? extends DownloadResult>> delete(String[] keys);

    protected abstract Flowable<DownloadResult> download(Download download);

    protected abstract Flowable<? extends List<? extends DownloadResult>> download(Download[] downloads);

    protected abstract Flowable<? extends List<? extends DownloadResult>> pause(String[] keys);

    protected abstract Flowable<DownloadResult> query(String key);

    protected abstract Flowable<? extends List<? extends DownloadResult>> query(String[] keys);

    // Request for one file, bound from the JSON fields mobileNetwork, id, url and dest;
    // mobileNetwork defaults to NETWORK_WIFI when the JSON omits it.
    public static class Download {
        public static final int NETWORK_WIFI = 0;
        public static final int NETWORK_MOBILE = 1;

        @JSONField(name = "mobileNetwork")
        private int mobileNetwork = NETWORK_WIFI;
        private String id;
        private String url;
        private String dest;

        public Download() {
        }

        /**
         * Leaves mobileNetwork at NETWORK_WIFI.
         */
        public Download(String id, String url, String dest) {
            this.id = id;
            this.url = url;
            this.dest = dest;
        }

        /**
         * True only for NETWORK_MOBILE, so under the NETWORK_WIFI default mobile network use stays
         * off.
         */
        public boolean enableMobileNetwork() {
            return mobileNetwork == NETWORK_MOBILE;
        }

        public String getDest() {
            return dest;
        }

        public String getId() {
            return id;
        }

        public int getMobileNetwork() {
            return mobileNetwork;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Setters return this so that a request can be built in one chain.
         */
        public Download setDest(String dest) {
            this.dest = dest;
            return this;
        }

        public Download setId(String id) {
            this.id = id;
            return this;
        }

        public Download setMobileNetwork(int mobileNetwork) {
            this.mobileNetwork = mobileNetwork;
            return this;
        }

        public Download setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
