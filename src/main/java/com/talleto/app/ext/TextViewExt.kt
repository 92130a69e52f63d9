/*
 * Extension functions that style a TextView as a two-state toggle button. Each styler sets
 * isSelected, the label, a drawable background and a text colour for the chosen state. isSelected
 * is the state they share: the click helpers read it, flip it through focusSelected or
 * subscriptionSelected, and then pass the new state to an optional callback. To restore a saved
 * state without a click, call a styler directly.
 */
package com.talleto.app.ext

import android.graphics.Color
import android.widget.TextView
import com.talleto.app.R
import org.jetbrains.anko.textColor

/**
 * 根据选择情况在已关注和关注之间切换
 */
fun TextView.focusSelected(selected: Boolean){
    // isSelected is set before the styling, so the click helpers below, which read it back, see
    // the same state the button shows.
    isSelected = selected
    if (selected){
        text = "已订阅"
        background = context.resources.getDrawable(R.drawable.bg_no_focus_btn)
        textColor = Color.parseColor("#9B9B9B")
    }else{
        text = "订阅"
        background = context.resources.getDrawable(R.drawable.bg_focus_btn)
        textColor = Color.parseColor("#284E71")
    }
}

/**
 * 根据选择情况在已关注和关注之间切换,圆角tagfocus
 */
fun TextView.tagTagfocusSelected(selected: Boolean){
    // Only the selected branch differs from focusSelected, with its own drawable and text colour.
    // The unselected branch matches focusSelected exactly.
    isSelected = selected
    if (selected){
        text = "已订阅"
        background = context.resources.getDrawable(R.drawable.bg_tag_tag_no_focus_btn)
        textColor = Color.parseColor("#ffffff")
    }else{
        text = "订阅"
        background = context.resources.getDrawable(R.drawable.bg_focus_btn)
        textColor = Color.parseColor("#284E71")
    }
}

/**
 * 根据选择情况在订阅与退订之间切换
 */
fun TextView.subscriptionSelected(selected: Boolean){
    isSelected = selected
    if (selected){
        text = "已订阅"
        background = context.resources.getDrawable(R.drawable.bg_no_subscript_btn)
        textColor = Color.parseColor("#9b9b9b")
    }else{
        text = "订阅"
        background = context.resources.getDrawable(R.drawable.bg_subscript_btn)
        textColor = Color.parseColor("#ffffff")
    }
}

/**
 * 根据选择情况在专题订阅与退订之间切换
 */
fun TextView.columnSubscriptionSelected(selected: Boolean){
    // The text colour is the same in both branches, so only the label and background show the
    // state.
    isSelected = selected
    if (selected){
        text = "已订阅"
        background = context.resources.getDrawable(R.drawable.bg_no_subscript_btn)
        textColor = Color.parseColor("#ffffff")
    }else{
        text = "订阅"
        background = context.resources.getDrawable(R.drawable.bg_subscript_btn)
        textColor = Color.parseColor("#ffffff")
    }
}

/**
 * The text colour is again the same in both states; this one uses the "two" drawable pair.
 */
fun TextView.columnSubscription2Selected(selected: Boolean){
    isSelected = selected
    if (selected){
        text = "已订阅"
        background = context.resources.getDrawable(R.drawable.bg_no_subscript_two_btn)
        textColor = Color.parseColor("#9b9b9b")
    }else{
        text = "订阅"
        background = context.resources.getDrawable(R.drawable.bg_subscript_two_btn)
        textColor = Color.parseColor("#9b9b9b")
    }
}

/**
 * 自动处理订阅状态的改变
 */
fun TextView.setToggleFocusListener(listener: ((TextView, Boolean)->Unit)?){
    setOnClickListener {
        // The old state is read before restyling. For example, if isSelected is false, the button
        // is styled as selected and the listener receives true.
        var state = it.isSelected
        focusSelected(!state)
        // The callback runs after the restyle, so it sees the view already in its new state. A
        // null listener still toggles the button.
        listener?.invoke(it as TextView, !state)
    }
}

/*
* 自动处理订阅状态的改变
 */
fun TextView.setToggleSubscriptionListener(listener: ((TextView, Boolean)->Unit)?){
    setOnClickListener {
        var state = it.isSelected
        // This follows the same flow as setToggleFocusListener but uses the subscription styling.
        subscriptionSelected(!state)
        listener?.invoke(it as TextView, !state)
    }
}
