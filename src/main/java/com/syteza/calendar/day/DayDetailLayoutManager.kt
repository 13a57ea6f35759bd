package com.syteza.calendar.day

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The day list's vertical layout. */
class DayDetailLayoutManager(context: Context?) : LinearLayoutManager(context)
