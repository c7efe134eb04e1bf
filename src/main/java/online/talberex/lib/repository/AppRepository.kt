/*
 * Loads app configuration from three places: cached AppInfo in a preferences DataStore, floor
 * templates from a bundled asset and then the server, and the stored user data.
 * fetchAppInfoFromServer runs the steps in a fixed order. Templates come first. The cached user is
 * then pushed into UserManager. Last, app info is requested and its data written back to the
 * store. Floor templates live in FloorTemplateManager.templateMap, which this code fills entry by
 * entry, or replaces wholesale from the cached JSON when the server call fails. Parse errors are
 * swallowed and become null or an empty map.
 */
package online.talberex.lib.repository

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import online.talberex.lib.api.Api
import online.talberex.lib.base.BaseApp
import online.talberex.lib.base.BaseRepository
import online.talberex.lib.data.TemplateData
import online.talberex.lib.data.UserData
import online.talberex.lib.ext.readAssetsFile
import online.talberex.lib.manager.UserManager
import online.talberex.lib.net.ApiResponse
import online.talberex.lib.store.STORE_KEY_APP_INFO
import online.talberex.lib.store.STORE_KEY_TEMPLATES
import online.talberex.lib.store.STORE_KEY_USER_INFO
import online.talberex.lib.store.appInfoStore
import online.talberex.lib.store.templatesStore
import online.talberex.lib.store.userInfoStore
import online.talberex.lib.ui.AppInfo
import online.talberex.lib.ui.floors.FloorTemplateManager
import online.talberex.lib.util.GsonUtil

class AppRepository : BaseRepository() {

    suspend fun fetchAppInfoFromDataStore(): AppInfo? {
        var appInfo: AppInfo? = null
        // The result goes into a local var because the predicate of first must return a Boolean,
        // not the parsed value; missing or unparsable JSON leaves it null.
        withContext(Dispatchers.IO) {
            // 使用 first() 获取第一个发射的值
            BaseApp.instance.appInfoStore.data.first { preferences ->
                val json = preferences[STORE_KEY_APP_INFO]
                appInfo = if (json != null) {
                    try {
                        GsonUtil.gson.fromJson(json, AppInfo::class.java)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                true // 返回 true 以完成 first() 的条件
            }
        }
        return appInfo
    }

    /**
     * Seeds templateMap from the t.json array. Entries lacking a type or content are dropped, and
     * a later entry with the same type overwrites an earlier one.
     */
    private fun fetchFloorTemplatesFromAssets() {
        val fileData = BaseApp.instance.readAssetsFile("t.json")
        val localTemplates: List<TemplateData>? = fileData?.let {
            try {
                GsonUtil.gson.fromJson(it, Array<TemplateData>::class.java)?.toList()
            } catch (e: Exception) {
                null
            }
        }
        localTemplates?.filter { it.type != null && it.content != null }
            ?.forEach { FloorTemplateManager.templateMap[it.type!!] = it.content!! }
    }

    private suspend fun fetchFloorTemplatesFromServer() {
        // Asset templates go in first, so server entries with the same type override them.
        fetchFloorTemplatesFromAssets()
        doRequest {
            val templatesResponse = Api.service.fetchFloorTemplates()
            if (templatesResponse.success) {
                templatesResponse.data
                    ?.filter { it.type != null && it.content != null }
                    ?.forEach {
                        FloorTemplateManager.templateMap[it.type!!] = it.content!!
                    }
                // The merged map, holding both asset and server entries, is saved as one JSON
                // object keyed by type.
                BaseApp.instance.templatesStore.edit { preferences ->
                    preferences[STORE_KEY_TEMPLATES] = GsonUtil.gson.toJson(FloorTemplateManager.templateMap)
                }
            } else {
                withContext(Dispatchers.IO) {
                    // 使用 first() 获取第一个发射的值
                    BaseApp.instance.templatesStore.data.first { preferences ->
                        val json = preferences[STORE_KEY_TEMPLATES]
                        // On failure the map is replaced rather than merged, so the asset entries
                        // loaded above are lost; with no cache the map ends up empty.
                        FloorTemplateManager.templateMap = if (json != null) {
                            try {
                                // Gson yields a Map here. The cast assumes string keys and values,
                                // and a result that is not a map falls back to an empty one.
                                GsonUtil.gson.fromJson(json, Map::class.java) as? MutableMap<String, String> ?: mutableMapOf()
                            } catch (e: Exception) {
                                mutableMapOf()
                            }
                        } else {
                            mutableMapOf()
                        }
                        true // 返回 true 以完成 first() 的条件
                    }
                }
            }
            return@doRequest templatesResponse
        }
    }

    suspend fun fetchAppInfoFromServer(): ApiResponse<AppInfo> {
        fetchFloorTemplatesFromServer()
        // Only the first emission is read. An absent or corrupt user JSON sets the UserManager
        // user data to null.
        BaseApp.instance.userInfoStore.data.first { preferences ->
            val userInfoJson = preferences[STORE_KEY_USER_INFO]
            val userData = try {
                if (userInfoJson != null) {
                    GsonUtil.gson.fromJson(userInfoJson, UserData::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            UserManager.setUserData(userData)
            true // 返回 true 以完成 first() 的条件
        }
        return doRequest {
            val appInfoResponse = Api.service.fetchAppInfo("YOUR_APP_KEY_ID")
            // The store is written only when data is non-null, so a response without data keeps
            // the previously cached AppInfo.
            BaseApp.instance.appInfoStore.edit { preferences ->
                appInfoResponse.data?.let {
                    preferences[STORE_KEY_APP_INFO] = GsonUtil.gson.toJson(it)
                }
            }
            return@doRequest appInfoResponse
        }
    }
}

const val appId = "YOUR_APP_ID"
