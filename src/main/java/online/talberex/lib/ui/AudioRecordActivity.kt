/*
 * Records a voice answer from the microphone into a file whose path comes from the intent, then
 * lets the user play it back, record again, or send it. updateState is the single state machine:
 * each State sets button visibility, icons and the string tags that the click listeners read, and
 * starts or stops the recorder or player. While recording, two java.util.Timer threads run: one
 * ticks each second to update the duration and force RECORD_FINISH at the configured maximum, and
 * one samples amplitude every 100 ms into the visualizer. Sending returns RESULT_OK with the
 * duration in seconds, but only within the configured bounds. RECORD_AUDIO is requested on start,
 * and a grant clicks record automatically.
 */
package online.talberex.lib.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import com.cleveroad.audiovisualization.DbmHandler
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import online.talberex.lib.R
import online.talberex.lib.base.BaseActivity
import online.talberex.lib.databinding.ActivityAudioRecordBinding
import online.talberex.lib.ext.checkPermissions
import online.talberex.lib.ext.log
import online.talberex.lib.ext.shortToast
import online.talberex.lib.manager.ConfigManager
import online.talberex.lib.util.TrackerUtil

/**
 * parseIntentData reads the literal "voiceFilePath", which has the same value as this key.
 */
const val VOICE_FILE_PATH = "voiceFilePath"

/**
 * Request code for the app settings screen, which sends the user back through onActivityResult to
 * check the permission again.
 */
const val REQ_TO_SETTING = 4097

/**
 * Request code for the RECORD_AUDIO permission request handled in onRequestPermissionsResult.
 */
const val REQ_VOICE_ANS = 26265

class AudioRecordActivity : BaseActivity() {
    private lateinit var binding: ActivityAudioRecordBinding

    private var durationTimer: Timer? = null
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    /**
     * Whole seconds counted since the last startTimer; it is written on the timer thread and is
     * also the duration sent back on completion.
     */
    private var timerCount = 0
    private var currentState: State? = null

    /**
     * Filled in by parseIntentData, and used as the recorder's output file, the player's data
     * source and the file deleted on restart.
     */
    private var fileName: String = ""
    private var recordVisualizerHandler: VisualizerHandler? = null
    private var sampleTimer: Timer? = null

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits; for example, 3725
     * gives 3725/3600=1, (3725/60)%60=2 and 3725%60=5, so the result is "01:02:05".
     */
    private fun formatSeconds(seconds: Int): String {
        return (getTwoDecimalsValue(seconds / 3600)
                + ":" + getTwoDecimalsValue((seconds / 60) % 60)
                + ":" + getTwoDecimalsValue(seconds % 60))
    }

    /**
     * Pads only 0 to 9 with a leading zero, so 7 gives "07" and 12 gives "12", while values of 100
     * or more keep all their digits.
     */
    private fun getTwoDecimalsValue(value: Int): String {
        return if (value in 0..9) {
            "0$value"
        } else {
            value.toString()
        }
    }

    /**
     * Builds a new player for each playback and prepares it synchronously from the file. The
     * completion listener moves to PLAY_FINISH, which releases it. On a failed prepare the error
     * is only logged, and the player is still stored.
     */
    private fun startPlay() {
        player = MediaPlayer().also {
            try {
                it.setDataSource(fileName)
                it.prepare()
                it.start()
                binding.visualizerView.linkTo(DbmHandler.Factory.newVisualizerHandler(this, it))
                it.setOnCompletionListener {
                    updateState(State.PLAY_FINISH)
                }
            } catch (e: IOException) {
                e.log()
            } catch (e: IllegalStateException) {
                e.log()
            }
        }
    }

    /**
     * MediaRecorder needs this order: source, then output format, then output file and encoder,
     * then prepare and start. The result is a 3GPP file with AMR narrowband audio. Prepare or
     * start failures are logged, and the recorder is still stored and the timers still start.
     */
    private fun startRecord() {
        val recorder = MediaRecorder().also {
            it.setAudioSource(MediaRecorder.AudioSource.MIC)
            it.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            it.setOutputFile(fileName)
            it.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                it.prepare()
                it.start()
            } catch (e: IOException) {
                e.log()
            } catch (e: IllegalStateException) {
                e.log()
            }
        }

        // This handler is not linked to the recorder itself; sampleTimer pushes amplitude values
        // into it.
        recordVisualizerHandler = VisualizerHandler()
        binding.visualizerView.linkTo(recordVisualizerHandler!!)
        startTimer()
        this.recorder = recorder
    }

    private fun startTimer() {
        // Cancels any running timers first, so that restarting a recording never leaves two sets
        // of timers ticking.
        stopTimer()
        timerCount = 0
        durationTimer = Timer()
        // The first tick runs at delay 0, so timerCount becomes 1 right away. Ticks run off the
        // main thread, so any UI change goes through runOnUiThread. With a maximum of 60, the 60th
        // tick, about 59 s in, switches to RECORD_FINISH.
        durationTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                timerCount++
                updateDuration()
                if (timerCount == ConfigManager.dailyQuestionVoiceMaxDuration) {
                    runOnUiThread {
                        updateState(State.RECORD_FINISH)
                    }
                }
            }
        }, 0, 1000)

        sampleTimer = Timer()
        sampleTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Copied to a local so the null check and the maxAmplitude read use the same
                // object, even if the main thread nulls the field in between.
                val recorder = recorder
                // maxAmplitude gives the peak since the previous call (up to 32767). It is divided
                // by 100 here and by 100 again in onDataReceivedImpl, so a peak of 32767 reaches
                // the buckets as about 3.28.
                if (recorder != null) {
                    //振幅缩放
                    recordVisualizerHandler?.onDataReceived(recorder.maxAmplitude / 100f)
                }
            }
        }, 0, 100)
    }

    /**
     * Release without a prior stop; the player is nulled even if release throws.
     */
    private fun stopPlay() {
        try {
            player?.release()
        } catch (e: IllegalStateException) {
            e.log()
        }
        player = null
    }

    /**
     * Timers stop first, so the sampler no longer reads maxAmplitude from a recorder that is being
     * released. If stop throws IllegalStateException, for example after a start that never
     * succeeded, release is skipped, but the field is still nulled.
     */
    private fun stopRecord() {
        stopTimer()
        try {
            recorder?.also {
                it.stop()
                it.release()
            }
        } catch (e: IllegalStateException) {
            e.log()
        }
        recorder = null
    }

    /**
     * Cancel ends each timer thread, and purge drops its cancelled tasks; both fields are nulled
     * so that later checks see no timer.
     */
    private fun stopTimer() {
        durationTimer?.also {
            it.cancel()
            it.purge()
        }
        durationTimer = null

        sampleTimer?.also {
            it.cancel()
            it.purge()
        }
        sampleTimer = null
    }

    private fun updateDuration() {
        runOnUiThread {
            binding.tvTimer.text = formatSeconds(timerCount)
        }
    }

    /**
     * The tags set here ("record"/"unRecord" on ibRecord, "play"/"unPlay" on ibPlay) decide what
     * the next click does. The START states start the media and the FINISH states stop it, while
     * DEFAULT only resets the views.
     */
    private fun updateState(state: State) {
        currentState = state
        when (state) {
            State.DEFAULT -> {
                binding.ibRecord.tag = "record"
                binding.ibPlay.tag = "play"
                //录音
                binding.ibRecord.visibility = View.VISIBLE
                binding.ibRecord.setImageResource(R.drawable.ic_rec)
                //重新开始
                binding.ibRestart.visibility = View.INVISIBLE
                //播放
                binding.ibPlay.visibility = View.INVISIBLE
                binding.ibPlay.setImageResource(R.drawable.ic_play)
                //完成
                binding.tvStatus.visibility = View.GONE
            }
            State.RECORD_START -> {
                binding.ibRecord.tag = "unRecord"
                //录音
                binding.ibRecord.visibility = View.VISIBLE
                binding.ibRecord.setImageResource(R.drawable.ic_stop)
                //重新开始
                binding.ibRestart.visibility = View.INVISIBLE
                //播放
                binding.ibPlay.visibility = View.INVISIBLE
                binding.ibPlay.setImageResource(R.drawable.ic_play)
                //开始录音
                startRecord()
                //完成
                binding.tvStatus.visibility = View.GONE
            }
            // Reached either from a user click on stop or from the duration timer at the maximum.
            State.RECORD_FINISH -> {
                binding.ibRecord.tag = "record"
                binding.ibPlay.tag = "play"
                //录音
                binding.ibRecord.visibility = View.INVISIBLE
                binding.ibRecord.setImageResource(R.drawable.ic_rec)
                //重新开始
                binding.ibRestart.visibility = View.VISIBLE
                //播放
                binding.ibPlay.visibility = View.VISIBLE
                binding.ibPlay.setImageResource(R.drawable.ic_play)
                //完成录音
                stopRecord()
                //完成
                binding.tvStatus.visibility = View.VISIBLE
            }
            State.PLAY_START -> {
                binding.ibRecord.tag = "record"
                binding.ibPlay.tag = "unPlay"
                //录音
                binding.ibRecord.visibility = View.INVISIBLE
                binding.ibRecord.setImageResource(R.drawable.ic_rec)
                //重新开始
                binding.ibRestart.visibility = View.INVISIBLE
                //播放
                binding.ibPlay.visibility = View.VISIBLE
                binding.ibPlay.setImageResource(R.drawable.ic_pause)
                //开始播放
                startPlay()
                //完成
                binding.tvStatus.visibility = View.VISIBLE
            }
            // Also reached from the player's completion listener, not just from a pause click.
            State.PLAY_FINISH -> {
                binding.ibRecord.tag = "record"
                binding.ibPlay.tag = "play"
                //录音
                binding.ibRecord.visibility = View.INVISIBLE
                binding.ibRecord.setImageResource(R.drawable.ic_rec)
                //重新开启
                binding.ibRestart.visibility = View.VISIBLE
                //播放
                binding.ibPlay.visibility = View.VISIBLE
                binding.ibPlay.setImageResource(R.drawable.ic_play)
                //完成播放
                stopPlay()
                //完成
                binding.tvStatus.visibility = View.VISIBLE
            }
        }
    }

    override fun contentView(): View {
        binding = ActivityAudioRecordBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * The exit animation is applied after super.finish(), so it is used for every way this screen
     * closes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_no, R.anim.anim_bottom_out)
    }

    override fun initView() {
        super.initView()

        //状态栏
        ImmersionBar.with(this)
            .transparentBar()
            .init()

        //初始化状态
        updateState(State.DEFAULT)

        //录音
        binding.ibRecord.setOnClickListener {
            // A tag of "record" starts a recording, and any other tag stops one.
            if (it.tag == "record") {
                updateState(State.RECORD_START)
            } else {
                updateState(State.RECORD_FINISH)
            }
            TrackerUtil.track("Androider_record")
        }

        //播放
        binding.ibPlay.setOnClickListener {
            if (it.tag == "play") {
                updateState(State.PLAY_START)
            } else {
                updateState(State.PLAY_FINISH)
            }
            TrackerUtil.track("Androider_play")
        }

        //重新开始
        binding.ibRestart.setOnClickListener {
            //删除文件
            File(fileName).also { file ->
                if (file.exists()) {
                    // The old recording is deleted before RECORD_START, and startTimer then resets
                    // timerCount to 0.
                    file.delete()
                }
            }
            //状态重置
            updateState(State.RECORD_START)
            TrackerUtil.track("Androider_restart")
        }

        //完成
        binding.tvStatus.setOnClickListener {
            TrackerUtil.track("Androider_record_send")

            // Both bounds are inclusive: with a minimum of 3 and a maximum of 60, durations of 3
            // and 60 are accepted and 2 is rejected. timerCount counts ticks, which can be one
            // more than the elapsed whole seconds.
            if (timerCount >= ConfigManager.dailyQuestionVoiceMinDuration
                && timerCount <= ConfigManager.dailyQuestionVoiceMaxDuration
            ) {
                // The caller reads the duration from the "resultDuration" extra.
                setResult(RESULT_OK, Intent().apply {
                    putExtra("resultDuration", timerCount)
                })
                finish()
            } else {
                shortToast(
                    "录音时长需满足 ${ConfigManager.dailyQuestionVoiceMinDuration} < s < ${ConfigManager.dailyQuestionVoiceMaxDuration}"
                )
            }
        }

        //申请录音权限
        checkPermissions(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            REQ_VOICE_ANS
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Coming back from the app settings screen started with REQ_TO_SETTING, check the permission
            // again.
            REQ_TO_SETTING -> {
                //申请录音权限
                checkPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    REQ_VOICE_ANS
                )
            }
        }
    }

    /**
     * Errors from releasing the visualizer are swallowed, so teardown always goes on.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            binding.visualizerView.release()
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            binding.visualizerView.onPause()
        } catch (e: Exception) {
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQ_VOICE_ANS -> {
                // all() on an empty array is true, so an empty grantResults counts as granted and
                // starts recording.
                val authorization = grantResults.all {
                    it == PackageManager.PERMISSION_GRANTED
                }
                if (authorization) {
                    binding.ibRecord.performClick()
                } else {
                    //未授权，引导授权
                    val shouldShowRequestPermissionRationale = permissions.any {
                        ActivityCompat.shouldShowRequestPermissionRationale(this, it)
                    }
                    // When a rationale may be shown, the dialog has only a "next" button that asks
                    // for the permission again. Otherwise, its positive button opens this app's
                    // settings page with REQ_TO_SETTING, and a negative button closes the screen.
                    // Since the dialog cannot be cancelled, one of these buttons must be pressed.
                    AlertDialog.Builder(this).apply {
                        setMessage("请开启录音权限")
                        setCancelable(false)
                        setPositiveButton(if (shouldShowRequestPermissionRationale) "下一步" else "前往设置") { dialog, which ->
                            if (shouldShowRequestPermissionRationale) {
                                this@AudioRecordActivity.checkPermissions(
                                    arrayOf(Manifest.permission.RECORD_AUDIO),
                                    REQ_VOICE_ANS
                                )
                            } else {
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
                                    it.data = Uri.fromParts("package", packageName, null)
                                    startActivityForResult(it, REQ_TO_SETTING)
                                }
                            }
                        }

                        if (!shouldShowRequestPermissionRationale) {
                            setNegativeButton("下次再说") { dialog, which ->
                                finish()
                            }
                        }
                        show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            binding.visualizerView.onResume()
        } catch (e: Exception) {
        }
    }

    /**
     * On each stop, the timers are cancelled and both media objects are released without a stop
     * call, then nulled, so that later stopRecord and stopPlay calls find nothing to act on.
     */
    override fun onStop() {
        super.onStop()
        stopTimer()
        recorder?.release()
        recorder = null
        player?.release()
        player = null
    }

    override fun parseIntentData() {
        // A missing extra returns early and leaves fileName at its previous value.
        fileName = intent.getStringExtra("voiceFilePath") ?: return
    }

    /**
     * Takes Float amplitudes from sampleTimer and turns them into a stepped level for the
     * visualizer's first layer.
     */
    inner class VisualizerHandler : DbmHandler<Float>() {
        fun stop() {
            try {
                calmDownAndStopRendering()
            } catch (e: Exception) {
            }
        }

        override fun onDataReceivedImpl(
            amplitude: Float,
            layersCount: Int,
            dBmArray: FloatArray,
            ampsArray: FloatArray
        ) {
            var amplitude = amplitude
            // The value is divided by 100 and then bucketed: up to 0.5 gives 0, up to 0.6 gives
            // 0.2, up to 0.7 gives 0.6, and anything higher gives 1. For example, a raw peak of
            // 6500 becomes 65, then 0.65, then 0.6, and any peak above 7000 draws at full height.
            amplitude /= 100
            if (amplitude <= 0.5) amplitude = 0f else if (amplitude > 0.5 && amplitude <= 0.6) amplitude =
                0.2f else if (amplitude > 0.6 && amplitude <= 0.7) amplitude =
                0.6f else if (amplitude > 0.7) amplitude = 1f
            try {
                // Only index 0 is written, and an error such as an empty array is swallowed.
                dBmArray[0] = amplitude
                ampsArray[0] = amplitude
            } catch (e: Exception) {
            }
        }
    }
}
