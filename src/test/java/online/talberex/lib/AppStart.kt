package online.talberex.lib

import android.view.ViewGroup
import android.widget.TextView
import online.talberex.lib.ui.BottomTabActivity
import online.talberex.lib.ui.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start in its host (README: "Start"), not part of the test run: starts the stub server,
 * launches the launcher under Robolectric, runs the main looper until BottomTabActivity shows its
 * first tab's floors, and prints what is on the screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("stub server: ${TestServer.url}")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val main = open<BottomTabActivity>(nextStarted() ?: error("the launcher opened nothing"))
        val root = main.window.decorView
        idleUntil { shownLists(root).isNotEmpty() }
        idleUntil(1_000) { false }
        println("activity: ${main.javaClass.name}")
        // The tabs run in the library's fixed no-title mode: their titles are set but drawn hidden.
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_navigation_bar_item_container)!!
        println("tabs: " + (0 until tabs.childCount).joinToString(" | ") {
            tabs.getChildAt(it).findViewById<TextView>(R.id.fixed_bottom_navigation_title)!!.text
        })
        screen(root).forEach(::println)
    }
}
