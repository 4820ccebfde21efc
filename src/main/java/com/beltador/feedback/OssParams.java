/*
 * Holds the form fields for an object-storage upload as plain strings, with a getter and setter
 * for each field. fastjson maps JSON keys that are not valid or camel-case Java names onto these
 * fields through @JSONField, such as q-ak and success_action_status. The remaining fields use
 * their own names as keys.
 */
package com.beltador.feedback;

import com.alibaba.fastjson.annotation.JSONField;

public class OssParams {

    private String expires;
    private String acl;
    private String key;
    private String policy;
    /**
     * The JSON key differs from the field name because a hyphen cannot appear in a Java
     * identifier.
     */
    @JSONField(name = "q-ak")
    private String qAk;
    @JSONField(name = "q-key-time")
    private String qKeyTime;
    @JSONField(name = "q-sign-algorithm")
    private String qSignAlgorithm;
    @JSONField(name = "q-signature")
    private String qSignature;
    /**
     * The underscored JSON key maps onto the camel-case field.
     */
    @JSONField(name = "success_action_status")
    private String successActionStatus;

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    /**
     * The accessor names keep the lower-case q of the field, e.g. getqAk rather than getQAk.
     */
    public String getqAk() {
        return qAk;
    }

    public void setqAk(String qAk) {
        this.qAk = qAk;
    }

    public String getqKeyTime() {
        return qKeyTime;
    }

    public void setqKeyTime(String qKeyTime) {
        this.qKeyTime = qKeyTime;
    }

    public String getqSignAlgorithm() {
        return qSignAlgorithm;
    }

    public void setqSignAlgorithm(String qSignAlgorithm) {
        this.qSignAlgorithm = qSignAlgorithm;
    }

    public String getqSignature() {
        return qSignature;
    }

    public void setqSignature(String qSignature) {
        this.qSignature = qSignature;
    }

    public String getSuccessActionStatus() {
        return successActionStatus;
    }

    public void setSuccessActionStatus(String successActionStatus) {
        this.successActionStatus = successActionStatus;
    }

}
