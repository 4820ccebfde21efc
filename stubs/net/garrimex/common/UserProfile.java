/*
 * Stand-in for the help-desk vendor SDK's player profile (net.garrimex.common.UserProfile), not
 * served: the id of the player the help desk is opened for.
 */
package net.garrimex.common;

public class UserProfile {
    public static String USER_ID = "";
}
