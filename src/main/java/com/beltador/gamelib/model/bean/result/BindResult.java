package com.beltador.gamelib.model.bean.result;

/**
 * Answer of binding a guest to a phone or an email: the account it has become.
 */
public class BindResult extends BaseResult {

    private String nid;
    private String account;
    private int accounttype;

    public String getAccount() {
        return account;
    }

    public int getAccounttype() {
        return accounttype;
    }

    public String getNid() {
        return nid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
