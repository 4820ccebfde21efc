/*
 * Stand-in for the help-desk vendor SDK's constants (net.garrimex.common.Const), not served: the
 * app id it was set up with and the names of its FAQ and operating-content files.
 */
package net.garrimex.common;

public class Const {
    public static String APP_ID = "";
    public static final String FAQ_FILE = "garrimex_faq.json";
    public static final String OP_FILE = "garrimex_operate.json";
}
