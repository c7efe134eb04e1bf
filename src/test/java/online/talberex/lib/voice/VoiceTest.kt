/*
 * Robolectric tests of the daily question page's voice comments: recording in AudioRecordActivity,
 * sending the recording as a comment, liking a comment, and playing a voice through
 * VoicePlayService. Each test starts after setUp has touched TestServer, called fetchAppInfo and
 * signed a test user into UserManager. Tests drive the UI with clicks, wait on conditions with
 * idleUntil, and then compare what the page shows with the files in TestServer.dataDir. Private
 * members (timerCount, formatSeconds, DbmHandler.onDataReceivedImpl) are reached by reflection.
 * Only controllers added to opened are paused, stopped and destroyed in tearDown.
 */
package online.talberex.lib.voice

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.media.audiofx.Visualizer
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cleveroad.audiovisualization.DbmHandler
import java.io.File
import kotlinx.coroutines.runBlocking
import online.talberex.dynamicviewlib.data.ViewJson
import online.talberex.dynamicviewlib.view.DynamicView
import online.talberex.lib.*
import online.talberex.lib.R
import online.talberex.lib.base.BaseApp
import online.talberex.lib.cos.Cos
import online.talberex.lib.manager.*
import online.talberex.lib.repository.UserRepository
import online.talberex.lib.service.VoicePlayService
import online.talberex.lib.ui.*
import online.talberex.lib.ui.floors.DailyQuestionCommentIntercept
import online.talberex.lib.user.*
import online.talberex.lib.util.RouterHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    /**
     * A getter, so each use reads BaseApp.instance afresh.
     */
    private val app get() = BaseApp.instance

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The value is discarded; the property is read only so that TestServer is touched before
        // the app info is fetched.
        TestServer.url
        fetchAppInfo()
        UserManager.userData = login("voice-tester")
    }

    /** Pages closed (their login listeners go), no user left, the server's config back, nothing in flight. */
    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        clearUser()
        fetchAppInfo()
    }

    /**
     * runBlocking waits for the suspending login; data!! fails the test at once if the login
     * returns no data.
     */
    private fun login(openId: String) = runBlocking { UserRepository().login(openId, "t") }.data!!

    /**
     * The !! makes a missing id fail at the lookup, not at a later use.
     */
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)!!
    /**
     * performClick is true only when a click listener ran, so a view that ignores clicks fails the
     * test here.
     */
    private fun View.click() = assertTrue(performClick())

    private fun openDailyQuestion(): DailyQuestionActivity {
        // The nested argument is percent-encoded (%3D for =) so that it stays a single query value
        // of the outer URL.
        RouterHelper.router(app, "king://androider/dailyQuestion?floorPageId=dailyQuestion&arguments=dailyQuestionId%3D1")
        // The page is built from the intent that nextStarted() returns after the router ran.
        val dq = Robolectric.buildActivity(DailyQuestionActivity::class.java, nextStarted()).also { opened += it }.setup().get()
        assertTrue(idleUntil { shownLists(dq.window.decorView).isNotEmpty() })
        return dq
    }

    @Test
    fun recordAndSendVoiceBecomesComment() {
        val dq = openDailyQuestion()
        // Publishing opens the recorder for a result and names the file the voice goes to.
        dq.v<View>(R.id.llPublish).click()
        val asked = shadowOf(dq).nextStartedActivityForResult
        val file = File(asked.intent.getStringExtra("voiceFilePath")!!)
        assertEquals(File(app.externalCacheDir, "voice"), file.parentFile)
        // The permission is granted before the recorder is built, so it can record without asking.
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        val rec = Robolectric.buildActivity(AudioRecordActivity::class.java, asked.intent).setup().get()
        rec.v<View>(R.id.ibRecord).click()
        // Waits up to six seconds for the timer to show three seconds of recording.
        assertTrue(idleUntil(6_000) { rec.v<TextView>(R.id.tvTimer).text == "00:00:03" })
        rec.v<View>(R.id.ibRecord).click()
        file.writeBytes(ByteArray(64) { it.toByte() }) // Robolectric's recorder writes no bytes
        rec.v<View>(R.id.tvStatus).click()
        // The recorder's result code and intent are handed to the page by hand.
        shadowOf(dq).receiveResult(asked.intent, shadowOf(rec).resultCode, shadowOf(rec).resultIntent)
        val floor = dq.supportFragmentManager.fragments.first() as FloorFragment
        // The expected URL is built from ConfigManager.cosRegion, the talberex-voice bucket path
        // and the recorded file's name.
        val url = "http://${ConfigManager.cosRegion}/cos/talberex-voice/${file.name}"
        assertTrue(idleUntil { floor.adapter!!.data.any { JSONObject(it.data!!).optString("voiceUrl") == url } })
        // Item 1 carries the new comment, and its duration of 3 matches the three seconds timed
        // above.
        assertEquals(3, JSONObject(floor.adapter!!.data[1].data!!).getInt("duration"))
        // The uploaded copy on the server must equal the local file byte for byte.
        assertTrue(File(TestServer.dataDir, "cos/talberex-voice/${file.name}").readBytes().contentEquals(file.readBytes()))
    }

    /** Robolectric leaves Visualizer's static native getCaptureSizeRange unshadowed (null); a device answers. */
    @Implements(Visualizer::class)
    class CaptureSizes : ShadowVisualizer() {
        companion object {
            @JvmStatic @Implementation fun getCaptureSizeRange() = intArrayOf(128, 1024)
        }
    }

    @Test
    @Config(shadows = [CaptureSizes::class])
    fun recorderStatesAndRules() {
        // Minimum 1 second, maximum 2 seconds, so the maximum is reached quickly and both bounds
        // can be crossed.
        ConfigManager.setConfigList(mapOf("dailyQuestionVoiceMinDuration" to "1", "dailyQuestionVoiceMaxDuration" to "2"))
        val path = File(app.cacheDir, "rules.3gp").path
        // The file gets a 1000 ms duration and no preparation delay, so playing it prepares at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val rec = Robolectric.buildActivity(AudioRecordActivity::class.java, Intent().putExtra("voiceFilePath", path)).setup().get()
        val record = rec.v<ImageView>(R.id.ibRecord)
        val play = rec.v<View>(R.id.ibPlay)
        val send = rec.v<View>(R.id.tvStatus)
        // refused: the dialog leads to the settings
        assertEquals(RECORD_AUDIO, shadowOf(rec).lastRequestedPermission.requestedPermissions[0])
        // The denial is fed straight into the permission callback.
        rec.onRequestPermissionsResult(26265, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_DENIED))
        val toSettings = ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE)
        assertEquals("前往设置", toSettings.text)
        toSettings.click()
        // With a condition that never holds, the call only lets 100 ms pass on the looper.
        idleUntil(100) { false }
        val settings = shadowOf(rec).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to 4097, settings.intent.action to settings.requestCode)
        // granted: recording starts at once, stops by itself at the maximum; play, stop, restart
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        // On a grant, recording starts without another click: the record button shows the stop
        // icon and the tag "unRecord".
        rec.onRequestPermissionsResult(26265, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_GRANTED))
        assertEquals("unRecord" to R.drawable.ic_stop, record.tag to shadowOf(record.drawable).createdFromResId)
        // The send view appears only once recording has ended, here when the 2 second maximum is
        // reached.
        assertTrue(idleUntil(4_000) { send.visibility == View.VISIBLE })
        assertEquals("00:00:02", rec.v<TextView>(R.id.tvTimer).text)
        play.click()
        assertEquals("unPlay", play.tag)
        play.click()
        assertEquals("play", play.tag)
        // Restart begins a new recording at once (tag "unRecord"); the click below stops it.
        rec.v<View>(R.id.ibRestart).click()
        assertEquals("unRecord", record.tag)
        record.click()
        // send: the duration only within the bounds
        val count = AudioRecordActivity::class.java.getDeclaredField("timerCount").apply { isAccessible = true }
        // 0 is under the minimum and 3 over the maximum, so both are refused; 2 is the maximum, is
        // accepted, and finishes the activity.
        for (seconds in listOf(0, 3, 2)) {
            count.setInt(rec, seconds)
            send.click()
            assertEquals(seconds == 2, rec.isFinishing)
        }
        assertEquals("录音时长需满足 1 < s < 2", toast())
        // The accepted duration goes back in the result extra resultDuration.
        assertEquals(2, shadowOf(rec).resultIntent.getIntExtra("resultDuration", 0))
        // formatSeconds; the amplitude mapping (maxAmplitude / 100 goes in)
        val format = AudioRecordActivity::class.java.getDeclaredMethod("formatSeconds", Int::class.java).apply { isAccessible = true }
        // 3725 s is 1 h 2 min 5 s, giving "01:02:05"; 360000 s is 100 h, and the hours are not cut
        // to two digits.
        assertEquals(listOf("00:00:09", "01:02:05", "100:00:00"), listOf(9, 3725, 360000).map { format.invoke(rec, it) })
        val impl = DbmHandler::class.java.getDeclaredMethod("onDataReceivedImpl", Any::class.java,
            Int::class.java, FloatArray::class.java, FloatArray::class.java).apply { isAccessible = true }
        // Each amplitude divided by 100 goes in as the first argument; the mapped level is read
        // from the first float array.
        val mapped = listOf(5000, 5800, 6800, 8000).map { amp ->
            FloatArray(1).also { impl.invoke(rec.VisualizerHandler(), amp / 100f, 1, it, FloatArray(1)) }[0]
        }
        // The inputs 50, 58, 68 and 80 map to 0, 0.2, 0.6 and 1.
        assertEquals(listOf(0f, 0.2f, 0.6f, 1f), mapped)
    }

    /** The view of comment 1 (the oldest, listed last). */
    private fun comment(dq: DailyQuestionActivity): DynamicView {
        val floor = dq.supportFragmentManager.fragments.first() as FloorFragment
        // Finds the list position of comment 1 by its identity.
        val position = floor.adapter!!.data.indexOfFirst { it.identity == "dynamicView_dq_ans_1" }
        // Scrolling brings the item into view so that it has a bound view holder.
        floor.binding.recyclerView.scrollToPosition(position)
        // Lets 300 ms pass for the list to lay out.
        idleUntil(300) { false }
        val item = floor.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        // The comment's DynamicView is the first child of rootBox.
        return item.findViewById<ViewGroup>(R.id.rootBox)!!.getChildAt(0) as DynamicView
    }

    private fun likeView(dq: DailyQuestionActivity): View {
        // Depth-first search in child order for the first view whose ViewJson data tag has
        // routerKey "doLike".
        fun find(v: View): View? = if ((v.getTag(DynamicView.dataTagId) as? ViewJson)?.routerKey == "doLike") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(comment(dq))!!
    }

    /**
     * The count is read from the second child of the like view's parent.
     */
    private fun likeCount(dq: DailyQuestionActivity) = ((likeView(dq).parent as ViewGroup).getChildAt(1) as TextView).text.toString()

    @Test
    fun likeCommentOncePerUser() {
        val user = UserManager.userData!!
        val dq = openDailyQuestion()
        // The expected count after one like, kept as text to compare with the label.
        val liked = "${likeCount(dq).toInt() + 1}"
        // signed out: like and publish ask for sign-in
        UserManager.userData = null
        // Lets a second pass on the looper before the signed-out clicks.
        idleUntil(1_000) { false }
        // Both the like view and the publish button must toast the sign-in request and open
        // LoginActivity.
        for (v in listOf(likeView(dq), dq.v(R.id.llPublish))) {
            v.click()
            assertEquals("请先登录", toast())
            assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        }
        // signed in: twice raises the count once
        UserManager.userData = user
        idleUntil(1_000) { false }
        likeView(dq).click()
        assertTrue(idleUntil { likeCount(dq) == liked })
        // A second like by the same user must leave the count unchanged.
        likeView(dq).click()
        idleUntil(1_000) { false }
        assertEquals(liked, likeCount(dq))
        // The match expects the server file's "key": value spacing.
        assertTrue(File(TestServer.dataDir, "dailyQuestions.json").readText().contains("\"likeCount\": $liked"))
        // remembered per user
        val data = JSONObject().put("id", "1").put("likeImageUrl", "L").put("unLikeImageUrl", "U").toString()
        val intercept = DailyQuestionCommentIntercept()
        // For the user who liked, onIntercept puts likeImageUrl ("L") under "like".
        assertEquals("L", JSONObject(intercept.onIntercept(comment(dq), data)).getString("like"))
        UserManager.userData = login("another-voice-tester")
        // A newly signed-in user who has not liked gets unLikeImageUrl ("U").
        assertEquals("U", JSONObject(intercept.onIntercept(comment(dq), data)).getString("like"))
    }

    @Test
    fun playVoiceDownloadsOnceAndPlays() {
        // Filled by the create listener, so players.last() is the newest player.
        val players = mutableListOf<ShadowMediaPlayer>()
        // a player in a wrong state throws, as on a device
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); players += shadow }
        // leaving the daily question before anything played only stops: nothing to stop yet
        Robolectric.buildService(VoicePlayService::class.java, Intent()).create().startCommand(0, 1)
        assertEquals(ShadowMediaPlayer.State.IDLE, players.last().state)
        val local = File(app.externalCacheDir, "voice/welcome.wav")
        // The cached file gets a 1000 ms duration and no preparation delay, so the service can
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val url = "${TestServer.url}cos/talberex-voice/welcome.wav"
        // The URL is encoded so that it stays one query value.
        RouterHelper.router(app, "king://androider/playVoice?voiceUrl=" + Uri.encode(url))
        var start: Intent? = null
        // Waits until a service start is recorded and keeps its intent.
        assertTrue(idleUntil { shadowOf(app).nextStartedService?.also { start = it } != null })
        // The download lands in externalCacheDir/voice under the URL's file name.
        assertEquals(local.path, start!!.getStringExtra("filePath"))
        assertTrue(local.readBytes().contentEquals(File(TestServer.dataDir, "cos/talberex-voice/welcome.wav").readBytes()))
        // Starting the service with that intent puts the player in STARTED.
        val service = Robolectric.buildService(VoicePlayService::class.java, start).create().startCommand(0, 1)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        service.withIntent(Intent()).startCommand(0, 2) // no file path: only stops
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.last().state)
        // a cached copy by name is used at once, not fetched again
        local.writeText("cached")
        var got: String? = null
        // A different host and path but the same file name.
        Cos.downloadFile("http://elsewhere/x/welcome.wav", object : Cos.IDownloadUploadListener {
            override fun onSuccess(path: String) { got = path }
            override fun onFail() {}
        })
        // Checked right after the call with no idling, so onSuccess already ran with the cached
        // path, and the text is still "cached", so nothing overwrote it.
        assertEquals(local.path to "cached", got to local.readText())
    }
}
