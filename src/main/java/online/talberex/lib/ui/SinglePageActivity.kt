/*
 * Shows a page built from a SinglePageInfo parcel in the intent by adding buildSinglePage's
 * fragment to R.id.root.
 */
package online.talberex.lib.ui

import online.talberex.lib.R
import online.talberex.lib.base.BaseActivity

const val SINGLE_PAGE_INFO = "singlePageInfo"

open class SinglePageActivity : BaseActivity() {

    var singlePageInfo: SinglePageInfo? = null

    override fun contentViewId(): Int {
        return R.layout.activity_fragment_single
    }

    override fun initView() {
        // Cleared only after a fragment is added. A missing parcel or a null fragment closes the
        // activity at once.
        var finish = true
        singlePageInfo?.run {
            val fragment = buildSinglePage(this)
            fragment?.run {
                supportFragmentManager.beginTransaction().let {
                    it.add(R.id.root, fragment)
                    it.commitAllowingStateLoss()
                    finish = false
                }
            }
        }
        if (finish) {
            finish()
        }
    }

    override fun parseIntentData() {
        singlePageInfo = intent.getParcelableExtra(SINGLE_PAGE_INFO)
    }
}
