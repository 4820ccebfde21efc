/*
 * Shows the current process's logcat output in a filterable list, with a level spinner and a regex
 * box. Every accepted line is kept in logs, while the adapter holds only the lines that
 * filterMatcher accepts for the current level and regex. filterLog rebuilds that subset from logs
 * and keeps the spinner and the editor in step with it. Attaching to a window starts listening
 * through Logcat with this view as the callback and notifies filterCache, and detaching removes
 * the callback. Each new line goes into logs, and also into the adapter if it matches the current
 * filter.
 */
package com.beltador.log.widget

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.beltador.log.LogCallback
import com.beltador.log.LogLine
import com.beltador.log.Logcat
import com.beltador.log.R
import com.beltador.log.widget.impl.DefaultCache
import com.beltador.log.widget.impl.OriginMatcher

class LogcatView : LinearLayout, LogCallback {

    /**
     * Decides whether a line is shown for a given level and regex. The default is OriginMatcher.
     */
    interface FilterMatcher {
        fun match(logLine: LogLine, level: LogLevel, regex: Regex): Boolean
    }

    /**
     * Told when the view attaches, and whenever filterLog actually changes the level or the regex.
     */
    interface FilterCache {
        fun onAttachToWindow(view: LogcatView)
        fun onFilterChanged(level: LogLevel, regex: Regex)
    }

    /**
     * Holds every line accepted by onReceiveLog, unfiltered, so that a new filter can be applied
     * over the whole history.
     */
    private val logs = ArrayList<LogLine>()

    val spinner: Spinner
    val regexEditor: EditText
    val logRecyclerView: RecyclerViewCompat
    private val logcatAdapter = LogcatAdapter()

    var filterLevel: LogLevel = LogLevel.VERBOSE
    var filterRegex: Regex = Regex("")
    var filterMatcher: FilterMatcher = OriginMatcher()
    var filterCache: FilterCache? = DefaultCache()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        orientation = VERTICAL
        LinearLayout.inflate(context, R.layout.pcsdk_view_logcat, this)

        spinner = findViewById(R.id.level_spinner) as Spinner
        spinner.adapter = ArrayAdapter<String>(
                context,
                android.R.layout.simple_spinner_dropdown_item,
                spinner.resources.getStringArray(R.array.pcsdk_log_levels)
        )

        // Spinner positions stand for LogLevel ordinals, both here and in onItemSelected.
        spinner.setSelection(filterLevel.ordinal)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                filterLog(LogLevel.of(position))
            }
        }

        regexEditor = findViewById(R.id.log_filter) as EditText
        regexEditor.setText(filterRegex.pattern)
        regexEditor.addTextChangedListener(object : TextWatcher {
            // Each edit recompiles the pattern. If the pattern is invalid, Regex throws, its
            // message is shown as the editor's error, and the previous filter stays in place.
            override fun afterTextChanged(s: Editable?) {
                try {
                    filterLog(filterLevel, Regex(s.toString()))

                } catch (e: Exception) {
                    regexEditor.error = e.message
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // 初始化RecyclerView
        logRecyclerView = findViewById<RecyclerViewCompat>(R.id.log_list)
        logRecyclerView.layoutManager = LinearLayoutManager(context)
        logRecyclerView.setAdapter(logcatAdapter)
        logRecyclerView.addItemDecoration(LogItemDecorator(Color.BLACK))

        //切换是否只显示包含 sendtlog 的日志
        val submit_data_tv = findViewById<TextView>(R.id.submit_data_tv)
        submit_data_tv.setOnClickListener(View.OnClickListener { view: View ->

            val regex = "sendtlog"
            val offColor = "#e1e1e1"
            // The toggle's state is read from the current text color. The off color switches
            // filtering to lines matching sendtlog, and any other color resets the regex to empty.
            if (submit_data_tv.currentTextColor == Color.parseColor(offColor)) {
                submit_data_tv.setTextColor(Color.parseColor("#FF375f"))
                filterLog(filterLevel, Regex(regex))
            } else {
                submit_data_tv.setTextColor(Color.parseColor(offColor))
                filterLog(filterLevel, Regex(""))
            }

        })
        //时间排序
        val time_sort_tv = findViewById<TextView>(R.id.time_sort_tv)
        time_sort_tv.setOnClickListener(View.OnClickListener {

            // Only the display order flips; the adapter's list stays in arrival order. The list
            // then scrolls to position 0 in whichever order is now shown.
            logcatAdapter.isDesc = !logcatAdapter.isDesc
            logcatAdapter.notifyDataSetChanged()
            logRecyclerView.scrollToPosition(0)
        })
    }

    /**
     * Drops both the full history and the shown subset.
     */
    fun clear() {
        logs.clear()
        logcatAdapter.clear()
        logcatAdapter.notifyDataSetChanged()
    }

    /**
     * Setting the spinner or the editor here fires their listeners, which call filterLog again.
     * That nested call finds both widgets already matching, so the recursion stops after one
     * level. The default argument keeps the current regex, which is what the spinner's path relies
     * on.
     */
    fun filterLog(filterLevel: LogLevel, filterRegex: Regex = this.filterRegex) {
        if (filterLevel.ordinal != this.spinner.selectedItemPosition) {
            this.spinner.setSelection(filterLevel.ordinal)
        }

        if (filterRegex.pattern != this.regexEditor.text.toString()) {
            this.regexEditor.setText(filterRegex.pattern)
        }

        // filterCache hears only real changes, and it hears them before the fields are updated.
        if (this.filterLevel != filterLevel || this.filterRegex != filterRegex) {
            this.filterCache?.onFilterChanged(filterLevel, filterRegex)
            this.filterLevel = filterLevel
            this.filterRegex = filterRegex
        }

        // The shown list is rebuilt from logs on every call, even when the filter did not change.
        logcatAdapter.clear()

        logcatAdapter.addAll(logs.filter { filterMatcher.match(it, filterLevel, filterRegex) })
        logcatAdapter.notifyDataSetChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts delivering lines to onReceiveLog. Lines that arrive again after a reattach are
        // filtered out there.
        Logcat.Listen()
                .latest()
                .callback(this, true)
                .start()
        filterCache?.onAttachToWindow(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the editor fires afterTextChanged, which resets the regex filter to empty
        // before the callback is removed.
        regexEditor.setText("")
        Logcat.removeCallback(this)
    }

    override fun onReceiveLog(line: LogLine) {
        // A line with a null pid is dropped as well.
        val linePid = line.pid

        //回调中返回的是所有app的原始数据包括系统的

        //只保留当前app产生的日志
        if (linePid == null || linePid != Process.myPid()) return
        val logText = line.logText

        //内容为空就不要记录了
        if (logText.isNullOrEmpty())
            return

        // A reattach replays the buffer, whose lines at the end of logs this view already holds.
        if (logs.subList(maxOf(0, logs.size - Logcat.maxBufferSize), logs.size).any { it === line }) return

        // Every kept line enters logs, but the adapter gets it only if the current filter matches.
        // Each matching line redraws the whole list.
        logs.add(line)
        if (filterMatcher.match(line, filterLevel, filterRegex)) {
            logcatAdapter.add(line)
            logcatAdapter.notifyDataSetChanged()
        }
    }
}
