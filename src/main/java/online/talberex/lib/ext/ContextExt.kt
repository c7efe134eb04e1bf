/*
 * Context and Activity helpers for pixel conversion, screen size, keyboard hiding, version lookup,
 * activity launching, network checks and reading asset text. Each conversion adds 0.5 before
 * truncating, which rounds to the nearest pixel. rp2px builds on screenWidth, so its result
 * follows the current display metrics.
 */
package online.talberex.lib.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import java.io.BufferedReader
import java.io.InputStreamReader

fun Context.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    // At density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which truncates to 21 px.
    return (dpValue * scale + 0.5f).toInt()
}

fun Context.sp2px(spValue: Float): Int {
    // scaledDensity includes the user's font size setting, and the rounding matches dp2px.
    val fontScale = resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}

/**
 * 屏幕宽度
 */
fun Context.screenWidth(): Int {
    val dm = DisplayMetrics()
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getMetrics(dm)
    return dm.widthPixels
}

/**
 * 屏幕高度
 */
fun Context.screenHeight(): Int {
    val dm = DisplayMetrics()
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getMetrics(dm)
    return dm.heightPixels
}

/**
 * 隐藏键盘
 */
fun Context.hideKeyBoard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The view's window token is used, so the view must be attached to a window for the keyboard
    // to be hidden.
    imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * 获取版本号
 */
fun Context.versionCode(): Int {
    val pm = packageManager
    var pi: PackageInfo? = null
    try {
        pi = pm.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return pi!!.versionCode
}

/**
 * 获取版本名
 */
fun Context.versionName(): String {
    val pm = packageManager
    var pi: PackageInfo? = null
    try {
        pi = pm.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return pi!!.versionName ?: ""
}

/**
 * 以375宽度为基准换算像素
 */
fun Context.rp2px(rpValue: Double): Int {
    // Values are scaled against a 375-unit design width: on a 750 px screen, 10 rp gives 10 * 750
    // / 375 = 20, and 20.5 truncates to 20 px.
    return (rpValue * screenWidth() / 375 + 0.5f).toInt()
}

fun Context.rp2px(rpValue: String) = rp2px(rpValue.toDouble())

inline fun <reified T : Activity> Activity.goto(params: Bundle? = null, requestCode: Int = -1) {
    val intent = Intent(this, T::class.java)
    params?.also { intent.putExtras(params) }
    // The default requestCode of -1 means a plain launch with no result expected; any other value
    // goes to startActivityForResult.
    if (requestCode == -1) startActivity(intent)
    else startActivityForResult(intent, requestCode)
}

inline fun <reified T : Context> Context.goto(params: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    params?.also { intent.putExtras(params) }
    // A non-Activity context has no task to start the activity in, so Android requires
    // FLAG_ACTIVITY_NEW_TASK here.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/**
 * 获取网络是否连接
 */
fun Context.netAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    return networkInfo != null && networkInfo.isAvailable
}

/**
 * 获取wifi是否连接
 */
fun Context.wifiAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // This returns true only when an active network exists and its type is Wi-Fi; unlike
    // netAvailable, it does not consult isAvailable.
    return networkInfo != null
            && networkInfo.type == ConnectivityManager.TYPE_WIFI
}

/**
 * 读assets文件
 */
fun Context.readAssetsFile(name: String): String? {
    try {
        return resources.assets.open(name).let {
            InputStreamReader(it).let {
                BufferedReader(it).use {
                    var result = ""
                    var line: String?
                    while (true) {
                        line = it.readLine()
                        if (line == null) {
                            break
                        }
                        // Lines are joined without their line breaks, so a file with lines "a" and
                        // "b" reads as "ab".
                        result += line
                    }
                    result
                }
            }
        }
    } catch (e: Exception) {
        // Any failure, such as a missing asset, passes this catch and reaches the null return.
        e.log()
    }
    return null
}
