package online.talberex.lib.ext

import android.net.Uri
import android.os.Handler
import android.os.Looper
import online.talberex.lib.base.BaseApp
import online.talberex.lib.ui.widget.KingToast

/**
 * ui线程
 */
val uiHandler: Handler = Handler(Looper.getMainLooper())

/**
 * 获取Uri中参数Map
 */
fun Uri.params(): MutableMap<String, String?> {
    val params = mutableMapOf<String, String?>()
    for (name in queryParameterNames) {
        // Names come from a set, and getQueryParameter returns the first decoded value, so a
        // repeated key keeps only its first value.
        params[name] = getQueryParameter(name)
    }
    return params
}

/**
 * short toast with default
 */
fun Any.shortToast(msg: String?) {
    msg?.also {
        KingToast(BaseApp.instance, it).show()
    }
}

/**
 * short toast in ui thread with default
 */
fun Any.shortToastInUiThread(msg: String?) {
    msg?.also {
        // Posting to the main looper lets background threads show a toast. A null message posts
        // nothing.
        uiHandler.post {
            KingToast(BaseApp.instance, it).show()
        }
    }
}

/**
 * exception log hook, currently does nothing
 */
fun Exception.log() {

}
