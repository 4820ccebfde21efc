package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;

/** ping network diagnosis:
 * pings the host (4 echoes, 1 second each) and reports one line: packets sent and lost, and the
 * average, longest and shortest round trip in ms.
 */
public class Ping extends Diagnosis {

    /**
     * The columns of the PingTraceUp table, the same as Mtr's; a ping fills the host and the ping
     * columns, the others stay unmeasured.
     */
    @FieldOrder(0)
    String table;
    @FieldOrder(1)
    long eventId;
    @FieldOrder(2)
    String eventTime;
    @FieldOrder(3)
    int appId;
    @FieldOrder(4)
    int platId;
    @FieldOrder(5)
    int subPlatId;
    @FieldOrder(6)
    String deviceId;
    @FieldOrder(7)
    String os;
    @FieldOrder(8)
    String osVersion;
    @FieldOrder(9)
    String networkType;
    @FieldOrder(10)
    String simOperator;
    @FieldOrder(11)
    int monitor;
    @FieldOrder(12)
    String host;
    @FieldOrder(13)
    String hostIp;
    @FieldOrder(14)
    int send = ERROR;
    @FieldOrder(15)
    int loss = ERROR;
    @FieldOrder(value = 16, format = FMT)
    double avg = ERROR;
    @FieldOrder(value = 17, format = FMT)
    double max = ERROR;
    @FieldOrder(value = 18, format = FMT)
    double min = ERROR;
    @FieldOrder(19)
    int totalHops = ERROR;
    @FieldOrder(20)
    int currentHop = ERROR;
    @FieldOrder(21)
    int isEnd = ERROR;
    @FieldOrder(22)
    String route;
    @FieldOrder(value = 23, format = FMT)
    float dnsTime = ERROR;
    @FieldOrder(24)
    String url;
    @FieldOrder(25)
    String method;
    @FieldOrder(value = 26, format = FMT)
    float duration = ERROR;
    @FieldOrder(27)
    int statusCode = ERROR;
    @FieldOrder(28)
    String e1;
    @FieldOrder(29)
    String e2;
    @FieldOrder(30)
    String e3;
    @FieldOrder(31)
    String e4;
    @FieldOrder(32)
    String e5;
    @FieldOrder(33)
    String e6;
    @FieldOrder(34)
    String e7;
    @FieldOrder(35)
    String e8;
    @FieldOrder(36)
    String e9;
    @FieldOrder(37)
    String e10;

    public Ping(String host) {
        this.host = host;
    }

    @Override
    public void initDeviceData() {
        table = TB_NAME;
        monitor = MONITOR_PING;
        appId = PCSDK.getInstance().getAppId();
        platId = PLAT_ID;
        subPlatId = PCSDK.getInstance().getSubPlatId2();
        deviceId = TLogUtil.Device.deviceId();
        os = OS;
        osVersion = TLogUtil.Device.systemVersion();
        networkType = TLogUtil.Net.networkType();
        simOperator = TLogUtil.Net.simOperator();
        eventTime = TLogUtil.currentTime();
    }

    @Override
    public void sendLog() {
        initDeviceData();
        eventId = randomId();
        PingResult result = Trace.ping(host);
        // An unknown host leaves the ip empty and nothing received.
        hostIp = result.getIp();
        send = result.getSendCount();
        loss = result.getSendCount() - result.getRecvCount();
        avg = result.getAvg();
        max = result.getMax();
        min = result.getMin();
        sendToRemoteTlog(NetworkDiagnosis.genLog(this));
    }
}
