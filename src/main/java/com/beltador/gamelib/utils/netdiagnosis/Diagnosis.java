/*
 * Base type for network diagnoses: it holds the shared report constants, plus helpers for ids, IP
 * checks and debug logging, and sendToRemoteTlog, which posts a finished report line. Subclasses
 * override the empty hooks initDeviceData, initDiagnosisData and sendLog; the scheduler runs a
 * diagnosis by calling sendLog.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import android.support.annotation.AnyThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.TlogApi;

import io.reactivex.internal.functions.Functions;

import java.util.Random;

public class Diagnosis {

    protected static final String PATTERN_IP = "(\\d{1,3}\\.){3}\\d{1,3}";
    protected static final String OS = "android";
    protected static final String TB_NAME = "PingTraceUp";
    protected static final int PLAT_ID = 2;
    /**
     * ERROR marks a report column as not measured; FALSE and TRUE serve as int flags in columns
     * such as isEnd.
     */
    protected static final int ERROR = -1;
    protected static final int FALSE = 0;
    protected static final int TRUE = 1;
    protected static final int MONITOR_PING = 1;
    protected static final int MONITOR_MTR = 2;
    protected static final int MONITOR_HTTP = 3;

    public static long randomId() {
        return (new Random()).nextLong();
    }

    public static boolean isIp(final String ipStr) {
        return ipStr != null && ipStr.matches(PATTERN_IP);
    }

    /** 格式化数字，保留3位小数 */
    protected static final String FMT = "%.3f";

    /**
     * The message always goes to the debug log first. The network post is skipped when no tlog URL
     * is configured, and the empty consumers discard both the response and any error.
     */
    @WorkerThread
    protected static void sendToRemoteTlog(final String msg) {
        log("%s", msg);
        if(TextUtils.isEmpty(PCSDK.getInstance().getTlogUrl()))
            return;
        RetrofitClient.create(TlogApi.class)
                .post(PCSDK.getInstance().getTlogUrl(), msg)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    @AnyThread
    public static void log(final String format, final Object... args) {
        Log.d("u8sdk", String.format(format, args));
    }


    /**
     * must initialize platform, subPlatform, etc in this method.
     */
    @WorkerThread
    public void initDeviceData() { }

    @WorkerThread
    public void initDiagnosisData() { }

    @WorkerThread
    public void sendLog() { }

}
