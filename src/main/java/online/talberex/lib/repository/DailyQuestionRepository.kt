/*
 * Posts a voice comment on a daily question and likes a comment. Each call passes its arguments
 * straight to Api.service inside doRequest.
 */
package online.talberex.lib.repository

import online.talberex.lib.api.Api
import online.talberex.lib.base.BaseRepository
import online.talberex.lib.data.CommentData
import online.talberex.lib.net.ApiResponse

class DailyQuestionRepository : BaseRepository() {
    // 提交通知问答评论信息
    suspend fun writeDailyQuestionComment(
        dqId: String,
        voiceUrl: String,
        voiceDuration: Int,
        content: String? = null
    ): ApiResponse<CommentData> {
        return doRequest {
            // content defaults to null, so callers may send just the voice URL and its duration.
            Api.service.writeDailyQuestionComment(
                dqId,
                voiceUrl,
                voiceDuration,
                content
            )
        }
    }

    // 评论点赞
    suspend fun commentLike(commentId: String): ApiResponse<Any> {
        return doRequest { Api.service.commentLike(commentId) }
    }
}
