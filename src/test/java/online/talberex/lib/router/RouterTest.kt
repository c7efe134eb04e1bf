package online.talberex.lib.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import online.talberex.lib.TestServer
import online.talberex.lib.api.Api
import online.talberex.lib.base.BaseRepository
import online.talberex.lib.data.UserData
import online.talberex.lib.ext.readAssetsFile
import online.talberex.lib.ext.rp2px
import online.talberex.lib.ext.versionCode
import online.talberex.lib.idleUntil
import online.talberex.lib.manager.UserManager
import online.talberex.lib.net.ApiResponse
import online.talberex.lib.net.OkhttpEventListener
import online.talberex.lib.ui.AdviseActivity
import online.talberex.lib.ui.ArticleActivity
import online.talberex.lib.ui.DailyQuestionActivity
import online.talberex.lib.ui.LoginActivity
import online.talberex.lib.ui.SearchActivity
import online.talberex.lib.ui.SinglePageActivity
import online.talberex.lib.ui.SinglePageInfo
import online.talberex.lib.util.ColorUtil
import online.talberex.lib.util.GsonUtil
import online.talberex.lib.util.RouterHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class RouterTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val user = UserData("1", "n", "m", "h", "tk")

    @Before
    fun server() {
        TestServer.url
        UserManager.userData = null
    }

    /**
     * Returns null when the route started nothing.
     */
    private fun go(ctx: Context, router: String): Intent? {
        RouterHelper.router(ctx, "king://androider/$router")
        return shadowOf(app).nextStartedActivity
    }

    /**
     * SinglePageActivity, ArticleActivity and DailyQuestionActivity get their page as this
     * Parcelable extra; !! fails the test if it is missing.
     */
    private val Intent.page get() = getParcelableExtra<SinglePageInfo>("singlePageInfo")!!

    @Test
    fun eachPathOpensItsScreenFromActivityAndFromAppContext() {
        val activity = Robolectric.buildActivity(AdviseActivity::class.java).setup().get()
        for (ctx in listOf(activity, app)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
            // context, so it must be set for the application and absent for the activity.
            val flag = if (ctx is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK
            // A null screen expects an intent with no component, as the share chooser has.
            fun open(router: String, screen: Class<*>?) = go(ctx, router)!!.also {
                assertEquals(screen?.name, it.component?.className)
                assertEquals(flag, it.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            open("advise", AdviseActivity::class.java)
            open("toLogin", LoginActivity::class.java)
            // arguments arrives URL-encoded: a%3D1%26b%3D2 decodes to a=1&b=2 and becomes the map
            // {a=1, b=2}, while title goes into singlePageConfig.
            open("floor?floorPageId=home&title=T&arguments=a%3D1%26b%3D2", SinglePageActivity::class.java).page.run {
                assertEquals(listOf("floor", "home", mapOf("a" to "1", "b" to "2"), "T"), listOf(type, floorPageId, arguments, singlePageConfig!!["title"]))
            }
            assertEquals("web" to "http://x/a", open("web?webUrl=http%3A%2F%2Fx%2Fa", SinglePageActivity::class.java).page.run { type to webUrl })
            // The article route builds a page of type "web", as the web route does, but opens
            // ArticleActivity.
            assertEquals("web" to "http://x/a", open("article?webUrl=http%3A%2F%2Fx%2Fa", ArticleActivity::class.java).page.run { type to webUrl })
            open("search?floorPageId=s&defaultSearchKeyword=k", SearchActivity::class.java).extras!!.run {
                assertEquals("s" to "k", getString("floorPageId") to getString("defaultSearchKeyword"))
            }
            open("dailyQuestion?floorPageId=dq&arguments=dailyQuestionId%3D1", DailyQuestionActivity::class.java).page.run {
                assertEquals(listOf("floor", "dq", mapOf("dailyQuestionId" to "1")), listOf(type, floorPageId, arguments))
            }
            val share = open("articleSend?url=http%3A%2F%2Fx%2Fa%3Fb%3D1", null)
            assertEquals(Intent.ACTION_CHOOSER, share.action)
            assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\nhttp://x/a?b=1"))
        }
        UserManager.userData = user
        // Logout clears the user in the background, hence the wait.
        go(app, "logout")
        assertTrue(idleUntil { UserManager.userData == null })
    }

    @Test
    fun foreignHostUnknownPathAndMissingParametersOpenNothingAndArticlesGetTheShareButton() {
        // Each link has a foreign host, an unknown path or lacks its required parameter, and none
        // may start anything.
        for (r in listOf("king://other/advise", "king://androider/nothing", "king://androider/floor", "king://androider/web?x=1",
                "king://androider/article", "king://androider/search", "king://androider/dailyQuestion", "king://androider/articleSend")) {
            RouterHelper.router(app, r)
            assertNull(r, shadowOf(app).nextStartedActivity)
        }
        val config = go(app, "article?webUrl=http%3A%2F%2Fx%2Fa%3Fb%3D1")!!.page.singlePageConfig!!
        // Without its own toolBtnRouter an article gets a share button: an image URL and a router
        // back to articleSend carrying the web URL encoded again.
        assertTrue(config["toolBtnImageUrl"]!!.isNotEmpty())
        assertEquals("king://androider/articleSend?url=http%3A%2F%2Fx%2Fa%3Fb%3D1", config["toolBtnRouter"])
        // A toolBtnRouter given by the caller is kept as it is, and no image URL is added.
        val own = go(app, "article?webUrl=http%3A%2F%2Fx&toolBtnRouter=r")!!.page.singlePageConfig!!
        assertEquals(null to "r", own["toolBtnImageUrl"] to own["toolBtnRouter"])
        assertFalse(go(app, "web?webUrl=http%3A%2F%2Fx")!!.page.singlePageConfig!!.containsKey("toolBtnRouter"))
    }

    @Test
    fun requestsCarryTheCommonParametersAndTheTokenWhileSignedIn() {
        // Api.service is a Retrofit proxy whose handler is an inner class of Retrofit, so its
        // synthetic this$0 field reaches the Retrofit instance and through it the OkHttpClient.
        val handler = Proxy.getInvocationHandler(Api.service)
        val retrofit = handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as Retrofit
        val client = retrofit.callFactory() as OkHttpClient
        val seen = mutableListOf<Request>()
        // The probe is appended after the client's own network interceptors, so it records each
        // request as it leaves, with whatever they added.
        val probe = client.newBuilder().addNetworkInterceptor { seen += it.request(); it.proceed(it.request()) }.build()
        val call = probe.newCall(Request.Builder().url(TestServer.url + "floorPage?floorPageId=home&pageIndex=1").build())
        // The client's listener factory builds an OkhttpEventListener for a call.
        assertTrue(client.eventListenerFactory.create(call) is OkhttpEventListener)
        assertEquals(200, call.execute().use { it.code })
        UserManager.userData = user
        // An OkHttp Call runs only once, so the signed-in request is a clone.
        assertEquals(200, call.clone().execute().use { it.code })
        // Both requests carry build, model, board and sVersion taken from the app and device.
        for (r in seen) assertEquals(listOf(app.versionCode().toString(), Build.MODEL, Build.BOARD, Build.VERSION.RELEASE),
            listOf("build", "model", "board", "sVersion").map { r.url.queryParameter(it) })
        assertTrue(seen[0].url.queryParameterNames.contains("version"))
        // Signed out there is no AUTHORIZATION header and no auth parameter; signed in, the token
        // is sent as the header and auth is true.
        assertEquals(listOf(null, null), seen[0].run { listOf(header("AUTHORIZATION"), url.queryParameter("auth")) })
        assertEquals(listOf("tk", "true"), seen[1].run { listOf(header("AUTHORIZATION"), url.queryParameter("auth")) })
    }

    @Test
    fun repositoryMapsCodesAndExceptions() = runBlocking {
        // A resumed activity is needed so that the 401 case can start LoginActivity over it.
        val top = Robolectric.buildActivity(AdviseActivity::class.java).setup().get()
        val repo = object : BaseRepository() {}
        UserManager.userData = user.copy(token = "stale")
        // The server refuses the stale token with 401, which doRequest maps to the sign-in message
        // while it clears the user and opens sign-in.
        val denied = repo.doRequest { Api.service.deleteCollect("1") }
        assertEquals(401 to "请先登录", denied.code to denied.message)
        assertNull(UserManager.userData)
        assertEquals(LoginActivity::class.java.name, shadowOf(top).nextStartedActivity.component!!.className)
        // An HTTP error keeps its status code and gets a generic message; an IOException becomes
        // code -10086.
        val failed = repo.doRequest<Any> { throw HttpException(Response.error<Any>(500, "".toResponseBody())) }
        assertEquals(500 to "出现异常，场面还控制得住", failed.code to failed.message)
        assertEquals(-10086 to "有点小异常", repo.doRequest<Any> { throw IOException() }.run { code to message })
        // A failure reported by the server keeps the server's code and message, with null data.
        val missing = repo.doRequest { Api.service.fetchFloorPageData("nope", 1, null) }
        assertEquals(listOf(1, "没有这个页面: nope", null), listOf(missing.code, missing.message, missing.data))
        UserManager.userData = user
        // A 401 inside a response object also clears the user and drops the data.
        assertNull(repo.doRequest { ApiResponse(401, "x", "d") }.data)
        assertNull(UserManager.userData)
        // Code 0 with an empty list gives null data, so callers see no data rather than an empty
        // list.
        assertNull(repo.doRequest { ApiResponse(0, "", emptyList<Int>()) }.data)
        assertEquals(listOf(1), repo.doRequest { ApiResponse(0, "", listOf(1)) }.data)
    }

    /**
     * The qualifiers set the screen width and density that the rp values below depend on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun helpersKeepTheirRules() {
        val json = """{"o":{"a":1},"l":[1,"b"],"e":"","n":null,"s":"x","i":3}"""
        val map: Map<String, String?> = GsonUtil.gson.fromJson(json, object : TypeToken<Map<String, String?>>() {}.type)
        // Nested objects and arrays come back as their JSON text, numbers as text, and both null
        // and the empty string as null.
        assertEquals(mapOf("o" to """{"a":1}""", "l" to """[1,"b"]""", "e" to null, "n" to null, "s" to "x", "i" to "3"), map)
        assertEquals(listOf("a", "b", "3"), GsonUtil.parseJsonToObjectList<String>("""["a","b",3]"""))
        // #7F7F7F counts as dark and #808080 does not; null and unparsable input give false.
        assertEquals(listOf(true, false, false, false), listOf("#7F7F7F", "#808080", null, "red?").map { ColorUtil.isColorDark(it) })
        // Here 100 rp is 288 px, 2.88 px each, so 0.7 gives 2.016 and "0.9" gives 2.592, returned
        // rounded as 2 and 3.
        assertEquals(listOf(288, 2, 3), listOf(app.rp2px(100.0), app.rp2px(0.7), app.rp2px("0.9")))
        // readAssetsFile joins the file's lines with no line breaks and returns null for a missing
        // asset.
        assertEquals(File("src/main/assets/t.json").readLines().joinToString(""), app.readAssetsFile("t.json"))
        assertNull(app.readAssetsFile("none.json"))
    }
}
