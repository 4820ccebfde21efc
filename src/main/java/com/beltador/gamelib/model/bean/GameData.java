/*
 * Mutable bean describing a game role's current state: identity, gender, level, zone and server,
 * profession, power, party, VIP and money values, plus a data type. It has no logic; callers fill
 * it through setters and readers get the values back unchanged. Several fields start with
 * defaults, so a caller that skips them still hands over non-null text.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.gamelib.constant.GameDataType;

public class GameData {
    /**
     * roleId, roleName, roleLevel, the zone and server fields, and vip have no default and stay
     * null until set; roleLevel is text here, unlike the int level used in PayData.
     */
    private String roleId;
    private String roleName;
    /**
     * roleGender is an int and defaults to 0 when never set.
     */
    private int roleGender;
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String serverId;
    private String serverName;
    /**
     * The profession, party and party master ids default to "0" and their names to a fixed
     * placeholder text, so unset values read as a neutral id or name rather than null; power also
     * defaults to "0" and is kept as text.
     */
    private String professionId = "0";
    private String professionName = "无";
    private String power = "0";
    /**
     * Both times are plain long values whose unit this class does not fix; they default to 0 when
     * never set.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private int moneyNum;
    private String partyName = "无";
    private String partyId = "0";
    private String partyMasterName = "无";
    private String partyMasterId = "0";
    private String vip;
    /**
     * dataType is tagged with the GameDataType annotation, but setDataType takes any int and does
     * not check it against that annotation.
     */
    @GameDataType
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyMasterId() {
        return partyMasterId;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPower() {
        return power;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyMasterId(String partyMasterId) {
        this.partyMasterId = partyMasterId;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
