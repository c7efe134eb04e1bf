/*
 * Wraps a dynamic view, built from a floor template, in a draggable layout that attach adds to the
 * given parent. The layout is placed bottom-right with a bottom margin, and its router taps are
 * forwarded to the callback; detach removes it from whatever parent holds it. A ViewDragHelper
 * lets the user drag the child within the padded bounds, recording the latest clamped position in
 * mCurrentLeft and mCurrentTop. On release the child settles to the left or right edge, and
 * computeScroll keeps invalidating until that settle animation finishes.
 */
package online.talberex.lib.widget

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import online.talberex.dynamicviewlib.view.DynamicView
import online.talberex.lib.ext.dp2px
import online.talberex.lib.ui.floors.FloorTemplateManager

class FloatWidget private constructor(context: Context) : RelativeLayout(context) {
    private var mCurrentLeft = 0
    private lateinit var mDragHelper: ViewDragHelper
    private var mCurrentTop = 0

    companion object {

        fun attach(
            viewGroup: ViewGroup,
            templateId: String,
            data: String?,
            iClickCallback: IClickCallback
        ): FloatWidget? {
            // When the builder yields no view, null is returned and nothing is added to viewGroup.
            val dynamicView = DynamicView.DynamicViewBuilder(viewGroup.context, templateId)
                .setJson(FloorTemplateManager.templateMap[templateId])
                .build()
            dynamicView ?: let {
                return null
            }
            val floatWidget = FloatWidget(viewGroup.context)
            floatWidget.addView(dynamicView)
            viewGroup.addView(floatWidget)
            // A null data string skips binding and leaves the template unbound.
            data?.let {
                dynamicView.bindJsonString(it)
            }
            floatWidget.setVerticalGravity(Gravity.BOTTOM)
            floatWidget.setHorizontalGravity(Gravity.RIGHT)
            // The margin is set only when the child's params support margins; 100dp is converted
            // to pixels for the screen density.
            if (dynamicView.layoutParams is MarginLayoutParams) {
                (dynamicView.layoutParams as MarginLayoutParams).bottomMargin =
                    floatWidget.context.dp2px(100F)
            }
            dynamicView.isClickable = true
            dynamicView.setOnRouterCallback { _, router ->
                iClickCallback.onClick(router)
            }
            return floatWidget
        }

        fun detach(floatWidget: FloatWidget) {
            (floatWidget.parent as? ViewGroup)?.removeView(floatWidget)
        }
    }

    init {
        mDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val leftBound: Int = paddingLeft
                val rightBound: Int = width - child.width - paddingRight
                val newLeft = left.coerceAtLeast(leftBound).coerceAtMost(rightBound)
                // The clamped position is stored because onViewReleased needs the latest left and
                // top to pick a side and keep the vertical position.
                mCurrentLeft = newLeft
                return newLeft
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                val topBound: Int = paddingTop
                val bottomBound: Int = height - child.height - paddingBottom
                val newTop = top.coerceAtLeast(topBound).coerceAtMost(bottomBound)
                mCurrentTop = newTop
                return newTop
            }

            override fun getViewHorizontalDragRange(child: View): Int {
                return width - child.width
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return height - child.height - paddingBottom
            }

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Any child may be captured, so a touch on the dynamic view can start a drag.
                return true
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                val childWidth: Int = releasedChild.width
                val parentWidth: Int = width
                val leftBound: Int = paddingLeft
                val rightBound: Int = width - releasedChild.width - paddingRight
                // Example: with a parent 1000 px wide and a 200 px child at left 350, middle is
                // 450 < 500, so it settles at leftBound. At left 450, middle is 550, so it settles
                // at rightBound.
                val middle: Int = childWidth / 2 + mCurrentLeft
                val boundary: Int = parentWidth / 2
                if (middle < boundary) { //吸附到左边
                    mDragHelper.settleCapturedViewAt(leftBound, mCurrentTop)
                } else {
                    mDragHelper.settleCapturedViewAt(rightBound, mCurrentTop)
                }
                // Invalidating triggers computeScroll, which drives the settle animation frame by
                // frame.
                invalidate()
            }
        })
    }

    interface IClickCallback {
        fun onClick(router: String?)
    }


    override fun computeScroll() {
        super.computeScroll()
        // continueSettling returns true while the child is still moving, so invalidating here
        // repeats the loop until it reaches its target.
        if (mDragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Events are fed to the drag helper, but false is returned to the caller.
        mDragHelper.processTouchEvent(event)
        return false
    }
}
