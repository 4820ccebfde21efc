package com.beltador.eki_library.model.data.fetcher;

import com.beltador.eki_library.model.data.Resource;

import io.reactivex.Flowable;

/**
 * A source of data that LiveDataPoster subscribes to.
 */
public interface DataFetcher<T> {

    Flowable<Resource<T>> asFlowable();
}
