/*
 * Collects the given permissions that are not yet granted and, by default, requests all of them in
 * one system call. It returns true only when none is missing. The outcome of a request arrives
 * later at the activity under requestCode.
 */
package online.talberex.lib.ext

import android.app.Activity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

fun Activity.checkPermissions(permissions: Array<String>, requestCode: Int,
                              requestTheSameTime: Boolean = true): Boolean {
    val needRequestPermissions = permissions.indices
            .filter { ContextCompat.checkSelfPermission(this, permissions[it]) != PermissionChecker.PERMISSION_GRANTED }
            .mapTo(mutableListOf()) { permissions[it] }

    if (needRequestPermissions.isEmpty()) {//不为空说明有没通过的
        return true
    }

    // When requestTheSameTime is false, nothing is requested, yet false is still returned for
    // missing permissions.
    if (requestTheSameTime) {
        ActivityCompat.requestPermissions(this, needRequestPermissions.toTypedArray(),
                requestCode)
    }

    return false
}
