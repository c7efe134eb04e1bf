/*
 * Gives each instance one OkHttpClient, built on first use, and turns a Retrofit service interface
 * into an implementation for a given base URL. Application interceptors run in the order added:
 * logging, common query parameters, token header, then the offline cache rule; the network
 * interceptor sees only requests that really go to the network. Subclasses can adjust the builder
 * in builderSetting just before the client is built.
 */
package online.talberex.lib.net

import android.os.Build
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import online.talberex.lib.base.BaseApp
import online.talberex.lib.ext.netAvailable
import online.talberex.lib.ext.versionCode
import online.talberex.lib.ext.versionName
import online.talberex.lib.manager.UserManager
import online.talberex.lib.util.GsonUtil
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

//请求超时时间
const val TIME_OUT = 10L

abstract class BaseRetrofit<T> {

    /**
     * Adds the AUTHORIZATION header only while a user is logged in; otherwise the request passes
     * unchanged.
     */
    inner class TokenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            UserManager.userData?.apply { builder.addHeader("AUTHORIZATION", token) }
            return chain.proceed(builder.build())
        }
    }

    inner class CommonParamsInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()
            // Parameters are appended to any existing query, so "/a?x=1" becomes
            // "/a?x=1&version=...&build=..." and so on.
            val url = request.url.newBuilder()
            url.addQueryParameter("version", BaseApp.instance.versionName())
            url.addQueryParameter("build", BaseApp.instance.versionCode().toString())
            url.addQueryParameter("model", Build.MODEL)
            url.addQueryParameter("board", Build.BOARD)
            url.addQueryParameter("sVersion", Build.VERSION.RELEASE)
            builder.url(url.build())
            return chain.proceed(builder.build())
        }
    }

    /**
     * 日志拦截器
     */
    private fun httpLoggingInterceptor() =
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

    /**
     * 无网络本地缓存拦截器
     */
    inner class OfflineCacheInterceptor : Interceptor {
        /**
         * Runs after CommonParamsInterceptor, so the URL already has a query and a logged-in user
         * gets "&auth=true"; the changed URL also gives logged-in and logged-out requests separate
         * cache entries.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val isInternetAvailable = BaseApp.instance.netAvailable()
            val request = chain.request()
            var url = request.url.toString()
            if (null != UserManager.userData) {
                url = if (url.contains("?")) "$url&auth=true" else "$url?auth=true"
            }
            val builder = request.newBuilder()
            builder.url(url)
            // With FORCE_CACHE OkHttp answers only from cache and returns a 504 response when
            // nothing is cached.
            val newRequest = if (isInternetAvailable) {
                builder.build()
            } else {
                //无网络时强制使用缓存
                builder.cacheControl(CacheControl.FORCE_CACHE)
                builder.build()
            }
            return chain.proceed(newRequest)
        }
    }

    /**
     * 网络上自定义缓存拦截器
     */
    inner class NetCacheInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Only responses fetched from the network pass here, so replies served from cache are
            // not rewritten; an existing Cache-Control value is kept.
            val response = chain.proceed(chain.request())
            val cacheControl = response.header("Cache-Control") ?: "no-cache"
            return response.newBuilder()
                .header("Cache-Control", cacheControl) //添加Cache-Control头部，否则不会被缓存
                .removeHeader("Pragma")
                .build()
        }
    }

    /**
     * Retrofit客户端
     */
    private val client by lazy {
        // Logging is added first, so it records the request before query parameters, token and
        // auth flag are added. The cache limit is 200 * 1024 * 1024 = 209,715,200 bytes, and the
        // event listener factory runs for each call, so every call gets its own timing fields.
        val builder = OkHttpClient.Builder()
            //缓存大小为200Mb
            .cache(Cache(File(BaseApp.instance.cacheDir, "androiderCache"), 200 * 1024 * 1024L))
            .addInterceptor(httpLoggingInterceptor())
            .addInterceptor(CommonParamsInterceptor())
            .addInterceptor(TokenInterceptor())
            .addInterceptor(OfflineCacheInterceptor())
            .addNetworkInterceptor(NetCacheInterceptor())
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .eventListenerFactory { OkhttpEventListener() }
        builderSetting(builder)
        builder.build()
    }

    /**
     * Runs once, after the defaults and before build; interceptors added here come after the four
     * shown.
     */
    open fun builderSetting(builder: OkHttpClient.Builder) {
    }

    /**
     * Api对象
     */
    open fun api(api: Class<T>, baseUrl: String): T {
        //最大请求数
        client.dispatcher.maxRequests = 128
        //默认5 每台主机最大进来请求数
        client.dispatcher.maxRequestsPerHost = 20
        // A new Retrofit is built on every call, but all of them share this instance's client and
        // its dispatcher limits.
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
            .baseUrl(baseUrl)
            .build().create(api)
    }
}
