/*
 * Shows one tab of review results as a list of review periods and opens the matching screen when a
 * period is tapped. initView starts the shimmer, binds the RecyclerView to the presenter's list
 * and asks the presenter to load. The presenter then calls onSuccessListResult or
 * onFailListResult, which refresh the rows and the no-data view and run onLoadDataSuccess. The tab
 * and callback must be set through newInstance before the view is created, since loading and tap
 * handling both read eTabMainReview.
 */
package com.cyretro.amis.screen.reviews.result.tab

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.reviews.approval.detail.DetailApprovalReviewFragment
import com.cyretro.amis.screen.reviews.approval.list.ApprovalListReviewFragment
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import com.cyretro.amis.screen.reviews.result.delegate.ItemTabResultReviewDelegate
import com.cyretro.amis.screen.reviews.result.main.ETabMainReview
import kotlinx.android.synthetic.main.fragment_result_reviews.*

class TabResultReviewsFragment :
    BaseFragment<TabResultReviewsPresenter>(),
    ITabResultReviewsContact.IResultReviewsView {

    companion object {
        /**
         * Hàm tạo fragment kết quả đánh giá
         *
         * @param eTabMainReview e tab main review
         * @return [TabResultReviewsFragment]
         */
        fun newInstance(
            eTabMainReview: ETabMainReview,
            onLoadDataSuccess: (() -> Unit)? = null
        ) = TabResultReviewsFragment().apply {
            this.eTabMainReview = eTabMainReview
            this.onLoadDataSuccess = onLoadDataSuccess
        }
    }

    // Decides both the Type sent to the server and what a tapped period opens; if it is null, the
    // presenter sends Type 3 and a tap takes the non-MINE branch without setting peerStep.
    var eTabMainReview: ETabMainReview? = null

    // Runs after every load, failed or successful, so the caller learns that the list has settled.
    var onLoadDataSuccess: (() -> Unit)? = null

    val adapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost its tab and the callback
        // its screen handed in: it leaves, and the results' pager shows the page made anew.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.fragment_result_reviews

    override fun initView(view: View) {
        try {
            showShimer()
            initUI()
            getData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun getData() {
        mPresenter.getListResult(eTabMainReview)
    }

    private fun initUI() {
        rvResult.layoutManager = LinearLayoutManager(context)
        // Each ReviewPeriod row gets the delegate below, and its consumer receives the tapped
        // period as it.
        adapter.register(
            ReviewPeriod::class.java,
            ItemTabResultReviewDelegate(
                consumer = {
                    if (eTabMainReview == ETabMainReview.MINE) {
                        // For the user's own reviews, the detail screen opens in the review
                        // container with an entity carrying only the signed-in employee's ID from
                        // cached preferences, which is null if nothing is cached.
                        val userCAndB = AppPreferences.cacheUserCAndB
                        val employeeID = userCAndB?.userInfo?.employeeID
                        navigator.addFragment(
                            R.id.frMainReview,
                            DetailApprovalReviewFragment.newInstance(EmployeeReviewsEntity().apply {
                                this.employeeID = employeeID
                            }, it, true) {

                            },
                        )
                    } else {
                        // APPROVAL and RATE give the period different peerStep values before it is
                        // passed on, and the third flag to newBundle is true only for RATE.
                        if (eTabMainReview == ETabMainReview.APPROVAL) {
                            it.peerStep = EReviewPeriod.I_APPROVE.type
                        }
                        if (eTabMainReview == ETabMainReview.RATE) {
                            it.peerStep = EReviewPeriod.I_REVIEW.type
                        }
                        AloneFragmentActivity.with(mActivity)
                            .parameters(
                                ApprovalListReviewFragment.newBundle(
                                    it,
                                    true,
                                    eTabMainReview == ETabMainReview.RATE
                                )
                            )
                            .start(ApprovalListReviewFragment::class.java)
                    }
                }
            )
        )
        // The adapter is handed the presenter's own list, which the presenter clears and refills
        // in place, so a later load only needs a notify to show.
        adapter.items = mPresenter.listResult
        rvResult.adapter = adapter
    }

    private fun hideShowNoData() {
        // The no-data view follows the presenter's list, so after a failed load it shows only if
        // no earlier load filled the list.
        rlNoData.isVisible = mPresenter.listResult.isEmpty()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListResult() {
        adapter.items = mPresenter.listResult
        // Every load replaces the whole list, so a full refresh is used.
        adapter.notifyDataSetChanged()
        hideShowNoData()
        onLoadDataSuccess?.invoke()
    }

    override fun onFailListResult() {
        hideShowNoData()
        onLoadDataSuccess?.invoke()
    }

    override fun showShimer() {
        shimmer.visible()
        shimmer.startShimmer()
    }

    override fun hideShimer() {
        shimmer.hide()
        // Re-checking the no-data view here covers the end of a load, whichever way it finished.
        hideShowNoData()
        shimmer.stopShimmer()
    }

    override fun getPresenter(): TabResultReviewsPresenter {
        // The presenter receives the fragment's compositeDisposable for its requests.
        return TabResultReviewsPresenter(this, compositeDisposable)
    }
}
