package com.beltador.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ping and traceroute of loopback through the native library "trace". */
@RunWith(RobolectricTestRunner.class)
public class TraceTest {

    @Test
    public void pingGetsEveryEchoBackFromLoopback() {
        List<Integer> seqs = new ArrayList<>();
        // Three echoes are requested. Their sequence numbers are expected to arrive as 1, 2, 3,
        // with none lost.
        PingResult result = Trace.ping("127.0.0.1", (len, from, seq, ttl, time) -> seqs.add(seq), 3, 1000);

        assertEquals("127.0.0.1", result.getIp());
        assertEquals(Arrays.asList(1, 2, 3), seqs);
        assertEquals(0, result.getLost());
        Icmp icmp = result.getIcmps()[0];
        assertEquals("127.0.0.1", icmp.getFrom());
        // Each echo record holds the replying address, a length of 64 and a positive ttl.
        assertEquals(64, icmp.getLen());
        assertTrue(icmp.getTtl() > 0);
        // The times must be ordered 0 ≤ min ≤ avg ≤ max.
        assertTrue(result.getMin() >= 0 && result.getMin() <= result.getAvg() && result.getAvg() <= result.getMax());
    }

    @Test
    public void traceReachesLoopbackAtTheFirstHopOrFailsWithoutAHost() {
        List<String> routes = new ArrayList<>();
        TraceRouteCallback callback = new TraceRouteCallback() {
            @Override
            public void onRoute(int ttl, String hostname, String hostIp, boolean first) {
                routes.add(ttl + " " + hostIp + " " + first);
            }
        };
        TraceRouteResult result = TraceRoute.traceRoute(
                new String[]{"traceroute", "-I", "-m", "64", "-q", "2", "-w", "1", "127.0.0.1"}, callback);

        assertEquals(0, result.getCode());
        assertEquals(Arrays.asList("1 127.0.0.1 true", "1 127.0.0.1 false"), routes);
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1"), result.getTtlMap().get(1));
        assertEquals(1, result.getTtlMap().size());
        assertEquals(64, result.getHops());
        assertTrue(result.getMessage(), result.getMessage().startsWith("traceroute to 127.0.0.1 (127.0.0.1), 64 hops max"));

        // With no target, traceroute fails with code 2 and a fixed message, and a null callback is
        // accepted.
        TraceRouteResult failed = TraceRoute.traceRoute(new String[]{"traceroute", "-I"}, null);
        assertEquals(2, failed.getCode());
        assertEquals("execute traceroute failed.", failed.getMessage());
    }
}
