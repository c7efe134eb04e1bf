/*
 * Request state: loading flag unset by default, optional message, and code 0.
 */
package online.talberex.lib.data

data class ReqState(
    var inLoading: Boolean? = null,
    var message: String? = null,
    var code: Int = 0
)
