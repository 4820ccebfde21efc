package com.beltador.gamelib.utils.logcat;

/**
 * The answer to a log upload: the uploaded log's id, or why it failed.
 */
public interface Callback {

    void onResult(String id);

    void onError(String msg);
}
