/*
 * Exercises Java helpers that need an Android context under Robolectric: query parsing and
 * encoding in UrlUtils, FileUtils.getUriSize, the scroll checks of ViewTouchFilter, the
 * UriStreamLoader registered with Glide, and EventReporter posting to TestServer. Each test builds
 * its own inputs; only the last one needs the server and reads its reports file.
 */
package online.talberex.lib.util

import android.content.pm.Signature
import android.graphics.PointF
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import app.gesture.ViewTouchFilter
import app.report.EventReporter
import app.report.JsonKeys
import app.util.FileUtils
import app.util.UrlUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.mediastore.ThumbFetcher
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import java.io.File
import java.net.URL
import media.uri.UriStreamLoader
import online.talberex.lib.TestServer
import online.talberex.lib.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider

/** The Java utilities that need Android: URLs, Uri sizes, touch filter, Glide loader, the reporter. */
@RunWith(RobolectricTestRunner::class)
class JavaUtilsAndroidTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun urlQueryParsingAndEncoding() {
        val url = URL("http://h/p?a=1&a=2&b&c=&d%20x=e+f%2Bg&=z")
        // Values are decoded, + and %20 to a space and %2B to +; a repeated key collects both
        // values, a key with no value or an empty value maps to null, and "=z" is kept whole as a
        // key.
        assertEquals("{a=[1, 2], b=[null], c=[null], d x=[e f+g], =z=[null]}", UrlUtils.parseEncodedQuery(url).toString())
        // parseRawQuery splits the same way but leaves keys and values encoded.
        assertEquals("{a=[1, 2], b=[null], c=[null], d%20x=[e+f%2Bg], =z=[null]}", UrlUtils.parseRawQuery(url).toString())
        // An empty query still yields one empty key.
        assertEquals("{=[null]}", UrlUtils.parseEncodedQuery(URL("http://h/p?")).toString())
        // Spaces become %20, not +, and * is escaped; other text is percent-encoded as UTF-8.
        assertEquals("a%20b%2A", UrlUtils.urlEncode("a b*"))
        assertEquals("%20a%20%20%E4%B8%AD%26%3D%2B", UrlUtils.urlEncode(" a  中&=+"))
        assertEquals("a%20", UrlUtils.urlEncode("a "))
        assertEquals("", UrlUtils.urlEncode(""))
    }

    @Test
    fun uriSizes() {
        val file = File.createTempFile("size", ".bin").apply { writeBytes(ByteArray(1234)); deleteOnExit() }
        val resolver = app.contentResolver
        // A file Uri gives the file length and a missing file gives 0; an http Uri and an unknown
        // content provider give -1.
        assertEquals(1234L, FileUtils.getUriSize(Uri.fromFile(file), resolver))
        assertEquals(0L, FileUtils.getUriSize(Uri.fromFile(File(file.path + ".missing")), resolver))
        assertEquals(-1L, FileUtils.getUriSize(Uri.parse("http://h/a.bin"), resolver))
        assertEquals(-1L, FileUtils.getUriSize(Uri.parse("content://nobody/a.bin"), resolver))
    }

    private fun view(canScrollUp: Boolean, canScrollDown: Boolean) = object : View(app) {
        // A negative direction means up.
        override fun canScrollVertically(direction: Int) = if (direction < 0) canScrollUp else canScrollDown
    }

    @Test
    fun viewTouchFilterWithAndWithoutDelegate() {
        val filter = ViewTouchFilter()
        val still = view(false, false)
        // A view that scrolls neither way allows both refresh and load more; one that can scroll
        // up blocks refresh, and one that can scroll down blocks load more.
        assertTrue(filter.canRefresh(still) && filter.canLoadMore(still))
        assertFalse(filter.canRefresh(view(true, false)))
        assertFalse(filter.canLoadMore(view(false, true)))
        // With enabled off, load more follows another rule: refused for the still view, allowed
        // for one that scrolls up but not down.
        filter.enabled = false
        assertFalse(filter.canLoadMore(still))
        assertTrue(filter.canLoadMore(view(true, false)))
        // with a touch point, the child under it decides
        val box = FrameLayout(app).apply { addView(view(true, true)); layout(0, 0, 200, 200) }
        // The child fills the box's top-left 100 by 100.
        box.getChildAt(0).layout(0, 0, 100, 100)
        filter.touchPoint = PointF(50f, 50f)
        // At (50,50) the child under the point can scroll up, so refresh is refused; at (150,150)
        // no child is hit and the box, which cannot scroll, allows it.
        assertFalse(filter.canRefresh(box))
        filter.touchPoint = PointF(150f, 150f)
        assertTrue(filter.canRefresh(box))

        val seen = mutableListOf<String>()
        filter.delegate = object : ScrollBoundaryDecider {
            override fun canLoadMore(v: View) = seen.add("touch").not()
            override fun canRefresh(v: View) = seen.add("drag").not()
        }
        // Once set, the delegate decides both calls; each returns false, so both run, in the order
        // the list records.
        assertFalse(filter.canLoadMore(still) || filter.canRefresh(still))
        assertEquals(listOf("touch", "drag"), seen)
    }

    @Test
    fun uriStreamLoaderServesVideoThumbnailsAndIsRegistered() {
        val video = Uri.parse("content://media/external/video/media/12")
        val loader = UriStreamLoader(app)
        // Only video content Uris are handled.
        assertTrue(loader.handles(video))
        assertFalse(loader.handles(Uri.parse("content://media/external/images/media/12")))
        val data = loader.buildLoadData(video, 512, 384, Options())
        assertTrue(data!!.fetcher is ThumbFetcher)
        // 512 by 384 is served by a thumbnail fetcher; one pixel wider, or with a target frame
        // set, the Uri is left to other loaders.
        assertNull(loader.buildLoadData(video, 513, 384, Options()))
        assertNull(loader.buildLoadData(video, 100, 100, Options().set(VideoDecoder.TARGET_FRAME, 1000L)))
        // BaseApp put it ahead of Glide's own Uri loaders
        assertTrue(Glide.get(app).registry.getModelLoaders(video)[0] is UriStreamLoader)
    }

    @Test
    fun reportPairReachesTheServer() {
        TestServer.url
        val reports = File(TestServer.dataDir, "reports.txt")
        // Counting lines first lets the test find its own report even when earlier runs have
        // already appended to the file.
        val before = if (reports.exists()) reports.readLines().size else 0
        // A device's package is signed; Robolectric's has no signature until given one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
        EventReporter.reportPair(1, 2)
        assertTrue(idleUntil { reports.exists() && reports.readLines().size > before })
        // The first line written after the count is this report; its first "arr" entry must hold a
        // log string under that key.
        val report = JSONObject(reports.readLines()[before]).getJSONArray("arr").getJSONObject(0)
        assertNotNull(report.getJSONObject(JsonKeys.get(16)).getString("log"))
    }
}
