/*
 * Shows log lines in a RecyclerView. The adapter is itself the list of lines it shows, because it
 * delegates MutableList to an ArrayList, so callers fill it with clear/add and then call
 * notifyDataSetChanged. Binding a row colors it by the line's level and fills the time, the level,
 * and the tag joined to the text. A long press on the row copies the line's origin text to the
 * clipboard.
 */
package com.beltador.log.widget

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.beltador.log.LogLine
import com.beltador.log.R

class LogcatAdapter : RecyclerView.Adapter<LogcatViewHolder>(), MutableList<LogLine> by ArrayList() {

    /**
     * When true, rows are read from the end of the list. With size 5, position 0 binds index 4 and
     * position 4 binds index 0. Changing this needs notifyDataSetChanged before the rows redraw.
     */
    var isDesc = false

    /**
     * Puts data on the clipboard as a plain-text clip labelled log_line, then shows a short toast.
     */
    private fun copy(context: Context, data: CharSequence) {
        // Gets a handle to the clipboard service.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Creates a new text clip to put on the clipboard
        val clip = ClipData.newPlainText("log_line", data)

        // Set the clipboard's primary clip.
        clipboard.primaryClip = clip

        Toast.makeText(context, R.string.pcsdk_log_copy_success, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogcatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pcsdk_item_logcat, parent, false)

        return LogcatViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogcatViewHolder, position: Int) {
        val logLine = get(if (isDesc) size - position - 1 else position)

        val level = LogLevel.of(logLine.level)

        val parent = holder.itemView as ViewGroup
        val childCount = parent.childCount
        // Every TextView child of the row gets the level's color, not only the three fields held
        // by the view holder.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            if (child is TextView) {
                child.setTextColor(level.color)
            }
        }

        parent.setOnClickListener {

        }

        // The listener captures the logLine bound at this moment and is replaced on each rebind,
        // so a recycled row copies its current line. Returning true marks the long press as
        // handled.
        parent.setOnLongClickListener {
            copy(parent.context, logLine.origin)

            true
        }

        holder.time.text = logLine.time
        holder.level.text = logLine.level
        holder.log.text = logLine.tag + logLine.logText
    }

    override fun getItemCount() = size
}
