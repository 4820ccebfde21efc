/*
 * Shows a non-cancelable dialog that holds a written feedback form and a network diagnosis panel,
 * and currentModel decides which panel is visible and whether the user can switch between them.
 * The constructor wires every listener, and show then sizes the root from the shorter screen side
 * and applies the model through setViews. Each screenshot the user picks is uploaded on its own,
 * by reserving storage with getTempStorage and then sending the file with uploadFile. Submitting
 * collects the URLs of those screenshots from the adapter and posts the text, optionally with
 * today's log file attached. Each way out of the dialog dismisses it and reports a BaseResult on
 * the reportUI path.
 */
package com.beltador.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.ui.view.NetworkDiagnosisView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackDialog extends Dialog {
    /**
     * PictureSelector casts this context to Activity, so the dialog must be built with an Activity
     * context. It is also used for every resource lookup.
     */
    private Context mContext;
    /**
     * mChooseCons is the drop-down that picks the panel, and a tap on mTitleCons opens or closes
     * it.
     */
    private ConstraintLayout mChooseCons, mTitleCons;
    private NetworkDiagnosisView mNetworkDiagnosisView;
    private TextView mFeedbackTV, mNetTV;
    /**
     * This arrow is visible only in the two double models, where switching panels is allowed.
     */
    private ImageView mDownIV;
    private FeedbackAdapter mFeedbackAdapter;
    /**
     * The upload_log_cons row toggles this opt-in. When it is true and today's log file exists,
     * submitting takes the log-attaching branch.
     */
    private boolean mUploadLog = false;
    /**
     * The flatMap of the log branch sets this storage reservation, and its doFinally reads it to
     * upload the log file. Because it starts as an empty instance, the doFinally guard depends on
     * its params being empty.
     */
    private StorageResult mLogResult = new StorageResult();

    /**
     * 0.反馈单界面
     * 1.网络单界面
     * 2.反馈双界面
     * 3.网络双界面
     */
    private int currentModel = Model.DOUBLE_FEEDBACK;

    /**
     * The layout is picked once, from the orientation at construction. A later rotation does not
     * swap it; ConfigChangeCons, set up in show, closes the dialog instead.
     */
    public FeedbackDialog(Context context) {
        super(context, R.style.FeedbackDialog);
        mContext = context;
        // The back key cannot close the dialog, so it only ends through the handlers below, and
        // each of them sends a reportUI callback.
        setCancelable(false);
        setContentView(ResourceHelper.getLayout(mContext, isLandscape() ? "dialog_feedback_land" : "dialog_feedback"));
        findViewById(ResourceHelper.getId(mContext, "return_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // -2 with "cancel" marks a close by the user, as distinct from -1 for a failure.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-2, "cancel"));
            }
        });
        mNetworkDiagnosisView = (NetworkDiagnosisView) findViewById(ResourceHelper.getId(mContext, "networkDiagnosis"));
        mNetworkDiagnosisView.back.setOnClickListener(v -> {
            dismiss();
            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-2, "cancel"));
        });
        // A tap on the title inside the diagnosis view is forwarded to mTitleCons so that the same
        // toggle rules apply. The lambda reads the field when the click happens, after it has been
        // assigned below.
        mNetworkDiagnosisView.titleCons.setOnClickListener(v -> mTitleCons.performClick());
        mChooseCons = (ConstraintLayout) findViewById(ResourceHelper.getId(mContext, "choose_cons"));
        mTitleCons = (ConstraintLayout) findViewById(ResourceHelper.getId(mContext, "title_cons"));
        mFeedbackTV = (TextView) findViewById(ResourceHelper.getId(mContext, "choose_feedback_tv"));
        mNetTV = (TextView) findViewById(ResourceHelper.getId(mContext, "choose_net_tv"));
        mDownIV = (ImageView) findViewById(ResourceHelper.getId(mContext, "feedback_down_iv"));
        mTitleCons.setOnClickListener(v -> {
            // In either single model the drop-down never opens, so the user stays on one panel.
            if (currentModel == Model.FEEDBACK_SINGLE ||
                    currentModel == Model.NET_SINGLE) return;
            if (mChooseCons.getVisibility() == View.VISIBLE) {
                mChooseCons.setVisibility(View.GONE);
            } else {
                mChooseCons.setVisibility(View.VISIBLE);
            }
        });
        // Picking an item switches to the matching double model, reapplies the visibility, and
        // closes the drop-down.
        mFeedbackTV.setOnClickListener(v -> {
            currentModel = Model.DOUBLE_FEEDBACK;
            setViews();
            mChooseCons.setVisibility(View.GONE);
        });
        mNetTV.setOnClickListener(v -> {
            currentModel = Model.DOUBLE_NET;
            setViews();
            mChooseCons.setVisibility(View.GONE);
        });

        // The listeners below capture these three views as locals.
        EditText questionET = (EditText) findViewById(ResourceHelper.getId(mContext, "suggestion_et"));
        TextView sizeTV = (TextView) findViewById(ResourceHelper.getId(mContext, "feedback_question_size"));
        TextView commitTV = (TextView) findViewById(ResourceHelper.getId(mContext, "feedback_commit_tv"));

        questionET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the typed length against 300; for example, 42 characters gives
                // "42/300".
                sizeTV.setText(s.length() + "/300");
                commitTV.setBackgroundResource(s.length() == 0 ? R.drawable.feedback_commit_unavailable : R.drawable.feedback_commit_shape);
                // Submit is enabled only when the text is not empty, and its background changes to
                // match.
                commitTV.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        commitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the tip dialog confirms with sure set to true.
                new FeedbackTipDialog(mContext).setTipsClick(new FeedbackTipDialog.onTipsClick() {
                    @Override
                    public void confirm(boolean sure) {
                        if (sure) {
                            // The loading dialog stays up until one of the result consumers below
                            // dismisses it.
                            FeedbackLoadingDialog dialog = new FeedbackLoadingDialog(mContext);
                            dialog.show();
                            // The log file is named Log_<appId>_<yyyyMMdd>.log in the app-private
                            // sdk_logcat directory. For example, appId 1001 gives Log_1001_
                            // followed by today's date.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
                            int appId = PCSDK.getInstance().getAppId();
                            File log = new File(mContext.getDir("sdk_logcat", Context.MODE_PRIVATE),
                                    String.format("Log_%s_%s.log", appId, timeStamp));
                            // The plain branch runs when the user opted out or no log exists for
                            // today. It posts the feedback with an empty string in place of the
                            // log URL list.
                            if (!mUploadLog || !log.exists()) {
                                // getDataUrl supplies the URLs of the screenshots already uploaded
                                // through uploadPic.
                                SimpleRequestPoster.commit(RetrofitClient.create(UploadApi.class)
                                        .uploadFeedback(PCUser.getInstance().getNid(), PCUser.getInstance().getToken(), questionET.getText().toString(), mFeedbackAdapter.getDataUrl(), ""), new Consumer<BaseSvrResult>() {
                                    @Override
                                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                                        dialog.dismiss();
                                        dismiss();
                                        // A successful post reports 0. Any other server result
                                        // reports -1 with the server's message.
                                        if (baseSvrResult.isSuccess()) {
                                            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(0, ""));
                                        } else {
                                            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-1, baseSvrResult.getMsg()));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        dialog.dismiss();
                                        dismiss();
                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-1, throwable.getMessage()));
                                    }
                                });
                            } else {
                                // The log reservation uses type "2" and category "log", together
                                // with the file's extension. The flatMap then posts the feedback
                                // with the reserved URL as a one-element JSON array.
                                RetrofitClient.create(UploadApi.class).getTempStorage(PCUser.getInstance().getNid(), PCUser.getInstance().getToken(), "2", "log", getExtension(log.getPath()))
                                        .flatMap(new Function<StorageResult, Flowable<BaseSvrResult>>() {
                                            @Override
                                            public Flowable<BaseSvrResult> apply(StorageResult storageResult) throws Exception {
                                                // This is stored so that doFinally can send the file
                                                // to the address that was just reserved.
                                                mLogResult = storageResult;
                                                List<String> list = new ArrayList<>();
                                                list.add(storageResult.getUrl());
                                                return RetrofitClient.create(UploadApi.class).uploadFeedback(PCUser.getInstance().getNid(), PCUser.getInstance().getToken(), questionET.getText().toString(),
                                                        mFeedbackAdapter.getDataUrl(), JSON.toJSONString(list));
                                            }
                                        }).subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(new Action() {
                                            @Override
                                            public void run() throws Exception {
                                                // The log file goes up only after the feedback chain
                                                // ends, whether it succeeded or failed. Empty params
                                                // skip the upload.
                                                if (mLogResult == null || TextUtils.isEmpty(mLogResult.getParams())) {
                                                    return;
                                                }
                                                // The params JSON becomes form fields next to the
                                                // file part. This request's outcome is only logged
                                                // and never changes what is reported.
                                                SimpleRequestPoster.commit(RetrofitClient.create(UploadApi.class).uploadFile(mLogResult.getAddress(), generateRequestBody((Map<String, String>) (Map) JSON.parseObject(mLogResult.getParams())),
                                                        prepareFilePart("file", log.getPath()))
                                                        , new Consumer<Object>() {
                                                            @Override
                                                            public void accept(Object o) throws Exception {
                                                                PGLog.d(o.toString());
                                                            }
                                                        }, new Consumer<Throwable>() {
                                                            @Override
                                                            public void accept(Throwable throwable) throws Exception {
                                                                PGLog.d(throwable.getMessage());
                                                            }
                                                        });
                                            }
                                        }).subscribe(new Consumer<BaseSvrResult>() {
                                    @Override
                                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                                        dialog.dismiss();
                                        dismiss();
                                        if (baseSvrResult.isSuccess()) {
                                            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(0, ""));
                                        } else {
                                            // Unlike the plain branch, this branch forwards the
                                            // server's own ret code instead of -1.
                                            PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(baseSvrResult.getRet(), baseSvrResult.getMsg()));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        dialog.dismiss();
                                        dismiss();
                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-1, throwable.getMessage()));
                                    }
                                });
                            }
                        }
                    }
                }).show();
            }
        });

        findViewById(ResourceHelper.getId(mContext, "upload_log_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the opt-in, and the checkbox image changes to match.
                mUploadLog = !mUploadLog;
                findViewById(ResourceHelper.getId(mContext, "protocol_agree_iv")).setBackgroundResource(mUploadLog ? R.mipmap.upload_log_agree : R.mipmap.upload_log_disagree);
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(ResourceHelper.getId(mContext, "screenshot_rv"));
        // The screenshot grid has 6 columns in landscape and 4 in portrait.
        rv.setLayoutManager(new GridLayoutManager(mContext, isLandscape() ? 6 : 4));
        mFeedbackAdapter = new FeedbackAdapter();
        mFeedbackAdapter.setPicOperate(new FeedbackAdapter.onPicOperate() {
            @Override
            public void addPic() {
                // This opens the gallery for images only, with no camera, up to 8 picks,
                // compressed at quality 80. The adapter's current media is passed as the
                // preselection, so earlier picks stay selected, and the final list goes to
                // handlePic.
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCamera(false)
                        .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
                        .isCompress(true)
                        .compressQuality(80)
                        .maxSelectNum(8)
                        .setLanguage(-1)
                        .selectionData(mFeedbackAdapter.getMediaData())
                        .isPreviewImage(false)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                handlePic(result);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void preview(int position) {
                // The preview uses a default PictureParameterStyle and opens at the tapped
                // position over the adapter's current media.
                PictureParameterStyle pictureParameterStyle = new PictureParameterStyle();
                PictureSelector.create((Activity) mContext)
                        .setPictureStyle(pictureParameterStyle)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, mFeedbackAdapter.getMediaData());
            }

            @Override
            public void retry(PictureBean bean) {
                // A retry runs the same reserve-then-upload chain again for the failed item.
                uploadPic(bean);
            }
        });
        rv.setAdapter(mFeedbackAdapter);
    }

    @Override
    public void show() {
        // A configuration change closes the dialog with -2 and "config change", because the layout
        // was chosen for the orientation at construction.
        ConfigChangeCons layout = (ConfigChangeCons) findViewById(ResourceHelper.getId(mContext, "base_cons"));
        layout.setListener(new ConfigChangeCons.OnConfigChange() {
            @Override
            public void change() {
                dismiss();
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI", new BaseResult(-2, "config change"));
            }
        });
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The width scales the shorter screen side. For a 1080 px side this gives (int)(1080 ×
        // 0.832) = 898 px in portrait and (int)(1080 × 1.2346666666666666) = 1333 px in landscape.
        int size = Math.min(dm.heightPixels, dm.widthPixels);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = (int) (size * (isLandscape() ? 1.2346666666666666 : 0.832));
        layout.setLayoutParams(layoutParams);
        // Applying the model before super.show lets a value passed to setModel take effect on the
        // first frame.
        setViews();
        super.show();
    }

    /**
     * The adapter's data is replaced with the new selection, and then an upload starts for each
     * bean whose isUpload is false.
     */
    private void handlePic(List<LocalMedia> media) {
        if (mFeedbackAdapter != null) {
            mFeedbackAdapter.setData(media);
            for (PictureBean bean : mFeedbackAdapter.getData()) {
                if (!bean.isUpload()) {
                    uploadPic(bean);
                }
            }
        }
    }

    /**
     * The compressed path is the one uploaded. The storage is reserved with type "3" and category
     * "image", and getExtension falls back to "jpg" when the file is missing.
     */
    private void uploadPic(PictureBean bean) {
        final String path = bean.getMedia().getCompressPath();
        RetrofitClient.create(UploadApi.class).getTempStorage(PCUser.getInstance().getNid(), PCUser.getInstance().getToken(), "3", "image", getExtension(path))
                .flatMap(new Function<StorageResult, Flowable<BaseSvrResult>>() {
                    @Override
                    public Flowable<BaseSvrResult> apply(StorageResult storageResult) throws Exception {
                        // The URL and success are recorded as soon as storage is reserved, before
                        // the file is sent. The subscriber then overwrites success with the result
                        // of the actual upload.
                        bean.setUrl(storageResult.getUrl());
                        bean.setSuccess(true);
                        Map<String, String> map = (Map<String, String>) (Map) JSON.parseObject(storageResult.getParams());
                        return RetrofitClient.create(UploadApi.class).uploadFile(storageResult.getAddress(), generateRequestBody(map), prepareFilePart("file", path));
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after the subscriber's own updateData, so the adapter is
                        // refreshed once more with the final state of the bean.
                        if (mFeedbackAdapter != null) {
                            mFeedbackAdapter.updateData(bean);
                        }
                    }
                }).subscribe(new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseSvrResult) throws Exception {
                bean.setSuccess(baseSvrResult.isSuccess());
                if (mFeedbackAdapter != null) {
                    mFeedbackAdapter.updateData(bean);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure clears success, and the adapter then offers retry, which calls
                // uploadPic again.
                bean.setSuccess(false);
                if (mFeedbackAdapter != null) {
                    mFeedbackAdapter.updateData(bean);
                }
                PGLog.d(throwable.getMessage());
            }
        });
    }


    /**
     * The single models hide both arrows and show only their own panel. The double models show the
     * arrows and highlight the chosen item's text, and the network models lay the diagnosis view
     * over the form.
     */
    private void setViews() {
        switch (currentModel) {
            case Model.FEEDBACK_SINGLE:
                mDownIV.setVisibility(View.GONE);
                mNetworkDiagnosisView.downIV.setVisibility(View.GONE);
                mNetworkDiagnosisView.setVisibility(View.GONE);
                break;
            case Model.NET_SINGLE:
                mDownIV.setVisibility(View.GONE);
                mNetworkDiagnosisView.downIV.setVisibility(View.GONE);
                mNetworkDiagnosisView.setVisibility(View.VISIBLE);
                break;
            case Model.DOUBLE_FEEDBACK:
                mDownIV.setVisibility(View.VISIBLE);
                mNetworkDiagnosisView.downIV.setVisibility(View.VISIBLE);
                mNetworkDiagnosisView.setVisibility(View.GONE);
                mFeedbackTV.setTextColor(Color.parseColor("#F36864"));
                mNetTV.setTextColor(Color.parseColor("#000000"));
                break;
            case Model.DOUBLE_NET:
                mDownIV.setVisibility(View.VISIBLE);
                mNetworkDiagnosisView.downIV.setVisibility(View.VISIBLE);
                mNetworkDiagnosisView.setVisibility(View.VISIBLE);
                mFeedbackTV.setTextColor(Color.parseColor("#000000"));
                mNetTV.setTextColor(Color.parseColor("#F36864"));
                break;
        }
    }

    /**
     * Returns this so calls can be chained. The model is applied only when setViews runs next,
     * which show always does. A value outside Model matches no case in setViews, so no view
     * changes.
     */
    public FeedbackDialog setModel(int model) {
        currentModel = model;
        return this;
    }

    /**
     * Returns the text after the last dot of the name, so "shot.png" gives "png". A name without a
     * dot gives the whole name, because lastIndexOf returns -1. A missing file gives "jpg".
     */
    private String getExtension(String path) {
        File file = new File(path);
        if (file.exists()) {
            String fileName = file.getName();
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        return "jpg";
    }

    private boolean isLandscape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Each entry becomes a multipart/form-data body part under the same key, and a null value is
     * sent as an empty string.
     */
    private Map<String, RequestBody> generateRequestBody(Map<String, String> requestDataMap) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        for (String key : requestDataMap.keySet()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                    requestDataMap.get(key) == null ? "" : requestDataMap.get(key));
            requestBodyMap.put(key, requestBody);
        }
        return requestBodyMap;
    }

    /**
     * Returns null when no file exists at the path. Otherwise the part carries the file's own
     * name.
     */
    public MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            //MultipartBody.Part is used to send also the actual file name
            return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        } else {
            return null;
        }
    }

    /**
     * FeedbackSDK picks one of these values from the type list it is given. Both the single and
     * the double models read them.
     */
    public interface Model {
        int FEEDBACK_SINGLE = 0;
        int NET_SINGLE = 1;
        int DOUBLE_FEEDBACK = 2;
        int DOUBLE_NET = 3;
    }
}
