/*
 * Full-screen log viewer: it shows the LogcatView from its layout, closes on the exit button,
 * scrolls the log list to its last entry when the toolbar is double-tapped, and uploads the log on
 * request while showing progress and the returned id in a text view. LogcatUtils.init runs before
 * the layout is inflated. The activity is its own gesture listener; only the double-tap callback
 * acts, and the other callbacks return false or do nothing.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.beltador.gamelib.R;
import com.beltador.log.widget.LogcatView;
import com.beltador.log.widget.RecyclerViewCompat;

public class LogcatViewerActivity extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private LogcatView logcatView;

    /**
     * Scrolls to the last adapter position. The guard covers a missing adapter or an empty list,
     * where the position would be -1; for 40 log lines it scrolls to position 39.
     */
    private void scrollToBottom() {
        RecyclerViewCompat recyclerView = logcatView.getLogRecyclerView();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogcatUtils.init(this);
        setContentView(R.layout.pcsdk_activity_logviewer);
        logcatView = findViewById(R.id.logcat);
        findViewById(R.id.exit_rl).setOnClickListener(view -> finish());
        // One detector receives the toolbar's touch events and reports double taps back to this
        // activity through onDoubleTap.
        GestureDetector gestureDetector = new GestureDetector(this, this);
        gestureDetector.setOnDoubleTapListener(this);
        findViewById(R.id.toolbar).setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));
        logcatView.getRegexEditor().setCursorVisible(false);

        TextView logId = findViewById(R.id.log_id_tv);
        // The label passes through three states: uploading, then either the returned id or a
        // failure message; tapping again resets it to uploading and starts another upload.
        findViewById(R.id.upload_rl).setOnClickListener(view -> {
            logId.setText("上传中...");
            LogcatUtils.uploadLog(new Callback() {
                @Override
                public void onResult(String id) {
                    logId.setText("id:" + id);
                }

                @Override
                public void onError(String msg) {
                    logId.setText("失败！");
                }
            });
        });
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * 双击标题栏时滚动到日志底部。
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        scrollToBottom();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }
}
