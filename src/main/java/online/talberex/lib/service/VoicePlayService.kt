/*
 * Plays one audio file per start request with a single MediaPlayer that lives from onCreate to
 * onDestroy. Each onStartCommand stops any current playback and then, if the intent carries a path
 * under FILE_PATH, loads, prepares and starts it synchronously, logging any failure. The service
 * is started, never bound.
 */
package online.talberex.lib.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import online.talberex.lib.ext.log

class VoicePlayService : Service() {

    private var player: MediaPlayer? = null

    override fun onCreate() {
        super.onCreate()
        player = MediaPlayer()
    }
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        var filePath: String? = null
        intent?.let {
            filePath = it.getStringExtra(FILE_PATH)
        }
        player?.apply {
            if (isPlaying) stop()
            // A start request with no path only stops playback, leaving the player stopped.
            if (filePath == null) {
                return@apply
            }
            try {
                // reset returns the player to idle, which setDataSource requires after an earlier
                // file was loaded.
                reset()
                setDataSource(filePath)
                prepare()
                start()
            } catch (e: Exception) {
                e.log()
            }
        }
        return result
    }
}

const val FILE_PATH = "filePath"
