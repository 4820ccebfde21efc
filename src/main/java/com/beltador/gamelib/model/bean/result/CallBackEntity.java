package com.beltador.gamelib.model.bean.result;

/**
 * What Unity receives for every answer: the route and the answer's JSON.
 */
public class CallBackEntity {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
