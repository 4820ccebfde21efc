/*
 * Wraps the system DownloadManager to track one download at a time through downloadId.
 * StartDownLoad enqueues a new download, or SetDownLoadID adopts an existing one. Progress arrives
 * through a ContentObserver on DownloadManagerPro.CONTENT_URI, and success arrives through the
 * download-complete broadcast. Both read bytes and status through DownloadManagerPro and forward
 * them to the callback set by initCallBack. The caller must pair each Register call with its
 * UnRegister call. CancelDownLoad removes the download and detaches only the progress observer.
 */
package com.zalsavan.sdk.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class DownLoadedHelper{
    private Context mContext;
    private Activity mActivity;
    /**
     * -1 means no download is held, and the other methods act only when the id is positive.
     */
    private long downloadId = -1L;
    private DownloadManager manager;
    private DownloadManagerPro downloadManagerPro;
    /**
     * Returned by GetProgress when no download is held; it is the same array instance each time.
     */
    private int[] defaultStatus = new int[] {-1,-1,0};
    private AndroidBkgDownloadCallBack mCallbackListener;
    private DownloadChangeObserver downloadObserver;
    private CompleteReceiver completeReceiver;
    private Handler mHandler;

    public DownLoadedHelper(Context context){
        mContext = context;
        // The cast requires the Context to be an Activity; any other Context throws
        // ClassCastException.
        mActivity = ((Activity)mContext);
        manager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(manager);
        // The no-argument Handler binds to the constructing thread's Looper, so observer callbacks
        // are delivered on that thread.
        mHandler = new Handler();
        downloadObserver = new DownloadChangeObserver();
        completeReceiver = new CompleteReceiver();
    }
    /**
     * 下載內容變化時，將當前進度回調出去
     */
    class DownloadChangeObserver extends ContentObserver
    {
        public DownloadChangeObserver()
        {
            super(mHandler);
        }
        public void onChange(boolean selfChange)
        {
            // onChange fires for any change under the observed URI, not only this download, so it
            // always queries by the current downloadId.
            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
            if (mCallbackListener != null)
            {
                mCallbackListener.OnProgress(bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]);
            }
        }
    }
    /**
     * 下載成功完成時，將最終進度回調出去
     */
    class CompleteReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts for other downloads are ignored, and only a successful status is
            // forwarded, so failed downloads never reach the callback through this path.
            if (completeDownloadId == downloadId && downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL)
            {
                int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
                if (mCallbackListener != null)
                {
                    mCallbackListener.OnProgress(bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]);
                }
            }
        }
    }

    //開始下載
    public long StartDownLoad(String URL, String Path, String fileName)
    {
    	try
    	{
            DownloadManager.Request down = new DownloadManager.Request(Uri.parse(URL));
            down.setTitle(fileName);
            down.allowScanningByMediaScanner();
            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//设置下载中通知栏提示是否出现。  
            down.setDestinationUri(Uri.parse(Path));//设置下载后文件存放的位置。
            // The id returned by enqueue is kept for all later calls; if building or enqueuing
            // throws, the method returns -1 and leaves downloadId as it was.
            downloadId = manager.enqueue(down);
            return downloadId;
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
    public void SetDownLoadID(long id)
    {
        // Adopts the id only when it is positive and no download is held yet, so it never replaces
        // an id already set by StartDownLoad or an earlier call.
        if(id > 0 && downloadId < 0)
        {
            downloadId = id;
        }
    }
    //注冊回調接口
    public void initCallBack(AndroidBkgDownloadCallBack callback)
    {
        mCallbackListener = callback;
    }
    //暫停or恢復下載
    public int Pause(boolean isPause)
    {
        // Returns the DownloadManagerPro result, or -1 when no download is held.
        if(downloadId > 0)
        {
            if (isPause)
            {
                return downloadManagerPro.pauseDownload(downloadId);
            }
            else
            {
                return downloadManagerPro.resumeDownload(downloadId);
            }
        }
        else
        {
            return -1;
        }
    }
    //取消下載
    public void CancelDownLoad()
    {
        if(downloadId > 0)
        {
            // downloadId keeps its value after removal.
            manager.remove(downloadId);
        }
        // The progress observer is detached even when no download was held, while the complete
        // receiver stays registered.
        UnRegisterProgressRecv();
    }
    //獲取下載信息
    public int[] GetProgress()
    {
        if(downloadId > 0)
        {
        	return downloadManagerPro.getBytesAndStatus(downloadId);
        }
        else
        {
            return defaultStatus;
        }
    }
    //獲取下載原因
    public int GetReason()
    {
        if (downloadId > 0)
        {
            return downloadManagerPro.getReason(downloadId);
        }
        else
        {
            return -1;
        }
    }
    public void RegisterProgressRecv(){
    	// With notifyForDescendants set to true, changes to any row under the URI trigger
    	// onChange.
    	mActivity.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
    }
    //反注冊下載觀察者
    public void UnRegisterProgressRecv(){
    	mActivity.getContentResolver().unregisterContentObserver(downloadObserver);
    }
    public void RegisterCompleteRecv(){
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mActivity.registerReceiver(completeReceiver, filter);
    }
    public void UnRegisterCompleteRecv(){
        // The platform throws IllegalArgumentException if the receiver is not currently
        // registered, so this must follow RegisterCompleteRecv.
        mActivity.unregisterReceiver(completeReceiver);
    }
}
