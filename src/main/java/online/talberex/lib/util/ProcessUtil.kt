/*
 * Reports whether the app runs in its main process by comparing the package name with the current
 * process name. The name is looked up lazily: first the public API on Android P and later, then
 * the hidden ActivityThread method through reflection. A found name is cached.
 */
package online.talberex.lib.util

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.text.TextUtils

object ProcessUtil {
    private var currentProcessName: String? = null

    private fun getCurrentProcessName(): String? {
        currentProcessName?.let {
            return it
        }

        currentProcessName = getCurrentProcessNameByApplication()

        // If both lookups fail, the cache stays null, so every later call retries them.
        if (currentProcessName == null) {
            currentProcessName = getCurrentProcessNameByActivityThread()
        }
        return currentProcessName
    }

    @SuppressLint(value = ["PrivateApi"])
    private fun getCurrentProcessNameByActivityThread(): String? {
        var processName: String? = null
        try {
            val declaredMethod = Class.forName(
                "android.app.ActivityThread",
                false,
                Application::class.java.classLoader
            )
                .getDeclaredMethod("currentProcessName")
            declaredMethod.isAccessible = true
            // currentProcessName is static, so it is invoked with a null receiver; a non-String
            // result is ignored.
            val result = declaredMethod.invoke(null)
            if (result is String) {
                processName = result
            }
        } catch (e: Throwable) {
            // Reflection failures are only logged, leaving the name null.
            e.printStackTrace()
        }
        return processName
    }

    private fun getCurrentProcessNameByApplication(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else null
    }

    fun isMainProcess(application: Application): Boolean {
        // TextUtils.equals tolerates a null process name and returns false, so an unknown name
        // means not main.
        return TextUtils.equals(
            application.packageName,
            getCurrentProcessName()
        )
    }
}
