/*
 * Backs a RecyclerView in EditCurriculumFragment in which each row edits one CurriculumTime from a
 * shared mutable list: its start and end times, its repeat rule and the date the repetition ends.
 * Row clicks open a TimePickerDialog, a DatePickerDialog, or CurriculumRepeatActivity through
 * startActivityForResult with REQUEST_CODE_REPEAT and the row position under CURRICULUM_INDEX, so
 * the fragment has to handle that result and write the rule back. Pickers change list entries in
 * place and repaint the row's text views directly instead of calling notifyItemChanged. Deleting a
 * row removes it from the list the fragment passed in, rebinds all rows and calls the
 * ChangeListener.
 */
package com.syteza.calendar.curriculum

import android.app.Dialog
import android.content.Intent
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syteza.calendar.R
import com.syteza.calendar.widget.dialog.DatePickerDialog
import com.syteza.calendar.widget.dialog.TimePickerDialog
import curriculum.search.CurriculumUtils
import app.calendar.binding.FragmentCurriculumItemBinding
import utils.DateUtils2
import utils.RecurrenceUtils
import app.util2.Logger
import app.ui.util.ToastUtils
import app.ui.util.WindowInsetsUtils
import java.util.Calendar

/**
 * 课程时间项适配器
 * 功能：支持同一门课程配置多个时间段，允许不同时间段各自设置重复规则
 * 管理列表数据的展示与交互
 */
class CurriculumTimeAdapter(
    private val mCurriculumTimeList: MutableList<CurriculumTime>, // 课程时间项数据源，使用可变列表便于动态增删
    private val mFragment: EditCurriculumFragment, // 宿主 Fragment，用于获取上下文及处理结果回调
    private val autoFillEnd: Boolean // 是否自动填写结束时间
) : RecyclerView.Adapter<CurriculumTimeAdapter.CurriculumTimeHolder>() {

    /**
     * Only one time dialog is kept; showTimePicker dismisses one that is still showing before
     * replacing it.
     */
    private var timeDialog: TimePickerDialog? = null  // 时间选择器实例（用于开始/结束时间）
    /**
     * Handled the same way by showLastEndDatePicker.
     */
    private var dateDialog: DatePickerDialog? = null  // 日期选择器实例（用于重复结束日期）

    /**
     * Set and cleared within the same synchronous call in onDeleteClick, so it only blocks
     * re-entry during that call.
     */
    private var updating = false // 状态锁：是否正在执行数据更新操作（如删除）
    /**
     * Null until setChangeListener is called; only deletions notify it.
     */
    private var listener: ChangeListener? = null // 数据变更监听器：通知外部列表数量或内容改变

    /**
     * 接口：课程时间项数据变更通知
     */
    interface ChangeListener {
        fun onChanged()
    }

    /**
     * ViewHolder：缓存课程时间项视图组件
     * 持有 UI 控件引用，避免重复执行 findViewById
     */
    class CurriculumTimeHolder(rootView: FragmentCurriculumItemBinding) : RecyclerView.ViewHolder(rootView.root) {

        val timeFrame: TextView = rootView.timeFrame // 时间段标题文本
        val timeFrameDelete: TextView = rootView.deleteTimeFrame // 删除当前时间段按钮
        val startDate: TextView = rootView.startDate // 开始时间显示控件
        val startLayout: LinearLayout = rootView.startLayout // 开始时间布局容器（用于点击事件）
        val endDate: TextView = rootView.endDate // 结束时间显示控件
        val endLayout: LinearLayout = rootView.endLayout // 结束时间布局容器（用于点击事件）
        val lastEndDate: TextView = rootView.lastEndDate // 重复规则结束日期显示控件
        val endDateLayout: LinearLayout = rootView.endDateLayout // 重复结束日期布局容器
        val repeatRule: TextView = rootView.repeatRule // 重复规则描述显示控件
        val repeatLayout: LinearLayout = rootView.repeatLayout // 重复规则布局容器（点击进入规则选择）
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurriculumTimeHolder {
        val itemBinding = FragmentCurriculumItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CurriculumTimeHolder(itemBinding)
    }

    /**
     * 核心绑定逻辑：将数据对象绑定到 UI 视图
     * @param holder 缓存的视图容器
     * @param position 当前项在列表中的位置索引
     */
    override fun onBindViewHolder(holder: CurriculumTimeHolder, position: Int) {
        // 默认显示删除按钮
        holder.timeFrameDelete.visibility = View.VISIBLE
        // 设置列表项标题（带时间段序号）
        holder.timeFrame.text = mFragment.requireContext().getString(R.string.curriculum_time_period).format(mCurriculumTimeList[position].index)
        // The check uses the stored index field, not the adapter position, so a list with no entry
        // whose index is 1 shows delete on every row.
        holder.timeFrameDelete.visibility = if (mCurriculumTimeList[position].index == 1) View.GONE else View.VISIBLE // 第一个时间段不允许删除（确保至少有一个有效时间）

        // 重置时间显示为默认文字
        holder.startDate.setText(R.string.curriculum_select_app)
        // Both labels are reset because holders are recycled; without this, a row whose time is 0
        // would keep the text of the row previously bound to this holder.
        holder.endDate.setText(R.string.curriculum_select_app)

        // 将重复结束日期的毫秒时间戳格式化为可读的日期字符串
        val formatDateTime = DateUtils.formatDateTime(mFragment.requireContext(), mCurriculumTimeList[position].endDate, DateUtils.FORMAT_SHOW_YEAR)
        // The repeat end date is always shown, even while the row's layout for it is hidden
        // because repeatIndex is 0.
        holder.lastEndDate.text = formatDateTime

        // 设置已存在的开始/结束时间文本
        // 只有当时间戳 > 0 时才显示（0 通常代表未设置）
        if (mCurriculumTimeList[position].startTime > 0) CurriculumUtils.setDateTimeText(mFragment.context, holder.startDate, mCurriculumTimeList[position].startTime)
        if (mCurriculumTimeList[position].endTime > 0) CurriculumUtils.setDateTimeText(mFragment.context, holder.endDate, mCurriculumTimeList[position].endTime)

        // 构建可读的重复规则文字
        CurriculumUtils.setRepeatLabel(mFragment.context, holder.repeatRule, mCurriculumTimeList[position].repeatIndex, if (mCurriculumTimeList[position].startTime != 0L) mCurriculumTimeList[position].startTime else System.currentTimeMillis(), mCurriculumTimeList[position].rule)

        // —————————— 绑定点击事件监听器 ——————————

        // 点击删除按钮
        holder.timeFrameDelete.setOnClickListener { onDeleteClick(position) }
        // 点击开始时间区域
        holder.startLayout.setOnClickListener { onStartClick(position, holder) }
        // 点击结束时间区域
        holder.endLayout.setOnClickListener { onEndClick(position, holder) }
        // 点击重复规则区域
        holder.repeatLayout.setOnClickListener { onRepeatClick(position) }

        // 根据是否启用重复，控制结束日期选项的可见性
        holder.endDateLayout.visibility = if (mCurriculumTimeList[position].repeatIndex == 0) View.GONE else View.VISIBLE
        // 点击结束日期区域
        holder.endDateLayout.setOnClickListener { onLastEndDateClick(position, holder) }
    }

    override fun getItemCount(): Int = mCurriculumTimeList.size

    /**
     * 处理删除单个时间段的逻辑
     * @param position 要删除的位置索引
     */
    private fun onDeleteClick(position: Int) {
        if (updating) return
        updating = true // 加锁，防止连续快速点击导致的重复删除

        // This removes the entry from the fragment's own list, so the fragment sees the removal
        // without a copy being passed back.
        mCurriculumTimeList.removeAt(position) // 从数据源中移除项
        notifyItemRemoved(position) // 通知适配器具体项已移除
        // Rebinding every remaining row refreshes the position captured by each row's click
        // lambdas; without it, a later click could act on a stale index, possibly past the end of
        // the list.
        notifyItemRangeChanged(0, itemCount) // 通知剩余项刷新（因为 index 会变）

        listener?.onChanged() // 通知外部数据已变更
        updating = false // 解锁
    }

    /**
     * 点击开始时间：弹出时间选择器
     */
    private fun onStartClick(position: Int, holder: CurriculumTimeHolder) {
        showTimePicker(true, position, holder.startDate, holder.endDate, holder.repeatRule, holder.lastEndDate)
    }

    /**
     * 点击结束时间：弹出时间选择器
     */
    private fun onEndClick(position: Int, holder: CurriculumTimeHolder) {
        showTimePicker(false, position, holder.startDate, holder.endDate, null, holder.lastEndDate)
    }

    /**
     * 点击重复规则：跳转至重复规则设置页面
     */
    private fun onRepeatClick(position: Int) {
        // A stored rule is passed through unchanged; only a null or empty rule is replaced by a
        // weekly default whose BYDAY comes from RecurrenceUtils.getCurrentWeekdayCode().
        var rule = mCurriculumTimeList[position].rule
        if (rule.isNullOrEmpty()) {
            // 如果当前没有规则，默认设置为每周重复，间隔 1 周
            rule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=${RecurrenceUtils.getCurrentWeekdayCode()}"
        }
        // 启动 CurriculumRepeatActivity 处理重复规则选择
        val i = Intent(mFragment.context, CurriculumRepeatActivity::class.java)
            .putExtra("start", if (mCurriculumTimeList[position].startTime != 0L) mCurriculumTimeList[position].startTime else System.currentTimeMillis())
            .putExtra(CURRICULUM_INDEX, position) // 传递当前索引，用于回调后定位
            .putExtra("lunar", mCurriculumTimeList[position].lunar) // 传递是否为农历标志
            .putExtra("type", mCurriculumTimeList[position].repeatIndex) // 传递重复类型标识
            .putExtra("rule", rule) // 传递现有重复规则字符串
        // The adapter does not apply the result itself; the fragment's result handling must read
        // CURRICULUM_INDEX to find the row to update.
        mFragment.startActivityForResult(i, REQUEST_CODE_REPEAT) // 等待结果
    }

    /**
     * 点击结束日期（重复结束日）：弹出日期选择器
     */
    private fun onLastEndDateClick(position: Int, holder: CurriculumTimeHolder) {
        showLastEndDatePicker(holder.lastEndDate, position)
    }

    /**
     * 显示重复规则的结束日期选择对话框
     * @param mLastEndDate 目标显示结束日期的 TextView
     * @param position 时间项在列表中的索引
     */
    private fun showLastEndDatePicker(mLastEndDate: TextView, position: Int) {
        // 点击时收起键盘
        WindowInsetsUtils.hideInputMethodForFragment(mFragment, mLastEndDate)

        // 关闭已存在的旧弹窗
        dateDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val context = mFragment.context
        val entitme = mCurriculumTimeList[position] // 获取当前时间项数据
        // 获取初始显示日期（取当前的重复结束日期）
        val dateAry = DateUtils2.toYearMonthDay(entitme.endDate)
        // The picker opens on the row's current repeat end date, with toYearMonthDay read as year,
        // month and day in that order.
        var dateYear = dateAry[0]
        var dateMonth = dateAry[1]
        var dateDay = dateAry[2]

        Logger.debug(TAG, "setEndLastDate: $dateYear $dateMonth $dateDay")
        // 初始化日期选择弹窗
        dateDialog = DatePickerDialog(context, { _, year, month, day, _, _ ->
            dateYear = year
            dateMonth = month
            dateDay = day
            Logger.debug(TAG, "setEndLastDate2: $dateYear $dateMonth $day")

            // 将选中的年月日转换为时间戳
            val date = Calendar.getInstance()
            // Setting year, month and day on a fresh Calendar keeps the current time of day, so
            // the stored endDate carries the clock time at which the pick was confirmed.
            date[year, month] = day
            val yyMmDdDate = date.timeInMillis
            Logger.debug(TAG, "setEndLastDate4: curriculumTime.startTime:" + entitme.startTime)
            Logger.debug(TAG, "setEndLastDate5: yyMmDdDate:$yyMmDdDate")
            // 校验：结束日期不能早于该课程项的开始时间
            if (entitme.startTime > DateUtils2.endOfDay(yyMmDdDate)) {
                ToastUtils.showToastResource(mFragment.context, R.string.str_lastdate_must_after_startdate)
                // Returning leaves both endDate and the label unchanged.
                return@DatePickerDialog
            }
            entitme.endDate = yyMmDdDate // 更新数据模型
            Logger.debug(TAG, "setEndLastDate3: " + entitme.endDate)
            // 更新 UI 显示
            val calendar = Calendar.getInstance()
            calendar[year, month] = day
            val formattedDate = DateUtils.formatDateTime(context, calendar.timeInMillis, DateUtils.FORMAT_SHOW_YEAR)
            mLastEndDate.text = formattedDate

        }, dateYear, dateMonth, dateDay)
        dateDialog!!.show() // 显示选择器
    }

    /**
     * 显示时间选择对话框（支持区分开始与结束）
     * @param isStartTime true 为设置开始时间，false 为设置结束时间
     * @param position 时间项索引
     * @param mTvStart 开始时间显示控件
     * @param mTvEnd 结束时间显示控件
     * @param mTvRepeat 重复规则显示控件
     * @param mTvEndLastDate 重复结束日期显示控件
     */
    private fun showTimePicker(isStartTime: Boolean, position: Int, mTvStart: TextView, mTvEnd: TextView, mTvRepeat: TextView?, mTvEndLastDate: TextView) {
        val entitme = mCurriculumTimeList[position]
        // 关闭已存在的旧弹窗
        timeDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        // 初始化日历对象
        val date = Calendar.getInstance()
        if (isStartTime) {
            // 如果是设置开始时间，初始值取当前的开始时间，若无则取当前系统时间
            date.timeInMillis = if (entitme.startTime > 0) entitme.startTime else System.currentTimeMillis()
        } else {
            // 如果是设置结束时间，初始值取当前的结束时间，若无则取当前系统时间
            date.timeInMillis = if (entitme.endTime > 0) entitme.endTime else System.currentTimeMillis()
        }

        // 弹出前隐藏键盘
        WindowInsetsUtils.hideInputMethodForFragment(mFragment, mTvStart)

        // 配置并初始化时间选择器
        timeDialog = TimePickerDialog(mFragment.context, { dialog, time, isLunar ->

            onTimePicked(entitme, isStartTime, mTvStart, mTvRepeat, position, mTvEndLastDate, mTvEnd, dialog, time, isLunar)
        }, date.timeInMillis, false, entitme.lunar == 1, isStartTime // 传递是否为农历、是否为开始时间
        )

        // The picker is told whether the row is lunar and which end it edits; its callback passes
        // the chosen millis and the lunar choice on to onTimePicked.
        timeDialog!!.show() // 显示选择器
    }

    /**
     * Picking a start may fill the end 45 minutes later, and picking an end may fill the start 45
     * minutes earlier. Each fill happens at most once per entry, because isChangedFlag is set by
     * whichever fill runs first and both directions check it. Afterwards the repeat end date is
     * extended to cover endTime, and an end that falls before the start or on another day is
     * clamped to the start.
     */
    private fun onTimePicked(entitme: CurriculumTime, isStartTime: Boolean, mTvStart: TextView, mTvRepeat: TextView?, position: Int, mTvEndLastDate: TextView, mTvEnd: TextView, dialog: Dialog?, time: Long, isLunar: Boolean) {
        val inUseDate = Calendar.getInstance()
        inUseDate.timeInMillis = time

        val mEditDate = Calendar.getInstance()
        mEditDate.timeInMillis = time

        // The lunar flag takes the picker's choice even when the same-day check below rejects the
        // pick.
        entitme.lunar = if (isLunar) 1 else 0

        if (isStartTime) {
            // 处理开始时间设置
            entitme.startTime = mEditDate.timeInMillis

            // 自动填补结束时间：如果用户没手动改过结束时间，且配置允许，则自动设置为开始时间后 45 分钟
            if (!entitme.isChangedFlag) {
                if (autoFillEnd) {
                    // 45 * 60 * 1000 = 2,700,000 ms, so a start of 08:00 fills the end with 08:45.
                    entitme.endTime = inUseDate.timeInMillis + (45 * 60 * 1000).toLong()
                    entitme.isChangedFlag = true
                }
            }

            // 更新界面上的时间文字
            CurriculumUtils.setDateTimeText(mFragment.context, mTvStart, entitme.startTime)
            // 更新重复规则文字（因为开始时间变了，可能星期几也变了，默认重复的星期也要变）
            CurriculumUtils.setRepeatLabel(mFragment.context, mTvRepeat, mCurriculumTimeList[position].repeatIndex, if (mCurriculumTimeList[position].startTime != 0L) mCurriculumTimeList[position].startTime else System.currentTimeMillis(), mCurriculumTimeList[position].rule)
        } else {
            // 处理结束时间设置
            val pickedEnd = mEditDate.timeInMillis // 选中的结束时间

            // 自动填补开始时间：如果用户没手动改过开始时间，且配置允许，则自动设置为结束时间前 45 分钟
            if (!entitme.isChangedFlag) {
                if (autoFillEnd) {
                    // Picking an end of 10:00 fills the start with 09:15 and sets the flag, so a
                    // later start pick no longer moves the end.
                    entitme.startTime = inUseDate.timeInMillis - (45 * 60 * 1000).toLong()
                    entitme.isChangedFlag = true
                }
            }

            // 业务规则校验：开始与结束必须是同一天
            if (!isSameDay(entitme.startTime, pickedEnd)) {
                Logger.debug("no one day, Skip.")
                return
            }

            // 业务规则校验：结束时间早于开始时间时给出提示
            if (pickedEnd < entitme.startTime) {
                ToastUtils.showToast(mFragment.context, mFragment.getString(R.string.curriculum_start_early_end))
            }

            entitme.endTime = pickedEnd
            // 更新界面
            CurriculumUtils.setDateTimeText(mFragment.context, mTvStart, entitme.startTime)
            CurriculumUtils.setRepeatLabel(mFragment.context, mTvRepeat, mCurriculumTimeList[position].repeatIndex, if (mCurriculumTimeList[position].startTime != 0L) mCurriculumTimeList[position].startTime else System.currentTimeMillis(), mCurriculumTimeList[position].rule)
        }

        // 联动校验：如果当前设置的结束时间晚于重复规则的结束日期，则自动将重复结束日期延长
        inUseDate.timeInMillis = entitme.endTime
        // Example: the repeat ends on the 1st and the new end is 10:30 on the 3rd, so endDate
        // becomes that 10:30 timestamp and the label shows the 3rd.
        if (inUseDate.timeInMillis > mCurriculumTimeList[position].endDate) {
            // 更新重复结束日期文字
            mTvEndLastDate.text = DateUtils.formatDateTime(mFragment.context, inUseDate.timeInMillis, DateUtils.FORMAT_SHOW_YEAR)
            entitme.endDate = inUseDate.timeInMillis
        }

        // 最终校验：确保结束时间属于同一天且不早于开始时间
        if (entitme.endTime < entitme.startTime || !isSameDay(entitme.endTime, entitme.startTime)) {
            // 如果不合理，强制将结束时间对齐到开始时间
            entitme.endTime = entitme.startTime
        }

        // 非第一个时间段且结束时间未设置时，不更新结束时间的界面显示
        if (position <= 0 || entitme.endTime != 0L) {
            // 更新结束时间的界面显示
            Logger.verbose("position:----" + position + "   entitme---->" + entitme + ".endDate")

            // Because the clamp sets endTime to startTime whenever it is earlier, endTime can be 0
            // here only when startTime is 0 as well.
            CurriculumUtils.setDateTimeText(mFragment.context, mTvEnd, entitme.endTime)
        }
    }

    /**
     * 判断两个时间戳是否在同一天（比较年份与一年中的第几天）
     * @param startTime 时间戳1
     * @param endTime 时间戳2
     * @return Boolean 是否同一天
     */
    private fun isSameDay(startTime: Long, endTime: Long): Boolean {
        // Uses the default time zone through Calendar.getInstance and compares both YEAR and
        // DAY_OF_YEAR, so 31 December and 1 January of the next year count as different days.
        val date = Calendar.getInstance()
        date.timeInMillis = startTime
        val startDay = date[Calendar.DAY_OF_YEAR]
        val startYear = date[Calendar.YEAR]
        date.timeInMillis = endTime
        val endDay = date[Calendar.DAY_OF_YEAR]
        val endYear = date[Calendar.YEAR]
        Logger.verbose("startDay:$startDay  endDay:$endDay")
        return startDay == endDay && startYear == endYear
    }

    /**
     * REQUEST_CODE_REPEAT and CURRICULUM_INDEX must match what the fragment checks when
     * CurriculumRepeatActivity returns.
     */
    companion object {
        private const val TAG = "EditCurriculumAdapter"
        // 请求码：用于启动重复规则 Activity 的回调标识
        const val REQUEST_CODE_REPEAT = 13
        // 标识：当前编辑的课程时间项在列表中的索引（Intent 参数用）
        const val CURRICULUM_INDEX = "curriculum_index"
    }

    /**
     * 设置监听器：当列表数据发生变化（删除）时通知外部
     */
    fun setChangeListener(changeListener: ChangeListener?) {
        // Replaces any earlier listener; passing null stops the notifications.
        listener = changeListener
    }
}
