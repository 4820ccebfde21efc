/*
 * Exercises LogcatView and Logcat under Robolectric. The first tests parse text lines with
 * TimeParser, hand them to the view, and count the adapter's items under different level and regex
 * filters. They also check that a later view takes over the cached filter. The other tests run the
 * real logcat reader with callbacks and poll for lines, because those lines arrive on other
 * threads. After each change to a view, the main looper is idled so that posted UI work runs
 * before the asserts.
 */
package com.beltador.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.ViewGroup;

import com.beltador.log.buildin.TimeParser;
import com.beltador.log.widget.LogLevel;
import com.beltador.log.widget.LogcatView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.text.Regex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LogcatTest {

    /**
     * One parser for the class. parse turns a line with date, time, level, tag and pid into the
     * LogLine the view receives.
     */
    private final TimeParser parser = new TimeParser();

    @Test
    public void viewKeepsThisProcessLinesAndFiltersThemByLevelAndRegex() {
        LogcatView view = attachedView();
        int pid = Process.myPid();
        // Five lines: D, W and E lines from this pid, an E line from pid + 1, and an E line from
        // this pid with an empty message. Only 3 are expected to show: the other pid's line and
        // the empty-message line are both dropped.
        for (String line : new String[]{
                "05-14 10:22:31.045 D/sdk( " + pid + "): init start",
                "05-14 10:22:31.046 W/sdk( " + pid + "): sendtlog retry",
                "05-14 10:22:31.047 E/sdk( " + pid + "): init failed",
                "05-14 10:22:31.048 E/other( " + (pid + 1) + "): another app",
                "05-14 10:22:31.049 E/sdk( " + pid + "): "}) {
            view.onReceiveLog(parser.parse(line));
        }
        assertEquals(3, shown(view));
        // WARN keeps the W and E lines of this pid: 2 of the 3.
        view.filterLog(LogLevel.WARN, view.getFilterRegex());
        assertEquals(2, shown(view));
        // WARN with "init" leaves only "init failed", because "init start" is a D line.
        view.filterLog(LogLevel.WARN, new Regex("init"));
        assertEquals(1, shown(view));
        // each filter starts again from every stored line
        view.filterLog(LogLevel.VERBOSE, new Regex("init"));
        // VERBOSE with "init" gives 2 ("init start" and "init failed"), which the previous result
        // of 1 could not give.
        assertEquals(2, shown(view));
        view.clear();
        assertEquals(0, shown(view));
    }

    @Test
    public void reattachedViewShowsEachLineOnce() throws Exception {
        // The view keeps the lines of this process, which runs logcat.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        LogcatView view = attachedView();
        Log.e("LogcatTest", "shown once");
        // Polls up to 100 times at 100 ms (about 10 s), idling the main looper each time so that
        // lines posted by the reader reach the adapter.
        for (int i = 0; i < 100 && shown(view, "shown once") == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup content = (ViewGroup) view.getParent();
        // Detaching and reattaching the view must not replay lines it already holds: the count
        // stays 1.
        content.removeView(view);
        content.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(view, "shown once"));
    }

    @Test
    public void cacheRestoresLevelAndRegexInTheNextView() {
        // The level and regex set on one view are expected to come back in the next new view, with
        // the spinner at the level's ordinal.
        attachedView().filterLog(LogLevel.ERROR, new Regex("init"));

        LogcatView next = attachedView();
        assertEquals(LogLevel.ERROR, next.getFilterLevel());
        assertEquals("init", next.getFilterRegex().getPattern());
        assertEquals(LogLevel.ERROR.ordinal(), next.getSpinner().getSelectedItemPosition());
    }

    @Test
    public void removedCallbackGetsNoMoreLines() throws Exception {
        List<String> removed = new CopyOnWriteArrayList<>();
        List<String> kept = new CopyOnWriteArrayList<>();
        // The same instance is kept so that it can be passed to removeCallback.
        LogCallback callback = line -> removed.add(line.getOrigin());
        new Logcat.Listen().callback(callback).start();
        Log.i("LogcatTest", "before remove");
        awaitLine(removed, "before remove");

        Logcat.removeCallback(callback);
        // A second callback shows when "after remove" has been read, so the check below that the
        // removed callback never saw it is not made too early.
        new Logcat.Listen().callback(line -> kept.add(line.getOrigin())).start();
        Log.i("LogcatTest", "after remove");
        awaitLine(kept, "after remove");
        assertFalse(removed.stream().anyMatch(l -> l.endsWith("after remove")));
    }

    @Test
    public void twoStartsAfterAStopLeaveOneReader() throws Exception {
        List<String> lines = new CopyOnWriteArrayList<>();
        new Logcat.Listen().callback(line -> lines.add(line.getOrigin())).start();
        Log.i("LogcatTest", "before restart");
        awaitLine(lines, "before restart");
        // The old reader still waits for its next line when the new ones start.
        Logcat.stop();
        // Two starts right after a stop. The final assert expects only one reader to deliver new
        // lines.
        Logcat.start();
        Logcat.start();
        // A new reader prints the app's log from its start again.
        awaitLine(lines, "before restart", 2);
        Log.i("LogcatTest", "after restart");
        awaitLine(lines, "after restart");
        // Leaves half a second for a second reader, if there were one, to deliver a duplicate
        // before counting.
        Thread.sleep(500);
        assertEquals(1, lines.stream().filter(l -> l.endsWith("after restart")).count());
    }

    private static LogcatView attachedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogcatView view = new LogcatView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The number of items the adapter holds after filtering.
     */
    private static int shown(LogcatView view) {
        return view.getLogRecyclerView().getAdapter().getItemCount();
    }

    private static long shown(LogcatView view, String text) {
        // Treats the adapter as a List<LogLine> and counts the lines whose text equals text
        // exactly.
        return ((List<LogLine>) view.getLogRecyclerView().getAdapter()).stream().filter(l -> text.equals(l.getLogText())).count();
    }

    private static void awaitLine(List<String> lines, String part) throws InterruptedException {
        awaitLine(lines, part, 1);
    }

    private static void awaitLine(List<String> lines, String part, int times) throws InterruptedException {
        // Polls up to 100 times at 100 ms. Lines match when they contain part, not only when they
        // are equal to it. The assert message lists every line seen when too few match.
        for (int i = 0; i < 100 && lines.stream().filter(l -> l.contains(part)).count() < times; i++) {
            Thread.sleep(100);
        }
        assertTrue(part + " not " + times + " times in " + lines, lines.stream().filter(l -> l.contains(part)).count() >= times);
    }
}
