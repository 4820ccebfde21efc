/*
 * Common base for server result beans: it carries the status code, message, time values and auth
 * status that each subclass shown here inherits, and implements Result.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;
import com.beltador.gamelib.constant.AuthStatus;

@ParseData
public class BaseSvrResult implements Result {

    /**
     * ret starts at -1, so a result whose response never set it reads as failed rather than
     * successful.
     */
    private int             ret = -1;
    private String          msg;
    private transient Boolean success;
    private long            time;
    private long            timestamp;
    @AuthStatus
    private Integer         authstatus;

    public Integer getAuthstatus() {
        return authstatus;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Computed from ret on each call, not from the success field: ret 0 gives true, while the
     * default -1 or any other code gives false.
     */
    public Boolean isSuccess() {
        return ret == 0;
    }

    public void setAuthstatus(Integer authstatus) {
        this.authstatus = authstatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
