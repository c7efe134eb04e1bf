/*
 * Builds a bottom navigation bar and its pages from a parcelable BottomTabConfig passed in the
 * intent. Each tab item whose page info builds a fragment adds that fragment to fragmentBox and
 * adds one bar item. This keeps singlePageList, singlePageConfigs and the bar positions aligned by
 * index. Selecting a tab reloads every icon from its URL and shows only that tab's fragment, while
 * reselecting a tab calls the page's refresh hook. When the "isMain" extra is true, an app upgrade
 * check runs.
 */
package online.talberex.lib.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.tencent.bugly.beta.Beta
import online.talberex.lib.R
import online.talberex.lib.base.BaseActivity
import online.talberex.lib.base.BaseFragment
import online.talberex.lib.databinding.ActivityBottomTabBinding
import online.talberex.lib.ext.loadUrl
import online.talberex.lib.util.TrackerUtil

const val TAB_CONFIG = "tabConfig"

class BottomTabActivity: BaseActivity(), BottomNavigationBar.OnTabSelectedListener {
    private lateinit var binding: ActivityBottomTabBinding
    private var tabConfig: BottomTabConfig?  = null
    /**
     * Index i here matches bar position i and singlePageConfigs[i]. Items with no page info, or
     * whose build returns null, are skipped, so these indices can differ from tabItemConfigs.
     */
    private val singlePageList:MutableList<BaseFragment> = mutableListOf<BaseFragment>()
    private val singlePageConfigs = mutableListOf<BottomTabItemConfig>()
    override fun parseIntentData() {
        tabConfig = intent.getParcelableExtra(TAB_CONFIG)
    }

    override fun contentView(): View {
        binding = ActivityBottomTabBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun initBottomTab() {
        tabConfig?.let {
            // configure the bar, then add one tab per built page
            binding.bnv.run {
                setMode(BottomNavigationBar.MODE_FIXED_NO_TITLE)
                setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                setTabSelectedListener(this@BottomTabActivity)
                setInActiveColor(it.titleColorDefault ?: "#00000000")
                setActiveColor(it.titleColorSelect ?: "#00000000")
                val transaction = supportFragmentManager.beginTransaction()
                it.tabItemConfigs.forEach { tabItemConfig ->
                    tabItemConfig.singlePageInfo?.let { singlePageInfo ->
                        buildSinglePage(singlePageInfo)?.let { basePage ->
                            singlePageList.add(basePage)
                            singlePageConfigs.add(tabItemConfig)
                            transaction.add(R.id.fragmentBox, basePage)
                            // The empty GradientDrawable only reserves the icon slot; the real
                            // images are loaded in syncSelectState.
                            addItem(BottomNavigationItem(GradientDrawable(), tabItemConfig.title ?: ""))
                        }
                    }
                }
                // All pages are added in one transaction and stay visible together until a
                // selection hides the others.
                transaction.commitAllowingStateLoss()
                // initialise() comes after every addItem so the bar is built with all the tabs.
                initialise()
            }
            if (singlePageList.size > 0) {
                // Only called when at least one page was built, so an empty bar never gets a
                // selection.
                binding.bnv.selectTab(0)
            }
        }
    }


    /**
     * Reloads every tab icon, the selected index getting imageSelect, and sends one track event
     * per built tab on each selection.
     */
    private fun syncSelectState(selectIndex: Int) {
        singlePageConfigs.forEachIndexed { index, config ->
            val iconUrl = if (selectIndex == index) config.imageSelect else config.imageDefault
            // Bar item i is found as child i of the library's item container; the !! throws if the
            // library's view ids are not found.
            val iv = binding.bnv.findViewById<ViewGroup>(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)!!.run {
                getChildAt(index).findViewById<ImageView>(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_icon)!!
            }
            iv.loadUrl(iconUrl)
            // One event is sent per built tab with "index_title", for example "1_Home", or
            // "1_null" when the title is null.
            val paramMap = mutableMapOf<String, String>()
            paramMap["item"] = "${index}_${config.title}"
            TrackerUtil.track("Androider_mainTab", paramMap)
        }
    }

    override fun initView() {
        super.initView()
        initBottomTab()
        if (intent.getBooleanExtra("isMain", false)) {
            Beta.checkAppUpgrade(true, false)
        }
    }

    /**
     * Only the page at the reselected position is refreshed.
     */
    override fun onTabReselected(position: Int) {
        singlePageList.forEachIndexed { index, singlePage ->
            if (index == position) {
                singlePage.onRefreshFromTab()
            }
        }
    }

    override fun onTabUnselected(position: Int) {}

    /**
     * Icons are synced first, then a single transaction shows the chosen page and hides every
     * other one.
     */
    override fun onTabSelected(position: Int) {
        syncSelectState(position)
        supportFragmentManager.beginTransaction().let {
            singlePageList.forEachIndexed { index, targetPage ->
                if (index == position) it.show(targetPage) else it.hide(targetPage)
            }
            it.commitAllowingStateLoss()
        }
    }
}
