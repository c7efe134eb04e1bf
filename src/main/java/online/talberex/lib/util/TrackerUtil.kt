/*
 * Reports analytics events through MobclickAgent with the application instance, and uses the call
 * without parameters when the map is null or empty.
 */
package online.talberex.lib.util

import com.umeng.analytics.MobclickAgent

import online.talberex.lib.base.BaseApp

/**
 * 友盟埋点上报
 */
object TrackerUtil {

    fun track(eventId: String, params: Map<String, Any>? = null) {
        if (params == null || params.isEmpty()) {
            //不传参数
            MobclickAgent.onEvent(BaseApp.instance, eventId)
        } else {
            //传参数
            MobclickAgent.onEventObject(BaseApp.instance, eventId, params)
        }
    }

}
