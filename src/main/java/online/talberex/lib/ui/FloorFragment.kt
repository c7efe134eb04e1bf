/*
 * Shows a paged list of floors for one page id in a 12-column grid with pull-to-refresh and
 * load-more. onRefresh requests page 1 and onLoadMore requests the view model's current page. The
 * floorPageLiveData observer replaces the adapter data for page 1 and appends it for later pages.
 * A page-1 response that carries a config also applies that config, rebuilds the floating widget
 * and wires the title bar. A refresh starts when the view is created, when the login state
 * changes, on a matching refresh event, and on a tab reselect while the list is already at the
 * top.
 */
package online.talberex.lib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import online.talberex.lib.base.BaseFragment
import online.talberex.lib.data.FloatWidgetData
import online.talberex.lib.databinding.FragmentFloorBinding
import online.talberex.lib.ext.noDataHandle
import online.talberex.lib.manager.LoginObserver
import online.talberex.lib.manager.StateManager
import online.talberex.lib.manager.UserManager
import online.talberex.lib.util.GsonUtil
import online.talberex.lib.util.RouterHelper
import online.talberex.lib.vm.FloorsViewModel
import online.talberex.lib.widget.FloatWidget
import org.json.JSONObject

const val FLOOR_PAGE_ID = "floorPageId"

/**
 * getSpanSize divides this by a floor's column count. For example, genColumn() of 3 gives 4 spans,
 * so three floors fit on one row.
 */
const val FLOOR_SPAN_COUNT = 12

open class FloorFragment(
    val floorPageId: String,
    val floorPageIdentity: String?,
    val arguments: Map<String, String>?,
    val singlePageConfig: Map<String, String>?
) : BaseFragment(singlePageConfig), OnRefreshLoadMoreListener, ITitleBarClickListener {
    private var _binding: FragmentFloorBinding? = null
    val floorsViewModel: FloorsViewModel by lazy {
        ViewModelProvider(this).get(FloorsViewModel::class.java)
    }

    /**
     * This holds a value only between onCreateView and onDestroyView; reading it outside that
     * window throws.
     */
    val binding get() = _binding!!

    /**
     * This stays null until initRecyclerView runs, and the data observer skips updates while it is
     * null.
     */
    var adapter: FloorAdapter? = null

    private var floatWidget: FloatWidget? = null

    override fun onBackClick() {
        activity?.finish()
    }

    override fun onToolClick(router: String?) {
        // 0_0 处理路由
        router?.run { RouterHelper.router(activity!!, router) }
    }

    /**
     * This turns the arguments map into one JSON object string. For example, {a=1} becomes
     * {"a":"1"}. Each floor request sends this string, or null when there is no map.
     */
    private fun buildArguments(): String? {
        if (arguments != null) {
            val jsonObject = JSONObject()
            for (key in arguments.keys) {
                jsonObject.put(key, arguments[key])
            }
            return jsonObject.toString()
        } else {
            return null
        }
    }

    /**
     * The box is emptied first so that each page-1 config replaces the widget instead of stacking
     * a new one. If configList is missing, has no "floatWidget" entry, or that entry fails to
     * parse, the box is left empty.
     */
    private fun buildFloatWidget() {
        binding.floatWidgetBox.removeAllViews()
        val map = configList ?: return
        val floatWidgetStr = map["floatWidget"] ?: return

        // 解析模板数据
        var floatWidgetData: FloatWidgetData? = null
        try {
            val parsedData = GsonUtil.gson.fromJson(floatWidgetStr, FloatWidgetData::class.java)
            floatWidgetData = parsedData
        } catch (e: Exception) {
            // do nothing
        }
        if (floatWidgetData == null) {
            return
        }

        floatWidget = FloatWidget.attach(binding.floatWidgetBox, floatWidgetData.templateId, floatWidgetData.data, object : FloatWidget.IClickCallback {
            override fun onClick(router: String?) {
                if (router == null) {
                    return
                }
                // "close" removes the widget; other routers were already routed by the dynamic
                // view's executeRouter.
                if (router == "close") {
                    // This detaches the widget kept in floatWidget, which is the one most recently
                    // attached.
                    floatWidget?.run { FloatWidget.detach(this) }
                }
            }
        })
        // Pads the widget box down by the recycler view's top offset so the widget starts level
        // with the list.
        binding.floatWidgetBox.setPadding(0, binding.recyclerView.top, 0, 0)
    }

    private fun initRecyclerView() {
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        binding.refreshLayout.setOnRefreshLoadMoreListener(this)
        binding.refreshLayout.setRefreshHeader(CustomRefreshHeader(requireContext()))
        binding.refreshLayout.setRefreshFooter(CustomLoadMoreHeader(requireContext()))

        // 布局管理器
        val gridLayoutManager = GridLayoutManager(this.context, FLOOR_SPAN_COUNT)
        // 适配器
        adapter = FloorAdapter(mutableListOf())

        // 设置
        binding.recyclerView.layoutManager = gridLayoutManager
        // The result is always FLOOR_SPAN_COUNT divided by the floor's column count, so a floor
        // with 1 column spans the full width of 12.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return FLOOR_SPAN_COUNT / adapter!!.data[position].genColumn()
            }
        }
        binding.recyclerView.adapter = adapter
    }

    override fun genTitleBarBox(): ViewGroup {
        return binding.titleBox
    }

    override fun genBgImageBox(): ViewGroup {
        return binding.bgImageBox
    }

    companion object {
        /**
         * Only floorPageId is required; the other values default to null.
         */
        fun newInstance(floorPageId: String, floorPageIdentity: String? = null, arguments: Map<String, String>? = null, singlePageConfig: Map<String, String>? = null): BaseFragment {
            return FloorFragment(floorPageId, floorPageIdentity, arguments, singlePageConfig)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFloorBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // This must run after _binding is set, because initRecyclerView configures views through
        // binding.
        initRecyclerView()

        return root
    }

    // 控制加载中显示
    fun setLoadingShow(show: Boolean) {
        if (show) {
            binding.pbLoading.visibility = View.VISIBLE
        } else {
            binding.pbLoading.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 监听返回的楼层数据
        floorsViewModel.floorPageLiveData.observe(viewLifecycleOwner) {
            // noDataHandle below still runs even when the adapter is not ready yet.
            if (adapter != null) {
                // Page 1 means a fresh load, so the old floors are dropped before the new ones are
                // added.
                if (it.pageIndex == 1) {
                    // 只清空一次
                    adapter!!.data.clear()
                    // 添加数据
                    it.floorList?.run { adapter!!.addData(this) }
                    // 更新config
                    val config = it.singlePageConfig
                    if (config != null) {
                        // configList is set before buildFloatWidget runs, because buildFloatWidget
                        // reads the floating widget entry from it.
                        configList = config
                        applyConfig()
                        this@FloorFragment.buildFloatWidget()
                        // 标题监听
                        titleBar?.titleBarClickListener = this
                    }
                    // 关闭刷新
                    binding.refreshLayout.finishRefresh()
                    titleBar?.visibility = View.VISIBLE
                } else {
                    it.floorList?.run { adapter!!.addData(this) }
                    // 关闭加载更多
                    binding.refreshLayout.finishLoadMore()
                }

                // Only an empty list turns off load-more. A null floor list leaves the
                // no-more-data state unchanged.
                if (it.floorList != null && it.floorList!!.size == 0) {
                    // 没有更多了
                    binding.refreshLayout.setNoMoreData(true)
                }
            }

            binding.recyclerView.noDataHandle()
        }

        // 监听状态
        floorsViewModel.reqState.observe(viewLifecycleOwner) {
            when (it.inLoading) {
                true -> {

                }
                // When loading ends, both indicators are closed. This covers requests that end
                // without sending any page data.
                false -> {
                    // 关闭刷新
                    binding.refreshLayout.finishRefresh()
                    // 关闭加载更多
                    binding.refreshLayout.finishLoadMore()
                }
                else -> {

                }
            }
        }

        // 初始化加载数据
        refresh()

        // 监听登录状态
        lifecycle.addObserver(LoginObserver(object : UserManager.ILoginStateListener {
            override fun onLoginStateChange(login: Boolean) {
                // 监听登录状态
                refresh()
            }
        }))
        // 通知刷新
        StateManager.floorPageRefreshEvent.observe(viewLifecycleOwner) {
            // Only refresh events whose identity equals this page's floorPageIdentity reload it.
            if (it == floorPageIdentity) {
                refresh()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is read from the view model rather than counted here.
        floorsViewModel.requestFloors(floorPageId, floorsViewModel.pageIndex, buildArguments())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        floorsViewModel.requestFloors(floorPageId, 1, buildArguments())
    }

    private fun refresh() {
        binding.refreshLayout.autoRefresh()
    }

    override fun onRefreshFromTab() {
        super.onRefreshFromTab()
        // 优先检测是否可以滑动到顶部
        if (binding.recyclerView.canScrollVertically(-1)) {
            // 可以往上滑动
            binding.recyclerView.scrollToPosition(0)
        } else {
            refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be released while the fragment object
        // lives on.
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
