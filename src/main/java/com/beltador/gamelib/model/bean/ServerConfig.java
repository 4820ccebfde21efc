/*
 * Server-sent configuration bean, carried by ConfigResult, holding switches and settings for the
 * payment environment, guest charging, verification, network monitoring, logging, risk checks and
 * anti-addiction. Most fields are plain values mapped from response keys, some renamed through
 * JSONField. A few methods turn the numeric switches into booleans or clamp them. The static
 * isAntiAddictionClosed reads the instance held by PCSDK rather than any object it is called on.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.annotation.ParseData;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.adapter.NetworkMonitorsAdapter;

import java.util.List;

@ParseData
public class ServerConfig {

    @JSONField(name = "pay_env")
    private String            payEnv;
    /**
     * The key is guest_recharge while the field is guestCharge; each renamed field here likewise
     * follows its JSONField name, not the field name.
     */
    @JSONField(name = "guest_recharge")
    private int               guestCharge;
    /**
     * emailverify, realname and the two deliver_retry fields carry no annotation, so they match
     * their keys by name and default to 0 when absent.
     */
    private int               emailverify;
    private int               realname;
    private int               deliver_retry_count;
    private int               deliver_retry_round_times;
    @JSONField(name = "jiyan_rate")
    private int               jiyanRate;
    @JSONField(name = "jiyan_check_apis")
    private List<String>      jiyanCheckApis;
    /**
     * Both monitor arrays are read through NetworkMonitorsAdapter instead of the default array
     * parsing, and stay null when their key is missing.
     */
    @JSONField(name = "network_monitor", deserializeUsing = NetworkMonitorsAdapter.class)
    private NetworkMonitor[]  networkMonitors;
    @JSONField(name = "netDiagnosis", deserializeUsing = NetworkMonitorsAdapter.class)
    private NetworkMonitor[]  networkDiagnosis;
    @JSONField(name = "logcat")
    private int               logSwitch;
    /**
     * qosTlog is a switch where only 1 counts as on; see disableQosTlog.
     */
    @JSONField(name = "qostlog")
    private int               qosTlog;
    @JSONField(name = "qostlog_cache_count")
    private int               tlogCount;
    @JSONField(name = "risk_check")
    private int               riskCheck;
    @JSONField(name = "risk_control")
    private int               riskControl;
    @JSONField(name = "send_tlog_url")
    private String            sendTlogUrl;
    // 防沉迷总开关，值为1时开启，默认开启。
    @JSONField(name = "ps_anti_addiction_open")
    private int               antiAddictionStatus    = 1;
    // 防沉迷的上报时间间隔。
    @JSONField(name = "ps_report_online_time_interval")
    private int               antiAddictionReportPeriod;

    /**
     * Returns true only when PCSDK already holds a config and that config's status is not 1; with
     * no config yet it returns false, so callers treat anti-addiction as not closed until a config
     * arrives.
     */
    public static boolean isAntiAddictionClosed() {
        ServerConfig cfg = PCSDK.getInstance().getServerConfig();
        return cfg != null && !cfg.isAntiAddictionOpen();
    }

    /**
     * Inverse switch: true for any value but 1, so a missing qostlog key, which leaves 0, disables
     * it.
     */
    public boolean disableQosTlog() {
        return qosTlog != 1;
    }

    public int getAntiAddictionReportPeriod() {
        return antiAddictionReportPeriod;
    }

    public int getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public int getDeliver_retry_count() {
        return deliver_retry_count;
    }

    public int getDeliver_retry_round_times() {
        return deliver_retry_round_times;
    }

    public int getEmailverify() {
        return emailverify;
    }

    public int getGuestCharge() {
        return guestCharge;
    }

    public List<String> getJiyanCheckApis() {
        return jiyanCheckApis;
    }

    public int getJiyanRate() {
        return jiyanRate;
    }

    public int getLogSwitch() {
        return logSwitch;
    }

    public NetworkMonitor[] getNetworkDiagnosis() {
        return networkDiagnosis;
    }

    /**
     * 获取网络监控目标列表
     *
     * @return 网络监控目标列表
     */
    public NetworkMonitor[] getNetworkMonitors() {
        return networkMonitors;
    }

    public String getPayEnv() {
        return payEnv;
    }

    public int getQosTlog() {
        return qosTlog;
    }

    public int getRealname() {
        return realname;
    }

    public int getRiskCheck() {
        return riskCheck;
    }

    public int getRiskControl() {
        return riskControl;
    }

    public String getSendTlogUrl() {
        return sendTlogUrl;
    }

    /**
     * Clamps negative counts to zero, so -5 from the response reads as 0, while 20 stays 20.
     */
    public int getTlogCount() {
        return Math.max(tlogCount, 0);
    }

    /**
     * Only the exact value 1 counts as open; because the field defaults to 1, a response without
     * ps_anti_addiction_open keeps it open, while 0 or 2 closes it.
     */
    public boolean isAntiAddictionOpen() {
        return antiAddictionStatus == 1;
    }

    public void setAntiAddictionReportPeriod(int antiAddictionReportPeriod) {
        this.antiAddictionReportPeriod = antiAddictionReportPeriod;
    }

    public void setAntiAddictionStatus(int antiAddictionStatus) {
        this.antiAddictionStatus = antiAddictionStatus;
    }

    public void setDeliver_retry_count(int deliver_retry_count) {
        this.deliver_retry_count = deliver_retry_count;
    }

    public void setDeliver_retry_round_times(int deliver_retry_round_times) {
        this.deliver_retry_round_times = deliver_retry_round_times;
    }

    public void setEmailverify(int emailverify) {
        this.emailverify = emailverify;
    }

    public void setGuestCharge(int guestCharge) {
        this.guestCharge = guestCharge;
    }

    public void setJiyanCheckApis(List<String> jiyanCheckApis) {
        this.jiyanCheckApis = jiyanCheckApis;
    }

    public void setJiyanRate(int jiyanRate) {
        this.jiyanRate = jiyanRate;
    }

    public void setLogSwitch(int logSwitch) {
        this.logSwitch = logSwitch;
    }

    public void setNetworkDiagnosis(NetworkMonitor[] networkDiagnosis) {
        this.networkDiagnosis = networkDiagnosis;
    }

    public void setNetworkMonitors(NetworkMonitor[] networkMonitors) {
        this.networkMonitors = networkMonitors;
    }

    public void setPayEnv(String payEnv) {
        this.payEnv = payEnv;
    }

    public void setQosTlog(int qosTlog) {
        this.qosTlog = qosTlog;
    }

    public void setRealname(int realname) {
        this.realname = realname;
    }

    public void setRiskCheck(int riskCheck) {
        this.riskCheck = riskCheck;
    }

    public void setRiskControl(int riskControl) {
        this.riskControl = riskControl;
    }

    public void setSendTlogUrl(String sendTlogUrl) {
        this.sendTlogUrl = sendTlogUrl;
    }

    public void setTlogCount(int tlogCount) {
        this.tlogCount = tlogCount;
    }
}
