/*
 * Fetches one page of floor layout data for a floor page id, passing the page index and the
 * optional extParams string to the service unchanged.
 */
package online.talberex.lib.repository

import online.talberex.lib.api.Api
import online.talberex.lib.base.BaseRepository
import online.talberex.lib.data.FloorPageData
import online.talberex.lib.net.ApiResponse

// 楼层配置
class FloorPageRepository : BaseRepository() {
    // 获取楼层数据
    suspend fun fetchFloorPageDataFromServer(
        floorPageId: String,
        pageIndex: Int,
        extParams: String? = null
    ): ApiResponse<FloorPageData> {
        return doRequest { Api.service.fetchFloorPageData(floorPageId, pageIndex, extParams) }
    }
}
