package online.talberex.lib.pages

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.lang.reflect.Proxy
import java.net.URL
import kotlinx.coroutines.runBlocking
import online.talberex.lib.R
import online.talberex.lib.TestServer
import online.talberex.lib.idleUntil
import online.talberex.lib.manager.StateManager
import online.talberex.lib.manager.UserManager
import online.talberex.lib.nextStarted
import online.talberex.lib.open
import online.talberex.lib.repository.AppRepository
import online.talberex.lib.repository.ArticleRepository
import online.talberex.lib.repository.FloorPageRepository
import online.talberex.lib.repository.UserRepository
import online.talberex.lib.screen
import online.talberex.lib.ui.AdviseActivity
import online.talberex.lib.ui.ArticleActivity
import online.talberex.lib.ui.FloorFragment
import online.talberex.lib.ui.LoginActivity
import online.talberex.lib.ui.SearchActivity
import online.talberex.lib.ui.SearchResultFragment
import online.talberex.lib.ui.SinglePageActivity
import online.talberex.lib.ui.WebFragment
import online.talberex.lib.util.RouterHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Web, article, collections, search and feedback pages, opened through the router, on the stub server. */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The value of TestServer.url is thrown away; it is read only so its getter runs before the
     * first request below.
     */
    @Before fun start() {
        TestServer.url
        runBlocking { AppRepository().fetchAppInfoFromServer() } // templates, as at the app's start
        // Cleared after the fetch so every test begins signed out, whatever the fetch or an
        // earlier test left in UserManager.
        UserManager.userData = null
    }

    @After fun signOut() { UserManager.userData = null }

    /**
     * RouterHelper starts the screen on the application, nextStarted hands back that intent and
     * open builds the activity from it, so a route that starts nothing fails here on the !!.
     */
    private fun <T : Activity> routed(router: String): T {
        RouterHelper.router(app, router)
        return open(nextStarted()!!)
    }

    /**
     * Depth-first search for the first WebView: a leaf that is not a ViewGroup throws on the cast,
     * runCatching turns that into null, and firstNotNullOf throws if no child yields one.
     */
    private fun webView(v: View): WebView = if (v is WebView) v
        else (0 until (v as ViewGroup).childCount).firstNotNullOf { runCatching { webView(v.getChildAt(it)) }.getOrNull() }

    /**
     * data!! makes a failed login fail the test at once instead of leaving userData null.
     */
    private fun signIn(openId: String) = runBlocking { UserManager.userData = UserRepository().login(openId, "t").data!! }

    /**
     * Reads the tvTip text of the custom toast view; with no toast shown it throws rather than
     * returning null.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvTip)!!.text.toString()

    /**
     * Each adapter item carries its floor as a JSON string, and its "id" field is what the search
     * tests compare.
     */
    private fun ids(f: FloorFragment) = f.adapter!!.data.map { JSONObject(it.data!!).getString("id") }

    /**
     * Only page 1 of the "collections" floor page is read, for whichever user UserManager holds at
     * the time.
     */
    private fun collections() =
        runBlocking { FloorPageRepository().fetchFloorPageDataFromServer("collections", 1) }.data!!.floorList!!

    /**
     * Takes the first fragment of type T and throws if the activity holds none.
     */
    private inline fun <reified T> Activity.fragment() = (this as androidx.fragment.app.FragmentActivity)
        .supportFragmentManager.fragments.filterIsInstance<T>()[0]

    @Test
    fun webPageOpenedByRouterShowsItsTitle() {
        val url = "${TestServer.url}articles/about.html"
        val page = routed<SinglePageActivity>("king://androider/web?showTitleBar=true&webUrl=$url")
        val web = webView(page.window.decorView)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The WebView fires no callbacks, so the title is taken from the served HTML and handed to
        // the chrome client by hand.
        val title = Regex("<title>(.*)</title>").find(URL(url).readText())!!.groupValues[1]
        shadowOf(web).webChromeClient.onReceivedTitle(web, title)
        // The title bar shows the text that the chrome client received.
        assertTrue("text: 关于" in screen(page.window.decorView))
    }

    @Test
    fun webPageWalksBackToAHostedStartHoldsNonHttpLinksAndReloadsOnPull() {
        val page = routed<SinglePageActivity>("king://androider/web?webUrl=${TestServer.url}articles/about.html")
        val web = webView(page.window.decorView)
        val client = shadowOf(web).webViewClient
        // The request is a dynamic proxy that answers getUrl and returns null for every other
        // method, which is all shouldOverrideUrlLoading reads here.
        fun link(url: String) = client.shouldOverrideUrlLoading(web, Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(WebResourceRequest::class.java)) { _, m, _ -> if (m.name == "getUrl") Uri.parse(url) else null } as WebResourceRequest)
        // true means the page does not load the link itself: a tel: link is held, while an https
        // link is left to the WebView.
        assertTrue(link("tel:10086"))
        assertFalse(link("https://example.org/"))
        // autoRefresh plays the pull gesture, and the page's refresh listener lands exactly one
        // reload on the shadow.
        page.findViewById<SmartRefreshLayout>(R.id.webRefreshComponent)!!.autoRefresh()
        assertTrue(idleUntil { shadowOf(web).reloadInvocations == 1 })
        // With about:blank as the only earlier entry, the WebView itself can go back but the
        // fragment says it cannot, so back finishes the activity and goBack is never called.
        shadowOf(web).pushEntryToHistory("about:blank")
        shadowOf(web).pushEntryToHistory("http://a.test/1")
        assertTrue(web.canGoBack())
        assertFalse(page.fragment<WebFragment>().canGoBack())
        page.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, shadowOf(web).goBackInvocations)
        assertTrue(page.isFinishing)
    }

    @Test
    fun collectingWhileSignedInAddsToCollections() {
        signIn("pages-collect")
        val url = "${TestServer.url}articles/2.html"
        val article = routed<ArticleActivity>("king://androider/article?webUrl=$url")
        // Cleared first, so the wait below can only end on the event this click sends and not on
        // one left from earlier.
        StateManager.floorPageRefreshEvent.value = null
        article.findViewById<View>(R.id.ivCollect)!!.performClick()
        assertTrue(idleUntil { StateManager.floorPageRefreshEvent.value == "collect" })
        assertEquals("收藏成功", toast())
        // The server now lists exactly this one article's link for this test's user.
        assertEquals(listOf(url), collections().map { JSONObject(it.data!!).getString("link") })
    }

    @Test
    fun articlePageFollowsHistoryAsksForSignInAndSharesTheLink() {
        val url = "${TestServer.url}articles/1.html"
        val article = routed<ArticleActivity>("king://androider/article?showTitleBar=true&webUrl=$url")
        val web = webView(article.window.decorView)
        val bar = article.findViewById<ViewGroup>(R.id.toolBarBox)!!
        val back = bar.findViewById<ImageView>(R.id.ivBack)!!
        fun icon() = shadowOf(back.drawable).createdFromResId
        // Two history entries with the second one finished: going back is possible, so the left
        // icon is the back arrow.
        shadowOf(web).pushEntryToHistory("http://a.test/1")
        shadowOf(web).pushEntryToHistory("http://a.test/2")
        shadowOf(web).webViewClient.onPageFinished(web, "http://a.test/2")
        assertEquals(R.drawable.icon_back, icon())
        // After one goBack the first entry is current; with nothing further back the icon turns to
        // the close cross and forward is enabled.
        back.performClick()
        shadowOf(web).webViewClient.onPageFinished(web, "http://a.test/1")
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals(R.drawable.icon_close, icon())
        assertTrue(bar.findViewById<View>(R.id.ivForward)!!.isEnabled)

        // Signed out, collecting shows the sign-in toast and starts LoginActivity instead of
        // calling the server.
        article.findViewById<View>(R.id.ivCollect)!!.performClick()
        assertEquals("请先登录", toast())
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)

        // The tool button in the title bar shares the page: the chooser wraps an intent whose text
        // ends with the page URL.
        article.fragment<WebFragment>().titleBar!!.findViewById<View>(R.id.ivTool)!!.performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(url))
        // Now that it shows the close icon, the same button finishes the activity instead of going
        // back.
        back.performClick()
        assertTrue(article.isFinishing)
    }

    @Test
    fun longPressDeleteRemovesTheCollection() {
        signIn("pages-delete")
        // Collected straight through the repository, so the list holds one item before the page
        // opens.
        runBlocking { ArticleRepository().collectArticle("${TestServer.url}articles/3.html", "Robolectric", null, null) }
        val page = routed<SinglePageActivity>("king://androider/floor?floorPageId=collections")
        val floors = page.fragment<FloorFragment>()
        assertTrue(idleUntil { "text: Robolectric" in screen(page.window.decorView) })
        // The long-press listener sits on the first child inside the first item's view, not on the
        // item view itself.
        val item = floors.binding.recyclerView.getChildAt(0) as ViewGroup
        assertTrue(((item.getChildAt(0) as ViewGroup).getChildAt(0)).performLongClick())
        // The delete action is the tvDelete view inside the popup that the long press opened.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvDelete)!!.performClick()
        assertTrue(idleUntil { floors.adapter!!.data.isEmpty() })
        // Once the last item is gone the page shows its empty text, and the server lists nothing.
        assertTrue("text: 暂无数据" in screen(page.window.decorView))
        assertEquals(0, collections().size)
    }

    @Test
    fun searchFindsTheFloorsHoldingTheKeywordAndSaysWhenNone() {
        val search = routed<SearchActivity>("king://androider/search?floorPageId=search")
        val result = search.fragment<SearchResultFragment>()
        val field = search.findViewById<TextView>(R.id.etSearch)!!
        field.text = "小塔"
        search.findViewById<View>(R.id.tvSearch)!!.performClick()
        // Only floors 1 and 4 hold the keyword.
        assertTrue(idleUntil { ids(result) == listOf("1", "4") })
        field.text = "nowhere"
        search.findViewById<View>(R.id.tvSearch)!!.performClick()
        // A search with no match replaces the list with the empty-result text.
        assertTrue(idleUntil { "text: 啥都没搜到" in screen(search.window.decorView) })
    }

    @Test
    fun searchButtonFollowsTheTextAndTheDefaultKeywordAndLoadMoreKeepsTheKeyword() {
        val search = routed<SearchActivity>("king://androider/search?floorPageId=search")
        val result = search.fragment<SearchResultFragment>()
        val field = search.findViewById<TextView>(R.id.etSearch)!!
        val button = search.findViewById<TextView>(R.id.tvSearch)!!
        // The button's tag follows its role: "cancel" while the field is blank, "search" once it
        // holds text.
        assertEquals("cancel" to "取消", button.tag to button.text)
        field.text = "r" // 6 of the 7 floors, "Glide …" not
        assertEquals("search" to "搜索", button.tag to button.text)
        button.performClick()
        // The loading view shows at once, before the request returns.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.loadingView)!!.visibility)
        // The first page holds five of the six matches; loading more adds floor 7 and searches the
        // same keyword "r" again.
        assertTrue(idleUntil { ids(result).size == 5 })
        result.binding.refreshLayout.autoLoadMore()
        assertTrue(idleUntil { ids(result) == listOf("1", "2", "3", "4", "5", "7") })
        // A field of only spaces counts as blank, so the button goes back to cancel and closes the
        // screen.
        field.text = " "
        assertEquals("cancel" to "取消", button.tag to button.text)
        button.performClick()
        assertTrue(search.isFinishing)

        val withDefault = routed<SearchActivity>("king://androider/search?floorPageId=search&defaultSearchKeyword=Kotlin")
        val field2 = withDefault.findViewById<TextView>(R.id.etSearch)!!
        val button2 = withDefault.findViewById<TextView>(R.id.tvSearch)!!
        // With a default keyword, an emptied field still shows "search"; pressing it writes the
        // default into the field and searches for it.
        field2.text = "x"
        field2.text = ""
        assertEquals("search" to "搜索", button2.tag to button2.text)
        button2.performClick()
        assertEquals("Kotlin", field2.text.toString())
        assertTrue(idleUntil { ids(withDefault.fragment<SearchResultFragment>()) == listOf("1") })
    }

    @Test
    fun feedbackReachesTheServerAndCloses() {
        val advise = routed<AdviseActivity>("king://androider/advise")
        advise.binding.etSearch.setText("页面测试的反馈内容，十个字以上")
        advise.binding.send.performClick()
        assertFalse(advise.isFinishing) // sent in the background: the screen is not held meanwhile
        assertTrue(idleUntil { advise.isFinishing })
        assertEquals("感谢你的反馈", toast())
        // The server appends the feedback text to advice.json in its data directory.
        assertTrue("页面测试的反馈内容，十个字以上" in File(TestServer.dataDir, "advice.json").readText())
    }
}
