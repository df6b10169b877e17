package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Class: AdvisoryEmployeeCallback
 * Ngữ cảnh để gọi: Khi chọn nhân viên để chỉnh sửa ý kiến tư vấn.
 */
class AdvisoryEmployeeCallback(
    private val fragment: ProcessDetailFragment,
    private val advisor: AdvisorObj,
    private val opinion: String
) : (ArrayList<ProcessEmployee>?) -> Unit {

    override fun invoke(employees: ArrayList<ProcessEmployee>?) {
        onEmployeesSelected(employees ?: arrayListOf())
    }

    fun onEmployeesSelected(it: ArrayList<ProcessEmployee>) {
        // Advisor and opinion are fixed when the callback is built; only the employee list comes
        // from the selection.
        fragment.showEditAdvisoryOpinionBottomSheet(
            advisor,
            it,
            opinion
        )
    }
}
