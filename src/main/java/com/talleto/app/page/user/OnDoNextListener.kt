package com.talleto.app.page.user

/**
 * Page switching of the step-by-step user info guide.
 */
interface OnDoNextListener {
    /**
     * @param next 1 goes to the next step, -1 back to the previous one
     */
    fun doNext(next: Int)
}
