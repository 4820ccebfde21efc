/*
 * Holds the UI skin settings (image file paths, two hex colour strings and a customer-service
 * link) and checks each value when its setter is called. Most image setters pass the path to
 * paramsIllegal, which returns an empty string when the path is usable and an error message
 * otherwise. The setter turns any non-empty message into an IllegalArgumentException, so a
 * rejected value never replaces the previous one. Colour setters check only the leading '#' and
 * the length, and the two background setters also require ".9.png" in the path before the file
 * check. Getters return the stored values as they are, and fields never set stay null.
 */
package com.beltador.gamelib.model.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

/**
 *
 *          界面ui配置
 */


public class UiConfigEntity {



    /**退出图标*/
    private String exitIcon;
    /**返回图标*/
    private String backIcon;
    /**刷新图标*/
    private String refreshIcon;
    /**注销图标*/
    private String accountDeleteIcon;
    /**游客图标*/
    private String guestIcon;
    /**协议同意图标*/
    private String agreeIcon;
    /**协议不同意图标*/
    private String disagreeIcon;
    /**客服链接*/
    private String customerServiceUrl;
    /**客服图标*/
    private String customerServiceIcon;
    /**邮箱图标*/
    private String emailIcon;
    /**手机图标*/
    private String phoneIcon;
    /**协议颜色*/
    private String protocolColor;
    /**登录提示弹窗背景*/
    private String loginTipBackground;


    /**弹框背景*/
    private String dialogBackground;

    /**登录框logo*/
    private String largeLogoIcon;

    /**按钮颜色*/
    private String buttonColor;

    /**按钮背景*/
    private String buttonBackground;

    /**不可点击按钮背景*/
    private String unclickableButtonBackground;


    /**验证码背景*/
    private String verifyCodeBackground;

    /**
     * Returns "" only when param names an existing file that Drawable.createFromPath can decode;
     * any other outcome is a readable message. The checks run cheapest first: emptiness, then
     * existence, then a full decode. Note that the "can not find" and "restricted access" messages
     * start with the path itself, while the other messages start with paramsName.
     */
    private String paramsIllegal(String paramsName, String param) {
        // TextUtils.isEmpty covers null, so toLowerCase is only reached on a non-null string; the
        // literal text "null" in any case, such as "NULL", is rejected as if the value were
        // missing.
        if (TextUtils.isEmpty(param) ||
                TextUtils.equals(param.toLowerCase(), "null")) {
            return paramsName + " is illegal";
        }

        // Anything thrown while probing or decoding the file is caught and returned as
        // "<paramsName> <exception message>", so the setters report it as IllegalArgumentException
        // rather than letting the original exception escape.
        try {
            File file = new File(param);
            if (!file.exists()) {
                return param + " can not find";
            }
            // The file exists but may still not be an image; a null result from decoding, such as
            // for a text file, yields "<path> restricted access". The decoded drawable is
            // discarded, and only its success counts.
            Drawable drawable = Drawable.createFromPath(param);
            if (null != drawable) {
                return "";
            }
            return param + " restricted access";
        } catch (Exception e) {
            return paramsName + " " + e.getMessage();
        }
    }

    public String getAccountDeleteIcon() {
        return accountDeleteIcon;
    }

    public String getAgreeIcon() {
        return agreeIcon;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getCustomerServiceIcon() {
        return customerServiceIcon;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getDialogBackground() {
        return dialogBackground;
    }

    public String getDisagreeIcon() {
        return disagreeIcon;
    }

    public String getEmailIcon() {
        return emailIcon;
    }

    public String getExitIcon() {
        return exitIcon;
    }

    public String getGuestIcon() {
        return guestIcon;
    }

    public String getLargeLogoIcon() {
        return largeLogoIcon;
    }

    public String getLoginTipBackground() {
        return loginTipBackground;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }

    public String getProtocolColor() {
        return protocolColor;
    }

    public String getRefreshIcon() {
        return refreshIcon;
    }

    public String getUnclickableButtonBackground() {
        return unclickableButtonBackground;
    }

    public String getVerifyCodeBackground() {
        return verifyCodeBackground;
    }

    /**
     * Same pattern as every path setter below: a null value gives "accountDeleteIcon is illegal",
     * and "/sdcard/x.png" that does not exist gives "/sdcard/x.png can not find"; either way the
     * field keeps its old value.
     */
    public void setAccountDeleteIcon(String accountDeleteIcon) {
        String result = paramsIllegal("accountDeleteIcon", accountDeleteIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.accountDeleteIcon = accountDeleteIcon;
    }

    public void setAgreeIcon(String agreeIcon) {
        String result = paramsIllegal("agreeIcon", agreeIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.agreeIcon = agreeIcon;
    }

    public void setBackIcon(String backIcon) {
        String result = paramsIllegal("backIcon", backIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.backIcon = backIcon;
    }

    public void setButtonBackground(String buttonBackground) {
        String result = paramsIllegal("buttonBackground", buttonBackground);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.buttonBackground = buttonBackground;
    }

    /**
     * Accepts '#' plus 6 or 8 more characters, e.g. "#FF8800" (length 7) or "#80FF8800" (length
     * 9); "#F80" (length 4) throws. A null argument throws NullPointerException from startsWith
     * before this message is built.
     */
    public void setButtonColor(String buttonColor) {
        if (!buttonColor.startsWith("#") ||
                (buttonColor.length() != 7
                        && buttonColor.length() != 9)) {
            throw new IllegalArgumentException("buttonColor is illegal");
        }
        this.buttonColor = buttonColor;
    }

    public void setCustomerServiceIcon(String customerServiceIcon) {
        String result = paramsIllegal("customerServiceIcon", customerServiceIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.customerServiceIcon = customerServiceIcon;
    }


    /**
     * Stored without any check, unlike the other setters, so null or any text is accepted.
     */
    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    /**
     * The ".9.png" test runs first, so a plain "bg.png" fails with "dialogBackground is illegal"
     * even if the file exists; a null argument throws NullPointerException here instead of
     * reaching paramsIllegal's null message.
     */
    public void setDialogBackground(String dialogBackground) {
        if (!dialogBackground.contains(".9.png")) {
            throw new IllegalArgumentException("dialogBackground is illegal");
        }

        String result = paramsIllegal("dialogBackground", dialogBackground);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.dialogBackground = dialogBackground;
    }

    public void setDisagreeIcon(String disagreeIcon) {
        String result = paramsIllegal("disagreeIcon", disagreeIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.disagreeIcon = disagreeIcon;
    }

    public void setEmailIcon(String emailIcon) {
        String result = paramsIllegal("emailIcon", emailIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.emailIcon = emailIcon;
    }

    public void setExitIcon(String exitIcon) {
        String result = paramsIllegal("exitIcon", exitIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.exitIcon = exitIcon;
    }

    public void setGuestIcon(String guestIcon) {
        String result = paramsIllegal("guestIcon", guestIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.guestIcon = guestIcon;
    }

    public void setLargeLogoIcon(String largeLogoIcon) {
        String result = paramsIllegal("largeLogoIcon", largeLogoIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.largeLogoIcon = largeLogoIcon;
    }

    /**
     * Same two-stage rule as setDialogBackground: ".9.png" in the path first, then the file and
     * decode check.
     */
    public void setLoginTipBackground(String loginTipBackground) {
        if (!loginTipBackground.contains(".9.png")) {
            throw new IllegalArgumentException("loginTipBackground is illegal");
        }

        String result = paramsIllegal("loginTipBackground", loginTipBackground);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.loginTipBackground = loginTipBackground;
    }

    public void setPhoneIcon(String phoneIcon) {
        String result = paramsIllegal("phoneIcon", phoneIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.phoneIcon = phoneIcon;
    }

    /**
     * Same '#' plus 7-or-9 length rule as setButtonColor.
     */
    public void setProtocolColor(String protocolColor) {
        if (!protocolColor.startsWith("#") ||
                (protocolColor.length() != 7
                        && protocolColor.length() != 9)) {
            throw new IllegalArgumentException("protocolColor is illegal");
        }
        this.protocolColor = protocolColor;
    }

    public void setRefreshIcon(String refreshIcon) {
        String result = paramsIllegal("refreshIcon", refreshIcon);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.refreshIcon = refreshIcon;
    }

    public void setUnclickableButtonBackground(String unclickableButtonBackground) {
        String result = paramsIllegal("unclickableButtonBackground", unclickableButtonBackground);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.unclickableButtonBackground = unclickableButtonBackground;
    }


    /**
     * Only the file and decode check applies here; no ".9.png" requirement, unlike the two dialog
     * backgrounds.
     */
    public void setVerifyCodeBackground(String verifyCodeBackground) {
        String result = paramsIllegal("verifyCodeBackground", verifyCodeBackground);
        if (!TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(result);
        }

        this.verifyCodeBackground = verifyCodeBackground;
    }
}
