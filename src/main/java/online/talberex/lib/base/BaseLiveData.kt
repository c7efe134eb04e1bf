/*
 * Open MutableLiveData subclass that adds no behaviour, so others can extend it.
 */
package online.talberex.lib.base

import androidx.lifecycle.MutableLiveData

open class BaseLiveData<T> : MutableLiveData<T>()
