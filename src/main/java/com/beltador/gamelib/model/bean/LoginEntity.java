/*
 * Plain login result holder with its own ret and msg fields; it does not extend BaseSvrResult, so
 * it has no isSuccess helper, and ret defaults to 0 rather than -1.
 */
package com.beltador.gamelib.model.bean;

public class LoginEntity {

    private int accountType;
    private String extra;
    private String msg;
    private int ret;
    /**
     * userId is held as text and stays null until set.
     */
    private String userId;

    public int getAccountType() {
        return accountType;
    }

    public String getExtra() {
        return extra;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
