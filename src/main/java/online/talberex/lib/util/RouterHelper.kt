/*
 * Parses router strings whose host is androider and dispatches on the path to open a page, log
 * out, check for an upgrade, play a voice clip or share an article. Query parameters are read into
 * a map that branches pass on whole as singlePageConfig, and the article branch writes default
 * entries into it. The nested "arguments" parameter is parsed separately into argMap. Each branch
 * that starts an activity adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The
 * path is reported through TrackerUtil at the end, but a non-androider host or a missing required
 * parameter returns before that.
 */
package online.talberex.lib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.tencent.bugly.beta.Beta

import java.net.URLEncoder

import online.talberex.lib.base.BaseApp
import online.talberex.lib.cos.Cos
import online.talberex.lib.ext.params
import online.talberex.lib.ext.shortToast
import online.talberex.lib.ext.shortToastInUiThread
import online.talberex.lib.repository.UserRepository
import online.talberex.lib.service.FILE_PATH
import online.talberex.lib.service.VoicePlayService
import online.talberex.lib.ui.AdviseActivity
import online.talberex.lib.ui.ArticleActivity
import online.talberex.lib.ui.DailyQuestionActivity
import online.talberex.lib.ui.LoginActivity
import online.talberex.lib.ui.SearchActivity
import online.talberex.lib.ui.SinglePageActivity
import online.talberex.lib.ui.SinglePageInfo
import online.talberex.lib.ui.SinglePageType

/**
 * 跳转工具类，解析host为androider的协议url并跳转到对应页面
 */
object RouterHelper {

    fun router(context: Context, router: String) {
        val routerUri = Uri.parse(router) ?: return
        if (routerUri.host != "androider") {
            //非本应用的跳转协议
            return
        }
        // Every slash is removed, so "/advise" becomes "advise" and "/a/b" becomes "ab". A URI
        // without a path gives null, which matches no branch.
        val path = routerUri.path?.replace("/", "")
        val params = routerUri.params()
        val arguments = params["arguments"]
        // The arguments value, such as "id=5&tab=2", is appended as the query of a dummy URI so
        // the same params() extension can split it; values that come back null are stored as "".
        // argMap stays null when there is no arguments parameter.
        val argMap = arguments?.let {
            val arg = Uri.parse("king://androider?$it")
            arg.params().mapValues { it.value ?: "" }
        }
        when (path) {
            "advise" -> {
                val intent = Intent(context, AdviseActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "toLogin" -> {
                val intent = Intent(context, LoginActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "logout" -> {
                shortToast("正在退出")
                UserRepository().logout()
            }
            "checkUpdate" -> {
                Beta.checkAppUpgrade(true, false)
            }
            SinglePageType.FLOOR.typeString -> {
                // floorPageId is required; without it the method returns and the route is not
                // tracked.
                val floorPageId = params["floorPageId"] ?: return
                val singlePageInfo = SinglePageInfo(
                    type = SinglePageType.FLOOR.typeString, floorPageId = floorPageId,
                    arguments = argMap, singlePageConfig = params
                )
                val bundle = Bundle()
                bundle.putParcelable("singlePageInfo", singlePageInfo)
                val intent = Intent(context, SinglePageActivity::class.java)
                intent.putExtras(bundle)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            //WEBVIEW或文章
            SinglePageType.WEB.typeString, "article" -> {
                // webUrl is required for both web and article; without it nothing opens and
                // nothing is tracked.
                val webUrl = params["webUrl"] ?: return
                if (path == "article") {
                    // Defaults are added only when both tool button keys are absent; if either one
                    // is configured, neither is filled in.
                    if (params["toolBtnImageUrl"] == null && params["toolBtnRouter"] == null) {
                        //文章页未配置工具按钮时默认加上分享按钮
                        params["toolBtnImageUrl"] = "https://assets.example/article_send.png"
                        // webUrl is URL-encoded so that any ? or & in it stays inside the url
                        // parameter; the articleSend branch reads it back with getQueryParameter.
                        params["toolBtnRouter"] = "king://androider/articleSend?url=${URLEncoder.encode(webUrl, "UTF-8")}"
                    }
                }
                // Web and article both use the WEB type with the same config and differ only in
                // the activity chosen below.
                val singlePageInfo = SinglePageInfo(
                    type = SinglePageType.WEB.typeString, webUrl = webUrl,
                    arguments = argMap, singlePageConfig = params
                )
                val bundle = Bundle()
                bundle.putParcelable("singlePageInfo", singlePageInfo)
                if (path == "article") {
                    val intent = Intent(context, ArticleActivity::class.java)
                    intent.putExtras(bundle)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, SinglePageActivity::class.java)
                    intent.putExtras(bundle)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
            "search" -> {
                val floorPageId = params["floorPageId"] ?: return
                // The keyword is optional and is put into the bundle even when it is null.
                val defaultSearchKeyword = params["defaultSearchKeyword"]
                val bundle = Bundle()
                bundle.putString("floorPageId", floorPageId)
                bundle.putString("defaultSearchKeyword", defaultSearchKeyword)
                val intent = Intent(context, SearchActivity::class.java)
                intent.putExtras(bundle)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "playVoice" -> {
                // voiceUrl is required. The file is fetched through Cos, and only a successful
                // download's local path is passed to VoicePlayService under FILE_PATH.
                val voiceUrl = params["voiceUrl"] ?: return
                Cos.downloadFile(voiceUrl, object : Cos.IDownloadUploadListener {
                    override fun onFail() {
                        shortToastInUiThread("网络不给力呢")
                    }

                    override fun onSuccess(filePath: String) {
                        //交给VoicePlayService播放语音
                        val intent = Intent(
                            BaseApp.instance,
                            VoicePlayService::class.java
                        )
                        intent.putExtra(FILE_PATH, filePath)
                        BaseApp.instance.startService(intent)
                    }
                })
            }
            "dailyQuestion" -> {
                // This builds the same FLOOR SinglePageInfo as the floor branch but opens
                // DailyQuestionActivity instead.
                val floorPageId = params["floorPageId"] ?: return
                val singlePageInfo = SinglePageInfo(
                    type = SinglePageType.FLOOR.typeString, floorPageId = floorPageId,
                    arguments = argMap, singlePageConfig = params
                )
                val bundle = Bundle()
                bundle.putParcelable("singlePageInfo", singlePageInfo)
                val intent = Intent(context, DailyQuestionActivity::class.java)
                intent.putExtras(bundle)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "articleSend" -> {
                // The url is read directly from routerUri, not from params. If it is missing,
                // nothing is shown, but the route is still tracked.
                val articleUrl = routerUri.getQueryParameter("url")
                if (articleUrl != null) {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, "文章发送：\n$articleUrl")
                        type = "text/plain"
                    }
                    // The NEW_TASK flag goes on the chooser intent that is started, not on the
                    // inner send intent.
                    context.startActivity(Intent.createChooser(sendIntent, "Android跳动分享").apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
                }
            }
        }
        val routerTrackParams = mutableMapOf<String, Any>()
        // toString turns a null path into "null", and unmatched paths are tracked as they are.
        routerTrackParams["path"] = path.toString()
        TrackerUtil.track("Androider_router", routerTrackParams)
    }

}
