/*
 * Mutable request holder whose constructors preset id, type and optionally lid, while size always
 * starts at 10.
 */
package com.talleto.app.factory.model.api

class AuthorNewsReq {
    /**
     * Leaves id, type and lid null.
     */
    constructor(){ }

    constructor(id: String, type: String){
        this.id = id
        this.type = type
    }
    constructor(id: String, type: String, lid: String ){
        this.id = id
        this.type = type
        this.lid = lid
    }
    var size:Int = 10
    var id: String?=null
    var type:String?=null
    var lid: String?=null
}
