package online.talberex.lib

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
        screen(root).forEach(::println)
    }
}
