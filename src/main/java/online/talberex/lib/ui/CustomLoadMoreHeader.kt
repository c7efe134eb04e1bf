/*
 * Footer view for a SmartRefreshLayout that plays a Lottie animation with a caption while more
 * items load. The layout calls onStartAnimator to pick a random caption from ConfigManager and
 * start the animation, and calls onFinish to stop it. setNoMoreData switches the view between its
 * loading look and its end-of-list look. Drag, color and state callbacks are left empty, so the
 * view does not react to pull distance.
 */
package online.talberex.lib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import kotlin.random.Random
import online.talberex.lib.databinding.ViewRefreshHeaderBinding
import online.talberex.lib.manager.ConfigManager

@SuppressLint("ResourceAsColor")
class CustomLoadMoreHeader(context: Context): FrameLayout(context), RefreshFooter {
    /**
     * Inflated without attaching and then added by hand in init, so the binding's root becomes
     * this frame's only child.
     */
    private var binding: ViewRefreshHeaderBinding = ViewRefreshHeaderBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        binding.lottieAv.setAnimation("lottie_load_more.json")
        // Index 0 assumes ConfigManager returns at least one text; an empty list throws here.
        binding.tvText.text = ConfigManager.getRefreshHeaderTexts()[0]
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle {
        // FixedBehind keeps the footer still behind the content while the content moves away from
        // it.
        return SpinnerStyle.FixedBehind
    }

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    @SuppressLint("RestrictedApi")
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    @SuppressLint("RestrictedApi")
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    @SuppressLint("RestrictedApi")
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // nextInt(size) gives an index from 0 to size-1, so with three texts index 0, 1 or 2 is
        // picked; the list must not be empty.
        binding.tvText.text = ConfigManager.getRefreshHeaderTexts()[Random.nextInt(ConfigManager.getRefreshHeaderTexts().size)]
        binding.lottieAv.playAnimation()

    }

    @SuppressLint("RestrictedApi")
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        binding.lottieAv.cancelAnimation()
        // Stops the animation started in onStartAnimator; 0 is returned as the finish delay, so
        // the footer closes without waiting.
        return 0
    }

    @SuppressLint("RestrictedApi")
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {}

    @SuppressLint("RestrictedApi")
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // True hides the animation and replaces the text. False shows the animation again; the
        // next load picks a new text.
        if(noMoreData) {
            binding.lottieAv.visibility = View.INVISIBLE
            binding.tvText.text = "没有更多了呢"
        } else {
            binding.lottieAv.visibility = View.VISIBLE
        }
        return true
    }
}
