/*
 * Models a youth-protection status response read and written with fastjson, where each JSONField
 * name ties a JSON key to a field, e.g. "hasrealinfo" to isVaild and "remaintoday" to
 * remainOnline. asResult and export turn the object back into a JSONObject. getLimitType computes
 * a limit state from limit and loginban instead of returning the stored limitType field.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.constant.AuthStatus;
import com.beltador.gamelib.utils.Converts;

/**
 * 青少年实体类
 */
public class YouthResult extends BaseResult {

    /**
     * Codes returned by getLimitType; contents holds one text for each code, at index 0, 1 and 2
     * in the same order.
     */
    public static final int NORMAL = 0;
    public static final int ONLINE_OUT = 1;
    public static final int LOGIN_BAN = 2;

    /**
     * Key names match the JSONField names of the matching fields, e.g. KEY_LOGINBAN and the
     * loginban field both use "loginban".
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_LOGINBAN = "loginban";
    public static final String KEY_AGE = "age";
    public static final String KEY_LIMIT_TYPE = "limitType";

    private final static String[] contents = {"未限制", "在线时长超限", "宵禁中"};

    @JSONField(name = "title")
    private String title;

    @JSONField(name = "content")
    private String content;

    @JSONField(name = "loginban")
    private transient Integer loginban;

    @JSONField(name = "limit")
    private transient Integer limit;

    @JSONField(name = "is_guest")
    private Integer isGuest;

    @JSONField(name = "hasrealinfo")
    private Integer isVaild;


    @JSONField(name = "loginbanbeg")
    private String curfewStartTime;

    @JSONField(name = "loginbanend")
    private String curfewEndTime;

    @JSONField(name = "is_holiday")
    private Integer isHoliday;

    /**
     * 当前在线总时长
     */
    @JSONField(name = "onlinetoday")
    private Integer onlineToday;

    /**
     * 剩余在线总时长
     */
    @JSONField(name = "remaintoday")
    private Integer remainOnline;

    @JSONField(name = "time")
    private transient Long time;

    @JSONField(name = "age")
    private transient Integer age;

    @JSONField(name = "authstatus")
    @AuthStatus
    private Integer authstatus;

    @JSONField(name = "limitType")
    private Integer limitType;

    /**
     * Serializes and then reparses, so the result is a new JSONObject; changing it does not change
     * this object. fastjson reads values through the getters, so the exported values are the
     * getter results.
     */
    public JSONObject asResult() {
        return JSON.parseObject(JSON.toJSONString(this));
    }

    public JSONObject export() {
        return asResult();
    }

    public String getTitle() {
        return title;
    }


    public String getContent() {
        return content;
    }


    public Integer getLoginban() {
        return loginban;
    }


    public Integer getLimit() {
        return limit;
    }


    /**
     * Returns a primitive int through Converts.unbox, unlike most getters here, which return
     * Integer.
     */
    public int getIsGuest() {
        return Converts.unbox(isGuest);
    }

    public Integer getIsVaild() {
        return Converts.unbox(isVaild);
    }


    public String getCurfewStartTime() {
        return curfewStartTime;
    }


    public String getCurfewEndTime() {
        return curfewEndTime;
    }

    public Integer getIsHoliday() {
        return Converts.unbox(isHoliday);
    }


    public Long getTime() {
        return time;
    }


    public Integer getAge() {
        return age;
    }


    public Integer getAuthstatus() {
        return authstatus;
    }

    /**
     * Trace: limit and loginban both null gives null; both 0 gives NORMAL (0); loginban 1 gives
     * LOGIN_BAN (2) whatever limit is; anything else gives ONLINE_OUT (1), e.g. limit 1 with
     * loginban 0, or limit null with loginban 0. The limitType field is not read here.
     */
    public Integer getLimitType() {
        if (limit == null && loginban == null) {
            return null;
        }

        if (Integer.valueOf(0).equals(limit) && Integer.valueOf(0).equals(loginban)) {
            return NORMAL;
        }

        if (Integer.valueOf(1).equals(loginban)) {
            return LOGIN_BAN;
        }

        return ONLINE_OUT;
    }

    /**
     * Always returns false; age and authstatus are not consulted.
     */
    public boolean isAdult() {
        return false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLoginban(Integer loginban) {
        this.loginban = loginban;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setIsGuest(Integer isGuest) {
        this.isGuest = isGuest;
    }


    public void setIsVaild(Integer isVaild) {
        this.isVaild = isVaild;
    }


    public void setCurfewStartTime(String curfewStartTime) {
        this.curfewStartTime = curfewStartTime;
    }

    public void setCurfewEndTime(String curfewEndTime) {
        this.curfewEndTime = curfewEndTime;
    }


    public void setIsHoliday(Integer isHoliday) {
        this.isHoliday = isHoliday;
    }


    public void setTime(Long time) {
        this.time = time;
    }


    public void setAge(Integer age) {
        this.age = age;
    }


    public void setAuthstatus(Integer authstatus) {
        this.authstatus = authstatus;
    }


    public Integer getOnlineToday() {
        return Converts.unbox(onlineToday);
    }

    public Integer getRemainOnline() {
        return Converts.unbox(remainOnline);
    }


    public void setOnlineToday(Integer onlineToday) {
        this.onlineToday = onlineToday;
    }


    public void setRemainOnline(Integer remainOnline) {
        this.remainOnline = remainOnline;
    }
}
