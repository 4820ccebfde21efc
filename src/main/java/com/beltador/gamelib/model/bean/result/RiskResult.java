package com.beltador.gamelib.model.bean.result;

/**
 * The server's risk decision. handle 0 lets the request through; any other value asks for the
 * captcha first. A new instance (ret 0, handle 0) is the pass that RiskFilter falls back to.
 */
public class RiskResult extends BaseResult {

    private int handle;

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }
}
