package com.beltador.gamelib.model.helper;

import android.content.Context;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the tlog lines PCAnalyse sends: the event name, then the fields every SDK tlog starts
 * with (time, app, platform, device, network), then the event's own fields, joined with '|' as
 * NetworkDiagnosis.genLog joins them. A null field is written empty.
 */
public class TLogHelper {

    private static List<Object> header(String eventName, Context context) {
        return new ArrayList<Object>(Arrays.asList(eventName,
                TLogUtil.currentTime(),
                context == null ? null : context.getPackageName(),
                PCSDK.getInstance().getAppId(),
                PCSDK.getInstance().getChannelInt(),
                PCSDK.getInstance().getSubPlatIdInt(),
                TLogUtil.Device.deviceId(),
                TLogUtil.Device.os(),
                TLogUtil.Device.systemVersion(),
                TLogUtil.Net.networkType(),
                TLogUtil.Net.simOperator(),
                PCUser.getInstance().getNid()));
    }

    private static String join(List<Object> fields) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                line.append('|');
            }
            Object field = fields.get(i);
            line.append(field == null ? "" : field);
        }
        return line.toString();
    }

    /**
     * The content's values follow the header in the order of their keys, so a caller's map type
     * does not move a column.
     */
    private static String mapLog(String eventName, Map<String, Object> content) {
        List<Object> fields = header(eventName, TLogUtil.getContext());
        if (content != null) {
            fields.addAll(new TreeMap<String, Object>(content).values());
        }
        return join(fields);
    }

    /**
     * One step of a purchase: op_type is the step (0 order created, 1 paid, 2 delivered, 4
     * consumed, -2 found unconsumed) and ret its result code.
     */
    public static String getChargeString(Context context, ChargeEntity data, int op_type, int ret) {
        List<Object> fields = header("ChargeFlow", context);
        PayData pay = data.getPaydata() == null ? new PayData() : data.getPaydata();
        fields.addAll(Arrays.<Object>asList(pay.getRoleId(), pay.getZoneId(),
                data.getOrderInfo().getOrderId(), pay.getProductId(), pay.getChannelProductId(),
                pay.getMoney(), data.getChargeType(), data.getPlatform(), op_type, ret));
        return join(fields);
    }

    public static String getLoginLog(Map<String, Object> content) {
        return mapLog("LoginFlow", content);
    }

    public static String getPaperLoginUILog(Map<String, Object> content) {
        return mapLog("PaperLoginUI", content);
    }

    public static String getPaperRouterLog(Map<String, Object> content) {
        return mapLog("PaperRouter", content);
    }

    /**
     * sessionType 1 is the opening of the game.
     */
    public static String getSessionString(Context context, int sessionType) {
        List<Object> fields = header("SessionFlow", context);
        fields.addAll(Arrays.<Object>asList(GameUtil.getInstance().getRoleId(),
                GameUtil.getInstance().getZoneId(), sessionType));
        return join(fields);
    }
}
