/*
 * Shows a list of remote timekeeping history entries and opens an attachment detail screen when an
 * entry is tapped. initView wires the header clicks and sets up the recycler view, which registers
 * one title view holder for HistoryTimeKeepRemoteData and then asks the presenter to load data
 * after a short delay. When viewDetailWorkingShift is called, it copies the presenter's list into
 * the adapter and redraws it. newInstance sets the manager flag and an optional starting list on a
 * new instance.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.viewholder.HistoryTimeSheetTitleViewHolder
import kotlinx.android.synthetic.main.fragment_history_time_sheet.*
import java.io.File

class HistoryTimeSheetFragment : BaseFragment<HistoryTimeSheetPresenter>(),
    IHistoryTimeSheetContact.IHistoryTimeSheetView {

    // region declare
    var listData: List<HistoryTimeKeepRemoteData>? = null
    var adapter = MultiTypeAdapter()
    var captureImageFile: File? = null
    //endregion

    //region set biến
    var isManagerConfirmTimekeeping = false
    //endregion

    // region init
    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                fragmentManager?.popBackStack()
            }
            // An empty listener makes rlTop clickable, so taps on the header are consumed there
            // instead of reaching views behind it.
            rlTop.setOnClickListener { }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            rcvData.layoutManager = LinearLayoutManager(context)
            rcvData.setHasFixedSize(true)
            adapter.register(
                HistoryTimeKeepRemoteData::class.java,
                HistoryTimeSheetTitleViewHolder().apply {
                    // Each tapped row hands its TimeKeepRemoteEntity to openDetailAttachment.
                    setConsumer {
                        openDetailAttachment(it)
                    }
                })
            rcvData.adapter = adapter
            // The load request is posted to the current thread's looper and runs 300 ms later, so
            // it happens only after initView has returned.
            Handler().postDelayed({
                mPresenter.getTimeKeepingRemote()
            }, 300)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun openDetailAttachment(data: TimeKeepRemoteEntity) {
        try {
            // The chosen entry is kept on the presenter before the detail screen is added on top
            // of flRoot.
            mPresenter.timeKeepRemoteEntity = data
            navigator.addFragment(
                R.id.flRoot,
                DetailAttachmentFragment.newInstance(
                    toMe = false,
                    showSender = false,
                    timeKeepRemoteEntity = data,
                    fromHistoryTimeSheet = true
                ), true, 1
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    // endregion

    override fun initView(view: View) {
        try {
            initListener()
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // region override interface
    override fun viewDetailWorkingShift(workShift: WorkingShift?) {
        try {
            // The workShift argument is not read; the list always comes from the presenter.
            listData = mPresenter.listData
            // The cast needs the presenter's list to be an ArrayList; a null or other list type
            // throws, goes to handleException and leaves the adapter's items as they were.
            adapter.items = listData as ArrayList<HistoryTimeKeepRemoteData>
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    //endregion

    override fun getPresenter(): HistoryTimeSheetPresenter {
        return HistoryTimeSheetPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_history_time_sheet
    }

    // region instance
    companion object {
        fun newInstance(
            isManagerConfirmTimekeeping: Boolean,
            listData: List<HistoryTimeKeepRemoteData>? = null
        ): HistoryTimeSheetFragment {
            return HistoryTimeSheetFragment().apply {
                this.listData = listData
                this.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
            }
        }
    }
    //endregion
}
