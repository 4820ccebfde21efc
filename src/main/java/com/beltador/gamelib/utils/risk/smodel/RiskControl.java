/*
 * Base risk-control provider plus the factory that picks one by provider type. The base instance,
 * used for DEFAULT, contributes an empty provider token and no extra data. Subclasses override
 * getProviderToken, getExtra and init. getRiskToken prefixes the provider's numeric type, so
 * callers get one token format whatever the provider.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.util.Map;

public class RiskControl {
    public final Provider provider;
    private static final RiskControl instance = new RiskControl(Provider.DEFAULT);

    public RiskControl(Provider provider) {
        if (provider == null) {
            throw new NullPointerException("provider must not null");
        }
        this.provider = provider;
    }

    public static AliRiskControl getAliRiskControl() {
        return AliRiskControl.getInstance();
    }

    public static RiskControl getDefaultRiskControl() {
        return instance;
    }

    /**
     * Unknown numbers fall back to DEFAULT through ofType, e.g. 5 returns the base instance.
     */
    public static RiskControl getInstance(final int mode) {
        return getInstance(Provider.ofType(mode));
    }

    public static RiskControl getInstance(Provider mode) {
        switch (mode) {
            case ALI:
                return getAliRiskControl();
            case SM:
                return getSmRiskControl();
            case DEFAULT:
            default:
                return getDefaultRiskControl();
        }
    }

    public static SmRiskControl getSmRiskControl() {
        return SmRiskControl.getInstance();
    }

    /**
     * Initializes only the provider named by the server config; with no config or a DEFAULT
     * setting nothing is started, and uninitialized providers return the base token.
     */
    public static void initRiskControls(Context context) {
        Provider mode = RiskControl.Provider.ofServerConfig();
        if (mode == RiskControl.Provider.DEFAULT) {
            return;
        }
        RiskControl.getInstance(mode).init(context);
    }

    public Map<String, Object> getExtra() {
        return null;
    }

    /**
     * Null when the provider has no extra data, rather than an empty JSON object.
     */
    public String getExtraJson() {
        Map<String, Object> extra = getExtra();
        if (extra != null) {
            return JSON.toJSONString(extra);
        } else {
            return null;
        }
    }

    public String getProviderToken() {
        return "";
    }

    public String getRiskToken() {
        // E.g. DEFAULT gives "0_", and SM with device id abc gives "2_abc".
        return getType() + "_" + getProviderToken();
    }

    public int getType() {
        return provider.type;
    }

    public void init(Context context) {

    }

    public enum Provider {
        DEFAULT(0), ALI(1), SM(2),;

        public final int type;

        Provider(int type) {
            this.type = type;
        }

        public static Provider ofServerConfig() {
            ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
            if (serverConfig != null) {
                return Provider.ofType(serverConfig.getRiskControl());
            } else {
                return Provider.DEFAULT;
            }
        }

        /**
         * Linear search over the three constants; any unmatched type maps to DEFAULT.
         */
        public static Provider ofType(final int type) {
            for (Provider value : values()) {
                if (value.type == type) {
                    return value;
                }
            }

            return DEFAULT;
        }
    }
}
