/*
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk), which is not served: the region of
 * Geetest's service the captcha talks to.
 */
package com.geetest.sdk.utils;

public enum GT3ServiceNode {
    NODE_CHINA
}
