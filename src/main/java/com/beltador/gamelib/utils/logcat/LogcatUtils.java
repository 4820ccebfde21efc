/*
 * Captures the app's logcat output into a per-day file in app-private storage and uploads that
 * file on request. The upload chains two requests. The first asks the server for a temporary
 * storage slot. That slot's address and form fields then carry the multipart file, and its url
 * goes to the callback on success.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.feedback.StorageResult;
import com.beltador.feedback.UploadApi;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.log.LogWriter;
import com.beltador.log.Logcat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The app's own log: captured from logcat into the day's log file, shown in the viewer, uploaded
 * on request.
 */
public class LogcatUtils {

    /**
     * Starts the capture and opens the viewer. The viewer calls this too, and is not opened again
     * then.
     */
    public static void init(Context context) {
        Logcat.start();
        if (!(context instanceof LogcatViewerActivity)) {
            Intent intent = new Intent(context, LogcatViewerActivity.class);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * sdk_logcat/Log_&lt;appId&gt;_&lt;yyyyMMdd&gt;.log in app-private storage, where the feedback
     * dialog looks for it.
     */
    private static File todayLog(Context context) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return new File(context.getDir("sdk_logcat", Context.MODE_PRIVATE),
                String.format("Log_%s_%s.log", PCSDK.getInstance().getAppId(), day));
    }

    /**
     * Appends every captured line to the day's log file from now on.
     */
    public static void writeLocalLog(Context context) {
        // The application context is kept instead of the caller's, so the writer held in the
        // global config does not hold on to an activity.
        final Context app = context.getApplicationContext();
        Logcat.getGlobalConfig().setWriter(new LogWriter() {
            @Override
            public void write(String log) throws IOException {
                // The file is resolved for each line, so writing moves to the new day's file once
                // the date changes. Append mode keeps earlier lines, and try-with-resources closes
                // the file after every line.
                try (FileWriter writer = new FileWriter(todayLog(app), true)) {
                    writer.write(log + "\n");
                }
            }

            @Override
            public void close() {
            }
        });
        Logcat.start();
    }

    /**
     * Uploads the day's log to a temporary storage slot; its id is the slot's url.
     */
    public static void uploadLog(final Callback callback) {
        final File log = todayLog(PCSDK.getInstance().getApplication());
        // Only today's file is uploaded. With no log written today, the callback gets an error and
        // no request is made.
        if (!log.exists()) {
            callback.onError("no log today");
            return;
        }
        // A one-element array lets the lambda store the slot it received, since lambdas capture
        // only effectively final locals. The result handler reads it back.
        final StorageResult[] slot = new StorageResult[1];
        SimpleRequestPoster.commit(
                RetrofitClient.create(UploadApi.class)
                        .getTempStorage(PCUser.getInstance().getNid(), PCUser.getInstance().getToken(), "2", "log", "log")
                        .flatMap(storage -> {
                            if (!Results.isSuccess(storage)) {
                                // A failed slot result passes on unchanged, so the result handler
                                // reports its message.
                                return Flowable.<BaseSvrResult>just(storage);
                            }
                            slot[0] = storage;
                            Map<String, RequestBody> params = new HashMap<>();
                            // Each field from the slot's params JSON is sent back as a form part
                            // alongside the file.
                            JSONObject fields = JSON.parseObject(storage.getParams());
                            for (String key : fields.keySet()) {
                                params.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), fields.getString(key)));
                            }
                            return RetrofitClient.create(UploadApi.class).uploadFile(storage.getAddress(), params,
                                    MultipartBody.Part.createFormData("file", log.getName(),
                                            RequestBody.create(MediaType.parse("multipart/form-data"), log)));
                        }),
                result -> {
                    // Success needs a successful upload result and a stored slot. A failed slot
                    // request arrives here with slot still null.
                    if (Results.isSuccess(result) && slot[0] != null) {
                        callback.onResult(slot[0].getUrl());
                    } else {
                        callback.onError(result.getMsg());
                    }
                },
                throwable -> callback.onError(throwable.getMessage()));
    }
}
