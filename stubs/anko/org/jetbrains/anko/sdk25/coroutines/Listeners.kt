// Stand-in for Anko 0.10 sdk25-coroutines (org.jetbrains.anko.sdk25.coroutines, not served by the
// registry): listeners whose handlers are launched as coroutines in the given context (default
// the main thread).
package org.jetbrains.anko.sdk25.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlin.coroutines.CoroutineContext

fun View.onClick(context: CoroutineContext = UI, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v ->
        launch(context) { handler(v) }
    }
}

/** The listener answers [returnValue] at once; the handler runs later in [context]. */
fun View.onLongClick(context: CoroutineContext = UI, returnValue: Boolean = false,
                     handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnLongClickListener { v ->
        launch(context) { handler(v) }
        returnValue
    }
}

fun CompoundButton.onCheckedChange(context: CoroutineContext = UI,
                                   handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked ->
        launch(context) { handler(buttonView, isChecked) }
    }
}

fun TextView.textChangedListener(context: CoroutineContext = UI, init: __TextWatcher.() -> Unit) {
    val listener = __TextWatcher(context)
    listener.init()
    addTextChangedListener(listener)
}

@Suppress("ClassName")
class __TextWatcher(private val context: CoroutineContext) : TextWatcher {

    private var _onTextChanged: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val handler = _onTextChanged ?: return
        launch(context) { handler(s, start, before, count) }
    }

    fun onTextChanged(listener: suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit) {
        _onTextChanged = listener
    }

    override fun afterTextChanged(s: Editable?) {}
}
