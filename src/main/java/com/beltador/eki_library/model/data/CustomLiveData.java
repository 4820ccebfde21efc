/*
 * LiveData of Resource wrappers with an observe overload that unpacks each posted Resource into
 * ResourceObserver callbacks chosen by its status. onReturn runs first for every non-loading
 * value, then exactly one of onError or onSuccess, so shared finish-up work can sit in onReturn.
 */
package com.beltador.eki_library.model.data;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.beltador.eki_library.model.data.observer.ResourceObserver;

public class CustomLiveData<T> extends MutableLiveData<Resource<T>> {

    public void observe(LifecycleOwner owner, ResourceObserver<T> observer) {

        // A null owner or observer is ignored silently and nothing is registered.
        if (owner == null || observer == null) {

            return;
        }

        this.observe(owner, new Observer<Resource<T>>() {

            @Override
            public void onChanged(@Nullable Resource<T> tResource) {

                // A null value posted to this LiveData is reported as an error with null data and
                // a fixed message, after onReturn(null).
                if (tResource == null) {

                    observer.onReturn(null);

                    observer.onError(null, "null resource error");

                    return;
                }

                switch (tResource.getStatus()) {
                    case LOADING:
                        observer.onLoading(tResource.getData());
                        break;

                    case SUCCESS:
                        observer.onReturn(tResource.getData());
                        // SUCCESS with null data is rerouted to onError, so onSuccess never sees
                        // null; for example Resource.success(null) yields onReturn(null) then
                        // onError(null, null), since success() leaves the message null.
                        if (tResource.getData() == null) {
                            observer.onError(null, tResource.getMessage());
                            return;
                        }
                        observer.onSuccess(tResource.getData());
                        break;

                    case ERROR:
                        observer.onReturn(tResource.getData());
                        observer.onError(tResource.getData(), tResource.getMessage());
                        break;

                    default:

                        break;
                }
            }
        });
    }
}
