package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

/**
 * Class: InputOptionsUpdater
 * Ngữ cảnh để gọi: Khi cập nhật danh sách các lựa chọn (options) của một trường input.
 */
class InputOptionsUpdater(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (ArrayList<Option>) -> Unit {

    override fun invoke(list: ArrayList<Option>) {
        onOptionsChecked(list)
    }

    fun onOptionsChecked(list: ArrayList<Option>) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // Throws NoSuchElementException unless at least one option is checked; when several are
        // checked, the first one wins.
        config.inputValue?.ID = list.first { it.isChecked == true }.IDControl
        config.inputValue?.name = list.first { it.isChecked == true }.OptionInputName
        fragment.mapTitleWhenChangeValue()
        // reset input đơn vị áp dụng
        val applicationUnitInput = fragment.adapter?.data?.firstOrNull {
            it.dataType == EDataTypeProcess.ApplicationUnit.value
        }
        applicationUnitInput?.inputValue = InputValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}
