/*
 * Asks AppInfoViewModel for the app info. On each value the LiveData delivers, it starts
 * BottomTabActivity with that info's main-page tab config and an isMain flag, then finishes
 * itself.
 */
package online.talberex.lib.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import online.talberex.lib.base.BaseActivity
import online.talberex.lib.vm.AppInfoViewModel

/**
 * 启动页: 拉取 app 信息后打开主 tab 页
 */
class LauncherActivity : BaseActivity() {
    override fun initData() {
        val appInfoViewModel = ViewModelProvider(this)[AppInfoViewModel::class.java]
        appInfoViewModel.appInfoLiveData.observe(this) {
            startActivity(Intent(this, BottomTabActivity::class.java).apply {
                putExtra(TAB_CONFIG, it.mainPageTabConfig)
                putExtra("isMain", true)
            })
            finish()
        }
        // The request comes after observe, so a value that arrives at once still reaches the
        // observer.
        appInfoViewModel.requestAppInfo()
    }
}
