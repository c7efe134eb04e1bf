/*
 * Declares the backend's calls as Retrofit suspend functions and builds the one shared
 * implementation. Reads are GETs with query parameters, writes are form-encoded POSTs, and each
 * answers with an ApiResponse around its typed payload. Api.service must not be first used before
 * BaseApp.onCreate has set BaseApp.instance, unless the talberex.server system property supplies
 * the base URL.
 */
package online.talberex.lib.api

import online.talberex.lib.R
import online.talberex.lib.base.BaseApp
import online.talberex.lib.data.CommentData
import online.talberex.lib.data.FloorPageData
import online.talberex.lib.data.TemplateData
import online.talberex.lib.data.UserData
import online.talberex.lib.net.ApiResponse
import online.talberex.lib.net.BaseRetrofit
import online.talberex.lib.ui.AppInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's calls. Null parameters are left out of the request.
 */
interface Api {
    @GET("appInfo")
    suspend fun fetchAppInfo(@Query("appKey") appKey: String): ApiResponse<AppInfo>

    @GET("floorTemplates")
    suspend fun fetchFloorTemplates(): ApiResponse<List<TemplateData>>

    // extParams is JSON text, e.g. {"keyword":"abc"}
    @GET("floorPage")
    suspend fun fetchFloorPageData(
        @Query("floorPageId") floorPageId: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("extParams") extParams: String?
    ): ApiResponse<FloorPageData>

    @FormUrlEncoded
    @POST("login")
    suspend fun login(@Field("openId") openId: String, @Field("accessToken") accessToken: String): ApiResponse<UserData>

    @FormUrlEncoded
    @POST("advise")
    suspend fun advise(@Field("content") content: String): ApiResponse<Any>

    @FormUrlEncoded
    @POST("collect")
    suspend fun collectArticle(
        @Field("link") link: String,
        @Field("title") title: String?,
        @Field("author") author: String?,
        @Field("cover") cover: String?
    ): ApiResponse<Any>

    @FormUrlEncoded
    @POST("deleteCollect")
    suspend fun deleteCollect(@Field("id") id: String): ApiResponse<Any>

    /**
     * duration is sent as the decimal text of the Int, e.g. 12 as "12".
     */
    @FormUrlEncoded
    @POST("dailyQuestion/comment")
    suspend fun writeDailyQuestionComment(
        @Field("id") id: String,
        @Field("voiceUrl") voiceUrl: String,
        @Field("duration") duration: Int,
        @Field("content") content: String?
    ): ApiResponse<CommentData>

    @FormUrlEncoded
    @POST("commentLike")
    suspend fun commentLike(@Field("commentId") commentId: String): ApiResponse<Any>

    /**
     * Kotlin's default lazy is synchronized, so concurrent first uses still build a single Api.
     */
    companion object {
        /**
         * Built on first use. The base URL is the talberex.server property, else the server_url
         * string resource.
         */
        val service: Api by lazy {
            // The property wins when set; only when it is null is BaseApp.instance touched to read
            // server_url.
            object : BaseRetrofit<Api>() {}.api(
                Api::class.java,
                System.getProperty("talberex.server") ?: BaseApp.instance.getString(R.string.server_url)
            )
        }
    }
}
