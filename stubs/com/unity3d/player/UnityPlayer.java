/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), the host engine, which is not
 * rebuilt here. It is the host's side of UnitySendMessage: it records and prints each message it
 * is sent, nothing more.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to Unity, as "gameObject|method|message", in the order sent. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "|" + method + "|" + message);
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void quit() {
        removeAllViews();
    }
}
