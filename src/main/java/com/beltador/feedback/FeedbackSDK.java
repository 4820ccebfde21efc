/*
 * Checks a list of requested types, where 0 means network diagnosis and 1 means feedback, and
 * opens FeedbackDialog in the matching model. A bad list reports -4 on reportUI. A feedback-only
 * request from a user who is not logged in reports -1.
 */
package com.beltador.feedback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class FeedbackSDK {
    public static void userFeedback(JSONArray typeList) {
        if (typeList == null || typeList.size() == 0) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-4, "typeList error"));
            return;
        }
        // Other values in the list are ignored; only the presence and position of 0 and 1 matter.
        boolean hasNet = typeList.contains(0);
        boolean hasFeedback = typeList.contains(1);
        if (!hasNet && !hasFeedback) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-4, "typeList error"));
            return;
        }

        int model = FeedbackDialog.Model.DOUBLE_FEEDBACK;
        if (hasNet && !hasFeedback) {
            model = FeedbackDialog.Model.NET_SINGLE;
        }
        // Feedback alone needs a nid and a token, so without them nothing opens.
        if (!hasNet) {
            model = FeedbackDialog.Model.FEEDBACK_SINGLE;
            if (TextUtils.isEmpty(PCUser.getInstance().getNid()) || TextUtils.isEmpty(PCUser.getInstance().getToken())) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-1, "not login"));
                return;
            }
        }
        // With both types present, the earlier one becomes the first panel. For example, [1,0]
        // gives indexOfNet 1 > 0 and so DOUBLE_FEEDBACK, while [0,1] gives DOUBLE_NET. Without a
        // login the dialog falls back to NET_SINGLE instead of failing.
        if (hasNet && hasFeedback) {//全部
            int indexOfNet = typeList.indexOf(0);
            int indexOfFeedback = typeList.indexOf(1);
            model = indexOfNet > indexOfFeedback ? FeedbackDialog.Model.DOUBLE_FEEDBACK : FeedbackDialog.Model.DOUBLE_NET;
            if (TextUtils.isEmpty(PCUser.getInstance().getNid()) || TextUtils.isEmpty(PCUser.getInstance().getToken())) {
                model = FeedbackDialog.Model.NET_SINGLE;
            }
        }
        // The dialog is built on PCSDK's activity, because FeedbackDialog casts its context to
        // Activity.
        FeedbackDialog dialog = new FeedbackDialog(PCSDK.getInstance().getActivity())
                .setModel(model);
        dialog.show();
    }
}
