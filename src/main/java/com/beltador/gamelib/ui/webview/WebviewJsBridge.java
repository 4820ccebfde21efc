/*
 * Exposes native calls to JavaScript in the web page: each @JavascriptInterface method ignores its
 * args string and either acts on the page through IJsBridge (close, refresh) or builds a JSON
 * reply and sends it back under its own function name through sendToWeb. Replies carry a ret code,
 * 0 for success and -1 otherwise. Logging out also tells Unity, through PCSDK, that the login is
 * no longer valid.
 */
package com.beltador.gamelib.ui.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.GameUtil;

public class WebviewJsBridge {

  private OpenWebParams mOpenWebParams;
  private IJsBridge mJsBridge;

  public WebviewJsBridge(OpenWebParams params, IJsBridge jsBridge) {
    this.mOpenWebParams = params;
    this.mJsBridge = jsBridge;
  }

  /**
   * Adds the open parameters' extra string to the caller's object only when it is non-empty, then
   * hands the serialized JSON to the bridge with funcName as the callback name.
   */
  private void sendToWeb(String funcName, JSONObject jsonObject) {
    if (!TextUtils.isEmpty(mOpenWebParams.getExtra())) {
      jsonObject.put("extra", mOpenWebParams.getExtra());
    }
    mJsBridge.sendToWeb(funcName, jsonObject.toJSONString());
  }

  /**
   * web call native method to invalid session.
   */
  @JavascriptInterface
  public void psLogOut(String args) {
    //close webview page.
    this.mJsBridge.closePage();
    //notify unity loginInvalid
    PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login/invalid",
        new BaseResult(0, "Login status has expired."));
  }

  /**
   * web call native method to check login state.
   */
  @JavascriptInterface
  public void psLoginSession(String args) {
    PGLog.d("psLoginSession");
    JSONObject result = new JSONObject();
    // Login data goes out only when the page was opened with isLogin equal to "1"; otherwise the
    // reply is ret -1 and auth state is never read. If login is allowed but no auth is stored, ret
    // is also -1, with a different message.
    if ("1".equals(mOpenWebParams.getIsLogin())) {
      AuthLoginResult authResult = PCUser.getInstance().getAuth();
      if (authResult == null) {
        result.put("ret", -1);
        result.put("msg", "no login.");
      } else {
        // On success the reply also holds the credentials, channel and app id, and roleId and
        // zoneId only when GameUtil returns non-empty values.
        result.put("ret", 0);
        result.put("msg", "success");
        result.put("nid", authResult.getNid());
        result.put("token", authResult.getToken());
        result.put("platform", PCSDK.getInstance().getChannel());
        result.put("clientId", String.valueOf(PCSDK.getInstance().getAppId()));
        //role
        if (!TextUtils.isEmpty(GameUtil.getInstance().getRoleId())) {
          result.put("roleId", GameUtil.getInstance().getRoleId());
        }
        //zone
        if (!TextUtils.isEmpty(GameUtil.getInstance().getZoneId())) {
          result.put("zoneId", GameUtil.getInstance().getZoneId());
        }
      }
    } else {
      result.put("ret", -1);
      result.put("msg", "You have no permission.");
    }
    sendToWeb("psLoginSession", result);
  }

  /**
   * web call native method to refresh page.
   */
  @JavascriptInterface
  public void psRefresh(String args) {
    this.mJsBridge.refreshPage();
  }

  /**
   * Sharing is not handled natively, so the page always gets ret -1.
   */
  @JavascriptInterface
  public void psSocialShare(String args) {
    JSONObject result = new JSONObject();
    result.put("ret", -1);
    result.put("msg", "not support.");
    sendToWeb("psSocialShare", result);
  }
}
