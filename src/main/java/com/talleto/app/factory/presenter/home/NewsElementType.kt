/*
 * Item type codes returned by NewsElement.getItemType: 1 for news rows, 2 for title rows.
 */
package com.talleto.app.factory.presenter.home

enum class NewsElementType(val type: Int) {
    TYPE_NEWS(1),
    TYPE_TITLE(2);
}
