/*
 * Covers the network monitors and the checkUI dialog, which read their targets from the server
 * config. The monitors' ping lines reach the server's tlog endpoint, where `lines` picks them out
 * by destination. The tests check which monitors send, given rate, time window and interval. They
 * check that a restart of the diagnosis worker leaves the old worker nothing queued after it. They
 * check the dialog's ping, trace and HTTP output. Each test that changes the config clears it and
 * restarts the diagnosis in `finally`.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;
import com.beltador.gamelib.RouteTestBase;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.ui.dialog.NetworkDiagnosisDialog;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/** The config's network monitors (ping through the JNI library, tlog lines) and the checkUI dialog. */
public class NetworkDiagnosisTest extends RouteTestBase {

    @Test
    public void configMonitorsSendTlogLinesByRateTimeWindowAndInterval() {
        // The monitors' start and end times are compared in seconds, so the current time is taken
        // in seconds too.
        long now = System.currentTimeMillis() / 1000;
        server.config.put("network_monitor", JSON.parseArray("["
                + "{\"type\":1,\"dest\":\"127.0.0.1\",\"rate\":1000,\"timeinterval\":1},"
                + "{\"type\":1,\"dest\":\"localhost\",\"rate\":1000,\"timeinterval\":3600},"
                + "{\"type\":1,\"dest\":\"127.0.0.2\",\"rate\":0,\"timeinterval\":1},"
                + "{\"type\":1,\"dest\":\"127.0.0.3\",\"rate\":1000,\"timeinterval\":1,\"endtime\":" + (now - 60) + "},"
                + "{\"type\":1,\"dest\":\"127.0.0.4\",\"rate\":1000,\"timeinterval\":1,\"starttime\":" + (now + 3600) + "}]"));
        try {
            init();
            // Waits up to 20 s for three lines from the per-second monitor.
            waitUntil(() -> lines("127.0.0.1").size() >= 3, 20000);

            List<String[]> everySecond = lines("127.0.0.1");
            assertTrue(everySecond.size() >= 3);
            String[] line = everySecond.get(0);
            assertEquals(38, line.length);
            assertEquals("1", line[11]);
            assertEquals("127.0.0.1", line[13]);
            assertEquals("4", line[14]);
            assertEquals("0", line[15]);
            assertTrue(Double.parseDouble(line[16]) >= 0);
            // Within the wait the hourly monitor sends exactly once, its first run.
            assertEquals(1, lines("localhost").size());
            for (String never : new String[]{"127.0.0.2", "127.0.0.3", "127.0.0.4"}) {
                assertEquals(never, 0, lines(never).size());
            }
        } finally {
            // Clearing the config and restarting stops the monitors, so none keeps sending into
            // later tests.
            PCSDK.getInstance().setServerConfig(null);
            NetworkDiagnosis.start();
        }
    }

    @Test
    public void aRestartLeavesTheOldWorkerNoTaskQueuedAfterIt() throws Exception {
        // The init's fetch restarts the diagnosis after it sets the config: let it finish first.
        waitUntil(() -> FetchSdkConfig.getInstance().isFinished());
        // Rate 0 keeps the monitor from sending, so the queue holds only the tasks enqueued below.
        PCSDK.getInstance().setServerConfig(JSON.parseObject(
                "{\"network_monitor\":[{\"type\":1,\"dest\":\"127.0.0.1\",\"rate\":0}]}", ServerConfig.class));
        List<Thread> ran = new CopyOnWriteArrayList<>();
        Semaphore releaseOld = new Semaphore(0), releaseNew = new Semaphore(0);
        try {
            NetworkDiagnosis.start();
            // The first task records its thread and holds the old worker until `releaseOld` is
            // released.
            NetworkDiagnosis.enqueue(task(() -> {
                ran.add(Thread.currentThread());
                releaseOld.acquireUninterruptibly();
            }));
            // The old worker must be inside the task before the restart, so the restart happens
            // while it is busy.
            waitUntil(() -> ran.size() == 1);
            NetworkDiagnosis.start();
            // The new worker is kept busy, so only the old one could take the task queued next.
            NetworkDiagnosis.enqueue(task(releaseNew::acquireUninterruptibly));
            NetworkDiagnosis.enqueue(task(() -> ran.add(Thread.currentThread())));
            releaseOld.release();
            // Waits for the old worker's thread to end. A worker that survived the restart could
            // take the recording task here instead.
            ran.get(0).join(5000);
            releaseNew.release();
            waitUntil(() -> ran.size() == 2);
            // The two recorded threads differ only if the queued task ran on the new worker.
            assertNotSame(ran.get(0), ran.get(1));
        } finally {
            PCSDK.getInstance().setServerConfig(null);
            NetworkDiagnosis.start();
        }
    }

    /**
     * Wraps a Runnable as a Diagnosis whose `sendLog` runs it, so tests can queue their own work.
     */
    private static Diagnosis task(Runnable body) {
        return new Diagnosis() {
            @Override
            public void sendLog() {
                body.run();
            }
        };
    }

    /** The ping lines of one destination that reached the server's tlog endpoint, split in columns. */
    private List<String[]> lines(String dest) {
        List<String[]> lines = new ArrayList<>();
        for (String tlog : server.tlogs()) {
            // The -1 limit keeps empty trailing columns, so column indices hold even when the last
            // fields are blank.
            String[] columns = tlog.split("\\|", -1);
            if (tlog.startsWith("PingTraceUp|") && dest.equals(columns[12])) {
                lines.add(columns);
            }
        }
        return lines;
    }

    @Test
    public void checkUiDialogShowsTheDiagnosisOfTheConfigTargets() {
        // The HTTP target is the local server's config endpoint, so the GET can answer 200.
        String cdn = server.url() + "/v1/conf/sdkclient";
        // One target each of types 1, 2 and 3, and the checks below find a ping, a trace and a GET
        // for them in the dialog text.
        server.config.put("netDiagnosis", JSON.parseArray("[{\"type\":1,\"dest\":\"127.0.0.1\"},"
                + "{\"type\":2,\"dest\":\"127.0.0.1\"},{\"type\":3,\"dest\":\"" + cdn + "\",\"method\":\"get\"}]"));
        init();
        int from = UnityPlayer.messages.size();
        activity.paperRouter("papersdk://api/monitor/network/checkUI", "{}");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NetworkDiagnosisDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView result = dialog.findViewById(R.id.network_result_tv);
        String finished = dialog.getContext().getString(R.string.network_diagnosis_done);
        // The dialog text is only read once it contains the "done" string, waiting up to 20 s.
        waitUntil(() -> result.getText().toString().contains(finished), 20000);

        String text = result.getText().toString();
        assertTrue(text, text.contains("64 bytes from 127.0.0.1: icmp_seq=1"));
        assertTrue(text, text.contains("4 packets transmitted, 4 received, 0% packet loss"));
        assertTrue(text, text.matches("(?s).*\n 1  \\S+ \\(127\\.0\\.0\\.1\\)  .*"));
        assertTrue(text, text.contains("GET " + cdn + ": 200, "));

        // Closing the dialog with its back button answers the checkUI route with ret 0.
        dialog.findViewById(R.id.network_back_iv).performClick();
        JSONObject answer = answer("api/monitor/network/checkUI", from);
        assertEquals(0, answer.getIntValue("ret"));
    }
}
