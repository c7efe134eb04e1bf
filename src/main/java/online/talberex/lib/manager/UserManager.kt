/*
 * Holds the current user in one property. Each registered listener is called with whether a user
 * is set, but only when the new value differs from the old one by equals.
 */
package online.talberex.lib.manager

import online.talberex.lib.data.UserData

/**
 * Holds the signed-in user. Listeners hear of every change of the user, once per change.
 */
object UserManager {

    interface ILoginStateListener {
        fun onLoginStateChange(login: Boolean)
    }

    private val listeners = mutableListOf<ILoginStateListener>()

    var userData: UserData? = null
        set(value) {
            if (field == value) return
            field = value
            // Iterates a copy, so a listener may add or remove listeners during its callback.
            listeners.toList().forEach { it.onLoginStateChange(value != null) }
        }

    @JvmName("updateUserData")
    fun setUserData(userData: UserData?) {
        this.userData = userData
    }

    fun addLoginStateListener(listener: ILoginStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeLoginStateListener(listener: ILoginStateListener) {
        listeners.remove(listener)
    }
}
