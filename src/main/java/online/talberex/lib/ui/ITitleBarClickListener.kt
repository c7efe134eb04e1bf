/*
 * Title bar callbacks: a back press, and a tool click with an optional router.
 */
package online.talberex.lib.ui

interface ITitleBarClickListener {
    fun onBackClick()
    fun onToolClick(router: String?)
}
