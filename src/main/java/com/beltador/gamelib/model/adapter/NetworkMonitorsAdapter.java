/*
 * Registered with fastjson as the reader for a monitor field, it returns a NetworkMonitor array
 * rather than a list.
 */
package com.beltador.gamelib.model.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.beltador.gamelib.model.bean.NetworkMonitor;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads a monitor list sent either as a JSON array or as a string holding one. An empty string
 * gives no monitors.
 */
public class NetworkMonitorsAdapter implements ObjectDeserializer {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // Reads the whole value, so a quoted string arrives as a String and a bracketed list as a
        // JSONArray.
        Object value = parser.parse();
        List<NetworkMonitor> monitors = null;
        if (value instanceof String && !((String) value).isEmpty()) {
            monitors = JSON.parseArray((String) value, NetworkMonitor.class);
        } else if (value instanceof JSONArray) {
            monitors = ((JSONArray) value).toJavaList(NetworkMonitor.class);
        }
        // Any other value, such as a number or JSON null, also gives null; a string "[]" gives a
        // zero-length array, while "" gives null.
        return monitors == null ? null : (T) monitors.toArray(new NetworkMonitor[0]);
    }

    @Override
    public int getFastMatchToken() {
        // Tells fastjson to expect an array opening token for this field.
        return JSONToken.LBRACKET;
    }
}
