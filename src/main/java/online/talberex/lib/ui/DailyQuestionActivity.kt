/*
 * Screen for one daily question: it shows the question's floor page in a fragment and lets a
 * signed-in user answer by voice. The publish button opens AudioRecordActivity with a target file
 * path. When recording returns OK, the file is uploaded through Cos and the resulting path is sent
 * to the view model as a comment. The view model's loading state drives the fragment's loading
 * view, and each comment emission refreshes the fragment's list.
 */
package online.talberex.lib.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import java.io.File
import online.talberex.lib.R
import online.talberex.lib.base.BaseActivity
import online.talberex.lib.base.BaseApp
import online.talberex.lib.cos.Cos
import online.talberex.lib.databinding.ActivityDailyQuestionBinding
import online.talberex.lib.ext.shortToast
import online.talberex.lib.ext.shortToastInUiThread
import online.talberex.lib.manager.UserManager
import online.talberex.lib.service.VoicePlayService
import online.talberex.lib.vm.DailyQuestionViewModel

class DailyQuestionActivity: BaseActivity() {
    private lateinit var binding: ActivityDailyQuestionBinding

    var dqId: String? = null
    private var floorFragment: FloorFragment? = null
    var singlePageInfo: SinglePageInfo? = null

    private val dailyQuestionViewModel: DailyQuestionViewModel by lazy {
        ViewModelProvider(this)[DailyQuestionViewModel::class.java]
    }

    /**
     * Set on each publish tap and read after recording returns, so the uploaded file is the one
     * the recorder was given.
     */
    var ansFilePath = ""

    override fun contentView(): View {
        binding = ActivityDailyQuestionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun parseIntentData() {
        singlePageInfo = intent.getParcelableExtra("singlePageInfo")
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the bottom-out exit animation replaces the default one.
        this.overridePendingTransition(R.anim.anim_no, R.anim.anim_bottom_out)
    }

    override fun initView() {
        super.initView()

        val audioPathDirBuilder = StringBuilder()
        audioPathDirBuilder.append(externalCacheDir?.absolutePath)
        audioPathDirBuilder.append("/voice/")
        val audioPathDir = File(audioPathDirBuilder.toString())
        // Voice files live in a voice folder of the external cache, created here before any
        // recording.
        if(!audioPathDir.exists()) {
            audioPathDir.mkdirs()
        }

        singlePageInfo?.let {
            // These returns leave initView itself, not just the let block, so with no arguments or
            // no dailyQuestionId none of the listeners or observers below are set.
            val arguments = it.arguments ?: return
            dqId = arguments["dailyQuestionId"] ?: return

            // The page built from singlePageInfo must be a FloorFragment, or the cast throws.
            floorFragment = buildSinglePage(it) as FloorFragment
            supportFragmentManager.beginTransaction().apply {
                add(R.id.flResultBox, floorFragment!!)
                commitAllowingStateLoss()
            }
        }

        binding.ivClose.setOnClickListener { finish() }

        binding.llPublish.setOnClickListener {
            if(UserManager.userData == null) {
                shortToast("请先登录")
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }

            //跳转去语音的回答
            val bundle = Bundle()
            // The name is question id, user id and time in milliseconds; for example 42, 7 and
            // 1234 give 42-7-1234.3gp, so each attempt gets a new file.
            ansFilePath = audioPathDir.absolutePath + "/" + "$dqId" + "-" +  UserManager.userData?.id + "-" + System.currentTimeMillis() + ".3gp"
            bundle.putString("voiceFilePath", ansFilePath)

            val intent = Intent(this, AudioRecordActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, REQ_VOICE_ANS)
        }

        dailyQuestionViewModel.reqState.observe(this, {
            it.inLoading?.let {
                floorFragment?.setLoadingShow(it)
            }
        })

        // A written comment reloads the floor page, so the new answer shows in the list.
        dailyQuestionViewModel.commentLiveData.observe(this) {
            floorFragment?.binding?.refreshLayout?.autoRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed recordings upload nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode) {
            REQ_VOICE_ANS -> {
                //语音录制完成
                val duration = data?.getIntExtra("resultDuration", 0)?: 0
                Cos.uploadFile(File(ansFilePath), object : Cos.IDownloadUploadListener {
                    override fun onFail() {
                        shortToastInUiThread("网络不给力，请重试")
                    }

                    override fun onSuccess(path: String) {
                        // The comment is written only when a question id was read in initView.
                        dqId?.let {
                            dailyQuestionViewModel.writeDailyQuestionComment(it, path, duration)
                        }

                    }

                })

            }
        }
    }



    override fun onStop() {
        super.onStop()
        BaseApp.instance.startService(Intent(BaseApp.instance, VoicePlayService::class.java))
    }
}
