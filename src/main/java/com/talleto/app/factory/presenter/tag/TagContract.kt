package com.talleto.app.factory.presenter.tag

import com.talleto.app.factory.model.api.FollowTag
import com.talleto.app.factory.model.api.HomeAuthor
import com.talleto.app.factory.model.api.HomeColumn
import com.talleto.app.factory.model.api.HomeLabel
import com.talleto.app.factory.presenter.IContract

import java.util.HashSet

/**
 * Pairs each tag screen's view with the presenter that feeds it. Three pairs cover items offered
 * for following: labels, authors and columns, where the label and column lists also carry a follow
 * set of strings. Three more pairs cover what the user already follows, and all three deliver
 * FollowTag lists. Each view is typed by its presenter interface, and each presenter declares one
 * loading method whose result goes to the matching show method.
 */
interface TagContract : IContract {

    /**
     * 获取标签、专栏、作者，以供用户关注
     * */
    interface ITagView: IContract.IView<ILabelPresenter>{
        fun showLabelList(list:List<HomeLabel>,follow:HashSet<String>)
    }
    interface ILabelPresenter:IContract.IPresenter{
        fun getTheLabelList()
    }

    interface IAuthorView:IContract.IView<IAuthorPresenter>{
        /**
         * Unlike the label and column views, the author view gets no follow set.
         */
        fun showAuthorList(list:List<HomeAuthor>)
    }
    interface IAuthorPresenter:IContract.IPresenter{
        fun getTheAuthorList()
    }

    interface IColumnView:IContract.IView<IColumnPresenter>{
        fun showColumnList(list:List<HomeColumn>,follow:HashSet<String>)
    }
    interface IColumnPresenter:IContract.IPresenter{
        fun getTheColumnList()
    }

    /**
     * 获取用户已关注的标签、专栏、作者并呈现
     * */
    interface ITagTagView:IContract.IView<ITagLabelPresenter>{

        /**
         * This is a different signature from ITagView.showLabelList: it takes FollowTag items and
         * no follow set.
         */
        fun showLabelList(list:List<FollowTag>)
    }
    interface ITagLabelPresenter:IContract.IPresenter{
        fun getTheFollowLabelList()
    }

    interface ITagAuthorView:IContract.IView<ITagAuthorPresenter>{
        fun showAuthorList(list:List<FollowTag>)
    }
    interface ITagAuthorPresenter:IContract.IPresenter{
        fun getTheFollowAuthorList()
    }

    interface ITagColumnView:IContract.IView<ITagColumnPresenter>{
        fun showColumnList(list:List<FollowTag>)
    }
    interface ITagColumnPresenter:IContract.IPresenter{
        fun getTheFollowColumnList()
    }


}
