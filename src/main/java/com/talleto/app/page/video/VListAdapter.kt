/*
 * Binds VideoBean items to item_video rows and passes share, like and player taps to a Listener
 * supplied by the host. For each row, convert fills the text fields, picks the like icon from
 * is_like, and loads the cover into the PrepareView thumbnail and the author avatar with a
 * placeholder. Click handlers are set again on every bind, so each one captures the item now shown
 * in that recycled row. Like state is only drawn here; changing it is up to the listener.
 */
package com.talleto.app.page.video

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talleto.app.R
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.factory.model.api.VideoBean

class VListAdapter(listener: Listener)
    : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_video){

    /**
     * Lazy, so mContext is first used at the first bind; after that, every row uses the same two
     * Drawable instances.
     */
    private val collectionIconSelected: Drawable by lazy { mContext.resources.getDrawable(R.drawable.video_collected) }
    private val collectionIconNormal: Drawable by lazy { mContext.resources.getDrawable(R.drawable.video_uncollect) }
    /**
     * A var, and the click lambdas read it when tapped, so assigning a new listener affects rows
     * that are already bound too.
     */
    var listener: Listener = listener

    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        helper.setText(R.id.tv_title,item.title)
                .setText(R.id.look_number,item.look_num.toString()+"次播放")
                .setText(R.id.tv_author_name,item.author)
                .setText(R.id.mThumbUpVideoNumber,item.like_number.toString())

        // Only 0 shows the unliked icon; any other value, such as 1 or a negative number, shows
        // the liked one.
        if(item.is_like == 0){
            helper.getView<ImageView>(R.id.mThumbUptVideoBtn).setImageDrawable(collectionIconNormal)
        }else{
            helper.getView<ImageView>(R.id.mThumbUptVideoBtn).setImageDrawable(collectionIconSelected)
        }

        // A recycled row gets a new Glide request into the same ImageView, which replaces any load
        // still pending for the previous item.
        Glide.with(mContext)
                .load(item.img)
                .into(helper.getView<PrepareView>(R.id.prepare_view).findViewById<ImageView>(R.id.thumb))

        helper.getView<PrepareView>(R.id.prepare_view).findViewById<TextView>(R.id.m_title).text = item.title

        GlideApp.with(mContext)
                .load(item.avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .into(helper.getView<ImageView>(R.id.iv_author_head))

        helper.getView<ImageView>(R.id.mVideoShareBtn)
                .setOnClickListener{
                    listener.onShareClick(item)
                }

        helper.getView<LinearLayout>(R.id.linear_thumbup).setOnClickListener {
            listener.onThumbUp(item,helper.getView<LinearLayout>(R.id.linear_thumbup))
        }
        helper.getView<FrameLayout>(R.id.f_player_container).setOnClickListener {
            // layoutPosition is read at tap time, not at bind time; the player container and the
            // play-count view are passed along with the item.
            listener.onItemChildClick(helper.layoutPosition,item,helper.getView<FrameLayout>(R.id.f_player_container),helper.getView<TextView>(R.id.look_number))
        }
    }

    interface Listener {
        fun onShareClick(viewBean:VideoBean)

        fun onThumbUp(viewBean: VideoBean,view:View)

        fun onItemChildClick(position:Int,viewBean: VideoBean,view:View,playNum:View)
    }
}
