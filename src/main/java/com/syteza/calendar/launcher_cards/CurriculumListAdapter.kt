/*
 * Shows up to four agenda items as curriculum cards in a RecyclerView. setEvents replaces the held
 * list and refreshes every row; onBindViewHolder then compares each item's start and end with the
 * current clock to choose a CurriculumCardState, applies its drawables and colors, and fills the
 * time, title and relative-start text. A tap on a card starts CurriculumInfoActivity with the
 * item's id and sends two analytics reports. The state is worked out only at bind time, so a
 * card's look changes only when it is rebound.
 */
package com.syteza.calendar.launcher_cards

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.ue.reportZcd113
import analytics.ue.reportCardClick
import app.agenda.AgendaItem
import app.calendar.binding.CurriculumCardItemBinding
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.R
import com.syteza.calendar.curriculum.CurriculumInfoActivity

class CurriculumListAdapter(private var mContext: Context) :
    RecyclerView.Adapter<CurriculumListAdapter.ViewHolder>() {

    class ViewHolder(itemView: CurriculumCardItemBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        val cardItem: LinearLayout = itemView.currCardItemLl
        val cardItemView: View = itemView.currCardItemView
        val startTimeView: TextView = itemView.currCardItemTvStartTime
        val endTimeView: TextView = itemView.currCardItemTvEndTime
        val lineView: View = itemView.currCardItemLine
        val titleView: TextView = itemView.currCardItemTvTitle
        val appView: TextView = itemView.currCardItemTvApp
        val fromTimeView: TextView = itemView.currCardItemTvFromTime
    }

    /**
     * Only setEvents changes this list; it clears and refills the same instance rather than
     * replacing it.
     */
    private var events: MutableList<AgendaItem> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setEvents(todayEventsData: ArrayList<AgendaItem>) {
        // Old items are removed before new ones are added, so rows from two loads never mix.
        if (events.size > 0) {
            events.clear()
        }

        // Only the first four input items are kept: six items bind positions 0 to 3, and the last
        // two are never shown.
        if (todayEventsData.size > 4) {
            events.addAll(todayEventsData.subList(0, 4))
        } else {
            events.addAll(todayEventsData)
        }
        // A full refresh is used because the whole list content is replaced.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return events!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = events[position]
        // The clock is read once per bind, so both comparisons and the hour count below use the
        // same instant.
        val curTime = System.currentTimeMillis()
        Log.d(TAG, "onBindViewHolder: ${curTime}    ${data.startTime}  ${data.endTime}")
        val cardState: CurriculumCardState
        // Both times strictly before now means finished, and a start before now with an end after
        // now means in progress; everything else, including items starting now or later and exact
        // ties with now, falls to UN_START.
        if (data.startTime < curTime && data.endTime < curTime) {
            cardState = CurriculumCardState.OVERDUE
            holder.fromTimeView.text = ""
        } else if (data.startTime < curTime && data.endTime > curTime) {
            cardState = CurriculumCardState.ONGOING
            holder.fromTimeView.text = mContext.getString(R.string.curriculum_card_ongoing)
        } else {
            cardState = CurriculumCardState.UN_START
            // Whole hours until start, truncated: 90 minutes ahead gives 5,400,000 / 3,600,000 = 1
            // and uses the from-time format, while 40 minutes ahead gives 0 and shows the start
            // text instead.
            val hoursDiff = hoursBetween(curTime, data.startTime)
            holder.fromTimeView.text = if (hoursDiff > 0) {
                String.format(
                    mContext.getString(R.string.curriculum_card_from_time), hoursDiff
                )
            } else {
                mContext.getString(R.string.curriculum_card_start)
            }
        }
        Log.d(TAG, "onBindViewHolder: ${cardState}")
        // The state's background goes on the whole row and its left drawable on the narrow side
        // view.
        holder.cardItem.setBackgroundResource(cardState.backgroundRes)
        holder.cardItemView.setBackgroundResource(cardState.leftDrawableRes)

        holder.startTimeView.setTextColor(getThemeColor(cardState.titleColor))
        holder.endTimeView.setTextColor(getThemeColor(cardState.subtitleColor))
        holder.lineView.setBackgroundColor(getThemeColor(cardState.lineColor))
        holder.titleView.setTextColor(getThemeColor(cardState.titleColor))
        holder.appView.setTextColor(getThemeColor(cardState.subtitleColor))
        holder.fromTimeView.setTextColor(getThemeColor(cardState.timeColor))

        holder.startTimeView.text =
            DateUtils.formatDateTime(mContext, data.startTime, DateUtils.FORMAT_SHOW_TIME)
        holder.endTimeView.text =
            DateUtils.formatDateTime(mContext, data.endTime, DateUtils.FORMAT_SHOW_TIME)
        holder.titleView.text = data.title
        holder.appView.text = data.extra
        // Learning mode is checked on every bind, so the app line follows the current setting
        // whenever rows are rebound.
        holder.appView.visibility =
            if (SystemPropertiesUtil.isLearningModeEnabled(mContext)) View.VISIBLE else View.GONE
        // The listener captures this bind's item and is replaced on each rebind, so a recycled
        // holder opens the item it currently shows.
        holder.cardItem.setOnClickListener {
            openCurriculumInfo(data)
        }
    }

    private fun getThemeColor(colorId: Int): Int {
        // Passing a null theme resolves the color resource without applying any theme attributes.
        return mContext.resources.getColor(colorId, null)
    }

    private fun openCurriculumInfo(data: AgendaItem) {
        val mIntent = Intent(mContext, CurriculumInfoActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a non-Activity context; with
            // CLEAR_TASK any existing task for the target is cleared first.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("id", data.id)
        }
        mContext.startActivity(mIntent)
        reportZcd113(7, 3)
        reportCardClick(8)
    }

    /**
     * Returns the span in whole hours by dividing milliseconds by 3,600,000 and truncating toward
     * zero; the result is negative when endTime is earlier than startTime.
     */
    private fun hoursBetween(startTime: Long, endTime: Long): Int {
        val timeDifferenceMillis = endTime - startTime
        val hoursDifference = timeDifferenceMillis / (1000 * 60 * 60)
        return hoursDifference.toInt()
    }

    /**
     * Every row uses the same layout, matching the single view type 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            CurriculumCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    companion object {
        private const val TAG = "CurriculumListAdapter"
    }
}
