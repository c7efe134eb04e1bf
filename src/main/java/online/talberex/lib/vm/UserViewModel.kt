/*
 * Logs a user in with an open id and access token. A successful response with data is published to
 * userLiveData and stored through UserManager.
 */
package online.talberex.lib.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import online.talberex.lib.base.BaseLiveData
import online.talberex.lib.base.BaseViewModel
import online.talberex.lib.data.UserData
import online.talberex.lib.manager.UserManager
import online.talberex.lib.repository.UserRepository

class UserViewModel : BaseViewModel() {
    private val userRepository by lazy { UserRepository() }
    val userLiveData = BaseLiveData<UserData>()


    fun login(openId: String, accessToken: String) {
        viewModelScope.launch {
            val response = userRepository.login(openId, accessToken)

            // On failure or missing data nothing is updated, and no reqState or message is set.
            response.data?.let {
                if (response.success) {
                    userLiveData.value = it
                    UserManager.setUserData(it)
                }
            }
        }
    }
}
