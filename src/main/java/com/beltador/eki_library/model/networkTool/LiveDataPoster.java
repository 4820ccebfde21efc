/*
 * Feeds Resource values into a MutableLiveData from an RxJava Flowable. Upstream work subscribes
 * on the io scheduler and results are observed on the main thread; each emitted Resource is posted
 * unchanged, and a stream error becomes one ERROR Resource carrying the throwable's message.
 * startLoad posts a LOADING marker with null data and must be called separately, since
 * fromFlowable never posts one.
 */
package com.beltador.eki_library.model.networkTool;

import android.arch.lifecycle.MutableLiveData;

import com.beltador.eki_library.model.data.Resource;
import com.beltador.eki_library.model.data.fetcher.DataFetcher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LiveDataPoster {

    /**
     * post init status to liveData.
     *
     */
    public static <T> void startLoad(@NonNull MutableLiveData<Resource<T>> data) {

        data.postValue(Resource.loading(null));
    }

    public static <T> void fromDataFetcher(@NonNull MutableLiveData<Resource<T>> data, @NonNull DataFetcher<T> fetcher) {

        fromFlowable(data, fetcher.asFlowable());
    }

    public static <T> void fromFlowable(@NonNull MutableLiveData<Resource<T>> data, @NonNull Flowable<Resource<T>> flowable) {

        // The Disposable returned by subscribe is not kept, so the subscription runs until the
        // Flowable completes or errors and cannot be cancelled from here.
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Resource<T>>() {
                    @Override
                    public void accept(Resource<T> resource) throws Exception {
                        // postValue hands the value to the main thread asynchronously; several
                        // values posted before it runs collapse into the last one.
                        data.postValue(resource);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // getMessage() may return null, giving an ERROR Resource with both message
                        // and data null.
                        data.postValue(Resource.error(throwable.getMessage(), null));
                    }
                });
    }


}
