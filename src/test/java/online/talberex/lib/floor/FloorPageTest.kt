/*
 * Opens floor pages in SinglePageActivity against the stub server and checks what FloorFragment
 * shows. The tests cover the home banner and dynamic floors, routing, paging until an empty page,
 * refresh by StateManager event, rebuilding on recreate, the empty view, and per-floor layout
 * rules. setUp runs the launcher first so templates and config are loaded. page then opens a page
 * and waits until refreshing ends with data. Some tests write their own page JSON into the
 * server's data copy before opening it.
 */
package online.talberex.lib.floor

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.bingoogolapple.bgabanner.BGABanner
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.io.File
import online.talberex.lib.TestServer
import online.talberex.lib.ext.rp2px
import online.talberex.lib.idleUntil
import online.talberex.lib.manager.StateManager
import online.talberex.lib.nextStarted
import online.talberex.lib.open
import online.talberex.lib.screen
import online.talberex.lib.ui.ArticleActivity
import online.talberex.lib.ui.DailyQuestionActivity
import online.talberex.lib.ui.FloorFragment
import online.talberex.lib.ui.LauncherActivity
import online.talberex.lib.ui.SINGLE_PAGE_INFO
import online.talberex.lib.ui.SinglePageActivity
import online.talberex.lib.ui.SinglePageInfo
import online.talberex.lib.widget.FloatWidget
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

/** Floor pages (FloorFragment in SinglePageActivity) over the stub server's pages. */
@RunWith(RobolectricTestRunner::class)
class FloorPageTest {
    @Before
    fun setUp() {
        TestServer.url
        // The launcher loads the templates and the config (refresh texts) as the app does at start.
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // Consumes the BottomTabActivity start the launcher makes, so later nextStarted calls see
        // only starts caused by the test.
        nextStarted()
    }

    private fun page(id: String, identity: String? = null): FloorFragment {
        val info = SinglePageInfo(type = "floor", identity = identity, floorPageId = id)
        val activity = open<SinglePageActivity>(
            Intent(RuntimeEnvironment.getApplication(), SinglePageActivity::class.java).putExtra(SINGLE_PAGE_INFO, info))
        val fragment = activity.supportFragmentManager.fragments[0] as FloorFragment
        // Data appears only after the first load, and the refresh state returns to None once that
        // load ends; both must hold.
        idleUntil { fragment.binding.refreshLayout.state == RefreshState.None && fragment.adapter!!.data.isNotEmpty() }
        // Idling half a second on a condition that never holds lets work still in flight, such as
        // image loads, finish.
        idleUntil(500) { false }
        return fragment
    }

    private fun FloorFragment.ids() = adapter!!.data.map { it.identity }

    private fun FloorFragment.settle() = idleUntil { binding.refreshLayout.state == RefreshState.None }

    /**
     * Depth-first search that returns the first matching view, the given view included.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    @Test
    fun homePageShowsBannerAndDynamicFloors() {
        val home = page("home")
        val shown = screen(home.requireView())
        assertTrue(shown.containsAll(listOf("text: 首页", "text: 每日一问", "text: Kotlin", "text: Kotlin 协程入门：从 launch 到 Flow")))
        val banner = find(home.requireView()) { it is BGABanner } as BGABanner
        assertEquals(2, banner.itemCount)
        // Waits until every banner image has a drawable, which needs the images served by the
        // stub.
        assertTrue(idleUntil { banner.views.all { (it as ImageView).drawable != null } })
    }

    @Test
    fun bannerClickRoutesAndFloatWidgetCloses() {
        val home = page("home")
        val banner = find(home.requireView()) { it is BGABanner } as BGABanner
        // The first banner routes to an article, and the intent extras carry its URL on the stub
        // server.
        banner.views[0].performClick()
        val article = nextStarted()!!
        assertEquals(ArticleActivity::class.java.name, article.component!!.className)
        assertTrue(article.extras.toString().contains("${TestServer.url}articles/1.html"))

        val box = home.binding.floatWidgetBox
        val widget = find(box) { it is FloatWidget }!!
        // One tap on the widget's router opens its page once.
        find(widget) { it is ImageView }!!.performClick()
        assertEquals(DailyQuestionActivity::class.java.name, nextStarted()!!.component!!.className)
        // A second start within a second would mean the tap routed twice.
        assertNull(nextStarted(1_000))
        // The × text closes the widget and removes it from its box entirely.
        find(widget) { it is TextView && it.text == "×" }!!.performClick()
        assertNull(widget.parent)
        assertNull(find(box) { it is FloatWidget })
    }

    @Test
    fun pagesAppendUntilEmptyAndCollectEventRefreshes() {
        val home = page("home", identity = "collect")
        val first = listOf("banner", "entries", "tags", "article_1", "article_2")
        assertEquals(first, home.ids())
        val layout = home.binding.refreshLayout
        // autoLoadMore returns true when it starts a load; page 2 appends four articles to page
        // 1's five floors.
        assertTrue(layout.autoLoadMore())
        idleUntil { home.adapter!!.data.size > 5 }
        assertEquals(first + listOf("article_3", "article_4", "article_5", "article_6"), home.ids())

        // Page 3 is past the end: an empty list, so no more loading.
        home.settle()
        // Loading page 3 still starts, because the end is known only once its empty list comes
        // back.
        assertTrue(layout.autoLoadMore())
        idleUntil { "text: 没有更多了呢" in screen(home.requireView()) }
        home.settle()
        assertEquals(9, home.ids().size)
        // Once the end is reached, autoLoadMore returns false and starts nothing.
        assertFalse(layout.autoLoadMore())

        // Another page's event leaves it; its own identity refreshes page 1, which replaces the list.
        StateManager.floorPageRefreshEvent.value = "mine"
        // A second of idling gives the unrelated event time to act, so the unchanged count shows
        // it was ignored.
        idleUntil(1_000) { false }
        assertEquals(9, home.ids().size)
        StateManager.floorPageRefreshEvent.value = "collect"
        // The refresh reloads page 1 and replaces all nine floors with its five.
        assertTrue(idleUntil { home.ids() == first })
    }

    @Test
    fun rotationBuildsThePageOnceAgain() {
        val info = SinglePageInfo(type = "floor", floorPageId = "home")
        val screen = Robolectric.buildActivity(SinglePageActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SinglePageActivity::class.java).putExtra(SINGLE_PAGE_INFO, info)).setup()
        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // fragment manager restores its fragments.
        screen.recreate()
        val fragments = screen.get().supportFragmentManager.fragments.filterIsInstance<FloorFragment>()
        // The restored fragment is the only one, so the activity does not add a second on
        // recreate.
        assertEquals(1, fragments.size)
        assertTrue(idleUntil { "text: Kotlin" in screen(fragments[0].requireView()) })
    }

    @Test
    fun emptyPageShowsNoDataView() {
        // Writes into the data copy the stub serves, so only this JVM's server sees the empty
        // page.
        File(TestServer.dataDir, "pages/empty.json").writeText("""{"floorList": []}""")
        val info = SinglePageInfo(type = "floor", floorPageId = "empty")
        val activity = open<SinglePageActivity>(
            Intent(RuntimeEnvironment.getApplication(), SinglePageActivity::class.java).putExtra(SINGLE_PAGE_INFO, info))
        val fragment = activity.supportFragmentManager.fragments[0] as FloorFragment
        // An empty floor list shows the no-data text; after settling, the footer shows its end
        // text and load-more is off.
        assertTrue(idleUntil { "text: 暂无数据" in screen(fragment.requireView()) })
        fragment.settle()
        assertTrue("text: 没有更多了呢" in screen(fragment.requireView()))
        assertFalse(fragment.binding.refreshLayout.autoLoadMore())
    }

    @Test
    fun floorsRules() {
        // The first floor has a type with no template; the others exercise column spans and
        // floorStyle lists.
        File(TestServer.dataDir, "pages/rules.json").writeText("""{"floorList": [
            {"identity": "unknown", "type": "dynamicView_unregistered", "data": {}},
            {"identity": "half", "type": "dynamicView_title", "column": 2, "data": {"title": "A"}},
            {"identity": "third", "type": "dynamicView_title", "column": 3, "data": {"title": "B"}},
            {"identity": "banner", "type": "banner", "floorStyle": {"height": "100", "margin": [10, 20, 30, 40],
              "padding": [4, 8, 12, 16], "backgroundColor": "#FF00FF00"}, "data": {"bannerList": []}},
            {"identity": "badMargin", "type": "banner", "floorStyle": {"margin": [4, 8], "padding": [1, 2, 3, 4],
              "backgroundColor": "#FF0000FF"}, "data": {"bannerList": [{"image": "a"}, {"image": "b"}, {"image": "c"}]}}]}""")
        val rules = page("rules")
        // Dynamic floors without a template are dropped.
        assertEquals(listOf("half", "third", "banner", "badMargin"), rules.ids())
        // Spans: 12 / genColumn().
        val lookup = (rules.binding.recyclerView.layoutManager as GridLayoutManager).spanSizeLookup
        // Column 2 gives 12 / 2 = 6 and column 3 gives 12 / 3 = 4; the banner has no column and
        // takes the full 12.
        assertEquals(listOf(6, 4, 12), (0..2).map { lookup.getSpanSize(it) })
        // Style lists are top, right, bottom, left.
        val item = rules.binding.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView
        val rp = { v: Int -> item.context.rp2px(v.toDouble()) }
        val lp = item.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(rp(10), rp(20), rp(30), rp(40)), listOf(lp.topMargin, lp.rightMargin, lp.bottomMargin, lp.leftMargin))
        assertEquals(listOf(rp(4), rp(8), rp(12), rp(16)), listOf(item.paddingTop, item.paddingRight, item.paddingBottom, item.paddingLeft))
        // height in floorStyle uses the same 375-based units and is set on the item's layout
        // params.
        assertEquals(rp(100), lp.height)
        // A margin list of the wrong length is skipped alone: padding, background and banner stay.
        val bad = rules.binding.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView
        // Padding [1, 2, 3, 4] gives a top of 1 and a left of 4.
        assertEquals(listOf(rp(1), rp(4)), listOf(bad.paddingTop, bad.paddingLeft))
        assertEquals(0xFF0000FF.toInt(), (bad.background as ColorDrawable).color)
        assertEquals(3, (find(bad) { it is BGABanner } as BGABanner).itemCount)
    }
}
