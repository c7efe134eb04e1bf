package online.talberex.lib.manager

import online.talberex.lib.base.BaseLiveData

object StateManager {
    /**
     * Carries the identity of the floor page to refresh, e.g. "collect".
     */
    val floorPageRefreshEvent = BaseLiveData<String>()
}
