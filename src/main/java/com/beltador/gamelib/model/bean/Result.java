package com.beltador.gamelib.model.bean;

/**
 * A result with a code (0 is success) and a message.
 */
public interface Result {

    int getRet();

    void setRet(int ret);

    String getMsg();

    void setMsg(String msg);
}
