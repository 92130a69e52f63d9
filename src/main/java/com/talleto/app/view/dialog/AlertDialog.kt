/*
 * Builder collects layout, position, size, cancel and listener settings, and nothing is built
 * until create() is called. create() inflates the layout, constructs the dialog, applies the
 * cancel settings and listeners, then sets the window's background, gravity and size. The dialog
 * caches the views it looks up in a SparseArray keyed by id. setText and both setOnClickListener
 * overloads go through getView and do nothing when the layout lacks the id.
 */
package com.talleto.app.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

/**
 * 通用的 Dialog：内容来自布局，通过 Builder 配置位置、尺寸和监听
 *
 * The dialog has no title and a transparent window background, so the layout draws its own
 * background.
 */
class AlertDialog private constructor(context: Context, private val contentView: View) : Dialog(context) {

    /**
     * Only views that were found are stored, so an id missing from the layout is searched again on
     * every call.
     */
    private val views = SparseArray<View>()

    /**
     * The no-title feature must be requested before setContentView, or Android throws.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView)
    }

    /**
     * The view with this id inside the content layout, or null if the layout has none.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> getView(@IdRes viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = contentView.findViewById(viewId)
            if (view != null) views.put(viewId, view)
        }
        // The cast is unchecked. A wrong T fails only where the caller uses the result, and a
        // missing view comes back as null.
        return view as T
    }

    fun setText(@IdRes viewId: Int, text: CharSequence?) {
        getView<TextView?>(viewId)?.text = text
    }

    fun setOnClickListener(@IdRes viewId: Int, listener: View.OnClickListener?) {
        getView<View?>(viewId)?.setOnClickListener(listener)
    }

    /**
     * The lambda overload wraps the function in a View.OnClickListener.
     */
    fun setOnClickListener(@IdRes viewId: Int, onClickListener: (View) -> Unit) {
        getView<View?>(viewId)?.setOnClickListener { onClickListener(it) }
    }

    class Builder(private val context: Context) {
        @LayoutRes
        private var layoutId = 0
        private var fromBottom = false
        private var fullWidth = false
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        /**
         * This one flag drives both back-press cancelling and outside-touch cancelling in
         * create().
         */
        private var cancelable = true
        private var onCancelListener: DialogInterface.OnCancelListener? = null
        private var onDismissListener: DialogInterface.OnDismissListener? = null

        fun setContentView(@LayoutRes layoutId: Int): Builder {
            this.layoutId = layoutId
            return this
        }

        /**
         * true places the dialog at the bottom of the screen.
         */
        fun fromBottom(fromBottom: Boolean): Builder {
            this.fromBottom = fromBottom
            return this
        }

        /**
         * The dialog spans the screen width.
         */
        fun fullWidth(): Builder {
            fullWidth = true
            return this
        }

        /**
         * Window size in pixels, or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
         */
        fun setWidthAndHeight(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        /**
         * false keeps the dialog open on back and on touches outside it.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener): Builder {
            onCancelListener = listener
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            onDismissListener = listener
            return this
        }

        fun create(): AlertDialog {
            // Throws IllegalArgumentException when no layout was set.
            require(layoutId != 0) { "setContentView must be called before create" }
            // The layout is inflated with no parent, so its root layout params are ignored and the
            // size comes from window.setLayout below.
            val content = LayoutInflater.from(context).inflate(layoutId, null)
            val dialog = AlertDialog(context, content)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            onCancelListener?.let { dialog.setOnCancelListener(it) }
            onDismissListener?.let { dialog.setOnDismissListener(it) }
            // If the dialog has no window, the background, gravity and size settings are all
            // skipped.
            dialog.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (fromBottom) window.setGravity(Gravity.BOTTOM)
                // fullWidth overrides any width passed in. For example, fullWidth() together with
                // setWidthAndHeight(300, 200) gives MATCH_PARENT by 200.
                window.setLayout(if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else width, height)
            }
            return dialog
        }
    }
}
