/*
 * Hosts a two-page pager for one review period. newInstance sets the period and two flags on the
 * instance before the fragment is shown. initView then titles the toolbar, builds the staff and
 * colleague pages from those values, labels the tabs and picks the starting page. The back arrow
 * finishes the whole activity when opened from a notification, and otherwise pops this fragment
 * from the parent's back stack.
 */
package com.cyretro.amis.screen.reviews.ireview

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.CustomToolbarReview
import com.cyretro.amis.screen.reviews.ireview.reviewcolleague.ReviewColleagueFragment
import com.cyretro.amis.screen.reviews.ireview.reviewemployee.ReviewEmployeeFragment
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

/**
 * Review screen of a period that has both staff (report-to) and peer steps: one tab reviews my
 * staff, the other my colleagues. Opened from the to-do list and from review notifications.
 */
class IReviewFragment : BaseFragment<IReviewPresenter>(), IReviewContact.IReviewView {

    /**
     * Set only through newInstance. A null period gives an empty toolbar title and is passed to
     * both pages as null.
     */
    private var mReviewPeriod: ReviewPeriod? = null
    private var isManager = false
    private var isNotify = false

    companion object {
        fun newInstance(reviewPeriod: ReviewPeriod, isManager: Boolean = true, isNotify: Boolean = false): IReviewFragment {
            val fragment = IReviewFragment()
            fragment.mReviewPeriod = reviewPeriod
            fragment.isManager = isManager
            fragment.isNotify = isNotify
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_i_review

    override fun getPresenter(): IReviewPresenter = IReviewPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            view.findViewById<CustomToolbarReview>(R.id.toolbar).setTitle(mReviewPeriod?.reviewPeriodName ?: "")
            view.findViewById<CustomToolbarReview>(R.id.toolbar)
                .setOnClickListener(object : CustomToolbarReview.OnClickListener {
                    override fun actionClickLeft() {
                        if (isNotify) mActivity.finish() else parentFragmentManager.popBackStack()
                    }
                })
            val viewPager = view.findViewById<ViewPager>(R.id.vpReview)
            // Both pages get false as their second argument whatever isManager is; isManager only
            // decides which tab opens first.
            viewPager.adapter = ViewPagerBaseAdapter(
                childFragmentManager, arrayListOf(
                    ReviewEmployeeFragment.newInstance(mReviewPeriod, false, isNotify),
                    ReviewColleagueFragment.newInstance(mReviewPeriod, false, isNotify)
                )
            )
            val tabLayout = view.findViewById<TabLayout>(R.id.tabReview)
            // setupWithViewPager creates the tabs from the adapter, so the labels must be set
            // after it; the safe call skips a tab that does not exist.
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.getTabAt(0)?.setText(R.string.review_tab_employee)
            tabLayout.getTabAt(1)?.setText(R.string.review_tab_colleague)
            // A reminder sent to a manager opens on the staff tab, one sent to a peer on the
            // colleague tab.
            viewPager.currentItem = if (isManager) 0 else 1
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
