/*
 * Sends the user's feedback text to the server through the shared doRequest wrapper and returns
 * its ApiResponse.
 */
package online.talberex.lib.repository

import online.talberex.lib.api.Api
import online.talberex.lib.base.BaseRepository
import online.talberex.lib.net.ApiResponse

class AdviseRepository : BaseRepository() {
    // 建议/反馈
    suspend fun advise(content: String): ApiResponse<Any> {
        return doRequest { Api.service.advise(content) }
    }
}
