/*
 * Shows short toasts: a plain bottom toast, a centered one that can take a shared background
 * resource, and a centered one built from a custom layout. setBgId stores the background in a
 * static field that every later centerToast call reads.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltador.gamelib.R;

public class ToastUtils {

    /**
     * 0 means no custom background.
     */
    private static int mBgId = 0;

    /**
     * 底部短暂提示
     */
    public static void bottomToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 居中短暂提示
     */
    public static void centerToast(Context context, String msg) {
        // The toast is created without text and filled in afterwards with setText.
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // The custom background applies only to centerToast, and only where the text toast has a
        // view: from Android 11 on, an app targeting it gets none.
        if (mBgId != 0 && toast.getView() != null) {
            View view = toast.getView();
            view.setBackgroundResource(mBgId);
            toast.setView(view);
        }

        toast.show();
    }

    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so the cast rounds: 10dp at density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 使用自定义布局的居中Toast
     */
    public static void dzCenterToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain a TextView with id toast_tv for the next lines to set the
        // message.
        View toastView = inflater.inflate(R.layout.dialog_toast, null);
        TextView toastTV = toastView.findViewById(R.id.toast_tv);
        toastTV.setText(msg);
        toast.setView(toastView);
        toast.show();
    }

    public static void setBgId(int bgId) {
        mBgId = bgId;
    }
}
