/*
 * A ConstraintLayout that forwards each configuration change it receives to one optional callback.
 * Nothing is reported until setListener is given a callback, and passing null turns the reports
 * off again.
 */
package com.beltador.feedback;

import android.content.Context;
import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class ConfigChangeCons extends ConstraintLayout {
    private OnConfigChange listener;

    public void setListener(OnConfigChange listener) {
        this.listener = listener;
    }

    public ConfigChangeCons(Context context) {
        super(context);
    }

    public ConfigChangeCons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigChangeCons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConfigChangeCons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The callback runs before the base class handles the new configuration, so it sees the
        // layout still in its old state.
        if (listener != null) {
            listener.change();
        }
        super.onConfigurationChanged(newConfig);
    }

    public interface OnConfigChange {
        void change();
    }
}
