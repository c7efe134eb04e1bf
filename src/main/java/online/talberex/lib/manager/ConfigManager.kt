/*
 * Keeps the key-to-string map passed to setConfigList and reads typed settings from it on every
 * access, so a later setConfigList changes every getter at once. Absent keys fall back to
 * defaults: empty strings, 3 and 60 for the durations, and an empty colour list.
 */
package online.talberex.lib.manager

import online.talberex.lib.util.GsonUtil

/**
 * Settings from the app info's configList. List values are JSON arrays of strings.
 */
object ConfigManager {
    private var configList: Map<String, String> = mapOf()

    val cosRegion: String get() = configList["cosRegion"] ?: ""
    val cosBucket: String get() = configList["cosBucket"] ?: ""
    val cosSecretId: String get() = configList["cosSecretId"] ?: ""
    val cosSecretKey: String get() = configList["cosSecretKey"] ?: ""

    // 录音时长, 秒
    val dailyQuestionVoiceMinDuration: Int get() = configList["dailyQuestionVoiceMinDuration"]?.toIntOrNull() ?: 3
    val dailyQuestionVoiceMaxDuration: Int get() = configList["dailyQuestionVoiceMaxDuration"]?.toIntOrNull() ?: 60

    val privacyUrl: String get() = configList["privacyUrl"] ?: ""

    // 六位十六进制颜色, 不带#
    val colorful: List<String> get() = GsonUtil.parseJsonToObjectList<String>(configList["colorful"]) ?: listOf()

    /**
     * An absent, unparsable or empty list gives a single empty string, so the result is never
     * empty.
     */
    fun getRefreshHeaderTexts(): List<String> =
        GsonUtil.parseJsonToObjectList<String>(configList["refreshHeaderTexts"])?.takeIf { it.isNotEmpty() } ?: listOf("")

    fun setConfigList(configList: Map<String, String>) {
        this.configList = configList
    }
}
