package com.beltador.gamelib.model.event;

import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * The outcome of one captcha check (JiYanObservable): ret 0 when the user passed it or the server
 * let the request pass without one, else the error, a close by the user or the server's rejection.
 */
public class JiYanEvent extends BaseResult {
}
