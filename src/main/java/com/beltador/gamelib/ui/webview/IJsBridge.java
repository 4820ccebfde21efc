/*
 * Actions that a page's script bridge can ask of the hosting web view screen.
 */
package com.beltador.gamelib.ui.webview;

public interface IJsBridge {

    void refreshPage();

    void closePage();

    void sendToWeb(String functionName, String args);

}
