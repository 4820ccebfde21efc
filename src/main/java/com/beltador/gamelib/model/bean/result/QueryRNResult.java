package com.beltador.gamelib.model.bean.result;

/**
 * The account's real-name info. hasrealinfo is 1 when a name and id are stored; the others stay
 * empty or 0 otherwise.
 */
public class QueryRNResult extends BaseResult {

    private int hasrealinfo;
    private String realname;
    private String realid;
    private int age;

    public int getAge() {
        return age;
    }

    public int getHasrealinfo() {
        return hasrealinfo;
    }

    public String getRealid() {
        return realid;
    }

    public String getRealname() {
        return realname;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHasrealinfo(int hasrealinfo) {
        this.hasrealinfo = hasrealinfo;
    }

    public void setRealid(String realid) {
        this.realid = realid;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
