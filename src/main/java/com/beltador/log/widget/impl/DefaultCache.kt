/*
 * Persists a logcat view's filter, a minimum level and a regex, as one JSON string in the default
 * shared preferences and reapplies it on attach. onAttachToWindow must run first: it sets up the
 * preferences that onFilterChanged writes to, registers this cache on the view and pushes the
 * stored filter into filterLog.
 */
package com.beltador.log.widget.impl

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.beltador.log.widget.LogLevel
import com.beltador.log.widget.LogcatView
import org.json.JSONObject

class DefaultCache : LogcatView.FilterCache {

    companion object {
        private const val KEY_LOGCAT_FILTER = "logcat_filter"
    }

    private lateinit var preferences: SharedPreferences

    override fun onAttachToWindow(view: LogcatView) {
        preferences = PreferenceManager.getDefaultSharedPreferences(view.context)
        view.filterCache = this

        // A missing entry parses as an empty object, so the optInt and optString defaults below
        // take over.
        val jsonString = preferences.getString(KEY_LOGCAT_FILTER, null) ?: "{}"
        val jsonObject = JSONObject(jsonString)
        val level = LogLevel.ofPriority(jsonObject.optInt("priority", LogLevel.VERBOSE.priority))
        val regex = Regex(jsonObject.optString("regex", ""))
        view.filterLog(level, regex)
    }

    override fun onFilterChanged(level: LogLevel, regex: Regex) {
        val jsonObject = JSONObject()
        jsonObject.put("priority", level.priority)
        jsonObject.put("regex", regex.pattern)
        // Only the pattern text is stored, so regex options are lost; apply() writes in the
        // background.
        preferences.edit().putString(KEY_LOGCAT_FILTER, jsonObject.toString()).apply()
    }
}
