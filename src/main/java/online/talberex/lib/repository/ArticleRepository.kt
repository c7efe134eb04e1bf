/*
 * Adds and removes article bookmarks on the server. A successful add also sets
 * StateManager.floorPageRefreshEvent to "collect" so that observers can reload the floor page.
 */
package online.talberex.lib.repository

import online.talberex.lib.api.Api
import online.talberex.lib.base.BaseRepository
import online.talberex.lib.manager.StateManager
import online.talberex.lib.net.ApiResponse

class ArticleRepository : BaseRepository() {

    // 收藏文章
    suspend fun collectArticle(
        link: String,
        title: String?,
        author: String?,
        cover: String?
    ): ApiResponse<Any> {
        return doRequest {
            // also hands the response back unchanged; the event fires only on success, and
            // deleting a bookmark fires no event.
            Api.service.collectArticle(link, title, author, cover).also {
                if (it.success) {
                    StateManager.floorPageRefreshEvent.value = "collect"
                }
            }
        }
    }

    // 取消收藏
    suspend fun deleteCollect(id: String): ApiResponse<Any> {
        return doRequest { Api.service.deleteCollect(id) }
    }

}
