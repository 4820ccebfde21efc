package com.beltador.gamelib.model.bean.result;

/**
 * The captcha init answer. pass true means the server lets the request through without a captcha;
 * otherwise the raw answer is the captcha's own init data.
 */
public class CaptchaInitResult extends BaseResult {

    public boolean pass;
}
