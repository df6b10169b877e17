package com.cyretro.amis.screen.process.detailprocess

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.onClick

/**
 * Edits a multi-line text input of the form in a sheet. Save writes the text as the input's value
 * and runs [consumer] (the form redraws); closing the sheet leaves the input as it was.
 */
class EditMultipleTextBottomSheet(
    private val inputConfig: InputConfig,
    private val consumer: () -> Unit
) : BaseBottomSheetDialogFragment() {

    override fun getLayoutId(): Int = R.layout.bottom_sheet_edit_multiple_text

    override fun initView(rootView: View) {
        val edtContent = rootView.findViewById<EditText>(R.id.edtContent)
        rootView.findViewById<TextView>(R.id.tvTitle).text = inputConfig.inputName
        edtContent.setText((inputConfig.inputValue?.valueLocal ?: inputConfig.inputValue?.valueInput)?.toString().orEmpty())
        rootView.findViewById<View>(R.id.tvSave).onClick {
            if (inputConfig.inputValue == null) inputConfig.inputValue = InputValue()
            val text = edtContent.text.toString()
            inputConfig.inputValue?.valueInput = text
            inputConfig.inputValue?.valueLocal = text
            inputConfig.inputValue?.isEditMultiline = true
            consumer()
            dismiss()
        }
    }
}
