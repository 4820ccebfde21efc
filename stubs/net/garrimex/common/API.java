/*
 * Stand-in for the help-desk vendor SDK's server address (net.garrimex.common.API), not served:
 * the domain the SDK was set up with.
 */
package net.garrimex.common;

public class API {
    public static String HOST_URL = "";
}
