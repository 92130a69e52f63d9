/*
 * Makes an ImageView toggle whether an EditText shows its password. The click listener reads the
 * field's current inputType to decide the direction. The private method then sets the new
 * inputType, moves the cursor to the end and swaps the icon. No separate flag is kept, so the
 * EditText's inputType is the only state.
 */
package com.talleto.app.helper

import android.support.annotation.DrawableRes
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView

import com.talleto.app.R

object PasswordVisibleHelper {

    private fun enablePasswordVisible(passwordView: EditText, enable: Boolean,
                                      visibleControl: ImageView,
                                      @DrawableRes visibleRes: Int = R.drawable.ic_password_visible,
                                      @DrawableRes invisibleRes: Int = R.drawable.ic_password_invisible) {

        if (!enable)
            // The hidden state combines the text class with the password variation.
            passwordView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        else
            passwordView.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        // Puts the cursor after the last character once the input type has changed.
        passwordView.setSelection(passwordView.length())
        // The icon shows the new state: invisibleRes when the password is hidden, visibleRes when
        // it is shown.
        visibleControl.setImageResource(if (!enable) invisibleRes else visibleRes)
    }

    fun addVisibleController(passwordView: EditText,
                             visibleControl: ImageView) {

        visibleControl.setOnClickListener {
            // This is an exact equality test, so any other inputType, including the one set in the
            // layout, counts as hidden and the first click shows the password.
            val passwordVisible = passwordView.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            enablePasswordVisible(passwordView,
                    !passwordVisible,
                    visibleControl)
        }
    }
}
