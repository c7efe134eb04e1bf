/*
 * Loads pages of floors for a floor page and tracks which page to request next. Each request
 * records its index, fetches the page, drops dynamic floors without a registered template, tags
 * the data with its index, publishes it, and advances pageIndex on success.
 */
package online.talberex.lib.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import online.talberex.lib.base.BaseLiveData
import online.talberex.lib.base.BaseViewModel
import online.talberex.lib.data.FloorPageData
import online.talberex.lib.repository.FloorPageRepository
import online.talberex.lib.ui.floors.FloorTemplateManager

class FloorsViewModel : BaseViewModel() {
    /**
     * Example: after requestFloors(id, 3) succeeds this is 4, ready for the next page; on failure
     * it stays 3.
     */
    var pageIndex = 1
    private val floorsRepository by lazy { FloorPageRepository() }
    val floorPageLiveData = BaseLiveData<FloorPageData>()

    fun requestFloors(floorPageId: String, pageIndex: Int, extParams: String? = null) {
        // This is set before launching, so a second call overwrites it even while the first
        // request is still running.
        this.pageIndex = pageIndex

        viewModelScope.launch {
            reqState.value = reqState.value?.apply { inLoading = true }

            val response = floorsRepository.fetchFloorPageDataFromServer(floorPageId, pageIndex, extParams)

            response.data?.let {
                if (response.success) {
                    // Drop dynamic floors that have no registered template
                    it.floorList?.removeAll { f -> f.type.startsWith("dynamicView_") &&
                            !FloorTemplateManager.templateMap.containsKey(f.type) }
                    // Observers can tell which page this data belongs to.
                    it.pageIndex = pageIndex
                    floorPageLiveData.value = it
                    // The qualifier is needed because plain pageIndex here means the function
                    // parameter.
                    this@FloorsViewModel.pageIndex++
                }
            }

            reqState.value = reqState.value?.apply {
                inLoading = false
                message = response.message
            }
        }
    }
}
