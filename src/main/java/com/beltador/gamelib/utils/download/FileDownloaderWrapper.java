/*
 * Runs file downloads through the FileDownloader library and answers each request as a one-shot
 * Flowable, from a single lazily built instance. Each Flowable calls a private real* method, which
 * resolves the caller's dest under the app's external files directory (or internal storage when
 * that is absent), keeps a cpId → url, dest and task id record in the DAO, and reads sizes and
 * status back from FileDownloader. One listener shared by all tasks posts completed, paused and
 * failed events to a main-looper Handler. That handler's TaskListenerCallback counts a batch of
 * begun tasks and shows one completion notification once all of them have ended. init sets up the
 * library's timeouts and foreground notification from the Application.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.beltador.gamelib.PCSDK;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileDownloaderWrapper extends Downloader {

    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * reference to a half-built wrapper.
     */
    private static volatile FileDownloaderWrapper instance;

    /**
     * Keeps the only link from a caller's cpId to the url, dest and FileDownloader id, so delete,
     * pause and query can find a task after it starts.
     */
    private final DownloadDao downloadDao;
    /**
     * Bound to the main looper, so TaskListenerCallback reads and writes its plain HashMap on one
     * thread only, whatever thread the listener or the real* methods run on.
     */
    private final Handler handler;
    /**
     * Shared by every single and queued task, so one set of callbacks feeds the batch tracking in
     * TaskListenerCallback.
     */
    private final FileDownloadLargeFileListenerEmptyImpl fileDownloadListener;

    /**
     * Each dest is appended to this path as a string, so dest must start with a separator: with a
     * root of /data/files, "/games/a.apk" gives /data/files/games/a.apk, while "a.apk" gives
     * /data/filesa.apk, which resolvePath rejects.
     */
    private File defaultRootFile;

    private FileDownloaderWrapper(Context context) {
        downloadDao = AppDatabase.getInstance(context)
                .downloadDao();
        handler = new Handler(Looper.getMainLooper(), new TaskListenerCallback(context));
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // takes over as the root.
        defaultRootFile = context.getExternalFilesDir(null);
        if (defaultRootFile == null) {
            defaultRootFile = context.getFilesDir();
        }
        // Completion, pause and error are forwarded. The other callbacks stay empty through the
        // base class.
        fileDownloadListener = new FileDownloadLargeFileListenerEmptyImpl() {

            @Override
            protected void completed(BaseDownloadTask task) {
                // arg1 carries the task id, the same key BEGIN used, so the callback can mark that
                // entry as ended.
                Message.obtain(
                        handler,
                        TaskListenerCallback.END,
                        task.getId(),
                        0
                ).sendToTarget();
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // A pause removes the id from the batch, so a paused task neither blocks nor
                // counts toward the completion notification until it begins again.
                Message.obtain(handler, TaskListenerCallback.STOP, task.getId(), 0).sendToTarget();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Failures take the same path as pauses, so a batch with a failed task can still
                // end in a notification once the others complete.
                Message.obtain(handler, TaskListenerCallback.STOP, task.getId(), 0).sendToTarget();
            }

        };
    }

    // Maps FileDownloader status codes to the SDK's result status codes.
    private static void convertStatus(int status, DownloadResult result) {
        switch (status) {
            case FileDownloadStatus.progress:
                result.setStatus(DownloadResult.STATUS_RUNNING);
                result.setMessage("running");
                break;
            case FileDownloadStatus.error:
                result.setStatus(DownloadResult.STATUS_FAILED);
                result.setMessage("error");
                break;
            case FileDownloadStatus.paused:
                result.setStatus(DownloadResult.STATUS_PAUSED);
                result.setMessage("paused");
                break;
            case FileDownloadStatus.completed:
                result.setStatus(DownloadResult.STATUS_COMPLETE);
                result.setMessage("completed");
                break;
            // Any other FileDownloader code, such as a pending or connecting state, is reported as
            // STATUS_DEFAULT with the message "unknown".
            default:
                result.setStatus(DownloadResult.STATUS_DEFAULT);
                result.setMessage("unknown");
                break;
        }
    }

    /**
     * Builds the path by plain concatenation, then compares canonical forms, so "/a/../../x" is
     * rejected because it leaves the root. An empty dest or "/" resolves to the root itself and is
     * rejected too, since the target must begin with base plus a separator. The uncanonicalised
     * path is returned, and that exact string is what the task ids are generated from.
     */
    private String resolvePath(String dest) {
        String path = this.defaultRootFile.getAbsolutePath() + dest;
        try {
            String base = this.defaultRootFile.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!target.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("invalid dest: " + dest);
            }
        } catch (IOException e) {
            // When a canonical path cannot be resolved, the dest is refused as well, with the
            // IOException kept as the cause.
            throw new IllegalArgumentException("invalid dest: " + dest, e);
        }
        return path;
    }

    /**
     * The first call needs PCSDK to hold a context already. The application context is taken so
     * the singleton keeps no Activity alive.
     */
    public static FileDownloaderWrapper getInstance() {
        if (instance == null) {
            synchronized (FileDownloaderWrapper.class) {
                if (instance == null) {
                    instance = new FileDownloaderWrapper(
                            PCSDK.getInstance()
                                    .getContext()
                                    .getApplicationContext()
                    );
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        // Both timeouts are 15 seconds. The foreground service shows the notification built by
        // DownloadNotificationUtils while downloads run.
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                .foregroundServiceConfig(new ForegroundServiceConfig.Builder()
                        .needRecreateChannelId(true)
                        .notificationChannelId(DownloadNotificationUtils.NOTIFICATION_CHANNEL_ID)
                        .notificationChannelName(DownloadNotificationUtils.NOTIFICATION_CHANNEL_NAME)
                        .notificationId(DownloadNotificationUtils.getNotificationId(application))
                        .notification(DownloadNotificationUtils.buildForegroundNotification(application))
                        .build())
                .commit();
    }

    /**
     * Found records come first, in the order the DAO returns them, followed by one result per
     * unknown id that carries only the cpId and a "not found" message. resolvePath throws on a bad
     * stored dest, which aborts the whole call and reaches the subscriber as onError.
     */
    private List<DownloadResult> realDelete(String[] ids) {
        List<DownloadInfo> infos = this.downloadDao.getByCpIds(ids);
        List<DownloadResult> results = new ArrayList<>(ids.length);
        Set<String> idSet = new HashSet<>();
        if (infos != null) {
            for (DownloadInfo info : infos) {
                idSet.add(info.cpId);
                String path = resolvePath(info.dest);
                DownloadResult result = new DownloadResult();
                result.setCpId(info.cpId);
                result.setPath(path);
                result.setUrl(info.url);
                // The name is whatever follows the last '/', and it is the whole dest when there
                // is no slash.
                result.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));
                // Sizes are read before clear, so the result reports how far the task had got when
                // it was removed.
                result.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                if (result.getFileSize() != 0) {
                    // Multiplying before dividing keeps the integer percentage exact: 30 of 120
                    // bytes gives 3000 / 120 = 25. When the total is 0, progress is left unset,
                    // which avoids a division by zero.
                    long progress = result.getDownloadedSize() * 100 / result.getFileSize();
                    result.setProgress(progress);
                }
                // Pausing and clearing the task first keeps a running download from writing the
                // files again.
                FileDownloader.getImpl().clear((int) info.downloadId, path);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                // FileDownloader writes to path plus ".temp" until a download finishes, so both
                // the finished and the partial file are removed.
                file = new File(path + ".temp");
                if (file.exists()) {
                    file.delete();
                }
                result.setStatus(DownloadResult.STATUS_DELETED);
                result.setMessage("deleted");
                results.add(result);
            }
        }
        for (String id : ids) {
            if (!idSet.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setCpId(id);
                result.setMessage("not found by id: " + id);
                results.add(result);
            }
        }
        return results;
    }

    private DownloadResult realDownloadFile(Download download) {
        // An invalid dest throws here, before any message is posted or any task is created.
        String path = resolvePath(download.getDest());
        // BEGIN goes out before the task starts, so a download that ends at once cannot post its
        // END first. The id is the one FileDownloader derives from url and path.
        Message.obtain(
                handler,
                TaskListenerCallback.BEGIN,
                FileDownloadUtils.generateId(download.getUrl(), path),
                0
        ).sendToTarget();
        // With the path marked as a file (false), the id returned by start comes from the same url
        // and path as the id posted in BEGIN. The library bounds progress callbacks at 300, and a
        // task configured with NETWORK_WIFI waits for Wi-Fi.
        int downloadId = FileDownloader.getImpl().create(download.getUrl())
                .setPath(path, false)
                .setCallbackProgressTimes(300)
                .setSyncCallback(true)
                .setWifiRequired(download.getMobileNetwork() == Download.NETWORK_WIFI)
                .setListener(this.fileDownloadListener)
                .setAutoRetryTimes(3)
                .start();
        DownloadInfo info = new DownloadInfo();
        info.cpId = download.getId();
        info.url = download.getUrl();
        info.dest = download.getDest();
        info.downloadId = downloadId;
        // insertOrReplace means a second download under the same cpId overwrites the earlier
        // record, and the old task can then no longer be reached by that cpId.
        this.downloadDao.insertOrReplace(info);
        DownloadResult result = new DownloadResult();
        result.setRet(0);
        result.setCpId(download.getId());
        result.setPath(path);
        result.setUrl(download.getUrl());
        result.setName(download.getDest().substring(download.getDest().lastIndexOf("/") + 1));
        // Only the start has happened at this point, so the status is STATUS_DEFAULT; the real
        // state comes from a later query.
        result.setStatus(DownloadResult.STATUS_DEFAULT);
        return result;
    }

    /**
     * Tasks are only created inside the loop, and all of them start together after it, so every
     * BEGIN is already queued on the handler before any task can end.
     */
    private List<DownloadResult> realDownloadFiles(Download[] downloads) {
        List<DownloadResult> results = new ArrayList<>(downloads.length);
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(this.fileDownloadListener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < downloads.length; i++) {
            Download download = downloads[i];
            String path = resolvePath(download.getDest());
            // The one-argument setPath treats the path as a file, so generateId below yields the
            // same id the task will report. The tag is the 1-based position in the request.
            tasks.add(
                    FileDownloader.getImpl().create(download.getUrl())
                            .setPath(path)
                            .setCallbackProgressTimes(300)
                            .setSyncCallback(true)
                            .setWifiRequired(download.getMobileNetwork() == Download.NETWORK_WIFI)
                            .setTag(i + 1)
            );
            DownloadInfo info = new DownloadInfo();
            info.cpId = download.getId();
            info.url = download.getUrl();
            info.dest = download.getDest();
            int downloadId = FileDownloadUtils.generateId(download.getUrl(), path);
            info.downloadId = downloadId;
            // The record is written before the task starts, so a query made straight away finds
            // the cpId.
            this.downloadDao.insertOrReplace(info);
            Message.obtain(
                    handler,
                    TaskListenerCallback.BEGIN,
                    downloadId,
                    0
            ).sendToTarget();
            DownloadResult result = new DownloadResult();
            result.setCpId(download.getId());
            result.setPath(path);
            result.setUrl(download.getUrl());
            result.setName(download.getDest().substring(download.getDest().lastIndexOf("/") + 1));
            result.setStatus(DownloadResult.STATUS_DEFAULT);
            results.add(result);
        }
        // The retry count and the shared listener apply to every task in the set, and
        // downloadTogether runs the tasks in parallel rather than one after another.
        queueSet.setAutoRetryTimes(3);
        queueSet.downloadTogether(tasks);
        queueSet.start();
        return results;
    }

    /**
     * Each task is paused before it is inspected, and the pause also triggers the listener's
     * paused callback, which drops the id from the batch.
     */
    private List<DownloadResult> realPause(String[] ids) {
        List<DownloadInfo> infos = this.downloadDao.getByCpIds(ids);
        List<DownloadResult> results = new ArrayList<>(ids.length);
        Set<String> idSet = new HashSet<>();
        if (infos != null) {
            for (DownloadInfo info : infos) {
                idSet.add(info.cpId);
                FileDownloader.getImpl().pause((int) info.downloadId);
                // The path is concatenated directly here, without the containment check that
                // resolvePath applies.
                String path = this.defaultRootFile.getAbsolutePath() + info.dest;
                DownloadResult result = new DownloadResult();
                result.setCpId(info.cpId);
                result.setPath(path);
                result.setUrl(info.url);
                result.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));
                File file = new File(path);
                File tmp = new File(path + ".temp");
                // When neither the finished file nor the ".temp" file is on disk, the task is
                // reported as deleted, whatever FileDownloader still holds.
                if (file.exists() || tmp.exists()) {
                    result.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                    result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                    if (result.getFileSize() != 0) {
                        long progress = result.getDownloadedSize() * 100 / result.getFileSize();
                        result.setProgress(progress);
                    }
                    // The status is looked up by id together with path, so the library can also
                    // recognise a task that has finished and is no longer in memory.
                    int status = FileDownloader.getImpl().getStatus((int) info.downloadId, path);
                    convertStatus(status, result);
                } else {
                    result.setStatus(DownloadResult.STATUS_DELETED);
                    result.setMessage("deleted");
                }
                results.add(result);
            }
        }
        for (String id : ids) {
            if (!idSet.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setCpId(id);
                result.setMessage("not found by id: " + id);
                results.add(result);
            }
        }
        return results;
    }

    /**
     * An unknown id still produces a result with ret 0 and a message, but with no cpId or status
     * set, so callers have to check the message or the missing fields.
     */
    private DownloadResult realQueryFile(String id) {
        DownloadInfo info = this.downloadDao.getByCpId(id);
        DownloadResult result = new DownloadResult();
        if (info != null) {
            String path = this.defaultRootFile.getAbsolutePath() + info.dest;
            result.setRet(0);
            result.setCpId(id);
            result.setPath(path);
            result.setUrl(info.url);
            result.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));
            File file = new File(path);
            File tmp = new File(path + ".temp");
            if (file.exists() || tmp.exists()) {
                result.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                if (result.getFileSize() != 0) {
                    long progress = result.getDownloadedSize() * 100 / result.getFileSize();
                    result.setProgress(progress);
                }
                int status = FileDownloader.getImpl().getStatus((int) info.downloadId, path);
                convertStatus(status, result);
            } else {
                result.setStatus(DownloadResult.STATUS_DELETED);
                result.setMessage("deleted");
            }
        } else {
            result.setRet(0);
            result.setMessage("not found by id: " + id);
        }
        return result;
    }

    /**
     * Uses the same lookup and file checks as realPause but changes nothing, so it only reports.
     */
    private List<DownloadResult> realQueryFiles(String[] ids) {
        List<DownloadInfo> infos = downloadDao.getByCpIds(ids);
        List<DownloadResult> results = new ArrayList<>(ids.length);
        Set<String> idSet = new HashSet<>();
        if (infos != null) {
            for (DownloadInfo info : infos) {
                idSet.add(info.cpId);
                String path = this.defaultRootFile.getAbsolutePath() + info.dest;
                DownloadResult result = new DownloadResult();
                result.setCpId(info.cpId);
                result.setPath(path);
                result.setUrl(info.url);
                result.setName(info.dest.substring(info.dest.lastIndexOf("/") + 1));
                File file = new File(path);
                File tmp = new File(path + ".temp");
                if (file.exists() || tmp.exists()) {
                    result.setFileSize(FileDownloader.getImpl().getTotal((int) info.downloadId));
                    result.setDownloadedSize(FileDownloader.getImpl().getSoFar((int) info.downloadId));
                    if (result.getFileSize() != 0) {
                        long progress = result.getDownloadedSize() * 100 / result.getFileSize();
                        result.setProgress(progress);
                    }
                    int status = FileDownloader.getImpl().getStatus((int) info.downloadId, path);
                    convertStatus(status, result);
                } else {
                    result.setStatus(DownloadResult.STATUS_DELETED);
                    result.setMessage("deleted");
                }
                results.add(result);
            }
        }
        for (String id : ids) {
            if (!idSet.contains(id)) {
                DownloadResult result = new DownloadResult();
                result.setCpId(id);
                result.setMessage("not found by id: " + id);
                results.add(result);
            }
        }
        return results;
    }

    @Override
    protected void check(Runnable checkRunnable) {
        // FileDownloader runs the runnable once its download service is connected, so the check
        // waits for the service first.
        FileDownloader.getImpl().bindService(checkRunnable);
    }

    @Override
    protected Flowable<? extends List<? extends DownloadResult>> delete(final String[] ids) {
        // Nothing runs until someone subscribes, and then the work runs on the subscriber's
        // thread. Each new subscription repeats the deletion.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    // Any exception, including the IllegalArgumentException from resolvePath, goes
                    // to onError instead of escaping from subscribe.
                    emitter.onNext(realDelete(ids));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<DownloadResult> download(final Download download) {
        // Every subscription starts another download, so subscribing twice starts two tasks for
        // the same url and path.
        return Flowable.create(new FlowableOnSubscribe<DownloadResult>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<DownloadResult> emitter) {
                try {
                    emitter.onNext(realDownloadFile(download));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<? extends List<? extends DownloadResult>> download(final Download[] downloads) {
        // The whole list is emitted as a single item once all the tasks are queued, not as each
        // one finishes.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    emitter.onNext(realDownloadFiles(downloads));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }, BackpressureStrategy.DROP);
    }

    @Override
    protected Flowable<? extends List<? extends DownloadResult>> pause(final String[] ids) {
        // Each subscription pauses the tasks again and reports their state after that.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    emitter.onNext(realPause(ids));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<DownloadResult> query(final String id) {
        // The lookup and the file checks run at subscribe time, so a Flowable that is kept and
        // subscribed to later gives fresh results.
        return Flowable.create(new FlowableOnSubscribe<DownloadResult>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<DownloadResult> emitter) {
                try {
                    emitter.onNext(realQueryFile(id));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }, BackpressureStrategy.DROP);
    }

    @Override
    public Flowable<? extends List<? extends DownloadResult>> query(final String[] ids) {
        // Unknown ids appear at the end of the emitted list, after the records the DAO found.
        return Flowable.create(new FlowableOnSubscribe<List<DownloadResult>>() {

            @Override
            public void subscribe(@NonNull FlowableEmitter<List<DownloadResult>> emitter) {
                try {
                    emitter.onNext(realQueryFiles(ids));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }, BackpressureStrategy.DROP);
    }

    /**
     * This empty base lets the anonymous listener override only completed, paused and error.
     */
    private static class FileDownloadLargeFileListenerEmptyImpl extends FileDownloadLargeFileListener {

        /**
         * Pending and progress events are dropped, so the up to 300 progress callbacks per task do
         * no work here.
         */
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) { }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) { }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) { }

        @Override
        protected void completed(BaseDownloadTask task) { }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) { }

        /**
         * Warnings get no forwarding, so they leave the batch map unchanged.
         */
        @Override
        protected void warn(BaseDownloadTask task) { }

    }

    /**
     * This tracks the ids that have begun and not yet ended. BEGIN marks an id false and END marks
     * it true; STOP, for a paused or failed task, drops the id until a new BEGIN. When every
     * tracked id is true, the map is cleared and one completion notification is shown for the
     * batch. An END for an id never begun is added as true, and on an otherwise empty map it
     * triggers the notification.
     */
    private static class TaskListenerCallback implements Handler.Callback {

        /**
         * These codes go in Message.what, and the task id goes in arg1.
         */
        private static final int BEGIN = 1;
        private static final int END = 2;
        private static final int STOP = 3;

        /**
         * Keyed by task id; false means the task has begun and true means it has completed.
         */
        private final Map<Integer, Boolean> result;
        private final Context context;

        TaskListenerCallback(Context context) {
            this.context = context;
            this.result = new HashMap<>();
        }

        /**
         * Returns true on an empty map, and that is why an END arriving with nothing tracked shows
         * the notification. Each END scans every entry.
         */
        private boolean checkAllCompleted() {
            for (Map.Entry<Integer, Boolean> entry : result.entrySet()) {
                if (!entry.getValue()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case BEGIN:
                    // A repeated BEGIN for the same id resets it to false, so restarting a
                    // finished task holds the batch open again.
                    result.put(msg.arg1, false);
                    break;

                case END:
                    result.put(msg.arg1, true);
                    if (checkAllCompleted()) {
                        // Clearing before notifying means the next BEGIN starts a fresh batch
                        // instead of joining ids that have already ended.
                        result.clear();
                        DownloadNotificationUtils.notifyCompleted(context);
                    }
                    break;

                case STOP:
                    result.remove(msg.arg1);
                    break;

                default:
                    break;
            }
            // Returning true marks every message as handled, so the Handler never runs its own
            // handleMessage.
            return true;
        }

    }

}
