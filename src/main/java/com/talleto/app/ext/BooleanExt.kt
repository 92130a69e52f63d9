package com.talleto.app.ext

/**
 * 判断条件为false时,间接调用
 * @receiver Boolean
 * @param block Function1<Boolean, Unit>
 * @return Boolean
 */
inline fun Boolean.ifFalse(block: (Boolean) -> Unit) = this.apply {
    // Returns the receiver, so ifTrue and ifFalse can chain; block always receives false here.
    if (!this) {
        block(this)
    }
}

/**
 * 判断条件为true时,间接调用
 * @receiver Boolean
 * @param block Function1<Boolean, Unit>
 * @return Boolean
 */
inline fun Boolean.ifTrue(block: (Boolean) -> Unit) = this.apply {
    if (this) {
        block(this)
    }
}
