/*
 * Hosts three review tabs in a ViewPager with pull-to-refresh. initTabView first fills the
 * presenter's listTitle, then initViewPager creates one TabResultReviewsFragment per tab kind and
 * hands both lists to the adapter. A refresh asks every tab page to reload, and each page's
 * callback stops the refresh spinner.
 */
package com.cyretro.amis.screen.reviews.result.main

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.screen.reviews.result.tab.TabResultReviewsFragment
import kotlinx.android.synthetic.main.fragment_main_review.*

class MainResultReviewFragment : BaseFragment<MainResultReviewPresenter>(),
    IMainResultReviewContact.IMainResultReviewView {
    // Page fragments in tab order, kept parallel to the presenter's listTitle.
    val listFragment: ArrayList<BaseFragment<*>> = arrayListOf()
    override fun initView(view: View) {
        initUI()
        initAction()
    }

    private fun initAction() {
        // A refresh reloads all pages, not only the visible one.
        swipeFresh.setOnRefreshListener {
            listFragment.forEach { tres ->
                if (tres is TabResultReviewsFragment) {
                    tres.getData()
                }
            }
        }
    }

    private fun initUI() {
        // Runs before initViewPager, so listTitle is full when the adapter reads page titles.
        initTabView()
        initViewPager()
    }

    private fun initViewPager() {
        mPresenter.getListTab().forEach { title ->
            listFragment.add(
                TabResultReviewsFragment.newInstance(title) {
                    // Uses a safe call because the synthetic view can be null once the view is
                    // gone.
                    swipeFresh?.isRefreshing = false
                }
            )
        }
        val viewPagerAdapter = ViewPagerAdapter(
            childFragmentManager,
            listFragment,
            mPresenter.listTitle
        )
        viewPager.adapter = viewPagerAdapter
        // setupWithViewPager replaces the tabs added in initTabView with tabs titled from the
        // adapter.
        tabLayout.setupWithViewPager(viewPager)
        // With three pages, a limit of 2 keeps every page alive whichever one is shown.
        viewPager.offscreenPageLimit = 2

    }

    private fun initTabView() {
        mPresenter.getListTab().forEach { title ->
            mPresenter.listTitle.add(getString(title.string))
            tabLayout.addTab(tabLayout.newTab().setText(title.string))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_review
    }

    override fun getPresenter(): MainResultReviewPresenter {
        return MainResultReviewPresenter(this, compositeDisposable)
    }

}
