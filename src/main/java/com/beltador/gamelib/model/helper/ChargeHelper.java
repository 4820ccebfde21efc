package com.beltador.gamelib.model.helper;

import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the charge endpoints. The signed-in account's nid and token go with each
 * request; values that are null are left out, since a query map takes no null.
 */
public class ChargeHelper {

    /**
     * For /v1/youth/checkcharge: may the role spend charge (in whole money units) at this age.
     */
    public static Map<String, String> getCheckParams(String zoneId, String roleId, int age_flag, int age, int charge, String platform) {
        return getYouthParams(zoneId, roleId, age_flag, age, charge, platform);
    }

    /**
     * For /v1/youth/reportcharge: the role has spent charge. Same fields as the check.
     */
    public static Map<String, String> getReportParams(String zoneId, String roleId, int age_flag, int age, int charge, String platform) {
        return getYouthParams(zoneId, roleId, age_flag, age, charge, platform);
    }

    /**
     * For /v1/3rdcharge/getorderid. productID is the game's product; channelProductID is the
     * store's SKU, which /v1/3rdcharge/deliver later sends as its productID.
     */
    public static Map<String, String> getOrderParams(ChargeEntity entity) {
        PayData data = entity.getPaydata();
        Map<String, String> params = getAccountParams();
        put(params, "platform", entity.getPlatform());
        put(params, "chargeType", entity.getChargeType());
        put(params, "productID", data.getProductId());
        put(params, "channelProductID", data.getChannelProductId());
        put(params, "productName", data.getProductName());
        put(params, "money", data.getPrice());
        put(params, "currency", data.getCurrency());
        put(params, "zoneid", data.getZoneId());
        put(params, "serverid", data.getServerId());
        put(params, "roleid", data.getRoleId());
        put(params, "rolename", data.getRoleName());
        put(params, "extdetail", data.getExtDetail());
        return params;
    }

    private static Map<String, String> getYouthParams(String zoneId, String roleId, int age_flag, int age, int charge, String platform) {
        Map<String, String> params = getAccountParams();
        put(params, "platform", platform);
        put(params, "zoneid", zoneId);
        put(params, "roleid", roleId);
        put(params, "age_flag", String.valueOf(age_flag));
        put(params, "age", String.valueOf(age));
        put(params, "charge", String.valueOf(charge));
        return params;
    }

    private static Map<String, String> getAccountParams() {
        Map<String, String> params = new HashMap<>();
        put(params, "nid", PCUser.getInstance().getNid());
        put(params, "token", PCUser.getInstance().getToken());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
