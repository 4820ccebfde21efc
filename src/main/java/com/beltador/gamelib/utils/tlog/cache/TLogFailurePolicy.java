/*
 * Keeps failed log uploads on disk and retries them later. cache writes one log as JSON into a
 * per-type folder under the app cache dir, one file per call, named by the current time in
 * milliseconds. checkFailureLog queues one CheckFailureLogTask per type on a one-thread executor.
 * Each task sorts its folder newest first, posts the newest few again through post, and trims
 * files beyond the type's cacheCount. A file is deleted only after the server answers or when it
 * falls past that cap, so unreadable or unsent files stay for the next check.
 */
package com.beltador.gamelib.utils.tlog.cache;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.utils.tlog.TLogThreadFactory;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TLogFailurePolicy {

    /**
     * Upper bound on uploads per check, used together with each type's cacheCount: the newest
     * min(10, cacheCount) files are posted.
     */
    private static final int MAX_POST_COUNT = 10;

    /**
     * One worker and an unbounded queue, so check tasks run one at a time, in the order they were
     * queued.
     */
    private static final ThreadPoolExecutor errorExecutor = new ThreadPoolExecutor(
            1,
            1,
            10L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new TLogThreadFactory("QOS_Fail")
    );

    static {
        // Lets the single thread exit after 10 idle seconds, so no thread stays alive between
        // checks.
        errorExecutor.allowCoreThreadTimeOut(true);
    }

    public static void cache(TLogType logGroup, CacheLog log) {
        if (log == null || TextUtils.isEmpty(log.getLog())) {
            return;
        }
        // A null group falls back to COMMON so the log still gets a folder.
        if (logGroup == null) {
            logGroup = TLogGroup.COMMON;
        }
        FileWriter fileWriter = null;
        try {
            File f = new File(TLogUtil.getContext().getCacheDir(), logGroup.cacheDir());
            if (!f.exists()) {
                f.mkdirs();
            }
            f = new File(f, String.valueOf(System.currentTimeMillis()));
            fileWriter = new FileWriter(f);
            fileWriter.write(JSON.toJSONString(log));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fileWriter);
        }
    }

    public static void checkFailureLog() {
        TLogType[] types = TLogType.values();
        for (TLogType type : types) {
            checkFailureLog(type);
        }
    }

    public static void checkFailureLog(TLogType type) {
        errorExecutor.execute(new CheckFailureLogTask(type));
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void delete(File file) {
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void delete(File[] files) {
        for (File file : files) {
            delete(file);
        }
    }

    @WorkerThread
    private static void post(final File file) {
        // With no configured URL, or with a file that can't be read or parsed, nothing is sent and
        // the file is left in place.
        String url = PCSDK.getInstance().getTlogUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CacheLog log = readLog(file);
        if (log == null) {
            return;
        }
        String logContent = log.getLog();
        TlogApi api = RetrofitClient.create(TlogApi.class);
        Observable<BaseSvrResult> observable = api.sendTlog(url, logContent).toObservable();
        // The file is removed only when the server answers; errors go to an empty consumer, so a
        // failed upload keeps the file for the next check.
        observable.subscribe(new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult result) throws Exception {
                delete(file);
            }
        }, Functions.emptyConsumer());
    }

    /**
     * Joins all lines without separators before parsing, which matches what cache writes, since
     * fastjson's default output is a single line; any read or parse error gives null.
     */
    private static CacheLog readLog(File file) {
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String temp;
            while ((temp = reader.readLine()) != null) {
                builder.append(temp);
            }
            return JSON.parseObject(builder.toString(), new TypeReference<CacheLog>() {
            });
        } catch (Exception e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static class CheckFailureLogTask implements Runnable {

        private final TLogType type;

        CheckFailureLogTask(TLogType type) {
            this.type = type;
        }

        @Override
        public void run() {
            if (type == null) {
                return;
            }
            if (!type.isCacheEnabled()) {
                return;
            }
            File f = new File(TLogUtil.getContext().getCacheDir(), type.cacheDir());
            if (!f.exists()) {
                f.mkdirs();
            }
            File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            Arrays.sort(files, new FileComparator());
            final int cacheCount = type.cacheCount();
            // Example: cacheCount 20 with 25 files posts indexes 0 to 9 and deletes 20 to 24,
            // while 10 to 19 wait untouched; cacheCount 5 with 8 files posts 0 to 4 and deletes 5
            // to 7.
            for (int i = 0; i < files.length && i < Math.min(MAX_POST_COUNT, cacheCount); i++) {
                File file = files[i];
                post(file);
            }
            for (int i = cacheCount; i < files.length; i++) {
                File file = files[i];
                delete(file);
            }
        }
    }

    /**
     * Orders by lastModified, largest first, so index 0 is the newest file.
     */
    private static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return Long.compare(f2.lastModified(), f1.lastModified());
        }
    }

}
