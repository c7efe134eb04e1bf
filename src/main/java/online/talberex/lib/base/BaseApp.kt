/*
 * Sets up process-wide state at start and supplies the dynamic-view builder's callback. onCreate
 * stores the instance and the application context first, so later steps and Api.service's
 * server_url fallback can reach them. It then tracks the top Activity and configures the
 * dynamic-view builder, Bugly and UMConfigure in that order.
 */
package online.talberex.lib.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.bridge.NamedScriptTask
import app.builder.ViewBuilder
import app.dynamic.DynamicViewBuilder
import app.util.AppContextHolder
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.umeng.commonsdk.UMConfigure
import media.uri.UriStreamLoader
import online.talberex.lib.R
import online.talberex.lib.data.BuglyConfig
import online.talberex.lib.ext.loadUrl
import online.talberex.lib.repository.appId
import online.talberex.lib.ui.floors.FloorTemplateManager
import online.talberex.lib.util.RouterHelper
import online.talberex.lib.widget.ColorfulDvTextView
import org.json.JSONObject

const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"

class BaseApp : Application() {

    companion object {
        /**
         * Assigned in onCreate; any earlier read throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApp
    }

    /**
     * The last created or resumed Activity, null once it is destroyed.
     */
    var topActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        // From this point AppEnv.getContext, which reads AppContextHolder, has a context to hand
        // out.
        AppContextHolder.init(this)
        UriStreamLoader.register(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { topActivity = activity }
            override fun onActivityStarted(activity: Activity) {}
            // Setting it again on resume makes an Activity the top one once more when the user
            // returns to it.
            override fun onActivityResumed(activity: Activity) { topActivity = activity }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            // The identity check keeps a newer Activity: if A is destroyed after B was created,
            // topActivity stays B.
            override fun onActivityDestroyed(activity: Activity) { if (topActivity == activity) topActivity = null }
        })
        // 动态视图
        DynamicViewBuilder.getInstance().setContext(this)
        // getCustomJavaMethodList returns customJavaMethods itself, not a copy, so methods added
        // to this callback later show up there.
        DynamicViewBuilder.getInstance().setCallback(AppDynamicCallback())
        // 升级与崩溃上报
        val buglyConfig = BuglyConfig(appId, 0, 0, R.drawable.icon_loading)
        Beta.largeIconId = buglyConfig.largeIconId
        Beta.smallIconId = buglyConfig.smallIconId
        Beta.defaultBannerId = buglyConfig.defaultBannerId
        // The false argument is Bugly's debug flag; the Beta fields above are set before init.
        Bugly.init(this, buglyConfig.appId, false)
        // 埋点
        UMConfigure.preInit(this, UMENG_APP_KEY, "default")
        // preInit runs first with the same key and channel; the null passed to init is the push
        // secret.
        UMConfigure.init(this, UMENG_APP_KEY, "default", UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}

/**
 * Templates and scripts by id from FloorTemplateManager.templateMap, routers to RouterHelper,
 * images through loadUrl, the custom type "colorfulText" as ColorfulDvTextView.
 */
class AppDynamicCallback : DynamicViewBuilder.DynamicCallback() {
    /**
     * Java methods attached to every script engine under their names.
     */
    val customJavaMethods = mutableListOf<NamedScriptTask>()

    override fun onCreateDynamicView(context: Context, type: String?, id: String?): ViewBuilder<out View>? =
        when (type) {
            "colorfulText" -> ColorfulDvTextView(context)
            else -> null
        }

    /**
     * Scripts and templates share one map, so one id returns the same text from both methods; an
     * unknown id gives null.
     */
    override fun getJs(templateId: String?): String? = FloorTemplateManager.templateMap[templateId]

    override fun getTemplate(templateId: String?): String? = FloorTemplateManager.templateMap[templateId]

    // 不支持的类型不占位置
    override fun genUnSupportView(context: Context): View = View(context).apply { visibility = View.GONE }

    override fun getCustomJavaMethodList(): List<NamedScriptTask> = customJavaMethods

    override fun executeRouter(context: Context, dataObj: JSONObject?, route: String?, param: String?) {
        // Only param reaches RouterHelper; with a null param nothing is routed.
        param?.let { RouterHelper.router(context, it) }
    }

    override fun loadImage(imageView: ImageView, data: String?, stretch: IntArray?, placeHolderResId: Int, errorResId: Int) {
        imageView.loadUrl(data, stretch?.toList())
    }
}
