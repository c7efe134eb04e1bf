/*
 * Wraps a Toast whose view is an inflated custom layout showing the message, pinned to the bottom
 * and lifted by 100 dp. The two-argument constructor defaults to LENGTH_SHORT, and show only
 * displays the toast built in the constructor.
 */
package online.talberex.lib.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import online.talberex.lib.databinding.ViewToastBinding
import online.talberex.lib.ext.dp2px

class KingToast {
    private var toast: Toast? = null

    constructor(context: Context, message: String) : this(context, message, Toast.LENGTH_SHORT)

    constructor(context: Context, message: String, duration: Int) {
        toast = Toast(context).apply {
            this.duration = duration
            view = ViewToastBinding.inflate(LayoutInflater.from(context)).let {
                it.tvTip.text = message
                it.root
            }
            setGravity(Gravity.BOTTOM, 0, context.dp2px(100f))
        }
    }

    fun show() {
        toast?.show()
    }
}
