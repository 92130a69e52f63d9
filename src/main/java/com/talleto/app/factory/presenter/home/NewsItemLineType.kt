/*
 * Line style stored in NewsElement.lineType; TYPE_DOWN is the default there.
 */
package com.talleto.app.factory.presenter.home

enum class NewsItemLineType(val type: Int) {
    TYPE_NONE(1),
    TYPE_UP(2),
    TYPE_DOWN(3),
    TYPE_ALL(4);
}
