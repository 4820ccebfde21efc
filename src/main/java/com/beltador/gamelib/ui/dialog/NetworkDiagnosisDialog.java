package com.beltador.gamelib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.beltador.gamelib.R;
import com.beltador.gamelib.ui.view.NetworkDiagnosisView;

/**
 * The monitor/network/checkUI dialog: a NetworkDiagnosisView alone, which starts the diagnosis
 * as soon as the dialog shows. Its back arrow cancels the dialog as the back key does.
 */
public class NetworkDiagnosisDialog extends Dialog {

    public NetworkDiagnosisDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_network_diagnosis);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        NetworkDiagnosisView view = findViewById(R.id.network_diagnosis_view);
        // The down arrow opens the feedback dialog's chooser; there is none here.
        view.downIV.setVisibility(View.GONE);
        view.back.setOnClickListener(v -> cancel());
    }

    /**
     * Sized from the shorter screen side, so it is the same in portrait and landscape.
     */
    @Override
    public void show() {
        super.show();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int size = Math.min(dm.widthPixels, dm.heightPixels);
        getWindow().setLayout((int) (size * 0.9), (int) (size * 0.8));
    }
}
