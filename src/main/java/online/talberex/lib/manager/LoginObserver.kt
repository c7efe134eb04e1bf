package online.talberex.lib.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Registers the listener with UserManager for the life of the lifecycle owner it observes.
 */
class LoginObserver(private val listener: UserManager.ILoginStateListener) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> UserManager.addLoginStateListener(listener)
            Lifecycle.Event.ON_DESTROY -> UserManager.removeLoginStateListener(listener)
            else -> {}
        }
    }
}
