/*
 * Callback set driven by CustomLiveData: onLoading, onError and onSuccess must be implemented,
 * while onReturn is an optional hook run before onError or onSuccess.
 */
package com.beltador.eki_library.model.data.observer;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public abstract class ResourceObserver<T> {

    public abstract void onLoading(@Nullable T data);

    public abstract void onError(@Nullable T data, @Nullable String message);

    public void onReturn(@Nullable T data) {

    }

    public abstract void onSuccess(@NonNull T data);

}
