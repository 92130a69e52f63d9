/*
 * Walks the user through four instruction pages in a ViewPager, with page changes driven through
 * doNext. initWidget sets the activity itself as listener before attaching the lazily built
 * adapter. Each page fragment the adapter creates receives that listener and reports back through
 * doNext. Moving past the first or last page finishes the activity.
 */
package com.talleto.app.page.user

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import com.talleto.app.R
import com.talleto.app.common.app.BaseActivity

import kotlinx.android.synthetic.main.activity_login_instruction.*

/**
 * 个人信息填写引导页面
 */
class UserLoginInstructionActivity : BaseActivity(), OnDoNextListener {

    override val activityName = "用户背书说明"

    override val contentLayoutId = R.layout.activity_login_instruction

    // Must be assigned before the adapter builds any page, since getItem hands it to every
    // fragment.
    lateinit var listener: OnDoNextListener
    private val mViewPagerAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Positions 0 to 2 map to their own pages, and any other position, including 3,
                // gets the summary page.
                when (position) {
                    0 -> {
                        val commentInstructionInfoFragment = CommentInstructionInfoFragment()
                        commentInstructionInfoFragment.setListener(listener)
                        return commentInstructionInfoFragment
                    }
                    1 -> {
                        val commentInstructionEmailFragment = CommentInstructionEmailFragment()
                        commentInstructionEmailFragment.setListener(listener)
                        return commentInstructionEmailFragment
                    }
                    2 -> {
                        val commentInstructionJobFragment = CommentInstructionJobFragment()
                        commentInstructionJobFragment.setListener(listener)
                        return commentInstructionJobFragment
                    }
                    else -> {
                        val commentInstructionSummaryFragment = CommentInstructionSummaryFragment()
                        commentInstructionSummaryFragment.setListener(listener)
                        return commentInstructionSummaryFragment
                    }
                }
            }

            override fun getPageTitle(position: Int): CharSequence {
                return ""
            }

            /**
             * Four pages, so the last index is 3, matching the end check in doNext.
             */
            override fun getCount() = 4
        }
    }

    override fun initWidget() {
        super.initWidget()
        listener = this
        noScrollVp.adapter = mViewPagerAdapter
        noScrollVp.setNoScroll(true)
    }


    // A positive next moves forward, and zero or a negative value moves back. For example, next =
    // 1 on page 3 finishes the activity, while next = 0 on page 2 shows page 1.
    override fun doNext(next: Int){
        if (noScrollVp != null){
            if (next > 0 ){
                if (noScrollVp.currentItem == 3){
                    finish()
                }else{
                    noScrollVp.currentItem = noScrollVp.currentItem + 1
                }
            }else{
                if (noScrollVp.currentItem == 0){
                    finish()
                }else{
                    noScrollVp.currentItem = noScrollVp.currentItem -1
                }
            }
        }
    }
}
