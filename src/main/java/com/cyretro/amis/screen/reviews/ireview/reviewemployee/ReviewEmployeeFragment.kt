/*
 * Shows the employee reviews of one review period that the current user reviews as a manager, with
 * status counts, a status filter, pull-to-refresh and a reload when an EventReloadData event
 * arrives. initView registers on EventBus and gives the presenter the ALL filter and the period.
 * It then asks the presenter for the review list and the period details, and sets up the header,
 * the toolbar, the list and the listeners. The presenter owns listData, listDataDisplay,
 * filterSelected and reviewPeriod; the fragment reads and rewrites them directly. The presenter
 * reports back through getEmployeeReviewsSuccess, which recounts the totals and refilters the
 * list, and through onSuccessDetailReviewPeriod, which redraws the header.
 */
package com.cyretro.amis.screen.reviews.ireview.reviewemployee

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ReviewEmployeeFragment : BaseFragment<ReviewEmployeePresenter>(),
    IReviewEmployeeContact.IReviewEmployeeView {
    /**
     * When true, initView shows the title row and the toolbar; otherwise both are hidden.
     */
    var isSingleTab = false
    var adapter: IReviewAdapter? = null
    /**
     * Passed to the presenter in initData and to every AddReviewBottomSheet opened from a row.
     */
    var mReviewPeriod: ReviewPeriod? = null
    /**
     * Nullable; only true makes the toolbar's left action finish the activity, while false or null
     * pops the back stack.
     */
    var isScreenNotify: Boolean? = false



    companion object {
        fun newInstance(
            reviewPeriod: ReviewPeriod?,
            isSingleTab: Boolean = false,
            isScreenNotify: Boolean? = false
        ): ReviewEmployeeFragment {
            // The options are set as fields on the new instance before it is returned.
            val fragment = ReviewEmployeeFragment()
            fragment.isSingleTab = isSingleTab
            fragment.mReviewPeriod = reviewPeriod
            fragment.isScreenNotify  = isScreenNotify
            return fragment
        }
    }
    /**
     *nội dung: Hiển thị danh sách đánh giá
     */
    private fun bindEmployeeList() {
        try {
            // listDataDisplay is cleared and refilled from listData, so it always holds only the
            // entries matching the current filter; if either list is null, nothing is added.
            mPresenter.listDataDisplay?.clear()
            // ALL keeps every entry whose isPeer is the manager-review code, whatever its status.
            if (mPresenter.filterSelected?.code == ReviewsStatusEnum.ALL.code) {
                mPresenter.listDataDisplay?.addAll(mPresenter.listData
                    ?.filter { employeeReviewsEntity: EmployeeReviewsEntity -> employeeReviewsEntity.isPeer == PeerEnum.MANAGER_REVIEW.code }
                    ?: listOf<EmployeeReviewsEntity>())
            } else if (mPresenter.filterSelected?.code == ReviewsStatusEnum.SENT.code) {
                // SENT keeps any status other than NO_SEND and NO_REVIEWS, the same grouping that
                // calculateTotal uses for its sent count.
                mPresenter.listDataDisplay?.addAll(mPresenter.listData
                    ?.filter { data ->
                        data.isPeer == PeerEnum.MANAGER_REVIEW.code && data.status != ReviewsStatusEnum.NO_SEND.code && data.status != ReviewsStatusEnum.NO_REVIEWS.code
                    }
                    ?: listOf<EmployeeReviewsEntity>())
            } else {
                // Any other filter keeps only entries whose status equals the filter code exactly.
                mPresenter.listDataDisplay?.addAll(mPresenter.listData
                    ?.filter { employeeReviewsEntity: EmployeeReviewsEntity -> employeeReviewsEntity.isPeer == PeerEnum.MANAGER_REVIEW.code && employeeReviewsEntity.status == mPresenter.filterSelected?.code }
                    ?: listOf<EmployeeReviewsEntity>())
            }

            // With a filter shown as "Sent" and 3 matching entries, the label reads "Sent (3)";
            // with none, it shows just the filter name and the no-data view.
            if ((mPresenter.listDataDisplay?.size ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.tvSate).text =
                    mPresenter.filterSelected?.display + " (" + mPresenter.listDataDisplay?.size + ")"
                requireView().findViewById<View>(R.id.lnNodata).gone()
            } else {
                requireView().findViewById<TextView>(R.id.tvSate).text =
                    mPresenter.filterSelected?.display
                requireView().findViewById<View>(R.id.lnNodata).visible()
            }
            // The adapter gets the presenter's own display list, so a later clear and refill of
            // listDataDisplay changes what the adapter holds.
            adapter?.setData(mPresenter.listDataDisplay)
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * customheader thông tin nhiệm vụ kì đánh giá
     */
    private fun bindHeader() {
        requireView().findViewById<AppCompatTextView>(R.id.tvReviewTitle).text =
            mPresenter.reviewPeriod?.reviewPeriodName ?: ""
        // A deadline containing "T" goes through DateTimeUtil into dd/MM/yyyy; any other value
        // keeps the text before the first space, so a date followed by a time keeps only the date.
        // A null deadline leaves an empty value after the label.
        val strTimePeriod = mPresenter.reviewPeriod?.deadLine?.let {
            if (it.contains("T"))
                DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
            else
                it.split(" ")[0]
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvDueDate).text =
            String.format("%s: %s", getString(R.string.review_deadline), strTimePeriod ?: "")
    }

    /**
     * bind tổng đánh giá
     */
    private fun calculateTotal() {
        try {
            // Counts every entry in listData, with no isPeer check, unlike bindEmployeeList. For
            // statuses NO_REVIEWS, NO_SEND and two others, the totals are 1, 1 and 2.
            var totalNoReview = 0
            var totalNoSend = 0
            var totalSend = 0
            mPresenter.listData?.forEach {
                when (it.status) {
                    ReviewsStatusEnum.NO_REVIEWS.code -> {
                        totalNoReview++
                    }
                    ReviewsStatusEnum.NO_SEND.code -> {
                        totalNoSend++
                    }
                    else -> {
                        totalSend++
                    }
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvNoReviewNumber).text =
                totalNoReview.toString()
            requireView().findViewById<AppCompatTextView>(R.id.tvNoSendNumber).text =
                totalNoSend.toString()
            requireView().findViewById<AppCompatTextView>(R.id.tvSentNumber).text =
                totalSend.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * nội dung:Khởi tạo dữ liệu khi mở màn hình
     * output: khởi tạo loại lọc mặc định là tất cả
     */
    private fun initData() {
        try {
            // Must run before bindHeader and bindEmployeeList, which read filterSelected and
            // reviewPeriod from the presenter. The label is null if the fragment has no context.
            mPresenter.filterSelected =
                ObjectPopup(
                    code = ReviewsStatusEnum.ALL.code,
                    display = context?.getString(ReviewsStatusEnum.ALL.title)
                )
            mPresenter.reviewPeriod = mReviewPeriod
            // Both requests return through view callbacks: the list through
            // getEmployeeReviewsSuccess and the period details through
            // onSuccessDetailReviewPeriod.
            mPresenter.getData()
            mPresenter.getDetailReviewPeriod()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Bắt sự kiện click vào các button
     */
    private fun initListener() {
        try {
            requireView().findViewById<CustomToolbarReview>(R.id.toolbar)
                .setOnClickListener(object : CustomToolbarReview.OnClickListener {
                    override fun actionClickLeft() {
                        if(isScreenNotify == true){
                            mActivity.finish()
                        }else{
                            parentFragmentManager.popBackStack()
                        }
                    }
                })
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain)
                .setOnRefreshListener {
                    // Empties the adapter and shows the shimmer before refetching;
                    // getEmployeeReviewsSuccess later stops the refresh spinner.
                    adapter?.setData(arrayListOf())
                    showShimer()
                    mPresenter.getData()
                }

            requireView().findViewById<LinearLayout>(R.id.lnFilter).setOnClickListener {
                showFilterState()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
    /**
     * load danh sách đồng nghiệp
     */

    private fun initRecycleView() {
        try {
            val rcvData = requireView().findViewById<RecyclerView>(R.id.rcvData)
            val swipeMain = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain)
            rcvData.fixSwipeToRefreshInRecyclerView(
                swipeMain
            )
            val layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager = layoutManager
            // If there is no context, the adapter stays null and every later adapter?. call does
            // nothing. A tapped row opens the bottom sheet in manager-review mode with that
            // employee, the filtered list and the period.
            adapter = context?.let { it ->
                IReviewAdapter(it) { employee: EmployeeReviewsEntity ->
                    AddReviewBottomSheet(
                        PersonReviewEnum.MANAGER_REVIEW,
                        employee,
                        mPresenter.listDataDisplay,
                        mReviewPeriod

                        ).show(parentFragmentManager, null)
                }
            }
            // At first this holds the unfiltered listData; bindEmployeeList replaces it with the
            // filtered list once data arrives.
            adapter?.setData(mPresenter.listData)
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hiển thị popup lọc danh sách
     */
    private fun showFilterState() {
        try {
            val filterStatus =
                FilterPopupLeft(
                    mActivity
                )
            filterStatus.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterStatus.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterStatus.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                // Picking a status only changes filterSelected and filters the loaded data again;
                // nothing is fetched from the presenter.
                override fun onClickItem(entity: ObjectPopup) {
                    mPresenter.filterSelected = entity
                    bindEmployeeList()
                }
            })
            filterStatus.setData(mPresenter.getStateOptions(mActivity))
            // Anchored below the status label tvSate, shifted down by the _6sdp dimension.
            filterStatus.showAsDropDown(
                requireView().findViewById<TextView>(R.id.tvSate),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterStatus)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId() = R.layout.fragment_review_employee_colleague

    override fun onDestroyView() {
        // Matches the register call in initView, so each created view holds one subscription,
        // which ends with that view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getPresenter() =
        ReviewEmployeePresenter(
            this,
            compositeDisposable
        )

    override fun initView(view: View) {
        try {
            // Registered before loading, so reload events are received from the first fetch
            // onward.
            EventBus.getDefault().register(this)
            initData()
            bindHeader()
            if (isSingleTab) {
                requireView().findViewById<View>(R.id.lnTitle).visible()
                requireView().findViewById<CustomToolbarReview>(R.id.toolbar).visible()
            } else {
                requireView().findViewById<View>(R.id.lnTitle).gone()
                requireView().findViewById<CustomToolbarReview>(R.id.toolbar).gone()
            }
            initRecycleView()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Works from mPresenter.listData rather than the parameter. calculateTotal runs before
     * bindEmployeeList, and the adapter, first given the full list, ends up holding the filtered
     * one.
     */
    override fun getEmployeeReviewsSuccess(employeeList: ArrayList<EmployeeReviewsEntity>?) {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
            adapter?.setData(mPresenter.listData)
            adapter?.notifyDataSetChanged()
            calculateTotal()
            bindEmployeeList()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getEmployeeReviewsFail() {
        // Only the no-data view is shown here; the list and the totals keep their previous
        // contents.
        requireView().findViewById<View>(R.id.lnNodata).visible()
    }

    override fun hideSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
    }

    override fun hideShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).gone()
    }

    override fun showShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visible()
    }

    override fun onSuccessDetailReviewPeriod() {
        // Redraws the title and deadline from mPresenter.reviewPeriod once the period details have
        // loaded.
        bindHeader()
    }

    /**
     * reload lại data khi nhận sự kiện EventReloadData
     */
    @Subscribe
    fun onEventReloadData(event: EventReloadData) {
        try {
            // Follows the same steps as pull-to-refresh: empty the list, show the shimmer and
            // fetch again.
            adapter?.setData(arrayListOf())
            showShimer()
            mPresenter.getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
