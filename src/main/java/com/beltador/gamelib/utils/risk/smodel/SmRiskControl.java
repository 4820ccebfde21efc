/*
 * SmAntiFraud provider for RiskControl, kept as one shared instance. init creates the SDK only in
 * the app's main process and marks that moment. getProviderToken then returns the SDK device id,
 * waiting until 2500 ms after init, while getExtra adds the OS and app version to the risk data.
 * Without init in this process, the token is the base empty string.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.ishumei.smantifraud.SmAntiFraud;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ProcessUtil;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SmRiskControl extends RiskControl {
    private static final String ORG = "YOUR_SM_ORGANIZATION";
    private static final String APP_ID = "default";
    private static final String PUBLIC_KEY = "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAwNDI4MDM0ODM1WhcNNDAwNDIzMDM0ODM2WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDRkUzjWtFYJf0NT1GQgXhHX7rKe5I0UgVra4IVhUm7Ug8bs3CWxhRjzUAsjxeImSfXcCIAeBpozmk8F2FEB2naAMSlBd1udtX0Y1XRrQVfwYsUDVEw0OXwo26nCf8lU5AUhJHAzj6Bc1Ad83qe3AfvFEFvcmnJ8R4mw9lL9r5HLZMm/tiUMeaTtS+pxXKolMYp0pIP9rIF2sWpjCqLnP8n2p215GpQkzmZJNti1gB8hVpahLPNEo0DefEoFFYcDE/8N6AR/+khuUSh/MjOjUBlk412ATuiuio5C1nJTUhuhLo0EE5sxNNkD2ogu8a51pWWHX5TyLJ8Rz7jQBB5zaFHAgMBAAGjUDBOMB0GA1UdDgQWBBRcsfh3MDDxB+mspzPmQOsVidI2lTAfBgNVHSMEGDAWgBRcsfh3MDDxB+mspzPmQOsVidI2lTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQDBSnDC81P5nhlf1dxtYr6kF6watXmsBncYchEr3zia4sXeiHWSp8E1pZFchLsGV+3t9wg9sUTi8VhtfGLdnh0Ljzs2MWA8Gn3zQhA4mfw7s4qAmYbkJjRhQpXQFciFuhjkkrO4carmT4oLXOgmz48cdOetA9ow4ZvrjaUXzJfty2VQMCx7O2IoxONoOLQ7VzTfir3FS2JrMO8IgSFsPLfbncWpvk7Kw+HL1iBPpkkFF/PTJvrdU3ee70TudGf/SYtQwrxzf0+LlGAbZnnIR1AnMljjwTo7nfeadPYL2omkgCBhsalQosFh/AnJrhxpsXvHfprnE8BmPGBCa0TOX0NG";
    private static final SmRiskControl instance = new SmRiskControl();
    /**
     * -1 until init has created the SDK in the main process; volatile because init and token reads
     * may happen on different threads.
     */
    private volatile long initSuccessTimeStamp = -1;

    private SmRiskControl() {
        super(Provider.SM);
    }

    public static SmRiskControl getInstance() {
        return instance;
    }

    @Override
    public Map<String, Object> getExtra() {
        // Insertion order is kept, so getExtraJson writes os before appversion.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("os", TLogUtil.Device.os());
        map.put("appversion", AppUtil.getVersionName(PCSDK.getInstance().getApplication()));
        return map;
    }

    @Override
    public String getProviderToken() {
        if (initSuccessTimeStamp < 0) {
            return super.getProviderToken();
        }
        long dt = System.currentTimeMillis() - initSuccessTimeStamp;
        // The device id is read no sooner than 2500 ms after init; e.g. a call 1000 ms after init
        // first sleeps 1500 ms.
        long sleep = TimeUnit.MILLISECONDS.toMillis(2500) - dt;
        if (sleep > 0) {
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
            }
        }

        return SmAntiFraud.getDeviceId();
    }

    @Override
    public void init(Context context) {
        super.init(context);

        String packageName = context.getPackageName();
        String currentProcessName = ProcessUtil.getCurrentProcessName(context);

        // Other processes of the app have a name different from the package name, so they skip
        // setup and keep the -1 timestamp.
        if (!packageName.equals(currentProcessName)) {
            return;
        }

        SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
        smOption.setOrganization(ORG);
        smOption.setAppId(APP_ID);
        smOption.setPublicKey(PUBLIC_KEY);
        SmAntiFraud.create(context, smOption);
        // Set right after create returns, not from a callback, so the 2500 ms wait in
        // getProviderToken counts from here.
        initSuccessTimeStamp = System.currentTimeMillis();
    }
}
