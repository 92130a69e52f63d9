/*
 * Request holding an id, an optional lid and a page size.
 */
package com.talleto.app.factory.model.api

class SpecialSubjectListReq(val id: String) {
    var lid: String? = null
    /**
     * The page size is a string, not a number, and defaults to "10".
     */
    var size: String = "10"
}
