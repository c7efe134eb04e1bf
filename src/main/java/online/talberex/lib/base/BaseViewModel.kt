/*
 * ViewModel base that exposes a request-state LiveData, never empty when read.
 */
package online.talberex.lib.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import online.talberex.lib.data.ReqState

open class BaseViewModel : ViewModel() {
    /**
     * The getter fills in a default ReqState on the first read; setting value this way must happen
     * on the main thread.
     */
    val reqState: MutableLiveData<ReqState> = MutableLiveData()
        get() {
            if (field.value == null) field.value = ReqState()
            return field
        }

}
