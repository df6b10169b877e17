/*
 * Shows a list of timesheet days, each as a date header followed by its time entries, and opens a
 * detail screen when an entry is tapped. initData filters the incoming days and flattens them into
 * the shared items list, which the MultiTypeAdapter draws through two registered view holders.
 * initView builds the list and its holders, then wires the show-detail switch. The followWorking
 * flag is passed to the content holder and to the detail screens, and it also decides whether the
 * switch row is visible.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter.ContentDetailTimeSheetViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter.HeaderDetailTimeSheetViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet.DetailTimeSheetFragmentCustomer
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet.DetailTimeSheetFragmentMisa
import com.suke.widget.SwitchButton

import org.joda.time.DateTime

class TabPublicDetailsFragment(var followWorking: Boolean = true) :
    BaseFragment<TabPublicDetailsPresenter>(),
    ITabPublicDetailsContact.ITabPublicDetailsView {
    /**
     * Created in initRecyclerView and shared by every content row, so a setting changed on it
     * affects all rows at once.
     */
    var contentDetailTimeSheetViewHolder: ContentDetailTimeSheetViewHolder? = null
    var headerDetailTimeSheetViewHolder: HeaderDetailTimeSheetViewHolder? = null
    val adapter = MultiTypeAdapter()
    var items = arrayListOf<Any>()
    /**
     * Passed whole to the detail screen. It is the same list object initData receives, so the
     * future-day filtering done there shows up in it too.
     */
    var detailDataList = ArrayList<TimeSheetEntity>()

    private fun initListenter() {
        try {
            // A safe call is used because the holder may not exist yet. Every row is redrawn
            // because the holder's detail setting applies to all rows.
            requireView().findViewById<SwitchButton>(R.id.swCheckIn).setOnCheckedChangeListener { view, isChecked ->
                contentDetailTimeSheetViewHolder?.setShowDetail(isChecked)
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
            headerDetailTimeSheetViewHolder = HeaderDetailTimeSheetViewHolder()
            contentDetailTimeSheetViewHolder = ContentDetailTimeSheetViewHolder()
            // The tapped entry carries its parent day, set in initData, so the detail screen gets
            // the entry, its day and the full day list.
            contentDetailTimeSheetViewHolder?.setConsumer { contentTimeSheetEntity ->
                navigator.addFragment(
                    R.id.flRoot,
                    if (MISACommon.isMisa())
                        DetailTimeSheetFragmentMisa.newInstance(
                            followWorking,
                            contentTimeSheetEntity,
                            contentTimeSheetEntity.timeSheetEntity,
                            detailDataList
                        )
                    else
                        DetailTimeSheetFragmentCustomer.newInstance(
                            followWorking,
                            contentTimeSheetEntity,
                            contentTimeSheetEntity.timeSheetEntity,
                            detailDataList
                        )
                )
            }
            // Types are matched by class, so every String item is drawn as a date header and every
            // ContentTimeSheetEntity as an entry row.
            adapter.register(String::class.java, headerDetailTimeSheetViewHolder!!)
            adapter.register(
                ContentTimeSheetEntity::class.java,
                contentDetailTimeSheetViewHolder!!
            )
            // The adapter shares this list object, so the clear and add calls in initData only
            // appear after a notifyDataSetChanged.
            adapter.items = items
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun initData(detailData: ArrayList<TimeSheetEntity>?) {
        try {
            detailData?.let {
                detailDataList = it
            }
            items.clear()
            // Days are compared as yyyyMMdd integers, so a later day gives a larger number. A null
            // timeSheetDate becomes 0 and is therefore never treated as future.
            detailData?.removeIf {
                // Days after today are dropped unless auto check-in in the future is allowed (non-MISA only)
                val isFuture = (it.timeSheetDate?.let { date ->
                    Integer.parseInt(DateTimeUtil.convertDateTime(date, "yyyyMMdd"))
                } ?: 0) > Integer.parseInt(
                    DateTimeUtil.convertServerTime(DateTime.now().toDate(), "yyyyMMdd")
                )
                // A null isAutoCheckInFuture counts as not allowed.
                isFuture && it.isAutoCheckInFuture != true && (!MISACommon.isMisa()) ||
                        isFuture && (MISACommon.isMisa())
            }
            // Days with null timeSheetData add nothing. Other days always get a header when their
            // date converts, even if their JSON yields no entries.
            detailData?.forEach {
                it.timeSheetData?.let { timesheet ->
                    it.timeSheetDate?.let { date ->
                        DateTimeUtil.convertDateTime(date, "EEEE, dd/MM")?.let { date1 ->
                            items.add(date1)
                        }
                    }
                    // If the JSON does not convert, no entries are added under that day's header.
                    val listDetail: ArrayList<ContentTimeSheetEntity>? = MISACommon.convertJsonToList(
                        it.timeSheetData ?: "",
                        object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                    )
                    listDetail?.forEach { contenttime ->
                        contenttime.isTimeSheetSummaryType = it.isTimeSheetSummaryType
                        contenttime.timeSheetEntity = it
                        items.add(contenttime)
                    }
                }
            }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            initRecyclerView()
            initListenter()
            // This must run after initRecyclerView creates the holder. Otherwise the safe call
            // would skip it silently.
            contentDetailTimeSheetViewHolder?.setFollowing(followWorking)
            // The switch row is shown only in following mode.
            requireView().findViewById<RelativeLayout>(R.id.toggle).visibility =
                if (followWorking) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): TabPublicDetailsPresenter =
        TabPublicDetailsPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_public_details
    }
}
