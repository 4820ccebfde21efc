/*
 * Stand-in for PictureSelector 2.x's result listener (see com.luck.picture.lib.PictureSelector).
 */
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {

    /**
     * The whole selection: the earlier one with the new picks after it.
     */
    void onResult(List<T> result);

    void onCancel();
}
