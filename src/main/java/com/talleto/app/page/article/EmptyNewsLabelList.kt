/*
 * Function object that returns a new, empty mutable NewsLabel list on every call.
 */
package com.talleto.app.page.article

import com.talleto.app.factory.model.api.NewsLabel

internal object EmptyNewsLabelList:( ) ->ArrayList<NewsLabel>{
        override fun invoke(): ArrayList<NewsLabel> {
                return ArrayList()
        }
}
