package com.beltador.face;

import com.alibaba.face.FaceVerifier;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;

/**
 * Face verification for the youth checks. PCRouter finds it by reflection, so the SDK also runs
 * without it. Answers ret 0 when the player's face passed, -1 with the reason otherwise.
 */
public class AliFace {

    public static void verify() {
        FaceVerifier.verify(PCSDK.getInstance().getContext(), new FaceVerifier.Callback() {
            @Override
            public void onResult(boolean passed, String message) {
                BaseResult result = passed ? Results.success() : new BaseResult(-1, message);
                PCSDK.getInstance().sendCB2Unity(RouterUrlType.FACE_VERIFY, result);
            }
        });
    }
}
