/*
 * One entry of the list carried by BindInfoResult, holding the account type, guest flag, name and
 * platform of one bound entry.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class BindInfo {
    /**
     * The response uses capitalised keys, so each field is mapped by an explicit JSONField name;
     * without these, the lowercase field names would not match.
     */
    @JSONField(name = "AccountType")
    private int accountType;
    @JSONField(name = "IsGuest")
    private int isGuest;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Platform")
    private int    platform;

    public int getAccountType() {
        return accountType;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public String getName() {
        return name;
    }

    public int getPlatform() {
        return platform;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
