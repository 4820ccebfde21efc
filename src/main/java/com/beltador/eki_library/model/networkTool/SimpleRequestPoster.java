package com.beltador.eki_library.model.networkTool;

import com.beltador.eki_library.log.PGLog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and hands its answer to the consumers on the main thread.
 */
public class SimpleRequestPoster {

    /**
     * Errors are only logged.
     */
    public static <T> void commit(Flowable<T> flowable, Consumer<? super T> onNext) {
        commit(flowable, onNext, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                PGLog.e("request failed: " + throwable);
            }
        });
    }

    public static <T> void commit(Flowable<T> flowable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
