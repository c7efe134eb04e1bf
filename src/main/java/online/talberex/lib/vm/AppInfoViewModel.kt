/*
 * Loads app info on viewModelScope, publishes it to appInfoLiveData and pushes its configList to
 * ConfigManager. The server result takes priority whenever it has data; the DataStore copy is read
 * only when the server response has no data at all.
 */
package online.talberex.lib.vm

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import online.talberex.lib.base.BaseLiveData
import online.talberex.lib.base.BaseViewModel
import online.talberex.lib.manager.ConfigManager
import online.talberex.lib.repository.AppRepository
import online.talberex.lib.ui.AppInfo

/**
 * 获取远程配置文件
 */
class AppInfoViewModel : BaseViewModel() {

    private val appRepository: AppRepository by lazy {
        AppRepository()
    }

    val appInfoLiveData = BaseLiveData<AppInfo>()

    fun requestAppInfo() {
        viewModelScope.launch {
            val serverResponse = appRepository.fetchAppInfoFromServer()
            val serverAppInfo = serverResponse.data
            if (serverAppInfo != null) {
                // Non-null data with success false ends here: nothing is published, and there is
                // no fallback to the stored copy.
                if (serverResponse.success) {
                    appInfoLiveData.value = serverAppInfo
                    serverAppInfo.configList?.let {
                        ConfigManager.setConfigList(it)
                    }
                }
                return@launch
            }
            // With no stored copy either, appInfoLiveData keeps its previous value.
            val storedAppInfo = appRepository.fetchAppInfoFromDataStore() ?: return@launch
            appInfoLiveData.value = storedAppInfo
            storedAppInfo.configList?.let { ConfigManager.setConfigList(it) }
        }
    }

}
