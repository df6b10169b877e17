/*
 * Shows the employee reviews of one review period so they can be approved, rejected or forwarded,
 * or only viewed in result mode. initView reads the arguments into the presenter, builds the views
 * and starts the load. The presenter answers through the view callbacks, and a successful load
 * resets select mode, rebinds the list and recomputes the bottom bar. Select mode, the selection
 * and the list live in the presenter. checkUISelect, initCountSelect, initEnableMultiSelect and
 * showHideBottomOption must be rerun after any of that state changes, or the rows, labels and
 * buttons fall out of step.
 */
package com.cyretro.amis.screen.reviews.approval.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.onClickView
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.approval.bottomsheet.DetailApprovalReviewBottomSheet
import com.cyretro.amis.screen.reviews.approval.detail.DetailApprovalReviewFragment
import com.cyretro.amis.screen.reviews.approval.dialog.DialogConfirmRejectReview
import com.cyretro.amis.screen.reviews.approval.dialog.ReviewForwardDialog
import com.cyretro.amis.screen.reviews.approval.popup.FilterApprovalPopup
import com.cyretro.amis.screen.reviews.ireview.chooseemployee.ChooseEmployeeReviewFragment
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import com.cyretro.amis.screen.reviews.result.delegate.ItemListResultReviewDelegate

class ApprovalListReviewFragment :
    BaseFragment<ApprovalListReviewPresenter>(), IApprovalListReviewContact.IApprovalListReviewView {
    val adapter = MultiTypeAdapter()
    /**
     * Stays null until initRecyclerView runs, so a checkUISelect call before that skips the
     * checkbox flag and only updates the rows and the bottom bar.
     */
    var holder: ItemListResultReviewDelegate? = null

    /**
     * Swaps the status filter row for the select row and hands the flag to the row delegate. Every
     * visible row changes its checkbox state, so the whole adapter is redrawn rather than single
     * items.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun checkUISelect() {
        requireView().findViewById<RelativeLayout>(R.id.rlStatusFilter).visibility =
            if (mPresenter.isEnableSelect) View.GONE else View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlSelect).visibility =
            if (mPresenter.isEnableSelect) View.VISIBLE else View.GONE
        holder?.let {
            it.isEnableCheck = mPresenter.isEnableSelect
        }
        showHideBottomOption()
        adapter.notifyDataSetChanged()
    }

    /**
     * Builds the filter label from the presenter and appends the row count when there are rows.
     * With three rows it reads as the label followed by " (3)"; an empty list shows the bare
     * label.
     */
    override fun mapTextFilter() {
        val stringBuilder = StringBuilder()
        stringBuilder.append(mPresenter.getTextFilter(mActivity))

        if (mPresenter.mList.isNotEmpty()) {
            stringBuilder.append(" ").append("(" + mPresenter.mList.size + ")")
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvFilter).text = stringBuilder
    }

    /**
     * A missing DATA string closes the screen but still reads both flags. Any exception, such as a
     * JSON parse failure, goes to handleException and leaves the presenter's defaults in place.
     */
    private fun getDataBundle() {
        try {
            arguments?.let { it ->
                val data = it.getString(DATA)
                if (data != null) {
                    mPresenter.reviewPeriod = MISACommon.convertJsonToObject(data, ReviewPeriod::class.java)
                } else mActivity.onBackPressed()
                mPresenter.isScreenResult = it.getBoolean(SCREEN_RESULT)
                mPresenter.isIRate = it.getBoolean(I_RATE)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Pull-to-refresh sets isRefresh before reloading. The unselect button clears the selection
     * before checkUISelect so the redrawn rows come up unchecked. The boolean passed to
     * approvalEmployees and openDialogForward separates the select-mode bar (false) from the
     * act-on-all controls (true). Reject first asks for confirmation and passes the dialog's
     * result on to rejectEmployees.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initAction() {
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
            mActivity.onBackPressed()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).setOnRefreshListener {
            mPresenter.isRefresh = true
            mPresenter.getEmployeeReviews()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvChoose).onClickView {
            mPresenter.isEnableSelect = true
            checkUISelect()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvUnSelect).onClickView {
            mPresenter.isEnableSelect = false
            mPresenter.unSelectAll()
            checkUISelect()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvSelectAll).onClickView {
            mPresenter.selectAll()
            initCountSelect()
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<CardView>(R.id.btnReject).onClickView {
            DialogConfirmRejectReview {
                mPresenter.rejectEmployees(it)
            }.show(parentFragmentManager)
        }
        requireView().findViewById<CardView>(R.id.btnApproval).onClickView {
            mPresenter.approvalEmployees(false)
        }
        requireView().findViewById<AppCompatTextView>(R.id.btnForward).onClickView {
            openDialogForward(false)
        }
        requireView().findViewById<CardView>(R.id.cardApprovalAll).onClickView {
            mPresenter.approvalEmployees(true)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvForward).onClickView {
            openDialogForward(true)
        }
        requireView().findViewById<LinearLayout>(R.id.lnFilter).onClick {
            openFilter(it)
        }
    }

    /**
     * The select-all label follows isSelectAll, and any colon in the count template is stripped.
     * It ends by refreshing the enabled state of the action buttons.
     */
    private fun initCountSelect() {
        requireView().findViewById<AppCompatTextView>(R.id.tvSelectAll).text =
            getString(if (mPresenter.isSelectAll()) R.string.review_un_select_all else R.string.select_all)
        requireView().findViewById<TextView>(R.id.tvSelect).text =
            getString(R.string.template_add_selected, mPresenter.getCountSelect()).replace(":", "")
        initEnableMultiSelect()
    }

    /**
     * Reject, approve and forward work only on a selection: with zero selected they are disabled
     * and drawn at half opacity, and with one or more they are enabled at full opacity.
     */
    private fun initEnableMultiSelect() {
        requireView().findViewById<CardView>(R.id.btnReject).isEnabled = mPresenter.getCountSelect() > 0
        requireView().findViewById<CardView>(R.id.btnApproval).isEnabled = mPresenter.getCountSelect() > 0
        requireView().findViewById<AppCompatTextView>(R.id.btnForward).isEnabled =
            mPresenter.getCountSelect() > 0

        requireView().findViewById<CardView>(R.id.btnReject).alpha =
            if (mPresenter.getCountSelect() > 0) 1f else 0.5f
        requireView().findViewById<CardView>(R.id.btnApproval).alpha =
            if (mPresenter.getCountSelect() > 0) 1f else 0.5f
        requireView().findViewById<AppCompatTextView>(R.id.btnForward).alpha =
            if (mPresenter.getCountSelect() > 0) 1f else 0.5f
    }

    /**
     * A null or empty deadline leaves the label ending in ": " with nothing after it. Otherwise
     * the deadline is shown as dd/MM/yyyy.
     */
    @SuppressLint("SetTextI18n")
    private fun initHeader() {
        requireView().findViewById<AppCompatTextView>(R.id.tvReviewTitle).text =
            mPresenter.reviewPeriod?.reviewPeriodName
        requireView().findViewById<AppCompatTextView>(R.id.tvDueDate).text =
            getString(R.string.review_deadline) + ": " + if (mPresenter.reviewPeriod?.deadLine.isNullOrEmpty()) "" else DateTimeUtil.convertDateTime(
                mPresenter.reviewPeriod?.deadLine.orEmpty(),
                "dd/MM/yyyy",
            )
    }

    /**
     * Ticking a checkbox recounts the selection. Tapping a row in result mode pushes a detail
     * fragment into flRoot with an empty callback. Otherwise it opens a bottom sheet with the
     * whole list, and there isView is always false because this branch runs only outside result
     * mode.
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvReview).layoutManager = manager
        holder = ItemListResultReviewDelegate(mPresenter.isIRate,
            isListApprovalScreen = true,
            checkBoxConsumer = {
                initCountSelect()
            }) { employeeReviews ->
            if (mPresenter.isScreenResult) {
                navigator.addFragment(
                    R.id.flRoot, DetailApprovalReviewFragment.newInstance(
                        employeeReviews,
                        mPresenter.reviewPeriod,
                        true,
                        null
                    ) {

                    }
                )
            } else {
                DetailApprovalReviewBottomSheet(
                    employeeReviewsEntity = employeeReviews,
                    reviewPeriod = mPresenter.reviewPeriod,
                    isView = mPresenter.isScreenResult,
                    listEmployee = mPresenter.mList,
                ).show(parentFragmentManager, null)
            }
        }
        // holder is assigned just above, so the assertion holds at this point.
        adapter.register(EmployeeReviewsEntity::class.java, holder!!)
        adapter.items = mPresenter.mList
        requireView().findViewById<RecyclerView>(R.id.rvReview).adapter = adapter
    }

    /**
     * The recycler view is set up before initScreenResult, which changes its padding. The
     * empty-state view stays hidden until the presenter calls showNoData.
     */
    private fun initUI() {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text = getString(R.string.review_title_approval)
        mapTextFilter()
        initHeader()
        initRecyclerView()
        hideNoData()
        initScreenResult()
    }

    /**
     * dialog is declared before it is built so the consumer lambda can refer to the same instance.
     * Choosing another employee dismisses the dialog and pushes the chooser. On return the choice
     * is stored in the presenter and the same dialog is reopened showing it.
     */
    private fun openDialogForward(isApprovalAll: Boolean) {
        var dialog: ReviewForwardDialog? = null
        dialog = ReviewForwardDialog(
            employeeReviewsEntity = mPresenter.employeeForward,
            forward = {
                mPresenter.forwardEmployees(isApprovalAll)
            }, consumer = {
                navigator.addFragment(R.id.flRoot, ChooseEmployeeReviewFragment.newInstance(mPresenter.employeeForward) {
                    mPresenter.employeeForward = it
                    dialog?.employeeReviewsEntity = it
                    dialog?.show(parentFragmentManager)
                })
                dialog?.dismissAllowingStateLoss()
            }
        )
        dialog.show(parentFragmentManager)
    }

    /**
     * Picking a filter stores it in the presenter and reloads the list. The vertical offset is 150
     * minus the anchor height, so a 60 px anchor gives an offset of 90. The window behind the
     * popup is dimmed.
     */
    private fun openFilter(it: View) {
        val popup = FilterApprovalPopup(mActivity) { eApprovalReview ->
            mPresenter.eFilter = eApprovalReview
            mPresenter.getEmployeeReviews()
        }
        popup.width = resources.getDimensionPixelOffset(R.dimen._120sdp)
        popup.showAsDropDown(
            it,
            resources.getDimensionPixelOffset(R.dimen._16sdp),
            150 - it.height,
            Gravity.BOTTOM,
        )
        MISACommon.dimBehind(popup)
    }

    private fun showHideBottomOption() {
        // Shown first so that the branch below only has to hide it.
        requireView().findViewById<CardView>(R.id.cardBottom).visible()
        // The bottom bar and the "choose" button appear only while the list holds a pending
        // approval outside result mode. Otherwise both stay hidden, whatever the select mode.
        if (mPresenter.hasPendingApprovalInList && !mPresenter.isScreenResult) {
            // Within this branch, select mode shows the per-selection bar and hides the act-on-all
            // bar, and normal mode does the opposite.
            requireView().findViewById<LinearLayout>(R.id.lnBottomAll).visibility =
                if (mPresenter.isEnableSelect) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility =
                if (mPresenter.isEnableSelect) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvChoose).visible()
        } else {
            requireView().findViewById<CardView>(R.id.cardBottom).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvChoose).gone()
        }
        // Button state is recomputed here too, because the selection may have changed with the
        // list.
        initEnableMultiSelect()
    }

    override fun hideNoData() {
        requireView().findViewById<RelativeLayout>(R.id.rlNoData).gone()
    }

    /**
     * Stops the loading placeholder and shows the list. showShimer does the reverse.
     */
    override fun hideShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).gone()
        requireView().findViewById<RecyclerView>(R.id.rvReview).visible()
    }

    /**
     * Runs once from initUI. Result mode hides the option row and the bottom bar, retitles the
     * toolbar and pads the list on all four sides. showHideBottomOption keeps the bar hidden on
     * later loads.
     */
    override fun initScreenResult() {
        if (mPresenter.isScreenResult) {
            requireView().findViewById<RelativeLayout>(R.id.rlOption).gone()
            requireView().findViewById<CardView>(R.id.cardBottom).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text =
                getString(R.string.review_title_result)
            requireView().findViewById<RecyclerView>(R.id.rvReview).setPadding(
                resources.getDimensionPixelOffset(R.dimen._16sdp),
                resources.getDimensionPixelOffset(R.dimen._16sdp),
                resources.getDimensionPixelOffset(R.dimen._16sdp),
                resources.getDimensionPixelOffset(R.dimen._16sdp)
            )
        }
    }

    /**
     * The arguments are read first because the header, the row delegate and initScreenResult
     * depend on reviewPeriod, isIRate and isScreenResult. The listeners are attached before the
     * load starts, and initCountSelect sets the initial labels and disabled buttons.
     */
    override fun initView(view: View) {
        getDataBundle()
        initUI()
        initAction()
        mPresenter.getEmployeeReviews()
        initCountSelect()
    }

    /**
     * Only stops the refresh spinner; the rows already shown stay as they are.
     */
    override fun onFailEmployeeReview() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).isRefreshing = false
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessEmployeeReview() {
        // Fires the unselect listener set in initAction, so each successful load leaves select
        // mode and clears the selection before the list is rebound.
        requireView().findViewById<AppCompatTextView>(R.id.tvUnSelect).performClick()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).isRefreshing = false

        // The adapter is given the presenter's current list again before it is redrawn.
        adapter.items = mPresenter.mList
        initCountSelect()
        adapter.notifyDataSetChanged()
        mapTextFilter()
        showHideBottomOption()
    }

    override fun onSuccessForward() {
        showMessage(getString(R.string.review_show_message_forward))
    }

    override fun showNoData() {
        requireView().findViewById<RelativeLayout>(R.id.rlNoData).visible()
    }

    override fun showShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visible()
        requireView().findViewById<RecyclerView>(R.id.rvReview).gone()
    }

    /**
     * The presenter gets this view and the fragment's compositeDisposable.
     */
    override fun getPresenter(): ApprovalListReviewPresenter {
        return ApprovalListReviewPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_result_review
    }

    companion object {
        const val DATA = "DATA"
        const val SCREEN_RESULT = "SCREEN_RESULT"
        const val I_RATE = "I_RATE"

        /**
         * Packs the arguments that getDataBundle reads. The period is stored as JSON, and a null
         * period stores a null string, which makes the screen go back as soon as it opens. Both
         * flags default to false, which gives the approval mode.
         */
        fun newBundle(
            reviewPeriod: ReviewPeriod?,
            isScreenResult: Boolean = false,
            isIRate: Boolean = false
        ): Bundle {
            val data = Bundle()
            data.putString(DATA, reviewPeriod?.let { MISACommon.convertObjectToJson(it) })
            data.putBoolean(SCREEN_RESULT, isScreenResult)
            data.putBoolean(I_RATE, isIRate)
            return data
        }
    }

}
