/*
 * Shows a selectable list of working shifts with an extra "all shifts" row and returns the chosen
 * shifts to the caller. newInstance hands over the shift list, a mode and a semicolon-separated ID
 * string, and initView marks the matching entities as selected before wiring the adapter and
 * buttons. Selection lives in each entity's isSelectedWorkShift flag, which the adapter callback,
 * the all-row toggle and both validate methods read and write. On confirm, the selected IDs and
 * names are joined and passed to mConsumer, and the IDs are cached under APPLY_WORK_SHIFT_ID.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog

import android.os.Bundle
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.WorkingShiftAdapter
import kotlinx.android.synthetic.main.dialog_work_shift.*

class DialogWorkingShift : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_work_shift
    override fun getLayoutWidth(): Int {
        // Uses integer math on the screen width, so a 1080 px screen gives 1080*7/8 = 945 px.
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    lateinit var adapter: WorkingShiftAdapter
    var listWorkShift = arrayListOf<WorkingShiftEntity>()
    var mWorkShiftId = StringBuilder("")
    var mWorkShiftName = StringBuilder("")
    var isSelectAll: Boolean? = true
    var workingShiftIDSelected: String? = null
    var mTypeAddOrEdit: Int? = null
    // Receives the joined IDs, the joined names and the same list whose flags were changed here.
    var mConsumer: ((mWorkShiftId: StringBuilder,mWorkShiftName: StringBuilder, lstShift: ArrayList<WorkingShiftEntity>) -> Unit)? = null
    // Read once when the dialog object is created, so a value stored by a confirm in this instance
    // is only seen by a later instance.
    private val cacheApplyWorkShiftId: String? = AppPreferences.getString("APPLY_WORK_SHIFT_ID")

    override fun initView(view: View) {
        try {
            validateButtonCheckAll()
            llAllDay.visibility = View.VISIBLE
            tvWorkShiftName.text = getString(R.string.all_shift)
            // With no shifts, the all row is hidden and an empty-state text is shown instead, but
            // the adapter is still attached.
            if (listWorkShift.size == 0) {
               llAllDay.visibility = View.GONE
                tvNoDataWork.visibility = View.VISIBLE
            }
            // Runs after an item changes, keeping isSelectAll, the confirm button and the all-row
            // icon in step with the flags.
            adapter = WorkingShiftAdapter(mActivity) {
                setSelectAll()
                validateButtonConfirm()
                validateButtonCheckAll()
            }
            // Mode 2 preselects from the IDs cached by the last confirm, and any other mode,
            // including null, uses the string given to newInstance. Both split on ";" and trim, so
            // "3; 7" matches IDs 3 and 7. Tokens with no matching entity are ignored, and flags
            // that are already true are never cleared.
            when(mTypeAddOrEdit){
               2 -> {
                   if (!cacheApplyWorkShiftId.isNullOrEmptyOrBlankValue()) {
                       cacheApplyWorkShiftId?.split(";")?.forEach {
                           val item = listWorkShift.find { item -> item.workingShiftID.toString().trim() == it.trim() }
                           item?.isSelectedWorkShift = true
                       }
                   }
               }
                else -> {
                    workingShiftIDSelected?.split(";")?.forEach {
                        val item = listWorkShift.find { item -> item.workingShiftID.toString().trim() == it.trim() }
                        item?.isSelectedWorkShift = true
                    }
                }
            }
            // Called again because the preselection above may have changed the flags after the
            // first call.
            validateButtonCheckAll()
            adapter.setNewData(listWorkShift)
            adapter.notifyDataSetChanged()
            rcvListWorkShift.adapter = adapter
            initEvents()
            validateButtonConfirm()
            setSelectAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setSelectAll() {
        // The return leaves setSelectAll itself because forEach is inline, and an empty list
        // reaches the end and sets true.
        listWorkShift.forEach {
            if (!it.isSelectedWorkShift) {
                isSelectAll = false
                return
            }
        }
        isSelectAll = true
    }

    private fun initEvents() {
        try {

            llAllDay.setOnClickListener {
                // Relies on isSelectAll never being null, since it starts true and setSelectAll
                // only assigns true or false.
                isSelectAll = !isSelectAll!!
                selectAndUnSelectAll(isSelectAll ?: true)
                validateButtonCheckAll()
            }

            tvConfirm.setOnClickListener {
                try {
                MISACommon.disableView(it)
                    // Confirm only proceeds when at least one shift is selected, and otherwise the
                    // dialog stays open.
                    if (validateButtonConfirm()){
                        listWorkShift.forEach {
                            if (it.isSelectedWorkShift) {
                                // Each pick adds "; " after it, so IDs 3 and 7 give "3; 7; ". The
                                // two trailing characters are cut below to leave "3; 7", the same
                                // format that is split in mode 2.
                                mWorkShiftName.append(it.workingShiftName?.trim()).append("; ")
                                mWorkShiftId.append(it.workingShiftID).append("; ")
                            }
                        }
                        // If nothing was appended, the consumer is not called and the cache is
                        // left unchanged, but the dialog still closes.
                        if(mWorkShiftId.isNotEmpty()){
                            mWorkShiftName.delete(mWorkShiftName.length - 2, mWorkShiftName.length)
                            mWorkShiftId.delete(mWorkShiftId.length - 2, mWorkShiftId.length)
                            mConsumer?.invoke(mWorkShiftId, mWorkShiftName, listWorkShift)
                            AppPreferences.setString("APPLY_WORK_SHIFT_ID", "$mWorkShiftId")
                        }
                        dismissAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            tvCancel.setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun selectAndUnSelectAll(isSelect: Boolean) {
        try {
            // Sets every flag from the all-row state, then refreshes the rows and the confirm
            // button.
            adapter.data?.forEach {
                it.isSelectedWorkShift = isSelect
            }
            adapter.notifyDataSetChanged()
            validateButtonConfirm()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // update trạng thái nút chọn tất cả
    private fun validateButtonCheckAll() {
        // An empty list also counts as all selected here, so the icon shows checked.
        if (listWorkShift.none { !it.isSelectedWorkShift }) {
            ivSelectedWorkShift.setImageResource(R.drawable.ic_checked_new)
        } else {
            ivSelectedWorkShift.setImageResource(R.drawable.ic_uncheck_new)
        }
    }

    // update trạng thái không cho bấm nút xác nhận
    private fun validateButtonConfirm(): Boolean {
        return try {
            // Starts dimmed and lights up at the first selected item, and the returned value is
            // what gates confirm.
            tvConfirm.alpha = 0.4f
            for (item in listWorkShift) {
                if (item.isSelectedWorkShift) {
                   tvConfirm.alpha = 1f
                   return true
                }
            }
            false
        } catch (e: Exception) {
            // On an error, it falls back to the enabled look and returns true.
            tvConfirm.alpha = 1f
            MISACommon.handleException(e)
            true
        }
    }

    companion object {
        fun newInstance(
            typeAddOrEdit: Int?,
            workingShiftIDSelected: String?,
            workingShiftEntities: ArrayList<WorkingShiftEntity>,
            consumer: (mWorkShiftId: StringBuilder,mWorkShiftName: StringBuilder, lstShift: ArrayList<WorkingShiftEntity>) -> Unit
        ): DialogWorkingShift {
            // The bundle stays empty, because the list, mode, IDs and callback are set straight on
            // the fields rather than kept in arguments.
            val bundle = Bundle()
            val dialogWorkingShift = DialogWorkingShift()
            dialogWorkingShift.listWorkShift = workingShiftEntities
            dialogWorkingShift.mConsumer = consumer
            dialogWorkingShift.mTypeAddOrEdit = typeAddOrEdit
            dialogWorkingShift.workingShiftIDSelected = workingShiftIDSelected
            dialogWorkingShift.arguments = bundle
            return dialogWorkingShift
        }
    }
}
