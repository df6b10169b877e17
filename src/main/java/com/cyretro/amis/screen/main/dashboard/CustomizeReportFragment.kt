/*
 * Lets the user reorder and preview the reports of one report group, keeping the shown list and a
 * shared per-group order cache in step. newInstance passes in the group, the cache map and a
 * change callback. initRcv copies that group's cached list into listData and sets up a drag-sort
 * RecyclerView. Each drag move is applied at the same indexes to both lists. checkChangeOrReOrder
 * then writes the whole cache map to preferences as JSON and calls the callback. Tapping a row, or
 * a preview event from the bus, opens a review sheet whose action refreshes the list and saves
 * again.
 */
package com.cyretro.amis.screen.main.dashboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.fragment_customize_report.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomizeReportFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Called after each save so the owner can react; when null, no one is told.
     */
    var checkChangeOrReOrderConsumer:(()->Unit)?=null
    /**
     * Holds the order of every group; only this fragment's group is read or changed here, but the
     * whole map is saved.
     */
    var globalSortingCache : HashMap<EReportGroup,ArrayList<ReportWithSetting>>?=null
    var adapter: DragReorderAdapter?=null
    /**
     * Backs the adapter; it is a separate list holding the same items as the cache list, so every
     * move must be made in both.
     */
    val listData = arrayListOf<ReportWithSetting>()

    var eReportGroup : EReportGroup = EReportGroup.OVERVIEW
    override fun getLayoutId(): Int {
        return R.layout.fragment_customize_report
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            ivBack.setOnClickListener {
                navigator.popFragment()
            }
            // Joins the title text and the lowercased group name with one space.
            tvTitle.text=String.format("%s %s",getString(R.string.custom_report),getString(eReportGroup.groupName).lowercase())
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    fun checkChangeOrReOrder() {
        // Saves before notifying, so the callback runs after the new order is stored.
        AppPreferences.setString(MISAConstant.CACHE_REPORT_GLOBAL_SORTING,Gson().toJson(globalSortingCache))
        checkChangeOrReOrderConsumer?.invoke()
    }
    private fun initRcv() {
        rv.layoutManager=LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        // A null cache or a group with no entry leaves the list empty.
        listData.addAll(globalSortingCache?.get(eReportGroup)?: arrayListOf())
        adapter= DragReorderAdapter(clickConsumer = {
            showReviewBottomSheet(it)
        }, listData =listData, checkChangeConsumer = {
            checkChangeOrReOrder()
        })
        rv.adapter=adapter
        rv.itemAnimator=null
        val dragSortRecycler = DragSortRecycler()
        dragSortRecycler.setViewHandleId(R.id.viewReorder)
        // from and to index listData, and both lists start in the same order, so the same indexes
        // fit the cache list; moving 0 to 2 on [A,B,C] gives [B,C,A] in both.
        dragSortRecycler.setOnItemMovedListener { from, to ->
            listData.add(to,listData.removeAt(from))
            // Apply the same move to the cached order of this group
            try {
                val currentItem= globalSortingCache?.get(eReportGroup)?.removeAt(from)
                globalSortingCache?.get(eReportGroup)?.add(to, currentItem!!)
            }catch (e:Exception){
                MISACommon.handleException(e)
            }
            adapter?.notifyDataSetChanged()
            checkChangeOrReOrder()
        }
        rv.addItemDecoration(dragSortRecycler)
        rv.addOnItemTouchListener(dragSortRecycler)
        rv.setOnScrollListener(dragSortRecycler.scrollListener)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so the bus stops delivering to this fragment once
        // it is destroyed.
        EventBus.getDefault().register(this)
    }
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    private fun showReviewBottomSheet(it: ReportWithSetting) {
        ReviewReportBottomSheet.newInstance(it, RefreshAdapterAction(this)).show(parentFragmentManager)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showBottomSheet(e:ShowPreviewReportBottomSheetEvent){
        try {
            // first throws when no row matches the event's report; the catch below handles that,
            // and no sheet opens.
            val it=listData.first { it.eReport==e.report }
            ReviewReportBottomSheet.newInstance(it, SettingChangedAction()).show(parentFragmentManager)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
    companion object{
        fun newInstance(
            eReportGroup: EReportGroup,
            cache: HashMap<EReportGroup, ArrayList<ReportWithSetting>>?,
            checkChangeOrReOrderConsumer: () -> Unit
        ) = CustomizeReportFragment().apply {
            // The group, cache and callback are set as fields on the instance, not stored in this
            // bundle.
            arguments=Bundle()
            this.eReportGroup=eReportGroup
            this.globalSortingCache=cache
            this.checkChangeOrReOrderConsumer=checkChangeOrReOrderConsumer
        }
    }
    /**
     * Refreshes and saves in the same way as RefreshAdapterAction, for sheets opened from bus
     * events.
     */
    private inner class SettingChangedAction : () -> Unit {
        override fun invoke() {
            adapter?.notifyDataSetChanged()
            checkChangeOrReOrder()
        }
    }
}
