/*
 * Runs a QQ login through the Tencent SDK and closes once a user is logged in. Tapping login does
 * nothing until the privacy checkbox is ticked. login() starts the SDK login only when no session
 * is valid. The SDK result comes back through onActivityResult, and only the handling listener
 * passes the openid and access_token to userViewModel.login. When userLiveData emits, the activity
 * shows a welcome toast and finishes.
 */
package online.talberex.lib.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import online.talberex.lib.base.BaseActivity
import online.talberex.lib.databinding.ActivityLoginBinding
import online.talberex.lib.ext.shortToast
import online.talberex.lib.manager.ConfigManager
import online.talberex.lib.manager.UserManager
import online.talberex.lib.util.RouterHelper
import online.talberex.lib.vm.UserViewModel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding

    private val userViewModel: UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun contentView(): View {
        binding = ActivityLoginBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData() {
        super.initData()

        userViewModel.userLiveData.observe(this) {
            // 登陆成功
            shortToast(it.nickName + ",欢迎您")
            // finish
            finish()
        }
    }

    override fun initView() {
        super.initView()

        ImmersionBar.with(this)
            .transparentBar()
            .init()

        binding.llLogin.setOnClickListener {
            // 判断是否选择同意隐私政策
            if (!binding.cbCheck.isChecked) {
                shortToast("请先阅读并同意隐私政策")
                return@setOnClickListener
            }

            // 请求登陆
            login()
        }

        binding.tvPrivacy.setOnClickListener {
            // Uri.encode keeps any ? or & inside the privacy URL within the webUrl value. %23 is
            // the encoded # for the color values.
            RouterHelper.router(this,
                "king://androider/article?webUrl=${
                    Uri.encode(ConfigManager.privacyUrl)
                }&showTitleBar=true&titleTextColor=%23000000&titleBgColor=%23FFFFFF&backgroundColor=%23FFFFFF")
        }
    }

    private fun login() {
        val tencent =
            Tencent.createInstance("YOUR_QQ_APP_ID", this)
        Tencent.setIsPermissionGranted(true)
        // With a valid session no login starts, so tapping the button does nothing further.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "get_user_info", TencentLoginListener())
        }
    }

    /**
     * handleLogin is false by default. Only the listener passed to handleResultData sets it to
     * true, so a single result starts at most one view model login.
     */
    inner class TencentLoginListener(var handleLogin: Boolean = false) : IUiListener {
        override fun onComplete(response: Any?) {
            if (handleLogin && response is JSONObject) {
                // 处理登陆
                userViewModel.login(response.optString("openid"), response.optString("access_token"))
            }
        }

        override fun onCancel() {
        }

        override fun onError(error: UiError?) {
        }

        fun onWarning(code: Int) {
        }
    }

    /**
     * The listener given to onActivityResultData ignores the response. The login is sent from the
     * handleResultData listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, TencentLoginListener())
        Tencent.handleResultData(data, TencentLoginListener(true))
    }

    override fun onResume() {
        super.onResume()
        // This also closes the activity when a user is already logged in on return to it.
        if (UserManager.userData != null) {
            finish()
        }
    }
}
