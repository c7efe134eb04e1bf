/*
 * Wraps suspend API calls so that failures come back as response objects, except coroutine
 * cancellation, which is rethrown. Successful responses pass through checkRequest, which clears
 * the stored user on code 401 and turns empty lists into null data. An HTTP 401 exception also
 * clears the user and opens the login screen from the top activity.
 */
package online.talberex.lib.base

import android.app.Activity
import android.content.Intent
import java.net.HttpURLConnection

import online.talberex.lib.manager.UserManager
import online.talberex.lib.net.ApiEmptyResponse
import online.talberex.lib.net.ApiFailResponse
import online.talberex.lib.net.ApiResponse
import online.talberex.lib.ui.LoginActivity

import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

open class BaseRepository {

    /**
     * Rebuilds the response: code 401 and every other non-zero code keep only the code and message
     * and drop the data.
     */
    private fun <T : Any> checkRequest(response: ApiResponse<T>): ApiResponse<T> = when {
        response.code == 401 -> {
            UserManager.userData = null
            ApiResponse(response.code, response.message)
        }
        response.code == 0 -> {
            val data = response.data
            data?.run {
                // For example, code 0 with an empty list yields null data, while a non-empty list
                // or any other object is kept.
                if (!(data is List<*> && data.isEmpty())) ApiResponse(response.code, response.message, data)
                else ApiResponse(response.code, response.message, null)
            } ?: ApiResponse(response.code, response.message, null)
        }
        else -> ApiResponse(response.code, response.message)
    }

    suspend fun <T : Any> doRequest(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        // runCatching also catches CancellationException, so the branch below must rethrow it for
        // coroutine cancellation to keep working.
        val result = runCatching { block() }
        return when {
            result.isSuccess -> checkRequest(result.getOrThrow())
            result.isFailure -> when (val cause = result.exceptionOrNull()) {
                is HttpException -> {
                    when {
                        cause.code() == HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            if (UserManager.userData != null) UserManager.userData = null
                            // When there is no top activity, no screen opens, but the fail
                            // response is still returned.
                            BaseApp.instance.topActivity?.apply {
                                startActivity(Intent(this, LoginActivity::class.java))
                            }
                            ApiFailResponse(cause.code(), "请先登录", cause)
                        }
                        else -> ApiFailResponse(cause.code(), "出现异常，场面还控制得住", cause)
                    }
                }
                null -> ApiEmptyResponse()
                is CancellationException -> throw cause
                else -> ApiResponse(-10086, "有点小异常")
            }
            else -> ApiEmptyResponse()
        }
    }

}
