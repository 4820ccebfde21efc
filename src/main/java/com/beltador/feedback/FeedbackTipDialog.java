/*
 * Shows a confirm/cancel dialog and reports the choice to an optional callback; the layout and
 * button ids are looked up by name through ResourceHelper. Each button calls confirm with true or
 * false when a callback is set, then dismisses the dialog. show() resizes the root container
 * before displaying, so the width rule is reapplied each time the dialog is shown. setTipsClick
 * returns the dialog so it can be chained before show.
 */
package com.beltador.feedback;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class FeedbackTipDialog extends Dialog {

    private Context mContext;
    private onTipsClick mTipsClick;

    public FeedbackTipDialog(Context context) {
        super(context,R.style.FeedbackDialog);
        mContext=context;
        // The back key and outside taps cannot close the dialog, so it ends only through one of
        // the two buttons.
        setCancelable(false);
        setContentView(ResourceHelper.getLayout(context,"dialog_feedback_tips"));
        findViewById(ResourceHelper.getId(context,"feed_back_sure_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsClick != null) {
                    mTipsClick.confirm(true);
                }
                FeedbackTipDialog.this.dismiss();
            }
        });
        findViewById(ResourceHelper.getId(context,"feed_back_cancel_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsClick != null) {
                    mTipsClick.confirm(false);
                }
                FeedbackTipDialog.this.dismiss();
            }
        });
    }

    public FeedbackTipDialog setTipsClick(onTipsClick tipsClick) {
        mTipsClick = tipsClick;
        return this;
    }

    @Override
    public void show() {
        // The layout must contain a ConstraintLayout with id base_cons, since it is cast and its
        // layout params are changed directly.
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(ResourceHelper.getId(mContext,"base_cons"));
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Using the shorter screen side keeps the width the same in portrait and landscape; e.g. a
        // 1080x2340 screen gives 1080, and (int)(1080 × 0.6613333) gives 714 px.
        int width = Math.min(displayMetrics.heightPixels,displayMetrics.widthPixels);
        ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
        layoutParams.width = (int) (width * 0.6613333333333333d);
        constraintLayout.setLayoutParams(layoutParams);
        super.show();
    }

    public interface onTipsClick {
        void confirm(boolean sure);
    }
}
