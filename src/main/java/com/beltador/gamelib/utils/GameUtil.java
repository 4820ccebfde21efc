package com.beltador.gamelib.utils;

/**
 * The role and zone the game last submitted.
 */
public class GameUtil {

    private static final GameUtil INSTANCE = new GameUtil();
    private static volatile boolean sOnThePointOfLogout;

    private volatile String roleId;
    private volatile String zoneId;

    public static GameUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Set while a logout is under way and cleared by the next login.
     */
    public static void setOnThePointOfLogout(boolean onThePointOfLogout) {
        sOnThePointOfLogout = onThePointOfLogout;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
