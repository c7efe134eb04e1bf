package online.talberex.lib.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import online.talberex.lib.ui.SinglePageInfo
import online.talberex.lib.ui.buildSinglePage

/**
 * onCreate: parseIntentData, then contentView() (or, when null, contentViewId()), initView, initData.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // initView builds the fragments again from the intent, and they take their data in the
        // constructor, so none is restored from saved state.
        super.onCreate(null)
        parseIntentData()
        val view = contentView()
        if (view != null) setContentView(view) else if (contentViewId() != 0) setContentView(contentViewId())
        initView()
        initData()
    }

    open fun parseIntentData() {}

    open fun contentView(): View? = null

    open fun contentViewId(): Int = 0

    open fun initView() {}

    open fun initData() {}

    fun buildSinglePage(singlePageInfo: SinglePageInfo): BaseFragment? = singlePageInfo.buildSinglePage()
}
