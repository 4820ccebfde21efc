/*
 * The work runs on one new thread per diagnose call, and every view change goes through the
 * main-looper handler, so the text shows in the order it was posted. The started flag is set at
 * the top of diagnose, so the attach and visibility hooks start a run only once. The button can
 * start another run after the current one ends.
 */
package com.beltador.gamelib.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.netdiagnosis.Cdn;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.beltador.trace.TraceRoute;
import com.beltador.trace.TraceRouteCallback;

import java.util.Locale;

/**
 * Runs the server config's network diagnosis targets (netDiagnosis) one after another and shows
 * what each gives: a ping's replies, a traceroute's hops, a cdn request's status and time. It
 * starts by itself the first time it is shown, and again from its button. NetworkDiagnosisDialog
 * shows it alone; FeedbackDialog shows it as its network tab, with back, titleCons and downIV
 * wired to its own header.
 */
public class NetworkDiagnosisView extends LinearLayout {

    public final View back;
    public final ConstraintLayout titleCons;
    public final ImageView downIV;
    private final TextView resultTV;
    private final TextView startTV;
    /**
     * Bound to the main looper, so posts from the worker thread touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set before the config check, so even a run with no targets counts as started and is not
     * repeated when the view is shown again.
     */
    private boolean started;

    public NetworkDiagnosisView(Context context) {
        this(context, null);
    }

    public NetworkDiagnosisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_network_diagnosis, this);
        back = findViewById(R.id.network_back_iv);
        titleCons = findViewById(R.id.network_title_cons);
        downIV = findViewById(R.id.network_down_iv);
        resultTV = findViewById(R.id.network_result_tv);
        startTV = findViewById(R.id.network_start_tv);
        startTV.setOnClickListener(v -> diagnose());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startOnceShown();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startOnceShown();
    }

    /**
     * isShown needs this view and all its ancestors to be visible and attached. A tab that is
     * attached while hidden therefore starts only when its visibility change makes isShown true.
     */
    private void startOnceShown() {
        if (!started && isShown()) {
            diagnose();
        }
    }

    /**
     * Runs every target on a worker thread; the button stays disabled until all are done.
     */
    public void diagnose() {
        started = true;
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        final NetworkMonitor[] targets = config == null ? null : config.getNetworkDiagnosis();
        // With no targets, only a message shows; the button was never disabled, so it needs no
        // reset.
        if (targets == null || targets.length == 0) {
            resultTV.setText(R.string.network_diagnosis_none);
            return;
        }
        resultTV.setText("");
        // Disabled so that a second tap cannot start a parallel thread writing into the same text.
        startTV.setEnabled(false);
        startTV.setText(R.string.network_diagnosis_running);
        // Targets run one after another on this thread; a ping returns its result only when it is
        // done, so its summary follows its replies.
        new Thread(() -> {
            for (NetworkMonitor target : targets) {
                run(target);
            }
            // Posted after every append the loop made, so on the main queue the done line lands
            // after all the results.
            handler.post(() -> {
                resultTV.append("\n" + getContext().getString(R.string.network_diagnosis_done));
                startTV.setEnabled(true);
                startTV.setText(R.string.network_diagnosis_start);
            });
        }, "network-diagnosis-view").start();
    }

    @WorkerThread
    private void run(NetworkMonitor target) {
        NetworkMonitor.MonitorType type = NetworkMonitor.MonitorType.of(target.type);
        // Header line: the type's name, or the raw type value when MonitorType.of does not know
        // it, then the destination.
        append("\n" + (type == null ? String.valueOf(target.type) : type.name()) + " " + target.dest + "\n");
        if (type == NetworkMonitor.MonitorType.PING) {
            // Formatted with Locale.US so that decimals use a dot on any device; for example, a
            // time of 12.3456 prints as 12.346.
            PingResult result = Trace.ping(target.dest, (len, from, seq, ttl, time) -> append(String.format(Locale.US,
                    "%d bytes from %s: icmp_seq=%d ttl=%d time=%.3f ms\n", len, from, seq, ttl, time)));
            // An empty ip means the host did not resolve, so a single line takes the place of the
            // summary; %% prints a literal percent sign.
            append(result.getIp().isEmpty() ? "unknown host\n" : String.format(Locale.US,
                    "%d packets transmitted, %d received, %d%% packet loss, avg %.3f ms\n",
                    result.getSendCount(), result.getRecvCount(), result.getLost(), result.getAvg()));
        } else if (type == NetworkMonitor.MonitorType.MTR) {
            TraceRoute.traceRoute(target.dest, new TraceRouteCallback() {
                @Override
                public void onUpdate(String text) {
                    append(text);
                }

                @Override
                public void onFailed(int code, String err) {
                    append(err + "\n");
                }
            });
        } else if (type == NetworkMonitor.MonitorType.CDN) {
            // An unknown method prints a line and sends no request. An unknown type gets its
            // header line only.
            NetworkMonitor.CdnMethod method = NetworkMonitor.CdnMethod.of(target.method);
            append((method == null ? "unknown method " + target.method
                    : new Cdn(target.dest, method.name(), target.params).check()) + "\n");
        }
    }

    /**
     * Can be called from any thread; the text is appended on the main thread in the order posted.
     */
    private void append(final String text) {
        handler.post(() -> resultTV.append(text));
    }
}
