/*
 * Wraps a loaded value with a status and an optional message; the three static factories build the
 * LOADING, SUCCESS and ERROR forms. LiveDataPoster posts these into LiveData and CustomLiveData
 * dispatches on their status, and the setters keep every field mutable after construction.
 */
package com.beltador.eki_library.model.data;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class Resource<T> {

    @NonNull
    private DataStatus status;

    @Nullable
    private T data;

    @Nullable
    private String message;

    /**
     * Fields are assigned through the setters; the nullability annotations are not checked, so any
     * status, data or message is accepted.
     */
    public Resource(@NonNull DataStatus status, @Nullable T data, @Nullable String message) {
        setData(data);
        setMessage(message);
        setStatus(status);
    }

    /**
     * Takes the message first and data second, the reverse of the constructor's data-then-message
     * order.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<T>(DataStatus.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<T>(DataStatus.LOADING, data, null);
    }

    /**
     * The message stays null, which is what CustomLiveData passes to onError when a SUCCESS
     * arrives with null data.
     */
    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<T>(DataStatus.SUCCESS, data, null);
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public DataStatus getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(DataStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Resource : status = " + getStatus() + " , message = " + getMessage() + " , data = " + getData();
    }
}
