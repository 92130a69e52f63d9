/*
 * Integer codes for home row kinds, returned by HomeElement.getItemType.
 */
package com.talleto.app.factory.presenter.home

enum class HomeElementType(val type : Int) {
    TYPE_NEWS(1),
    TYPE_AD(2),
    TYPE_OTHER_COLUMN(3),
    TYPE_HOT(4),
    TYPE_COLUMN(5),
    TYPE_AUTHOR(6),
    TYPE_NONE(7)
}
