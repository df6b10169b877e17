/*
 * Shows a table's auto-increment field as its name and its current value written as a whole
 * number.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Function: Hiển thị giá trị tự tăng của bảng
 */
class TableAutoIncrementHolder(itemView: View) :
    BaseViewHolder<InputConfig>(itemView) {
    var addRowConsumer: ((gid: InputConfig) -> Unit)? = null
    /**
     * Function: Gán dữ liệu
     */
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // The value is turned into a string, parsed as a Double and truncated, so "3.0"
            // becomes 3 and 2.9 becomes 2. A null or non-numeric value throws, which
            // handleException absorbs, leaving the text as it was.
            itemView.findViewById<AppCompatTextView>(R.id.tvAutoIncrement).text =
                entity.inputValue?.valueInput.toString().toDouble().toInt().toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
