package com.beltador.feedback;

import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * A temporary storage slot: the file is posted to address with the form fields in params (a JSON
 * object sent as a string), and is then found at url.
 */
public class StorageResult extends BaseSvrResult {

    private String url;
    private String address;
    private String params;

    public String getAddress() {
        return address;
    }

    public String getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
