/*
 * Shows a paged list of TimeKeepRemoteEntity records, filtered by an approval status and a time
 * period, with pull-to-refresh and loading on scroll. initView restores the filters in the isMisa
 * case, then sets up the list, the two filter popups and refresh, and finally calls
 * getData(false). Every filter change, refresh and near-end scroll goes back through getData,
 * which turns the time filter into a date range and asks the presenter for one page. The page
 * callback replaces or extends listData, which the adapter renders, and updates canLoadMore and
 * isProcessingLoadMore, which gate the scroll listener. Row clicks go to a consumer handed in
 * through newInstance.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon.dimBehind
import com.cyretro.amis.common.MISACommon.disableView
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.common.MISACommon.isMisa
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.ChangeAuthenticatorPopup
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.AdapterTimeKeepingRemote
import kotlinx.android.synthetic.main.fragment_my_time_keep.*
import java.util.Calendar

class MineFragment :
    BaseFragment<MyTimeKeepPresenter>() {
    companion object {
        /**
         * The arguments Bundle stays empty. The click consumer is kept only in a field of the new
         * instance, through setOnItemClickConsumer.
         */
        fun newInstance(onItemClickConsumer: ((TimeKeepRemoteEntity?) -> Unit)?): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            fragment.setOnItemClickConsumer(onItemClickConsumer)
            return fragment
        }
    }

    /**
     * Assigned in initRcv. getData calls notify methods on it, so initRcv must run before the
     * first getData, which initView ensures.
     */
    lateinit var adapter: AdapterTimeKeepingRemote
    private var onItemClickConsumer: ((TimeKeepRemoteEntity?) -> Unit)? = null
    /**
     * Set to false when a page comes back empty or with fewer than 20 items. While it is false,
     * the scroll listener requests no more pages.
     */
    var canLoadMore = true
    var isLoadMore = false
    /**
     * Set after the scroll listener starts a load-more and cleared when any page response arrives.
     * It keeps repeated scroll events from firing duplicate requests.
     */
    internal var isProcessingLoadMore = false
    /**
     * The same list instance is handed to the adapter. getData changes it in place and then tells
     * the adapter what changed.
     */
    val listData: ArrayList<TimeKeepRemoteEntity> = ArrayList()

    //Chỉ số của request
    internal val startIndex = 1
    /**
     * A 1-based page counter. A fresh load resets it to 1 and each load-more adds one. For
     * example, a first load and then two scroll loads request pages 1, 2 and 3, and a refresh goes
     * back to 1.
     */
    internal var pageIndex = startIndex

    // index status - 0 đã lưu gần đây, 1 chờ duyệt, 2 đã duyệt, 3 từ chối
    var status = 1

    /**
     * Holds a TimeFilterEnum code in the non-isMisa case. In the isMisa case, initView and the
     * year popup put a year number here instead.
     */
    var timeEnumCode = TimeFilterEnum.TODAY.code

    /**
     * Turns timeEnumCode back into an enum for the date-range lookup. In the isMisa case the year
     * is compared with the current calendar year: the same year gives THIS_YEAR, one less gives
     * LAST_YEAR and one more gives NEXT_YEAR. Any other year falls back to TODAY. In the other
     * case the code is matched against each enum's code, and unknown codes also give TODAY.
     */
    private fun getTimeEnum() : TimeFilterEnum{
        if (isMisa()) {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            return when (timeEnumCode) {
                currentYear -> TimeFilterEnum.THIS_YEAR
                currentYear -1 -> TimeFilterEnum.LAST_YEAR
                currentYear + 1 -> TimeFilterEnum.NEXT_YEAR
                else -> TimeFilterEnum.TODAY
            }
        } else {
            return when (timeEnumCode) {
                TimeFilterEnum.TODAY.code -> {
                    TimeFilterEnum.TODAY
                }
                TimeFilterEnum.THIS_WEEK.code ->{
                    TimeFilterEnum.THIS_WEEK}
                TimeFilterEnum.THIS_MONTH.code -> {
                    TimeFilterEnum.THIS_MONTH
                }
                TimeFilterEnum.LAST_WEEK.code -> {
                    TimeFilterEnum.LAST_WEEK
                }
                TimeFilterEnum.LAST_MONTH.code -> {
                    TimeFilterEnum.LAST_MONTH
                }
                TimeFilterEnum.LAST_DAY.code-> {
                    TimeFilterEnum.LAST_DAY
                }
                else -> TimeFilterEnum.TODAY
            }
        }
    }

    /**
     * Builds the adapter over listData with the current status, and attaches a vertical layout
     * manager and a scroll listener that triggers paging.
     */
    private fun initRcv() {
        try {
            // The first lambda gets the tapped view and its item. It opens a
            // ChangeAuthenticatorPopup anchored under that view, whose callback adds a
            // DetailAttachmentFragment with isEdit set to true into flRoot.
            adapter =
                AdapterTimeKeepingRemote(
                    status,
                    false,
                    { view, it ->
                        val mDialog = ChangeAuthenticatorPopup(
                            mActivity, {
                                navigator.addFragment(
                                    R.id.flRoot,
                                    DetailAttachmentFragment.newInstance(false, false, it).apply {
                                        isEdit = true
                                    },
                                )
                            },
                        )
                        mDialog.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        mDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        mDialog.showAsDropDown(
                            view,
                            0,
                            0
                        )
                        dimBehind(mDialog)
                    },
                    false,
                    listData,
                    {
                        // A plain row click is forwarded to the consumer from newInstance. With no
                        // consumer set, the safe call does nothing.
                        getOnItemClickConsumer()?.invoke(it)
                    },
                    { }
                )
            rvData.adapter = adapter
            // Kept in a local so the scroll listener can read the item count and the last visible
            // position from it.
            val manager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvData.layoutManager = manager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = manager.itemCount
                    // Loading starts once the last visible row is within 20 rows of the end. With
                    // 40 items, last visible position 19 gives 39, and 40 <= 39 fails. Position 20
                    // gives 40, which passes and requests the next page.
                    val lastItem = manager.findLastVisibleItemPosition() + 20
                    if (!isProcessingLoadMore) {
                        if (totalItemCount <= lastItem) {
                            if (canLoadMore) {
                                getData(true)
                                // Raised after the request so the next scroll callbacks skip
                                // loading until the page response clears it.
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }

            })
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Sets the status label from the current status and makes tvStatus open a popup for picking a
     * new status. The label shown here has no count; getData adds the total once a page arrives.
     */
    private fun initStatusFilter() {
        try {
            tvStatus.text = when (status) {
                0 -> {
                    // Status 0 only has its own label in the isMisa case. Otherwise it is shown as
                    // waiting-approve, like any unknown value.
                    if (isMisa()) getString(R.string.recent_saved) else getString(R.string.waiting_approve)
                }

                1 -> {
                    getString(R.string.waiting_approve)
                }

                2 -> {
                    getString(R.string.approved)
                }

                3 -> {
                    getString(R.string.rejected)
                }

                else -> {
                    getString(R.string.waiting_approve)
                }
            }

            tvStatus.setOnClickListener {
                disableView(it)
                val mDialog = FilterPopupLeft(mActivity)
                mDialog.width = ViewGroup.LayoutParams.WRAP_CONTENT
                mDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mDialog.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Picking the status already shown does nothing. A null code falls back to
                        // 1.
                        if (status != entity.code) {
                            status = entity.code ?: 1
                            tvStatus.text = entity.display
                            getData(false)
                            // Kept in step with the fragment's status; the adapter was built with
                            // the status that held at construction.
                            adapter.filterStatus = status
                            // The status is saved every time, but initView reads it back only in
                            // the isMisa case, with 0 as the default.
                            AppPreferences.setInt("MINE_FILTER_STATUS", status)
                        }
                    }
                })

                // Only the isMisa case offers status 0 (recently saved). The other case lists
                // statuses 1 to 3.
                if (isMisa()) {
                    mDialog.setData(
                        arrayListOf(
                            ObjectPopup(null, null, 0, false, getString(R.string.recent_saved)),
                            ObjectPopup(
                                null,
                                null,
                                1,
                                false,
                                getString(R.string.waiting_approve)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                2,
                                false,
                                getString(R.string.approved)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                3,
                                false,
                                getString(R.string.rejected)
                            ),
                        )
                    )
                } else {
                    mDialog.setData(
                        arrayListOf(
                            ObjectPopup(
                                null,
                                null,
                                1,
                                false,
                                getString(R.string.waiting_approve)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                2,
                                false,
                                getString(R.string.approved)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                3,
                                false,
                                getString(R.string.rejected)
                            ),
                        )
                    )
                }

                // Shown below tvStatus with a small vertical offset; dimBehind runs after the
                // popup is already showing.
                mDialog.showAsDropDown(
                    tvStatus,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                dimBehind(mDialog)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Hides the refresh spinner at once and reloads from page 1. getData shows the shimmer, which
     * acts as the loading indicator instead.
     */
    private fun initSwipeToRefresh() {
        try {
            swipeRefreshLayout.setOnRefreshListener {
                swipeRefreshLayout.isRefreshing = false
                getData(false)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * In the isMisa case the label is just the year number. Otherwise the enum code is mapped to
     * its text, and unknown codes read as today.
     */
    private fun initTimeFilter() {
        try {
            if (isMisa()) {
                tvTime.text =  timeEnumCode.toString()
            } else {
                tvTime.text = when (timeEnumCode) {
                    TimeFilterEnum.TODAY.code -> {
                        getString(R.string.today)
                    }

                    TimeFilterEnum.THIS_WEEK.code ->{
                        getString(R.string.this_week)
                    }

                    TimeFilterEnum.THIS_MONTH.code -> {
                        getString(R.string.this_month)
                    }

                    TimeFilterEnum.LAST_WEEK.code -> {
                        getString(R.string.last_week)
                    }
                    TimeFilterEnum.LAST_MONTH.code -> {
                        getString(R.string.last_month)
                    }

                    TimeFilterEnum.LAST_DAY.code -> {
                        getString(R.string.last_day)
                    }
                    else -> {
                        getString(R.string.today)
                    }
                }
            }
            tvTime.setOnClickListener {
                disableView(it)
                val mDialog = FilterOptionPopup(mActivity)
                mDialog.width = ViewGroup.LayoutParams.WRAP_CONTENT
                mDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mDialog.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Picking the current option does nothing. A null code falls back to the
                        // TODAY code.
                        if (timeEnumCode != entity.code) {
                            timeEnumCode = entity.code ?: TimeFilterEnum.TODAY.code
                            tvTime.text = entity.display
                            getData(false)
                        }
                    }
                })
                if (isMisa()) {
                    // Year options come from the presenter. getTimeEnum only recognises the
                    // current year and the years right before and after it, and any other year is
                    // queried as TODAY.
                    mDialog.setData(mPresenter.getYearOptions())
                } else {
                    mDialog.setData(
                        arrayListOf(
                            ObjectPopup(
                                null,
                                null,
                                TimeFilterEnum.TODAY.code,
                                false,
                                getString(R.string.today)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                TimeFilterEnum.LAST_DAY.code,
                                false,
                                getString(R.string.last_day)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                TimeFilterEnum.THIS_WEEK.code,
                                false,
                                getString(R.string.this_week)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                TimeFilterEnum.LAST_WEEK.code,
                                false,
                                getString(R.string.last_week)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                TimeFilterEnum.THIS_MONTH.code,
                                false,
                                getString(R.string.this_month)
                            ),
                            ObjectPopup(
                                null,
                                null,
                                TimeFilterEnum.LAST_MONTH.code,
                                false,
                                getString(R.string.last_month)
                            ),
                        )
                    )

                }
                mDialog.showAsDropDown(
                    tvTime,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                dimBehind(mDialog)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_time_keep
    }

    /**
     * The presenter gets this fragment and the base class's compositeDisposable.
     */
    override fun getPresenter(): MyTimeKeepPresenter {
        return MyTimeKeepPresenter(this, compositeDisposable)
    }

    /**
     * In the isMisa case the saved status (default 0) and the current year are restored before
     * initRcv, because the adapter gets status when it is built and the filter labels read both
     * values. Otherwise status stays 1 and the time filter stays TODAY. The first getData runs
     * last, once the adapter exists.
     */
    override fun initView(view: View) {
        try {
            if (isMisa()) {
                status = AppPreferences.getInt("MINE_FILTER_STATUS", 0)
                timeEnumCode = Calendar.getInstance().get(Calendar.YEAR)
            }
            initRcv()
            initTimeFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * The isLoadMore parameter shadows the field of the same name. False reloads page 1 and
     * replaces the list; true asks for the next page and appends it.
     */
    fun getData(isLoadMore: Boolean) {
        try {
            showShimmer()
            lnNoData.visibility = View.GONE
            // The page number is copied into requestPage so the callback tests the page it
            // actually asked for, even if pageIndex moves before the answer comes back.
            if (!isLoadMore) pageIndex = 1
            else pageIndex++
            val requestPage = pageIndex

            // The selected period becomes a start and end date, and their time values are sent
            // with the page number and status.
            DateTimeUtil.getTimeFilterByEnum(getTimeEnum()) { startDate, endDate ->
                mPresenter.getListTimeKeepRemote(requestPage, status, startDate.time, endDate.time) { itemList, total ->
                    hideShimmer()
                    isProcessingLoadMore = false
                    // An empty page always stops paging. Only an empty first page clears the rows
                    // and shows the no-data view; an empty later page leaves the loaded rows in
                    // place.
                    if (itemList.isEmpty()) {
                        canLoadMore = false
                        if (requestPage == startIndex) {
                            lnNoData.visibility = View.VISIBLE
                            listData.clear()
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        lnNoData.visibility = View.GONE
                        if (requestPage == startIndex) {
                            listData.clear()
                            listData.addAll(itemList)
                            adapter.notifyDataSetChanged()
                        } else {
                            listData.addAll(itemList)
                            // The start is computed after addAll, so it counts back from the new
                            // total. For example, 20 existing rows plus 20 new rows give itemCount
                            // 40, and the insert covers positions 20 to 39.
                            adapter.notifyItemRangeInserted(adapter.itemCount - itemList.size, itemList.size)
                        }
                        // A full page of 20 means more pages may follow. A shorter page ends
                        // paging.
                        canLoadMore = itemList.size >= 20
                    }
                    // The status label is rebuilt with the total in brackets; a null or
                    // non-positive total shows as 0. For example, status 2 with a total of 7 shows
                    // the approved text followed by "(7)". Status 0 uses the same isMisa rule as
                    // initStatusFilter.
                    tvStatus.text = String.format(
                        "%s (%s)",
                        when (status) {
                            0 -> {
                                if (isMisa()) getString(R.string.recent_saved) else getString(R.string.waiting_approve)
                            }

                            1 -> {
                                getString(R.string.waiting_approve)
                            }

                            2 -> {
                                getString(R.string.approved)
                            }

                            3 -> {
                                getString(R.string.rejected)
                            }

                            else -> {
                                getString(R.string.waiting_approve)
                            }
                        },
                        if ((total ?: 0) > 0) total else 0
                    )
                }
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    fun getOnItemClickConsumer(): ((TimeKeepRemoteEntity?) -> Unit)? {
        return onItemClickConsumer
    }

    /**
     * Called by newInstance. Passing null clears the consumer.
     */
    fun setOnItemClickConsumer(onItemClickConsumer: ((TimeKeepRemoteEntity?) -> Unit)?) {
        this.onItemClickConsumer = onItemClickConsumer
    }

    /**
     * Hides the placeholder straight away without posting. It is called from the page response
     * callback in getData.
     */
    fun hideShimmer() {
        shimmer.visibility = View.GONE
    }

    /**
     * The show is posted to the main looper, so the shimmer change runs on the main thread
     * whichever thread calls this, after the current message finishes.
     */
    fun showShimmer() {
        try {
            Handler(Looper.getMainLooper()).post {
                shimmer.visibility = View.VISIBLE
                shimmer.startShimmer()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }
}
