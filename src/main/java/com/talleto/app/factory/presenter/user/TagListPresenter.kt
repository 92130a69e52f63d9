/*
 * List presenter for Tag items. onlyMine chooses which id field of the last tag in a TagListResp
 * becomes the paging cursor, kept in lastId starting at "0".
 */
package com.talleto.app.factory.presenter.user

import com.talleto.app.factory.model.api.Tag
import com.talleto.app.factory.model.api.TagListResp
import com.talleto.app.factory.presenter.BaseListPresenter

class TagListPresenter(view: TagListContract.IView,
                       private val onlyMine: Boolean):
        BaseListPresenter<Tag, TagListContract.IView>(view), TagListContract.IPresenter {

    private var lastId: String = "0"

    override fun refreshData() {
    }

    override fun subscribe(id: String) {
    }

    override fun unsubscribe(id: String) {
    }

    override fun loadMoreData() {
    }

    private fun getTagPositionById(id: String): Int? {
        val adapter = listAdapter?: return null
        for (i in 0 until adapter.data.size) {
            if (adapter.data[i].tagId == id) return i
        }
        return null
    }

    override fun putPresenterToView() {
        view?.putPresenter(this)
    }

    private fun saveLastId(resp: TagListResp) {
        val id = if (onlyMine) {
            // With onlyMine the cursor is the collectId, otherwise the tagId. An empty list or a
            // null id returns early and keeps the old cursor.
            resp.list.lastOrNull()?.collectId?: return
        } else {
            resp.list.lastOrNull()?.tagId?: return
        }
        lastId = id
    }
}
