/*
 * Builds one SDKRouterEvent report whose constructor takes a snapshot of app, channel, device,
 * network, memory, disk, CPU, GPU and user values at the moment of creation. The 49 fields carry
 * FieldOrder numbers 1 to 49, with no gaps or repeats. The base class TLogReport receives only the
 * event name here. Fields the constructor leaves unset keep 0 or null in a new instance.
 * Qos.reportInitialized builds a report under the same event name through TLogReport.newBuilder
 * and sets eventValue6 and eventResult there.
 */
package com.beltador.gamelib.utils.tlog.log;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.AidProvider;

public class SdkRouterEvent extends TLogReport {

    @FieldOrder(1)
    private long eventId; // 事件id
    @FieldOrder(2)
    private String DtEventTime; // 事件发生时间
    @FieldOrder(3)
    private int seqId;
    @FieldOrder(4)
    private String vGameAppId; // 应用包名
    @FieldOrder(5)
    private int clientId; // 游戏应用ID
    @FieldOrder(6)
    private int platId; // 平台ID
    @FieldOrder(7)
    private int subPlatId; // 分平台ID
    @FieldOrder(8)
    private String systemInf; // 系统版本简述
    @FieldOrder(9)
    private String macAddress; // MAC地址
    @FieldOrder(10)
    private String xg; // 网络类型
    @FieldOrder(11)
    private int wifiRssi; // wifi信号强度
    @FieldOrder(12)
    private int signalLevel; // 信号强度DBM
    /**
     * Given the same time string as DtEventTime; the two names differ only in the case of the
     * first letter.
     */
    @FieldOrder(13)
    private String dtEventTime;
    @FieldOrder(14)
    private int networkStatus; // 连接状态
    @FieldOrder(15)
    private String phoneCompanies; // 运营商
    @FieldOrder(16)
    private int proxy; // 代理标识
    @FieldOrder(17)
    private long appMemory; // 应用占用内存大小
    @FieldOrder(18)
    private long allMemory; // 手机总内存
    @FieldOrder(19)
    private long allDisk; // 总磁盘
    @FieldOrder(20)
    private long residueDisk; // 剩余磁盘空间
    @FieldOrder(21)
    private String ldns; // 用户运营商dns
    @FieldOrder(22)
    private String cpuModel; // cpu型号
    @FieldOrder(23)
    private int cpuCore; // cpu核心数
    @FieldOrder(24)
    private int cpuFreq; // cpu主频
    @FieldOrder(25)
    private String gpuModel; // GPU厂商
    @FieldOrder(26)
    private String imei; // 设备imei
    @FieldOrder(27)
    private String idfa; // idfa
    @FieldOrder(28)
    private String androidId; // androidid
    /**
     * Filled by the same TLogUtil.Device.deviceId() method as androidId.
     */
    @FieldOrder(29)
    private String deviceId; // deviceid
    /**
     * The only field with a FieldProvider; the constructor leaves it unset.
     */
    @FieldOrder(30)
    @FieldProvider(AidProvider.class)
    private String adid;
    @FieldOrder(31)
    private String clientVersion; // SDK版本号
    @FieldOrder(32)
    private String systemSoftware; // 操作系统及版本号
    @FieldOrder(33)
    private String systemHardware; // 系统硬件信息
    @FieldOrder(34)
    private String routerName;
    @FieldOrder(35)
    private String openId; // openId
    @FieldOrder(36)
    private String roleId; // 角色ID
    @FieldOrder(37)
    private int respTime; // 响应时间
    @FieldOrder(38)
    private String eventResult; // 事件结果
    @FieldOrder(39)
    private int eventValue1;
    @FieldOrder(40)
    private int eventValue2;
    @FieldOrder(41)
    private int eventValue3;
    @FieldOrder(42)
    private int eventValue4;
    @FieldOrder(43)
    private int eventValue5;
    @FieldOrder(44)
    private String eventValue6;
    @FieldOrder(45)
    private String eventValue7;
    @FieldOrder(46)
    private String eventValue8;
    @FieldOrder(47)
    private String eventValue9;
    @FieldOrder(48)
    private String eventValue10;
    @FieldOrder(49)
    private String extra; // 预留字段

    /**
     * Each value is read once here, so a report used later still shows the state at construction.
     * The Memory and Disk helpers are stored as longs and the Cpu helpers as ints, matching the
     * field types. seqId, routerName, respTime, eventResult, eventValue1 to eventValue10 and extra
     * are not assigned and keep 0 or null.
     */
    public SdkRouterEvent() {
        super("SDKRouterEvent");
        eventId = createEventId();
        vGameAppId = AppUtil.getPackageName();
        clientId = PCSDK.getInstance().getAppId();
        platId = PCSDK.getInstance().getChannelInt();
        subPlatId = PCSDK.getInstance().getSubPlatIdInt();
        imei = TLogUtil.Device.imei();
        androidId = TLogUtil.Device.deviceId();
        deviceId = TLogUtil.Device.deviceId();
        macAddress = TLogUtil.Net.getMacAddress();
        xg = TLogUtil.Net.xg();
        wifiRssi = TLogUtil.Net.wifiRssi();
        signalLevel = TLogUtil.Net.getDbm();
        DtEventTime = TLogUtil.currentTime();
        dtEventTime = DtEventTime;
        networkStatus = TLogUtil.Net.networkStatus();
        phoneCompanies = TLogUtil.Net.simOperator();
        proxy = TLogUtil.Net.proxy();
        appMemory = TLogUtil.Memory.appMemFormat();
        allMemory = TLogUtil.Memory.totalMemFormat();
        allDisk = TLogUtil.Disk.diskSizeFormat();
        residueDisk = TLogUtil.Disk.diskFreeSizeFormat();
        ldns = TLogUtil.Net.dns();
        cpuModel = TLogUtil.Cpu.getCpuFamilyName();
        cpuCore = TLogUtil.Cpu.getCpuCount();
        cpuFreq = TLogUtil.Cpu.getCpuFreq();
        gpuModel = TLogUtil.Gpu.getVendor();
        systemInf = TLogUtil.Device.systemVersion();
        clientVersion = BuildConfig.SDK_VERSION;
        systemSoftware = TLogUtil.Device.os();
        // Brand and model joined by a single space.
        systemHardware = TLogUtil.Device.brand() + " " + TLogUtil.Device.model();
        openId = PCUser.getInstance().getNid();
        roleId = GameUtil.getInstance().getRoleId();
    }

    /**
     * Fixed at Float.MAX_VALUE for every instance, regardless of any field.
     */
    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }

}
