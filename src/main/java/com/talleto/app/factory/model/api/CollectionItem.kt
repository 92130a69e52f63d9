/*
 * Collection entry record whose isChecked alone is mutable, so its checked state can change in
 * place.
 */
package com.talleto.app.factory.model.api

data class CollectionItem constructor(val id: Int, val name:String, val img: String, val start_time: String, val look_number: Int, val channel: String,val cid:Int,var isChecked: Boolean)
