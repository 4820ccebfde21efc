/*
 * Maps plugin types to class names read from an asset XML file and creates plugin instances from
 * them by reflection. loadPluginInfo must run before getPlugin can find configured plugins. Until
 * then, or for a type absent from the file, getPlugin returns built-in defaults for share, pay and
 * user, and null for every other type. Each getPlugin call creates a new instance, so callers such
 * as PCPay keep the one they receive.
 */
package com.beltador.gamelib.Plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.Plugin.base.IPlugin;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginFactory {
    private static PluginFactory mInstance;
    /**
     * Plugin type to fully qualified class name, filled by loadPluginInfo. A later entry for the
     * same type replaces an earlier one.
     */
    private Map<Integer, String> mSupportedPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (mInstance == null) {
            mInstance = new PluginFactory();
        }
        return mInstance;
    }

    @SuppressWarnings("unchecked")
    public IPlugin getPlugin(@PluginType int type) {
        // A type listed with an empty name yields null, not a default.
        if (mSupportedPlugins.containsKey(type)) {
            String name = mSupportedPlugins.get(type);

            PGLog.d("plugin name = " + name);
            Class<IPlugin> aClass = null;
            try {
                if (!TextUtils.isEmpty(name)) {
                    aClass = (Class<IPlugin>) Class.forName(name);
                } else {
                    return null;
                }
            } catch (ClassNotFoundException e) {
                PGLog.d("plugin error1  = " + e.getMessage());
                e.printStackTrace();
                return null;
            }
            // Tries Class.newInstance first and falls back to the declared no-argument
            // constructor. When both fail, both errors are logged and null is returned.
            try {
                return aClass.newInstance();
            } catch (Exception e) {
                try {
                    return aClass.getDeclaredConstructor().newInstance();
                } catch (Exception e2) {
                    PGLog.d("plugin error2  = " + e2.getMessage());
                    e2.printStackTrace();
                    PGLog.d("plugin error3  = " + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            // fallback plugins when none is configured
            switch (type) {
                // The default share reports no method as supported and answers every share with a
                // success callback.
                case PluginType.SHARE:
                    return new IShare() {
                        @Override
                        public boolean isSupportMethod(String methodName) {
                            return false;
                        }

                        @Override
                        public void share(ShareData data) {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(PcCode.NORMAL_SUCCESS, "Default callback"));
                        }
                    };
                case PluginType.PAY:
                    return new AbsPay() {
                    };
                case PluginType.USER:
                    return new AbsUser() {
                    };
            }
        }
        return null;
    }

    /**
     * True once at least one plugin entry has been loaded from the config.
     */
    public boolean isRePack() {
        return !mSupportedPlugins.isEmpty();
    }

    /**
     * Reads u8_plugin_config.xml from assets and records each plugin tag. The first attribute is
     * taken as the class name and the second as the type, by position rather than by attribute
     * name, so <plugin a="x.Y" b="3"/> maps 3 to x.Y. A non-numeric type throws
     * NumberFormatException out of this method. A parse or IO error stops reading but keeps the
     * entries already recorded.
     */
    public void loadPluginInfo(Context context) {
        //加载保存插件信息的xml
        String configs = ResUtils.getAssetConfigs(context,
                "u8_plugin_config.xml");
        // A missing config leaves the map empty, so every type falls back to the built-in
        // defaults.
        if (configs == null) {
            PGLog.e("fail to load plugin_config.xml");
            return;
        }
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            StringReader reader = new StringReader(configs);
            xmlPullParser.setInput(reader);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = xmlPullParser.getName();
                        if ("plugin".equals(tag)) {
                            String name = xmlPullParser.getAttributeValue(0);
                            int type = Integer.parseInt(xmlPullParser.getAttributeValue(1));

                            PGLog.d("Curr Supported Plugin: " + type +"; name:" + name);
                            mSupportedPlugins.put(type, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            PGLog.d("login Plugin error: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            PGLog.d("login Plugin error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
