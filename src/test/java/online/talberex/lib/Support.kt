package online.talberex.lib

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/** The stub backend on a free port, over a copy of stubs/server/data, for every test in this JVM. */
object TestServer {
    val dataDir: File = Files.createTempDirectory("stub-data").toFile()

    val url: String by lazy {
        File("stubs/server/data").copyRecursively(dataDir, overwrite = true)
        val port = StubServer.start(0, dataDir)
        "http://127.0.0.1:$port/".also { System.setProperty("talberex.server", it) }
    }
}

/** Runs the main looper, letting background work (network, coroutines) go on, until [done] holds. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        Thread.sleep(10)
    }
    return false
}

/** The next Activity the app asked to start, waiting for it; null if none came. */
fun nextStarted(timeoutMs: Long = 10_000): Intent? {
    var intent: Intent? = null
    idleUntil(timeoutMs) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
    return intent
}

/** Builds, starts and shows the Activity an Intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** The visible texts and images below [view], one line each, in drawing order. */
fun screen(view: View, out: MutableList<String> = mutableListOf()): List<String> {
    if (view.visibility != View.VISIBLE) return out
    when (view) {
        is TextView -> if (view.text.isNotBlank()) out += "text: ${view.text}"
        is ImageView -> if (view.drawable != null) out += "image: ${view.javaClass.simpleName} ${view.width}x${view.height}"
    }
    if (view is ViewGroup) for (i in 0 until view.childCount) screen(view.getChildAt(i), out)
    return out
}

/** The visible lists below [view] that show at least one item. */
fun shownLists(view: View): List<RecyclerView> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is RecyclerView -> if (view.childCount > 0) listOf(view) else emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownLists(view.getChildAt(it)) }
    else -> emptyList()
}

/** Run by surefire after every test (pom.xml): calls still running end before the next test's app. */
class SettleAfterEachTest : org.junit.runner.notification.RunListener() {
    override fun testFinished(description: org.junit.runner.Description) {
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end &&
            Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }) Thread.sleep(20)
    }
}
