/*
 * Lists two presenter kinds, TYPE_FOCUS and TYPE_COMMON, which carry no extra values.
 */
package com.talleto.app.factory.presenter.home

enum class PresenterType{
    TYPE_FOCUS,
    TYPE_COMMON
}
