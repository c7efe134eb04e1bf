/*
 * Saves the user data from the login API response to a DataStore as JSON and clears it on logout.
 * Login runs inside doRequest and returns the response after the store write finishes; logout
 * clears the store on IO, then resets UserManager on Main.
 */
package online.talberex.lib.repository

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import online.talberex.lib.api.Api
import online.talberex.lib.base.BaseApp
import online.talberex.lib.base.BaseRepository
import online.talberex.lib.data.UserData
import online.talberex.lib.manager.UserManager
import online.talberex.lib.net.ApiResponse
import online.talberex.lib.store.STORE_KEY_USER_INFO
import online.talberex.lib.store.userInfoStore
import online.talberex.lib.util.GsonUtil

class UserRepository : BaseRepository() {
    suspend fun login(openId: String, accessToken: String): ApiResponse<UserData> {
        return doRequest {
            val response = Api.service.login(openId, accessToken)
            // A null data leaves any earlier stored user info unchanged.
            BaseApp.instance.userInfoStore.edit { store ->
                response.data?.let {
                    store[STORE_KEY_USER_INFO] = GsonUtil.gson.toJson(it)
                }
            }
            response
        }
    }

    fun logout() {
        // Returns at once, so the clearing may not have happened yet when logout returns.
        GlobalScope.launch(Dispatchers.Main) {
            // The in-memory user is reset only after this write completes.
            withContext(Dispatchers.IO) {
                // 清空userInfo
                BaseApp.instance.userInfoStore.edit { store ->
                    store[STORE_KEY_USER_INFO] = ""
                }
            }
            // 清空静态的userData
            UserManager.userData = null
        }
    }


}
