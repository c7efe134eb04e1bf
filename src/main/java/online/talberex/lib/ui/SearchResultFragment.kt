/*
 * Shows paged search results on top of FloorFragment. doSearch stores the keyword, tracks it and
 * asks floorsViewModel for page 1, passing the keyword inside JSON ext params. onLoadMore repeats
 * the request with the same keyword at the view model's pageIndex. The page observer replaces the
 * list on page 1 and appends later pages, while the request-state observer swaps the loading view
 * and the list. Pull-to-refresh is off, so a new first page comes only from doSearch.
 */
package online.talberex.lib.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import online.talberex.lib.ext.noDataHandle
import online.talberex.lib.util.TrackerUtil
import org.json.JSONObject

class SearchResultFragment(floorPageId: String, floorPageIdentity: String?, arguments: MutableMap<String, String>?, singlePageConfig: MutableMap<String, String>?)
    : FloorFragment(floorPageId, floorPageIdentity, arguments, singlePageConfig) {

    /**
     * Holds the last keyword given to doSearch, for reuse by onLoadMore. While null, no search has
     * run and load-more requests nothing.
     */
    private var searchKeyword: String? = null


    /**
     * Example: "tea" becomes {"keyword":"tea"}. JSONObject escapes any quotes inside the keyword.
     */
    private fun buildExtParams(keyword: String): String {
        val json = JSONObject()
        json.put("keyword", keyword)
        return json.toString()
    }

    fun doSearch(key: String?) {
        searchKeyword = key
        // The event is tracked even for a null key, which is sent as an empty string.
        TrackerUtil.track("Androider_Search", mutableMapOf<String, Any>().apply {
            put("keyword", key ?: "")
        })
        // 空的先不请求
        if (key == null) {
            // A null key clears the list and shows the empty message without any request.
            adapter?.data?.clear()
            adapter?.notifyDataSetChanged()
            binding.recyclerView.noDataHandle(text = "啥都没搜到")
            return
        }
        // A new keyword always requests page 1, so the observer's page-1 branch replaces the old
        // results instead of appending.
        floorsViewModel.requestFloors(floorPageId,
                1,
                buildExtParams(key))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        searchKeyword?.run {
            // The page number comes from floorsViewModel.pageIndex as it stands, not from this
            // fragment.
            floorsViewModel.requestFloors(floorPageId,
                    floorsViewModel.pageIndex,
                    buildExtParams(this))
        }
    }

    companion object {
        fun newInstance(floorPageId: String,
                        floorPageIdentity: String? = null,
                        arguments: MutableMap<String, String>? = null,
                        singlePageConfig: MutableMap<String, String>? = null): SearchResultFragment {
            return SearchResultFragment(floorPageId, floorPageIdentity, arguments, singlePageConfig)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.refreshLayout.setEnableRefresh(false)

        floorsViewModel.floorPageLiveData.observe(viewLifecycleOwner, Observer {
            adapter?.run {
                // Only page 1 clears the adapter and applies the page config. Every other index
                // appends floors and ends the load-more animation.
                when (it.pageIndex) {
                    1 -> {
                        this.data.clear()
                        it.floorList?.let { floors -> this.addData(floors) }
                        // 直接把配置文件刷进入
                        it.singlePageConfig?.run {
                            // The page config is stored, applied, and the fragment becomes the
                            // title bar's click listener, only when a first page carries a config.
                            this@SearchResultFragment.configList = this
                            this@SearchResultFragment.applyConfig()
                            titleBar?.titleBarClickListener = this@SearchResultFragment
                        }
                        binding.refreshLayout.finishRefresh()
                        titleBar?.visibility = View.VISIBLE
                    }
                    else -> {
                        it.floorList?.let { floors -> this.addData(floors) }
                        binding.refreshLayout.finishLoadMore()
                    }
                }
            }
            // Runs after every page response, appended pages included.
            binding.recyclerView.noDataHandle(text = "啥都没搜到")
        })

        floorsViewModel.reqState.observe(viewLifecycleOwner, Observer { state ->
            state.inLoading?.also { isLoading ->
                if (floorsViewModel.pageIndex == 1 && isLoading) {
                    binding.loadingView.visibility = View.VISIBLE
                    binding.refreshLayout.visibility = View.GONE
                }
                // Whenever loading ends, the load-more animation is stopped and the list is shown
                // again.
                if (!isLoading) {
                    binding.refreshLayout.finishLoadMore()
                    binding.loadingView.visibility = View.GONE
                    binding.refreshLayout.visibility = View.VISIBLE
                }
            }
        });
    }
}
