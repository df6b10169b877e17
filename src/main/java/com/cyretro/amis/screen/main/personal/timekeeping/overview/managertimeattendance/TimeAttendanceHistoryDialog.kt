/*
 * Shows a dialog with one employee's time-attendance update history for a single date. newInstance
 * stores the employee entity and date, and initView fills the header (avatar, name, unit and a
 * date title). It then sets up the list, starts the shimmer, wires the close button and requests
 * the history. The request runs through BaseModel.async on compositeDisposable, and its callback
 * converts each returned JsonObject into a TimeAttendanceHistory and switches between the data,
 * empty and shimmer views. onDestroyView clears the disposables, so a response arriving later does
 * not reach a torn-down view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.timeattendancemanager.TimeAttendanceRemoteEntity
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceHistory
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceHistoryParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.listener.ICallbackResponse


class TimeAttendanceHistoryDialog:BaseDialogFragment() {

    //data
    private var adapter: TimeAttendanceHistoryAdapter? = null
    /**
     * Read by initView and by the request, so it must be set (normally through newInstance) before
     * the view is created. Its employeeID keys both the avatar and the history query.
     */
    var timeKeepRemoteEntity: TimeAttendanceRemoteEntity? = null
    var date: String? = null

    /**
     * Builds the query from date and employeeID, either of which may be null. The result is shown
     * through the callbacks below rather than returned.
     */
    private fun getDataHistoryUpdateTimeKeeper() {
        try {
            //khởi tạo tham số
            val param = TimeAttendanceHistoryParam(
                date,
                timeKeepRemoteEntity?.employeeID
            )
            val baseModel = BaseModel()
            baseModel.async(
                compositeDisposable,
                apiService.getHistoryTimekeepingManager(
                    param
                ), object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    override fun onSuccess(response: BaseListResponse<JsonObject>?) {
                        // The response can arrive after the dialog's view is gone, and requireView
                        // would then throw, so the callback stops early.
                        if (view == null) return
                        val list = ArrayList<TimeAttendanceHistory>()
                        // Each item is serialized back to JSON text and parsed as a
                        // TimeAttendanceHistory. A null or empty pageData leaves the list empty,
                        // which leads to the no-data branch.
                        if (response?.pageData.isNullOrEmpty().not()) {
                            for (item in response?.pageData!!) {
                                list.add(
                                    MISACommon.convertJsonToObject(
                                        MISACommon.convertObjectToJson(item),
                                        TimeAttendanceHistory::class.java
                                    )
                                )
                            }
                        }
                        // The shimmer is hidden on every successful response, whether or not rows
                        // came back.
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)
                            .setVisibility(View.GONE)
                        if (list.isEmpty()) {
                            requireView().findViewById<RelativeLayout>(R.id.rlData).gone()
                            requireView().findViewById<RelativeLayout>(R.id.rlNoData).visible()
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rlData).visible()
                            requireView().findViewById<RelativeLayout>(R.id.rlNoData).gone()
                            // From seven rows up, the shimmer and the list are capped at half the
                            // screen height, for example 1000 px on a 2000 px screen. Shorter
                            // lists keep their layout heights.
                            if (list.size >= 7) {
                                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)
                                    .layoutParams.height =
                                    MISACommon.getScreenHeight(mActivity) / 2
                                requireView().findViewById<RecyclerView>(R.id.rvData).layoutParams.height =
                                    MISACommon.getScreenHeight(mActivity) / 2
                            }
                            // đưa dữ liệu vào adapter
                            adapter?.setData(list)
                            // The adapter exists only if initRcvData ran first. Otherwise the safe
                            // calls skip the update silently.
                            adapter?.notifyDataSetChanged()
                        }
                    }

                    // On failure the list and the shimmer are hidden and the no-data view is
                    // shown.
                    override fun onFail(error: String?) {
                        if (view == null) return
                        requireView().findViewById<RecyclerView>(R.id.rvData).gone()
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)
                            .setVisibility(View.GONE)
                        requireView().findViewById<RelativeLayout>(R.id.rlNoData).visible()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvent() {
        try {
            // The close text view is the only handler set here, and it just dismisses the dialog.
            requireView().findViewById<TextView>(R.id.tvCloseDialog).setOnClickListener {
                this.dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvData() {
        try {
            //khởi tạo adapter
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity)
            // The adapter is created once per view and kept in the field so the success callback
            // can push data into it.
            adapter = TimeAttendanceHistoryAdapter(mActivity)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_time_attendance_history
    }

    override fun onDestroyView() {
        // Clearing before super disposes any pending history request tied to this view.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun getLayoutWidth(): Int {
        // The dialog's width is the full screen width minus one _32sdp dimension.
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._32sdp)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<AvatarView>(R.id.av).setAvatarCAndBFromId(timeKeepRemoteEntity?.employeeID)
            requireView().findViewById<TextView>(R.id.tvSenderName).setText(timeKeepRemoteEntity?.fullName)
            requireView().findViewById<TextView>(R.id.tvUnitName).setText(timeKeepRemoteEntity?.organizationUnitName)
            // The title is the time_attendance_history string formatted with the date in the
            // pattern "EEEE, dd/MM/yyyy" and then parsed as HTML. A null date is passed as an
            // empty string.
            requireView().findViewById<TextView>(R.id.tvTitle).setText(
                Html.fromHtml(
                    String.format(
                        getString(R.string.time_attendance_history),
                        DateTimeUtil.convertDateTime(
                            date ?: "",
                            "EEEE, dd/MM/yyyy"
                        ).replace("Hai", "2")
                            .replace("Ba", "3")
                            .replace("Tư", "4")
                            .replace("Năm", "5")
                            .replace("Sáu", "6")
                            .replace("Bảy", "7")
                    ), 63 // FROM_HTML_MODE_COMPACT
                )
            )

            // The list must be set up before the fetch so that the callback has an adapter to
            // fill. The shimmer shows until a response hides it.
            initRcvData()
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).setVisibility(View.VISIBLE)
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
            //khởi tạo sự kiện
            initEvent()
            //lấy dữ liệu
            getDataHistoryUpdateTimeKeeper()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Assigns the values directly to the dialog's fields, and both may be null. A null date
         * only affects the title and the query parameter.
         */
        fun newInstance(timeKeepRemoteEntity: TimeAttendanceRemoteEntity?, date: String?): TimeAttendanceHistoryDialog {
            val dialog = TimeAttendanceHistoryDialog()
            dialog.timeKeepRemoteEntity = timeKeepRemoteEntity
            dialog.date = date
            return dialog
        }
    }

}
