/*
 * Hosts the Unity player and adds crash reporting, screen-size callbacks and lifecycle logging.
 * onCreate first starts crash reporting and tags it with a channel read from a properties file in
 * assets, then shuts down any existing Unity player, then calls the base class.
 * onConfigurationChanged measures the default display only when a callback has been registered
 * through SetOnConfigurationChangedCb. The other lifecycle overrides just log and hand on to the
 * base class.
 */
package com.zalsavan.nn4lib;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.beltador.gamelib_unity.BaseUnityImplActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class NN4PlayerActivity extends BaseUnityImplActivity 
{
    private static final String TAG = "unity.NN4PluginActivity";
    /**
     * Stays null until SetOnConfigurationChangedCb is called, and while it is null no screen
     * measurement is done.
     */
    private AndroidOnConfigurationChangedCallBack mConfigChangeCB;    //屏幕大小改變時回調的屏幕改變信息
    /**
     * Reused on every configuration change: getMetrics overwrites it in place instead of
     * allocating.
     */
    private DisplayMetrics _screenSize = new DisplayMetrics();   //屏幕大小信息記錄
    
    //讀取assets中的properties配置，同名鍵只保留第一個
    private Map<String, String> getAssetPropConfig(String resPath){
		// Any failure, such as a missing asset or a read error, prints the stack trace and returns
		// null, so callers must check for null.
		Properties properties = new Properties();
		try(InputStream inStream = getAssets().open(resPath);
	        InputStreamReader inStreamReader = new InputStreamReader(inStream, "UTF-8")){
            properties.load(inStreamReader);
            Map<String, String> configs = new HashMap<String, String>();
            for(Entry<Object, Object> _item : properties.entrySet())
            {
            	String key = _item.getKey().toString().trim();
            	String value = _item.getValue().toString().trim();
            	// Trimming can merge distinct keys, for example "a" and "a " both become "a". The
            	// one met first in the Properties table's iteration order wins, and that order is
            	// not the order of lines in the file.
            	if(!configs.containsKey(key))
            	{
            		configs.put(key, value);
            	}	
            }
            return configs;
        }catch(Exception ex){
        	ex.printStackTrace();
        }
		return null;
    }
    private String getChannelId() {
    	// Returns "0" when the file cannot be read or has no U8_Channel key.
    	Map<String, String> _configs = getAssetPropConfig("u8_developer_config.properties");
    	if(_configs != null && _configs.containsKey("U8_Channel"))
    	{
    		return _configs.get("U8_Channel");
    	}
    	else{
    		return "0";
    	}
	}

	//設置屏幕回調
    public void SetOnConfigurationChangedCb(AndroidOnConfigurationChangedCallBack cb)
    {
    	mConfigChangeCB = cb;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if(mConfigChangeCB != null)
        {
    		// The width and height come from the default display after the base class has handled
    		// the change.
    		Display screen = getWindowManager().getDefaultDisplay();
    		screen.getMetrics(_screenSize);
    		mConfigChangeCB.OnScreenSizeChanged(_screenSize.widthPixels, _screenSize.heightPixels);
        }
    }

    //在Unity創建的基礎上創建的activity
    @Override
    protected void onCreate(Bundle savedInstanceState){
     	Log.d(TAG, "onCreate, Buggly is initialized!");
     	// Crash reporting is set up before super.onCreate so that failures during Unity startup
     	// are captured, and each report is tagged with the channel from the assets config.
     	CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
     	CrashReport.setAppChannel(this, getChannelId());
		// mUnityPlayer comes from the base class, and any player it already holds is quit and
		// cleared before super.onCreate runs.
		if (mUnityPlayer != null) {    		
    		Log.d(TAG, "onCreate, FCM request check!");
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onCreate(savedInstanceState);
    }
    /**
     * This and the following lifecycle overrides only log and then delegate, with arguments passed
     * on unchanged.
     */
    @Override
    public void onDestroy ()
    {
     	Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override 
    public void onLowMemory() 
    {
     	Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override 
    public void onNewIntent(Intent intent)
    {
     	Log.d(TAG, "onNewIntent, no firebase");
    	super.onNewIntent(intent);
    }

    @Override
    public void onPause() 
    {
     	Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume()
    {
     	Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart()
    {
     	Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() 
    {
    	Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level)
    {
     	Log.d(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }

    /**
     * The focus flag is not logged, only the fact that the callback fired.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
     	Log.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }
}
