/*
 * Starts LauncherActivity, which fetches the app info and starts the main screen, then builds
 * BottomTabActivity from that intent and checks its tabs. Tests that need different server answers
 * rewrite or rename files in TestServer.dataDir and put them back in finally, since later tests
 * read the same files. The last test also seeds the user DataStore and removes that entry
 * afterwards.
 */
package online.talberex.lib.start

import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import com.ashokvarma.bottomnavigation.R as BnR
import java.io.File
import kotlinx.coroutines.runBlocking
import online.talberex.lib.TestServer
import online.talberex.lib.base.BaseApp
import online.talberex.lib.data.UserData
import online.talberex.lib.idleUntil
import online.talberex.lib.manager.UserManager
import online.talberex.lib.nextStarted
import online.talberex.lib.open
import online.talberex.lib.screen
import online.talberex.lib.store.STORE_KEY_USER_INFO
import online.talberex.lib.store.userInfoStore
import online.talberex.lib.ui.BottomTabActivity
import online.talberex.lib.ui.BottomTabConfig
import online.talberex.lib.ui.FloorFragment
import online.talberex.lib.ui.LauncherActivity
import online.talberex.lib.ui.TAB_CONFIG
import online.talberex.lib.util.GsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Tab titles in the order the server's app.json lists them.
     */
    private val serverTitles = listOf("首页", "收藏", "我的")

    @Before
    fun server() {
        TestServer.url
    }

    /**
     * setup() runs the launcher, and the test needs the intent it started; !! fails if there is
     * none.
     */
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().let { nextStarted()!! }

    @Test
    fun launcherOpensServerTabsWhoseSelectShowsAndReselectRefreshes() {
        val intent = launch()
        assertTrue(intent.getBooleanExtra("isMain", false))
        val main = open<BottomTabActivity>(intent)
        val root = main.window.decorView
        val items = main.findViewById<ViewGroup>(BnR.id.bottom_navigation_bar_item_container)!!.let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }
        assertEquals(serverTitles, items.map { it.findViewById<TextView>(BnR.id.fixed_bottom_navigation_title)!!.text.toString() })
        assertTrue(idleUntil { "text: Kotlin 协程入门：从 launch 到 Flow" in screen(root) })
        val pages = main.supportFragmentManager.fragments.filterIsInstance<FloorFragment>()
        // Only the first tab's page is visible; the other two are hidden.
        assertEquals(listOf(false, true, true), pages.map { it.isHidden })
        // Icons load from their image URLs in the background, so the wait lasts until each is a
        // bitmap.
        assertTrue(idleUntil { items.all { it.findViewById<ImageView>(BnR.id.fixed_bottom_navigation_icon)!!.drawable is BitmapDrawable } })

        items[2].performClick()
        // Selecting the third tab shows its page and hides the first.
        assertTrue(idleUntil { "text: 检查更新" in screen(root) })
        assertEquals(listOf(true, true, false), pages.map { it.isHidden })
        assertFalse("text: Kotlin 协程入门：从 launch 到 Flow" in screen(root))
        val mine = File(TestServer.dataDir, "pages/mine.json")
        val data = mine.readText()
        // Selecting the tab that is already shown fetches its page again, so this edit to
        // mine.json appears on screen.
        mine.writeText(data.replace("意见反馈", "意见与反馈"))
        try {
            items[2].performClick()
            assertTrue(idleUntil { "text: 意见与反馈" in screen(root) })
        } finally {
            mine.writeText(data)
        }
    }

    @Test
    fun tabItemsThatBuildNoPageAddNoTabAndShiftNoIcon() {
        val appJson = File(TestServer.dataDir, "app.json")
        val data = appJson.readText()
        // ${'$'} puts a literal dollar into the raw string, so the JSON holds ${server}.
        val noPage = """{"title": "无页", "imageDefault": "${'$'}{server}/images/none.png", "imageSelect": "${'$'}{server}/images/none.png", "singlePageInfo": {"type": "floor"}},"""
        // The inserted item's page has type floor but no floorPageId, so it builds no page. The
        // match depends on app.json's exact indentation; without a match nothing is inserted and
        // the size check fails.
        appJson.writeText(data.replace("      {\n        \"title\": \"我的\"", noPage + "\n      {\n        \"title\": \"我的\""))
        try {
            val main = open<BottomTabActivity>(launch())
            // The config holds four items, yet the bar shows only the three server titles and
            // every shown icon still ends as a bitmap.
            assertEquals(4, main.intent.getParcelableExtra<BottomTabConfig>(TAB_CONFIG)!!.tabItemConfigs.size)
            val items = main.findViewById<ViewGroup>(BnR.id.bottom_navigation_bar_item_container)!!.let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }
            assertEquals(serverTitles, items.map { it.findViewById<TextView>(BnR.id.fixed_bottom_navigation_title)!!.text.toString() })
            assertTrue(idleUntil { items.all { it.findViewById<ImageView>(BnR.id.fixed_bottom_navigation_icon)!!.drawable is BitmapDrawable } })
        } finally {
            appJson.writeText(data)
        }
    }

    @Test
    fun storedAppInfoAndUserServeWhenServerAnswersNone() {
        // A first launch while the server still answers, before the app info is taken away.
        launch()
        val user = UserData("9", "n", "m", "h", "t9")
        runBlocking { BaseApp.instance.userInfoStore.edit { it[STORE_KEY_USER_INFO] = GsonUtil.gson.toJson(user) } }
        UserManager.userData = null
        val appJson = File(TestServer.dataDir, "app.json")
        val off = File(TestServer.dataDir, "app.json.off")
        // With app.json renamed the server has no app info, so the tabs can come only from what
        // the app stored, and the user from the DataStore.
        appJson.renameTo(off)
        try {
            val tabs = launch().getParcelableExtra<BottomTabConfig>(TAB_CONFIG)!!
            assertEquals(serverTitles, tabs.tabItemConfigs.map { it.title })
            assertEquals(user, UserManager.userData)
        } finally {
            off.renameTo(appJson)
            runBlocking { BaseApp.instance.userInfoStore.edit { it.remove(STORE_KEY_USER_INFO) } }
            UserManager.userData = null
        }
    }
}
