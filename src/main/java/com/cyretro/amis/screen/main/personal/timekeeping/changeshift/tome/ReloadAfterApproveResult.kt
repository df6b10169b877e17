package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.response.base.ValidateInfoReponse

import java.util.ArrayList

/**
 * [ReloadAfterApproveResult] - Lambda tải lại dữ liệu sau khi phê duyệt
 *
 * Gọi fragment để tải lại dữ liệu ca làm việc
 *
 */
internal class ReloadAfterApproveResult(private val fragment: ToMeChangeShiftFragment) : (ArrayList<ValidateInfoReponse>?) -> Unit {
    /**
     * Drops the validation list, even a non-empty one, and always reloads the shift list.
     */
    override fun invoke(result: ArrayList<ValidateInfoReponse>?) = reloadData()
    private fun reloadData() = fragment.getData(false)
}
