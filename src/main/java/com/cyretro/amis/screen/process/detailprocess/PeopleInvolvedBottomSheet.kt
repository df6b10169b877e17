package com.cyretro.amis.screen.process.detailprocess

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import kotlinx.android.synthetic.main.bottom_sheet_process_people_involved.*

import java.util.ArrayList

/**
 * mList defaults to an empty list. inputConfig defaults to null, which selects the fallback title.
 */
class PeopleInvolvedBottomSheet(
    val mList: ArrayList<ProcessEmployee> = arrayListOf(),
    val inputConfig: InputConfig? = null
) : BaseBottomSheetDialogFragment() {

    val adapterPeopleInvolved: MultiTypeAdapter = MultiTypeAdapter()

    private fun initListener() {
        ivClose.setOnClickListener {
            // Closes the sheet even after the host has saved its state, where dismiss would throw.
            dismissAllowingStateLoss()
        }
    }

    private fun initRv() {
        rvData.layoutManager = LinearLayoutManager(context)
        // The ProcessEmployee type must be registered before items are bound, or the adapter has
        // no delegate for them.
        adapterPeopleInvolved.register(
            ProcessEmployee::class.java,
            ProcessEmployeeInvolvedDelegate { }
        )
        adapterPeopleInvolved.items = mList
        rvData.adapter = adapterPeopleInvolved
    }

    override fun initView(rootView: View) {
        initRv()
        initListener()
        // Falls back to R.string.relater when inputName is null or empty.
        tvTitle.text =
            if (inputConfig?.inputName.isNullOrEmpty())
                rootView.context.getString(R.string.relater)
            else inputConfig?.inputName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must run before the dialog is created, so it comes ahead of super.onCreate.
        setStyle(
            STYLE_NORMAL,
            R.style.BottomSheetDialog
        ) // You can use styles or styleRes to set styles.
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the people its
        // opener hands in, so it closes instead of showing an empty list.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_process_people_involved
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val sheetBehavior = dialog.behavior
        // Opens the sheet fully expanded instead of at peek height.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }
}
