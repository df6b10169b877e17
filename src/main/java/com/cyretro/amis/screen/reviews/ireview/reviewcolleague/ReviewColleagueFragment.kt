/*
 * Shows a review period's colleague reviews as a list with per-status counters and a status filter
 * popup. The fields are set in newInstance before the view exists, and initView then registers for
 * EventBus, seeds the presenter with the ALL filter and the period, and asks it for data. The
 * presenter reports back through getColleagueReviewsSuccess, which refreshes the counters and
 * rebuilds the filtered list in the presenter's listDataDisplay. Pull-to-refresh and an
 * EventReloadData event both empty the list, show the shimmer and reload. Tapping an entry opens
 * AddReviewBottomSheet with the filtered list.
 */
package com.cyretro.amis.screen.reviews.ireview.reviewcolleague

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.CustomToolbarReview
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.EventReloadData
import com.cyretro.amis.extensions.fixSwipeToRefreshInRecyclerView
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.ireview.IReviewAdapter
import com.cyretro.amis.screen.reviews.ireview.bottomsheet.AddReviewBottomSheet
import com.cyretro.amis.screen.reviews.ireview.enum_.PeerEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.ReviewsStatusEnum
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import kotlinx.android.synthetic.main.fragment_review_employee_colleague.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ReviewColleagueFragment :
    BaseFragment<ReviewColleaguePresenter>(),
    IReviewColleagueContact.IReviewColleagueView {
    var adapter: IReviewAdapter? = null
    /**
     * When true, the period title, deadline and toolbar are shown; otherwise they are hidden.
     */
    var isSingleTab: Boolean = false
    var mReviewPeriod: ReviewPeriod? = null
    /**
     * Nullable; only an explicit true makes the back action finish the whole activity, and null
     * behaves like false.
     */
    var isScreenNotify: Boolean? = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_review_employee_colleague
    }

    /**
     * initData runs before initRecycleView, so the adapter is still null when the first load is
     * requested; initRecycleView later seeds it with whatever listData the presenter already
     * holds.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            initData()
            lnNumberReview.gone()
            if (isSingleTab) {
                tvReviewTitle.text = mReviewPeriod?.reviewPeriodName ?: ""
                tvDueDate.text = String.format(
                    "%s: %s",
                    getString(R.string.review_deadline),
                    if (mReviewPeriod?.deadLine?.contains("T") == true) {
                        DateTimeUtil.convertDateTime(mReviewPeriod?.deadLine ?: "", "dd/MM/yyyy")
                    } else {
                        mReviewPeriod?.deadLine?.split(" ")?.firstOrNull() ?: ""
                    }
                )
                lnTitle.visible()
                toolbar.visible()
            } else {
                lnTitle.gone()
                toolbar.gone()
            }
            initRecycleView()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecycleView() {
        try {
            rcvData.fixSwipeToRefreshInRecyclerView(swipeMain)
            val layoutManager = LinearLayoutManager(context)
            rcvData.layoutManager = layoutManager
            // Stays null if the fragment has no context yet, and every later adapter call is
            // null-safe for that case.
            adapter = context?.let { IReviewAdapter(it, AddReviewAction()) }
            adapter?.setData(mPresenter.listData)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            toolbar.setOnClickListener(object : CustomToolbarReview.OnClickListener {
                override fun actionClickLeft() {
                    // Back from a notification screen closes the activity, because there may be no
                    // earlier fragment to pop back to.
                    if (isScreenNotify == true) {
                        mActivity.finish()
                    } else {
                        parentFragmentManager.popBackStack()
                    }
                }
            })
            swipeMain.setOnRefreshListener {
                // Empties the visible list before the reload so stale rows are not shown under the
                // shimmer.
                adapter?.setData(ArrayList())
                showShimer()
                mPresenter.getData()
            }

            lnFilter.setOnClickListener {
                showFilterState()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showFilterState() {
        try {
            val menu = FilterPopupLeft(mActivity)
            menu.width = ViewGroup.LayoutParams.WRAP_CONTENT
            menu.height = ViewGroup.LayoutParams.WRAP_CONTENT
            menu.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // The chosen filter is stored on the presenter, so bindEmployeeList and later
                    // reloads apply it without a new fetch.
                    mPresenter.filterSelected = entity
                    bindEmployeeList()
                }
            })
            menu.setData(mPresenter.getStateOptions(mActivity))
            menu.showAsDropDown(
                tvSate,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            // Dims the background behind the popup while it is open.
            MISACommon.dimBehind(menu)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initData() {
        try {
            // Each initView resets the filter to ALL, so a previous selection is not kept across
            // view recreation.
            mPresenter.filterSelected = ObjectPopup(
                code = ReviewsStatusEnum.ALL.code,
                display = context?.getString(ReviewsStatusEnum.ALL.title)
            )
            mPresenter.reviewPeriod = mReviewPeriod
            mPresenter.getData()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only shows the empty state; the shimmer and refresh indicator are left as they are.
     */
    override fun getColleagueReviewsFail() {
        lnNodata.visible()
    }

    /**
     * The pageData argument is not read; the presenter's listData is used, and bindEmployeeList
     * then narrows the adapter to the filtered list.
     */
    override fun getColleagueReviewsSuccess(pageData: java.util.ArrayList<EmployeeReviewsEntity>?) {
        try {
            swipeMain.isRefreshing = false
            adapter?.setData(mPresenter.listData)
            adapter?.notifyDataSetChanged()
            calculateTotal()
            bindEmployeeList()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Counters cover every entry in listData, not only the colleague-review entries that
     * bindEmployeeList displays, and they ignore the current filter.
     */
    private fun calculateTotal() {
        try {
            var noReview = 0
            var nosend = 0
            var sent = 0
            mPresenter.listData?.forEach {
                when (it.status) {
                    ReviewsStatusEnum.NO_REVIEWS.code -> {
                        noReview++
                    }
                    ReviewsStatusEnum.NO_SEND.code -> {
                        nosend++
                    }
                    ReviewsStatusEnum.SENT.code -> {
                        sent++
                    }
                    else -> {
                        sent++
                    }
                }
            }

            tvNoReviewNumber.text = noReview.toString()
            tvNoSendNumber.text = nosend.toString()
            tvSentNumber.text = sent.toString()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Assigns plain fields rather than arguments, so the values must be set through this
         * factory before the fragment is attached.
         */
        fun newInstance(
            reviewPeriod: ReviewPeriod?,
            isSingleTab: Boolean = false,
            isScreenNotify: Boolean? = false
        ): ReviewColleagueFragment {
            val fragment = ReviewColleagueFragment()
            fragment.isSingleTab = isSingleTab
            fragment.mReviewPeriod = reviewPeriod
            fragment.isScreenNotify = isScreenNotify
            return fragment
        }
    }

    /**
     * Any posted EventReloadData triggers the same reload as pull-to-refresh, for example after a
     * review is submitted elsewhere.
     */
    @Subscribe
    fun onEventReloadData(event: EventReloadData) {
        try {
            adapter?.setData(java.util.ArrayList())
            showShimer()
            mPresenter.getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindEmployeeList() {
        try {
            // Clears the display list first so choosing a filter again does not append duplicates.
            mPresenter.listDataDisplay?.clear()
            val filterSelected = mPresenter.filterSelected
            val listData = this.mPresenter.listData
            // ALL keeps every colleague-review entry whatever its status.
            if (filterSelected?.code == ReviewsStatusEnum.ALL?.code) {
                mPresenter.listDataDisplay?.addAll(
                    listData.orEmpty().filter {
                        it.isPeer == PeerEnum.COLLEAGUE_REVIEW.code
                    }
                )
            } else if (mPresenter.filterSelected?.code == ReviewsStatusEnum.SENT.code) {
                // Everything that is neither unsent nor unreviewed counts as sent
                mPresenter.listDataDisplay?.addAll(
                    listData.orEmpty().filter {
                        it.isPeer == PeerEnum.COLLEAGUE_REVIEW.code && it.status != ReviewsStatusEnum.NO_SEND.code && it.status != ReviewsStatusEnum.NO_REVIEWS.code
                    }
                )
            } else {
                // Other filters keep only entries whose status equals the filter code exactly.
                mPresenter.listDataDisplay?.addAll(
                    listData.orEmpty().filter {
                        it.isPeer == PeerEnum.COLLEAGUE_REVIEW.code && it.status == mPresenter.filterSelected?.code
                    }
                )
            }

            // With matches the label shows the count, so a filter whose display text is D with 3
            // matches reads D (3); with none it shows only D plus the empty state.
            if ((mPresenter.listDataDisplay?.size ?: 0) > 0) {
                tvSate.text = String.format("%s (%s)", mPresenter.filterSelected?.display, mPresenter.listDataDisplay?.size)
                lnNodata.gone()
            } else {
                tvSate.text = mPresenter.filterSelected?.display
                lnNodata.visible()
            }
            // The adapter is bound to listDataDisplay itself, so later clears of that list also
            // change the adapter's data.
            adapter?.setData(mPresenter.listDataDisplay)
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun showShimer() {
        sflShimmer.visible()
    }

    override fun hideShimer() {
        sflShimmer.gone()
    }

    override fun hideSwipeRefreshLayout() {
        swipeMain.isRefreshing = false
    }

    /**
     * Builds the presenter with this view and the shared compositeDisposable, which ties its
     * subscriptions to the fragment.
     */
    override fun getPresenter(): ReviewColleaguePresenter {
        return ReviewColleaguePresenter(this, compositeDisposable)
    }

    override fun onDestroyView() {
        // Unregisters only when registered, undoing the registration in initView so events stop
        // reaching a destroyed view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    /**
     * Passed to IReviewAdapter as its item callback; each invocation opens the add-review sheet
     * for the given employee.
     */
    private inner class AddReviewAction : (EmployeeReviewsEntity) -> Unit {
        override fun invoke(employee: EmployeeReviewsEntity) {
            openAddReviewSheet(employee)
        }

        private fun openAddReviewSheet(item: EmployeeReviewsEntity) {

            // Passes the filtered display list rather than the full listData, together with the
            // period given in newInstance.
            val timekeepingBottomSheet = AddReviewBottomSheet(
                PersonReviewEnum.COLLEAGUE_REVIEW,
                item,
                mPresenter.listDataDisplay,
                mReviewPeriod
            )
            timekeepingBottomSheet.show(parentFragmentManager, null)
        }
    }
}
