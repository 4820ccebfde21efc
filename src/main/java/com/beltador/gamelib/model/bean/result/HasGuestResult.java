package com.beltador.gamelib.model.bean.result;

/**
 * Whether this device keeps a guest account from an earlier guest login.
 */
public class HasGuestResult extends BaseResult {

    private boolean haslocalguest;

    public boolean isHaslocalguest() {
        return haslocalguest;
    }

    public void setHaslocalguest(boolean haslocalguest) {
        this.haslocalguest = haslocalguest;
    }
}
