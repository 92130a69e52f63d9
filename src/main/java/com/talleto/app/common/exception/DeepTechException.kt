/*
 * Unchecked exception carrying an integer code alongside its message; the one-argument constructor
 * uses code -2, and noDataException uses -1.
 */
package com.talleto.app.common.exception

class DeepTechException : RuntimeException {

    val code: Int
    override val message: String

    constructor(message: String) : this(-2, message)

    constructor(code: Int, message: String) : super() {
        this.code = code
        this.message = message
    }

    companion object {

        fun noDataException(message: String = "接口返回数据为空") = DeepTechException(-1, message)
    }
}
