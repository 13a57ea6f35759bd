/*
 * Shows agenda items one calendar year at a time in a RecyclerView. The view is inflated first.
 * Then onActivityCreated has the subclass create its view model, registers the observers and
 * starts the first load through the subclass. A full result replaces the adapter, scrolls to
 * todayIndex and pushes firstYear and lastYear one year outward. A pull-down, or a tap on a view
 * the adapter hands to setClickListener, calls loadForSide. A partial result then goes to
 * insertItems, which adds that year's items at the top or near the bottom. The shared field side
 * tells insertItems and the subclasses which end is loading.
 */
package com.syteza.calendar.agenda

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import agenda.viewmodel.BaseListViewModel
import agenda.viewmodel.Loading
import agenda.viewmodel.Success
import model.AgendaItem
import app.agenda2.AgendaAdapter
import app.calendar.binding.AllListFragmentBinding
import com.syteza.calendar.widget.xrefreshview.XRefreshView
import java.util.Calendar

/**
 * 日程基础Fragment：封装RecyclerView初始化、滚动到今日、下拉/上拉刷新加载年份数据、适配器点击
 */
abstract class AgendaBaseFragment : Fragment(), AgendaAdapter.ClickListener {

    companion object

    /**
     * Lateinit: createViewModel must assign it before observeData or initRecycler touch it.
     */
    protected lateinit var viewModel: BaseListViewModel
    protected var adapter: AgendaAdapter? = null
    /**
     * 0 means the earlier year at the top is loading. Any other value loads lastYear at the
     * bottom. It is set by pull-down and by the click listener.
     */
    protected var side: Int = 0
    private var layoutManager: LinearLayoutManager? = null
    protected var binding: AllListFragmentBinding? = null
        private set

    /**
     * After the first full result these hold the next year to fetch at each end. For example, in
     * 2024 firstYear becomes 2023 and lastYear becomes 2025. The 2017 start values are overwritten
     * with the current year before any load.
     */
    var firstYear: Int = 2017
    var lastYear: Int = 2017

    fun topYear(): Int = firstYear

    /**
     * 创建具体的ViewModel
     */
    abstract fun createViewModel()

    /**
     * 适配器附加后的额外操作（如设置监听器），默认空实现
     */
    protected open fun onAdapterAttached() {}

    /**
     * 首次加载初始年份数据
     */
    protected abstract fun loadInitialData()

    /**
     * 加载指定年份的数据（下拉/上拉刷新时调用）
     */
    protected abstract fun loadYear(year: Int)

    /**
     * 处理瀑布流数据：滚动到今日、初始化 firstYear/lastYear、设置 adapter、启用刷新
     */
    private fun observeData() {
        // Resets both edges to the current year before the observers can fire.
        // NewBuildList.head_year is set to match every time firstYear changes.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        firstYear = calendar.get(Calendar.YEAR)
        lastYear = firstYear
        NewBuildList.head_year = firstYear

        // 观察完整数据（滚动到今日）
        viewModel.fullData.observe(viewLifecycleOwner) { data ->
            val b = binding ?: return@observe
            // Loading hides the list behind the loading view. Any state other than Loading or
            // Success just shows the list again.
            when (data) {
                Loading -> {
                    b.agendaRlLoading.visibility = View.VISIBLE
                    b.agendaRv.visibility = View.GONE
                }
                is Success -> {
                    b.agendaRlLoading.visibility = View.GONE
                    b.agendaRv.visibility = View.VISIBLE
                    // Each full result builds a fresh adapter, so items inserted earlier are
                    // dropped.
                    adapter = AgendaAdapter(requireContext(), this@AgendaBaseFragment, data.data)
                    onAdapterAttached()
                    b.agendaRv.adapter = adapter
                    b.agendaRv.scrollToPosition(viewModel.todayIndex)
                    // The current year is now shown, so both edges move outward to the
                    // neighbouring years.
                    firstYear--
                    NewBuildList.head_year = firstYear
                    lastYear++
                    setupRefresh()
                }
                else -> {
                    b.agendaRlLoading.visibility = View.GONE
                    b.agendaRv.visibility = View.VISIBLE
                }
            }
        }

        // 观察增量数据（插入）
        viewModel.partialData.observe(viewLifecycleOwner) { data ->
            val b = binding ?: return@observe
            // A partial result holds a single year's items, which are spliced into the existing
            // adapter.
            when (data) {
                Loading -> {
                    b.agendaRlLoading.visibility = View.VISIBLE
                    b.agendaRv.visibility = View.GONE
                }
                is Success -> {
                    b.agendaRlLoading.visibility = View.GONE
                    b.agendaRv.visibility = View.VISIBLE
                    insertItems(data.data)
                }
                else -> {
                    b.agendaRlLoading.visibility = View.GONE
                    b.agendaRv.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 下拉刷新/上拉加载刷新
     */
    private fun setupRefresh() {
        // Returns silently without a binding or refresh view. It runs again after every insert,
        // re-applying the settings and listener.
        val b = binding ?: return
        val refreshView = b.refreshView ?: return
        refreshView.setPinnedTime(200)
        refreshView.setMoveForHorizontal(true)
        refreshView.setPullLoadEnable(true)
        refreshView.setAutoLoadMore(false)
        refreshView.setPullRefreshEnable(true)
        refreshView.setSilenceLoadMore(true)
        refreshView.setPinnedContent(true)
        // Only pull-down loads anything. onLoadMore is empty, so later years arrive only through
        // setClickListener.
        refreshView.setXRefreshViewListener(object : XRefreshView.OnXRefreshListener {
            override fun onRefresh() {
                val handler = Handler(Looper.getMainLooper())
                // Runs 500 ms later on the main thread. The refresh indicator is stopped whether
                // or not a year was requested.
                handler.postDelayed({
                    side = 0
                    if (firstYear >= 1902) {
                        loadForSide(side)
                    }
                    refreshView.stopRefresh()
                }, 500)
            }

            override fun onLoadMore(silent: Boolean) {}
        })
    }

    /**
     * With side 0, prepends the year and raises todayIndex by the count added, so scrollToToday
     * still finds today. A result of 0 or 1 items becomes a year head plus a TYPE_NULL placeholder
     * dated 1 and 2 January of firstYear, which raises todayIndex by 2.
     */
    private fun insertItems(items: java.util.ArrayList<AgendaItem>) {
        if (side == 0) {
            if (items.size > 1) {
                run {
                    var i = items.size - 1
                    // Inserting at 0 from the last item backwards keeps the order: [a,b,c] is
                    // inserted as c, then b, then a.
                    while (i >= 0) { adapter?.items?.add(0, items[i]); adapter?.notifyItemInserted(0); i-- }
                }
                adapter?.let { adapter ->
                    adapter.notifyItemRangeChanged(0, adapter.items!!.size - 1)
                }
                // For example, 40 prepended items move todayIndex from 120 to 160.
                viewModel.todayIndex += items.size
            } else {
                val dateTmp = Calendar.getInstance()
                dateTmp.set(firstYear, 0, 2)
                adapter?.items?.add(0, AgendaItem(-1, AgendaAdapter.TYPE_NULL, "empty data", dateTmp.timeInMillis, -1, -1, "", "",
                    false, -1, dateTmp.timeInMillis, -1, -1, -1, -1))
                adapter?.notifyItemInserted(0)
                dateTmp.set(firstYear, 0, 1)
                adapter?.items?.add(0, AgendaItem(-3, AgendaAdapter.TYPE_DATE_HEAD, "", dateTmp.timeInMillis, 0, 0, "", "", false, 0,
                    dateTmp.timeInMillis, -1, -1, -1, AgendaAdapter.SUBTYPE_YEAR_HEAD))
                adapter?.notifyItemInserted(0)
                viewModel.todayIndex += 2
            }
            firstYear--
            NewBuildList.head_year = firstYear
        } else {
            // Later years go at size-1, before the final entry, which stays last. After each add,
            // size-2 is the index just filled.
            if (items.size > 1) {
                for (item in items) {
                    adapter?.items?.add(adapter!!.items!!.size - 1, item)
                    adapter?.notifyItemInserted(adapter!!.items!!.size - 2)
                }
            } else {
                val dateTmp = Calendar.getInstance()
                // The placeholder is the year head then TYPE_NULL, in that order, because each one
                // is added before the final entry.
                dateTmp.set(lastYear, 0, 1)
                adapter?.items?.add(adapter!!.items!!.size - 1, AgendaItem(-3, AgendaAdapter.TYPE_DATE_HEAD, "", dateTmp.timeInMillis, 0, 0, "", "", false, 0,
                    dateTmp.timeInMillis, -1, -1, -1, AgendaAdapter.SUBTYPE_YEAR_HEAD))
                adapter?.notifyItemInserted(adapter!!.items!!.size - 2)
                dateTmp.set(lastYear, 0, 2)
                adapter?.items?.add(adapter!!.items!!.size - 1, AgendaItem(-1, AgendaAdapter.TYPE_NULL, "empty data", dateTmp.timeInMillis, -1, -1, "", "", false, -1,
                    dateTmp.timeInMillis, -1, -1, -1, -1))
                adapter?.notifyItemInserted(adapter!!.items!!.size - 2)
            }
            lastYear++
        }
        setupRefresh()
    }

    /**
     * 根据刷新方向加载对应年份的数据
     */
    private fun loadForSide(side: Int) {
        // No year before 1902 or after 2037 is requested. Past either limit the call returns
        // without loading.
        val yearLimit = if (side == 0) firstYear < 1902 else lastYear > 2037
        if (yearLimit) return
        loadYear(if (side == 0) firstYear else lastYear)
    }

    /**
     * RecyclerView初始化（重置到今天）
     */
    fun initRecycler() {
        // Rebuilds the list from today with a new layout manager and todayIndex 0, then asks the
        // subclass for the initial year.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        firstYear = calendar.get(Calendar.YEAR)
        lastYear = firstYear
        NewBuildList.head_year = firstYear
        viewModel.todayIndex = 0
        layoutManager = LinearLayoutManager(activity)
        binding?.agendaRv?.layoutManager = layoutManager
        loadInitialData()
    }

    fun scrollToToday() {
        binding?.agendaRv?.stopScroll()
        // Offset 0 puts today's row at the top of the viewport.
        layoutManager?.scrollToPositionWithOffset(viewModel.todayIndex, 0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: the view model is needed by the observers, and the observers must be
        // registered before the first load posts results.
        createViewModel()
        observeData()
        initRecycler()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        binding = AllListFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers check for a null binding, so callbacks arriving after this point do nothing.
        binding = null
    }

    /**
     * Tapping the given view sets side to the position and loads that end. Position 0 loads
     * firstYear, and any other position loads lastYear.
     */
    override fun setClickListener(position: Int, view: View?) {
        view?.setOnClickListener {
            side = position
            loadForSide(position)
        }
    }
}
