/*
 * Stores a picked job-position list as one table-row input's listData, creating the value holder
 * if absent, then asks the fragment's adapter, if present, to rebind its rows.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

internal class JobPositionListCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (ArrayList<JobPositionEntity>) -> Unit {
    /**
     * isErrorValidate is left as it was.
     */
    override fun invoke(list: ArrayList<JobPositionEntity>) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.listData = list
        fragment.adapter?.notifyDataSetChanged()
    }
}
