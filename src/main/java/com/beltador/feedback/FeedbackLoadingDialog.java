/*
 * Shows a spinner dialog that cannot be cancelled. Its icon rotates from construction until
 * dismiss clears the animation. show sets the width to a fixed fraction of the shorter screen
 * side. FeedbackDialog shows it during a submission and dismisses it in each result consumer.
 */
package com.beltador.feedback;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class FeedbackLoadingDialog extends Dialog {
    private Context mContext;
    private ImageView mLoadingIV;

    public FeedbackLoadingDialog(Context context) {
        super(context, R.style.FeedbackLoadingDialog);
        mContext = context;
        setCancelable(false);
        setContentView(ResourceHelper.getLayout(mContext, "dialog_feedback_loading"));
        mLoadingIV = (ImageView) findViewById(ResourceHelper.getId(mContext, "loading_iv"));
        // Spins around its own centre, one turn every 1500 ms, repeating forever.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        mLoadingIV.startAnimation(animation);
    }

    @Override
    public void show() {
        ConstraintLayout layout = (ConstraintLayout) findViewById(ResourceHelper.getId(mContext, "base_cons"));
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int size = Math.min(dm.heightPixels, dm.widthPixels);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // The width is 0.328 of the shorter side; for example, a 1080 px side gives (int)354.24 =
        // 354 px.
        layoutParams.width = (int) (size * 0.328);
        layout.setLayoutParams(layoutParams);
        super.show();
    }

    @Override
    public void dismiss() {
        // Clearing the animation stops the rotation, which otherwise repeats without end, before
        // the window closes.
        if (mLoadingIV != null) {
            mLoadingIV.clearAnimation();
        }
        super.dismiss();
    }
}
