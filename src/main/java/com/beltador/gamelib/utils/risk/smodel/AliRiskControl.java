/*
 * Ali SecurityDevice provider for RiskControl, kept as one shared instance. init starts the SDK
 * and records when its callback reports code 10000. getProviderToken reads the session from that
 * SDK, waiting if needed, and falls back to the empty base token in every other case. On CPU
 * families other than 1 and 4, both methods only log.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.xpu.XpuUtil;

import java.util.concurrent.TimeUnit;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

public class AliRiskControl extends RiskControl {
    private static final String APP_KEY = "YOUR_ALI_APP_KEY";
    private static final AliRiskControl INSTANCE = new AliRiskControl();
    private static final int cpuFamily = XpuUtil.getCpuFamily();
    private static final boolean isSupportCurCpuArch = (cpuFamily == 1 ||
            cpuFamily == 4);
    /**
     * -1 until the init callback reports success; volatile because the callback and
     * getProviderToken may run on different threads.
     */
    private volatile long initSuccessTimeStamp = -1;

    private AliRiskControl() {
        super(Provider.ALI);
    }

    public static AliRiskControl getInstance() {
        return INSTANCE;
    }

    @Override
    public String getProviderToken() {
        if (!isSupportCurCpuArch) {
            PGLog.d("unsupported cpu arch: " + cpuFamily);
            return super.getProviderToken();
        }

        if (initSuccessTimeStamp < 0) {
            return super.getProviderToken();
        }
        long dt = System.currentTimeMillis() - initSuccessTimeStamp;
        // Blocks the caller until 2 s have passed since init succeeded, e.g. a call 500 ms after
        // init sleeps 1500 ms, while one after 3 s does not wait.
        long sleep = TimeUnit.SECONDS.toMillis(2) - dt;
        if (sleep > 0) {
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
            }
        }

        SecuritySession session = SecurityDevice.getInstance().getSession();
        if (session == null) {
            return super.getProviderToken();
        } else {
            // Only a session carrying the same code 10000 that init treats as success is returned;
            // any other code, or no session, yields the base token.
            if (10000 == session.code) {
                return session.session;
            } else {
                return super.getProviderToken();
            }
        }
    }

    @Override
    public void init(Context context) {
        if (!isSupportCurCpuArch) {
            PGLog.d("unsupported cpu arch: " + cpuFamily);
            return;
        }

        SecurityDevice instance = SecurityDevice.getInstance();
        instance.init(context, APP_KEY, new SecurityInitListener() {
            @Override
            public void onInitFinish(int code) {
                if (10000 == code) {
                    initSuccessTimeStamp = System.currentTimeMillis();
                }
                PGLog.d("AliRiskControl init:" + code);
            }
        });
    }
}
