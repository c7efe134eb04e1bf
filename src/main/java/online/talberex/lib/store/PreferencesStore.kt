/*
 * Declares four Preferences DataStores as Context extension properties, each in its own named
 * file, plus string keys for app info, templates and user info.
 */
package online.talberex.lib.store

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * APP信息
 */
val STORE_KEY_APP_INFO = stringPreferencesKey("appInfo")

const val STORE_SPACE_APP_INFO = "appInfoStore"

/**
 * The preferencesDataStore delegate keeps one DataStore per file name for the process, so every
 * Context reads the same instance.
 */
val Context.appInfoStore by preferencesDataStore(name = STORE_SPACE_APP_INFO)

/**
 * 模板
 */
val STORE_KEY_TEMPLATES = stringPreferencesKey("templates")

const val STORE_SPACE_TEMPLATES = "templatesStore"

val Context.templatesStore by preferencesDataStore(name = STORE_SPACE_TEMPLATES)


/**
 * 用户信息
 */
val STORE_KEY_USER_INFO = stringPreferencesKey("userInfo")

const val STORE_SPACE_USER_INFO = "userInfoStore"

val Context.userInfoStore by preferencesDataStore(name = STORE_SPACE_USER_INFO)

/**
 * 点赞记录
 */
const val STORE_SPACE_LIKE_RECORD = "likeRecordStore"

val Context.likeRecordStore by preferencesDataStore(name = STORE_SPACE_LIKE_RECORD)
