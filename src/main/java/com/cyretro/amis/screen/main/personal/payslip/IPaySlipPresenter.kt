/*
 * Declares a callback-based contract for the payslip presenter: no operation returns a value, and
 * each result goes to a consumer lambda, so callers continue inside that lambda. Salary detail
 * arrives as six separate nullable values. Confirmation arrives as a nullable Int and the feedback
 * check as a nullable Boolean.
 */
package com.cyretro.amis.screen.main.personal.payslip

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity

interface IPaySlipPresenter : IBasePresenter {
    fun getSalaryDetail(
        month: Int?,
        year: Int?,
        salaryPeriod: SalaryPeriodEntity? = null,
        consumer: (
            salaryPaymentDetail: SalaryPaymentDetail?,
            salaryDetail: SalaryDetail?,
            salaryDetails: ArrayList<SalaryDetail>?,
            salaryCompositionDefaultDescription: SalaryCompositionDefaultDescription?,
            salaryCompositionDefaultConfig: SalaryCompositionDefaultConfig?,
            compositionDefaultDisplay: ArrayList<HashMap<String, Any>>?
        ) -> Unit
    )

    fun confirmPaySlip(paySlipConFirmParam: PaySlipConFirmParam?, consumer: (isSuccess: Int?) -> Unit)
    fun checkPaySlipResponseExists(readAllFeedbackParam: ReadAllFeedbackParam?, consumer: (isComplete: Boolean?) -> Unit)
    /**
     * The consumer defaults to null, so the periods can be fetched without anyone receiving them.
     */
    fun getSalaryPeriod(consumer: ((ArrayList<SalaryPeriodEntity>?) -> Unit)? = null)
    fun getUserInfoPayroll(consumer: () -> Unit)
}
