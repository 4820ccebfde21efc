/*
 * Subclasses RecyclerView with the three standard view constructors and adds no other behavior.
 * LogcatView finds it by id.
 */
package com.beltador.log.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class RecyclerViewCompat : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int   ) : super(context, attrs, defStyle)
}
