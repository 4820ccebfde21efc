/*
 * Bridges a Unity player activity to the PCSDK layer. On creation it registers itself and a result
 * listener with the PCSDK singleton, so SDK results come back to a Unity game object through
 * UnitySendMessage. Unity-side requests go through paperRouter, which hands the URI and JSON
 * parameters to PCRouter on the UI thread. Each Android lifecycle override calls the superclass
 * first and then forwards the same event to every ActivityLifecycleListener the SDK holds.
 * Permission results also send a JSON reply back to Unity before the listeners are told.
 */
package com.beltador.gamelib_unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.callback.InteractiveListener;
import com.beltador.gamelib.utils.PermissionUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class BaseUnityImplActivity extends UnityPlayerActivity {

  /**
   * Name of the Unity game object that receives every RouterResult message; subclasses can replace
   * it through setGameObjectName, and the new name is used from the next callback on.
   */
  private String mGameObjectName = "(u8sdk_callback)";

  /**
   * Posts the routing call to the UI thread, so PCRouter always runs there whatever thread called
   * this method.
   */
  public void paperRouter(final String uri, final String paramsJson) {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        PCRouter.router(uri, paramsJson);
      }
    });
  }


  /**
   * Runs from onCreate after super.onCreate and before the lifecycle listeners are told. The PCSDK
   * singleton therefore holds this activity and the Unity result listener before any listener's
   * onCreate runs.
   */
  private void init() {
    PCSDK.getInstance().setActivity(this);
    PCSDK.getInstance().setListener(new InteractiveListener() {
      @Override
      public void onResult(@Nullable String result) {
        BaseUnityImplActivity.this.sendCallback(result);
      }
    });
  }

  protected void setGameObjectName(String name) {
    mGameObjectName = name;
  }

  /**
   * A null result becomes an empty string, so Unity always receives a string. For example, a null
   * result reaches the RouterResult method as "".
   */
  private void sendCallback(@Nullable String result) {
    if (result == null) {
      result = "";
    }
    UnityPlayer.UnitySendMessage(mGameObjectName, "RouterResult", result);
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding happens after super, so listeners see results after the Unity activity has
    // handled them.
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onActivityResult(this, requestCode, resultCode, data);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onConfigurationChanged(this, newConfig);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onCreate(this, savedInstanceState);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onDestroy(this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onNewIntent(this, intent);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onPause(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty permissions array means no reply is sent to Unity, but the listeners below are
    // still told. The reply reports only the first permission as msg; ret is 0 when
    // PermissionUtils reports success, otherwise -1.
    if (permissions.length > 0) {
      JSONObject json = new JSONObject();
      json.put("ret", PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults) ? 0 : -1);
      json.put("msg", permissions[0]);
      PCSDK.getInstance().sendCB2Unity("papersdk://api/permission/request", json.toJSONString());
    }
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onRestart(this);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onRestoreInstanceState(this, savedInstanceState);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onResume(this);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onSaveInstanceState(this, outState);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onStart(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onStop(this);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    for (ActivityLifecycleListener listener : PCSDK.getInstance().getActivityLifeCycleListener()) {
      listener.onWindowFocusChanged(this, hasFocus);
    }
  }
}
