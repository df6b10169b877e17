/*
 * Shows the current user's own mission allowance records as a paged list, filtered by status and
 * year, and lets the user open, edit, delete or send each record. getData builds a request from
 * currentStateFilter, currentYearFilter and pageIndex and hands it to the presenter, which answers
 * through the view callbacks such as onSuccessMissionAllowance and onFail. Those callbacks append
 * to items, the same list the adapter displays, and advance pageIndex and loadmore. Every reload
 * follows one pattern: clear items, set pageIndex to 1, call getData. Filter changes,
 * swipe-refresh, returning from the edit screen and successful delete or send all reload this way.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.dimBehind
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter.RecommendedWorkViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_my_missison_allowance.*
import kotlinx.android.synthetic.main.fragment_my_missison_allowance.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Implements the presenter's view contract, so all network results arrive through the override
 * callbacks below rather than return values.
 */
class MyMissionAllowanceFragment : BaseFragment<RecommendedWorkOfMePresenter>(),
    IRecommendedWorkOfMeContact.IRecommendedWorkOfMeView {
    /**
     * Scroll counters, rewritten on every onScrolled call and read only there.
     */
    var pastVisiblesItems : Int = 0
    var visibleItemCount : Int  = 0
    var totalItemCount : Int = 0

    var adapter = MultiTypeAdapter()
    /**
     * This list is assigned to adapter.items, so any mutation here must be followed by
     * notifyDataSetChanged for the RecyclerView to reflect it.
     */
    var items = arrayListOf<RecommendedWorkEntity>()
    /**
     * The calendar year when the fragment is created. It is also the fallback when a chosen year
     * option has no code.
     */
    private val defaultYearFilter: Int = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter: Int = defaultYearFilter
    /**
     * Replaced in initView before first use, so this initial value only matters if initView does
     * not run.
     */
    private var defaultStateFilter = ELeaveApplicationState.WAITING_APPROVE.code
    private var currentStateFilter = defaultStateFilter
    /**
     * One-based page to request next; it advances only after a full page arrives.
     */
    private var pageIndex = 1
    /**
     * Gate for scroll-triggered paging. It is cleared before a load-more request and set again by
     * onSuccessMissionAllowance, when the page was full, or by onFail, when the footer progress
     * was showing. This stops duplicate requests while one is in flight.
     */
    var loadmore: Boolean = true
     /**
      * Kept as a field so later responses can push the active status filter into it via
      * setFilterStatus.
      */
     var recommendedWorkViewHolder: RecommendedWorkViewHolder?  =  null
    companion object {
        fun newInstance(): MyMissionAllowanceFragment {
            return MyMissionAllowanceFragment()
        }
    }

    override fun getPresenter(): RecommendedWorkOfMePresenter {
        // The presenter shares the fragment's compositeDisposable, so its subscriptions are tied
        // to that container.
        return RecommendedWorkOfMePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_missison_allowance
    }

    /**
     * The order matters: the status filter must be resolved before initRecyclerView, because the
     * view holder is built with currentStateFilter, and getData comes last so the first request
     * uses the resolved filters.
     */
    override fun initView(view: View) {
        try {
            requireView().sflShimmer.visibility = View.VISIBLE
            // When isMisa is true the last chosen status is restored from preferences, defaulting
            // to 1 if none was saved; otherwise the filter always starts at WAITING_APPROVE.
            defaultStateFilter = if (MISACommon.isMisa()){
                AppPreferences.getInt("MY_ALLOWANCE_DEFAULT_STATUS", 1)
            }else{
                 ELeaveApplicationState.WAITING_APPROVE.code
            }
            currentStateFilter = defaultStateFilter
            tvYear.text  = currentYearFilter.toString()
            tvSate.text  =getString(ELeaveApplicationState.enumOf(defaultStateFilter).title)
            initRecyclerView()
            initEvents()
            getData()
        } catch (e: Exception) {
            handleException(e)
        }
    }
    /**
     * mô tả: load data list
     */
     fun getData() {
        try {
            // The NOT_SEND state code is sent to the server as the literal 4; every other state
            // code is sent unchanged, along with the year and current page.
            val baseParamCAB = BaseParamCAB(CustomParamCAB(null, false, if(currentStateFilter==ELeaveApplicationState.NOT_SEND.code) 4 else currentStateFilter, currentYearFilter), pageIndex = pageIndex)
            mPresenter.getMissionAllowance(baseParamCAB)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun initEvents() {
        try {
            // An empty listener still makes the root clickable, so taps on it are consumed rather
            // than passed on.
            rootLayout.setOnClickListener { }
            lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            lnFilterYear.setOnClickListener {
                showFilterYear()
            }
            // Pull-to-refresh empties the list at once and restarts from page one.
            swSwipeRefreshLayout.setOnRefreshListener {
                pageIndex = 1
                items.clear()
                adapter.notifyDataSetChanged()
                getData()
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            val  layoutManager =  LinearLayoutManager(context)
            rvData.apply {
                this.layoutManager = layoutManager
                setHasFixedSize(true)
            }

            // Tapping an item opens the add/edit screen in VIEW mode if the item's employeeID
            // matches the cached user's, otherwise in VIEW_AND_DO_NOTHING. Its callback reloads
            // this list from page one.
            recommendedWorkViewHolder = RecommendedWorkViewHolder(currentStateFilter,{
                navigator.addFragment(R.id.flRoot,
                    AddEditRecommendedWorkFragment.newInstance(
                        if(AppPreferences.cacheUserCAndB?.userInfo?.employeeID == it.employeeID) EntityState.VIEW else EntityState.VIEW_AND_DO_NOTHING, it,true,
                        callBackData = {
                            items.clear()
                            pageIndex =1
                            getData()
                        }
                    )
                )
            }, onClickOpenOption = { item, contentView ->
                processOptionItem(item, contentView)
            })
            recommendedWorkViewHolder?.setOfMe(true)
            // The view holder was assigned just above, so the non-null assertion holds here.
            adapter.register(RecommendedWorkEntity::class.java,  recommendedWorkViewHolder!!)
            adapter.items =   items
            rvData.adapter =  adapter
            // Requests the next page once the last loaded row is on screen. Example: 5 visible
            // rows, first visible position 15, total 20 gives 20 >= 20, so a request fires if
            // loadmore allows it.
            rvData.addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrolled (recyclerView: RecyclerView, dx : Int,  dy: Int) {
                            visibleItemCount = layoutManager.childCount
                            totalItemCount = layoutManager.itemCount
                            pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

                            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                if(loadmore) {
                                    loadmore = false
                                    // The footer progress being visible is how onFail recognises
                                    // that a paging request, not a first-page load, failed.
                                    this@MyMissionAllowanceFragment.progress.visibility = View.VISIBLE
                                    getData()
                                }
                            }

                }
            })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * mô tả xử lý option từng item
     */
    private fun processOptionItem(item: RecommendedWorkEntity, optionView: View) {
        try {
            // The popup is anchored to the tapped row's option view and only the edit, delete and
            // send callbacks do any work here.
            val optionPopup = OwnerLeaveApplicationOptionPopup( mActivity!!, object :
                OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onEdit() {
                    // Editing opens the same screen as a tap but in EDIT mode, with the same
                    // page-one reload on return.
                    navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(
                        EntityState.EDIT, item,true,
                        callBackData = {
                            items.clear()
                            pageIndex =1
                            getData()
                        }
                    )
                    )
                }

                override fun onDelete() {
                    // Deletion is not immediate; it goes through a confirmation dialog first.
                    dialogDelete(item.missionAllowanceID)
                }

                override fun onApprove() {

                }

                override fun onReject() {
                    super.onReject()
                }

                override fun onSend() {

                    // The item is changed in place, state set to EDIT and status to
                    // WAITING_APPROVE, before it goes to the presenter. The object inside items
                    // therefore already carries the new values before any reply.
                    mPresenter.updateRequestMissionAllowance(item.apply {
                        this.state = EntityState.EDIT
                        this.status = ELeaveApplicationState.WAITING_APPROVE.code
                    })
                }
            })

            // A null isProcess result counts as false.
            optionPopup.isProcess = item.isProcess() == true
            // For an item whose missionAllowanceID is 123 this gives "MissionAllowance/123".
            optionPopup.suffix = String.format("%s/%s", "MissionAllowance", item.missionAllowanceID)
            optionPopup.status = item.state_2
            optionPopup.showAsDropDown(optionView,0, 0,Gravity.BOTTOM)
            dimBehind(optionPopup)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Shows the status options from the presenter. Picking a different status resets to page one,
     * shows the shimmer and reloads.
     */
    private fun showFilterState() {
        try {
            val popupLeft = FilterPopupLeft(mActivity!!)
            popupLeft.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupLeft.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupLeft.setOnClickItem(object : FilterPopupLeft.OnClickItem{
                override fun onClickItem(entity: ObjectPopup) {
                    // Picking the status already active does nothing, so no needless reload
                    // occurs.
                    if (currentStateFilter != entity.code ){
                        // An option with a null code falls back to the default status.
                        currentStateFilter = entity.code ?: defaultStateFilter
                        tvSate.text  =  entity.display
                        pageIndex = 1
                        showShimmer()
                        // Only when isMisa is true is the choice saved, and initView restores it
                        // on the next start.
                        if(MISACommon.isMisa()) AppPreferences.setInt("MY_ALLOWANCE_DEFAULT_STATUS", currentStateFilter)
                        getData()
                    }
                }
            })
            popupLeft.setData(mPresenter.getStateOptions(mActivity!!))
            popupLeft.showAsDropDown(tvSate,0,resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            dimBehind(popupLeft)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Same flow as the status filter, but for year, and the choice is never saved.
     */
    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity!!)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem{
                override fun onClickItem(entity: ObjectPopup) {
                    if (currentYearFilter != entity.code ){
                        currentYearFilter = entity.code ?: defaultYearFilter
                        tvYear.text  =  entity.display
                        pageIndex = 1
                        showShimmer()
                        getData()
                    }
                }
            })
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(tvYear,0,resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            dimBehind(popup)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Used before a filter reload: empties the list and hides the no-data view so only the shimmer
     * shows until the response arrives.
     */
    private fun showShimmer() {

        try {
            requireView().sflShimmer.visibility = View.VISIBLE
            requireView().sflShimmer.startShimmer()
            lnNoData.visibility = View.GONE
            items.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            handleException(e)
        }

    }
    /**
     * Shown when the presenter reports an approver problem while sending a request.
     */
    override fun onInvalidApproverRequest() {
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            ).show(childFragmentManager)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * mô tả: thông báo gửi k thành công
     */
    override fun onLimitSend(limit: Any?) {
        // A null limit shows nothing. A Double is truncated, so 5.0 shows 5; any other type shows
        // 0.
        if (limit != null){
            try {
                val maxLetterCount = if(limit is Double) limit.toInt() else 0
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.toast_limit_send_recomended_work), maxLetterCount)
                ).show(childFragmentManager)
            } catch (e: Exception) {
                handleException(e)
            }
        }

    }
    override fun onSuccessMissionAllowance(list: ArrayList<RecommendedWorkEntity>?, total: Int?) {

        try {
            // Page one replaces rather than appends, so a reload that did not notify the adapter,
            // such as onRefreshDataFromPush, still ends with a correct list.
            if (pageIndex == 1) {
                items.clear()
                adapter.notifyDataSetChanged()
                recommendedWorkViewHolder?.setFilterStatus(currentStateFilter)
            }
            swSwipeRefreshLayout.isRefreshing =  false
            sflShimmer.visibility = View.GONE
            progress.visibility = View.GONE
            lnNoData.visibility = View.GONE
            // The page size is taken as 20. A list of 20 sets loadmore and moves pageIndex from 1
            // to 2. A list of 7, or a null list, disables paging and leaves pageIndex unchanged.
            loadmore    = list?.size == 20
            if (loadmore) pageIndex++
            items.addAll(list ?: arrayListOf())
            // Called again after appending, so the view holder matches the filter that produced
            // the rows now shown.
            recommendedWorkViewHolder?.setFilterStatus(currentStateFilter)
            adapter.notifyDataSetChanged()
            // The status label shows the active state's name followed by the server total in
            // parentheses.
            this@MyMissionAllowanceFragment.tvSate.text = "${context?.let { ELeaveApplicationState.getString(
                it, currentStateFilter) }} (${total})"
            // The empty view depends on the whole accumulated list, not just this page, so an
            // empty later page keeps earlier rows visible.
            lnNoData.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * The detail itself is ignored; its arrival only triggers a page-one reload.
     */
    override fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?) {
        try {
            items.clear()
            pageIndex =1
            getData()

        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onSuccessDeleteMissionAllowance() {
        try {
            items.clear()
            pageIndex =1
            getData()
            // Besides reloading this list, a ReloadDataFormEvent is posted so other EventBus
            // subscribers can refresh too.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onSuccessUpdateRequestMissionAllowance() {
        try {
            items.clear()
            pageIndex =1
            getData()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            handleException(e)
        }
    }
    override fun onFail(error: String?) {
        try {
            // On failure the label shows a count of 0 and the empty view is shown. A failed page
            // load hides the footer progress and allows paging again.
            if (progress.visibility == View.VISIBLE) loadmore = true
            progress.visibility = View.GONE
            this.tvSate.text = "${context?.let { ELeaveApplicationState.getString(
                it, currentStateFilter) }} (${0})"
                lnNoData.visibility = View.VISIBLE
            swSwipeRefreshLayout.isRefreshing =  false
        } catch (e: Exception) {
            handleException(e)
        }
    }
    /**
     * mô tả: show dialog xoá
     */
    private fun dialogDelete(id: Int?) {
        try {
            val fragmentManager = parentFragmentManager

            val dialogMessage = DialogMessage.newInstance(
                null, getString(R.string.confirm_delete_attendance), true
            )
            dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteMissionAllowance(id)
                }

                override fun onClickCancel() {
                    super.onClickCancel()

                }
            })

            dialogMessage.show(fragmentManager)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * A public entry point that reloads from page one. The adapter is not notified here; the
     * page-one branch of onSuccessMissionAllowance clears and notifies when the data arrives.
     */
    fun onRefreshDataFromPush() {
        try {
            pageIndex =1
            items.clear()
            getData()
        } catch (e: Exception) {
            handleException(e)
        }
    }
}
