package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;

/** ping network diagnosis:
 * pings the host (4 echoes, 1 second each) and reports one line: packets sent and lost, and the
 * average, longest and shortest round trip in ms.
 */
public class Ping extends Diagnosis {

    private final String host;

    public Ping(String host) {
        this.host = host;
    }

    /**
     * The line is a PingTraceUp row, whose columns Mtr holds, as it does for each of its hops; a
     * ping fills the host and the ping columns, the others stay unmeasured.
     */
    @Override
    public void sendLog() {
        Mtr row = new Mtr(host);
        row.initDeviceData();
        row.monitor = MONITOR_PING;
        row.eventId = randomId();
        PingResult result = Trace.ping(host);
        // An unknown host leaves the ip empty and nothing received.
        row.hostIp = result.getIp();
        row.send = result.getSendCount();
        row.loss = result.getSendCount() - result.getRecvCount();
        row.avg = result.getAvg();
        row.max = result.getMax();
        row.min = result.getMin();
        sendToRemoteTlog(NetworkDiagnosis.genLog(row));
    }
}
