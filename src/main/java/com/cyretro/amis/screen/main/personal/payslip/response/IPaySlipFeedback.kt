/*
 * Declares the contract between the pay-slip feedback screen and its presenter: the presenter
 * starts add, list and delete requests for feedback comments, and the view receives their results.
 */
package com.cyretro.amis.screen.main.personal.payslip.response

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.salary.SalaryFeedback
import com.cyretro.amis.data.entities.salary.SalaryFeedbackParam

interface IPaySlipFeedback {
    interface IPaySlipFeedbackView: IBaseView{
        /**
         * isAdd is handed back exactly as the presenter received it, so the view can tell apart
         * the calls that share this result.
         */
        fun addNewFeedbackPaySlipSuccess(response: SalaryFeedback?, isAdd: Boolean?)
        fun getListPaySlipFeedbackSuccess(listFeedback: ArrayList<SalaryFeedback>?)
        fun onFailed(error: String?)
        fun onFailAddComment(error: String?, isAdd: Boolean?)
        fun onSuccessDeleteFeedbackComment(response: SalaryFeedback?)
        fun onFailDeleteComment(error: String?)
    }

    interface IPaySlipFeedbackPresenter: IBasePresenter{
        fun addNewFeedbackPaySlip(param: SalaryFeedback, isAdd: Boolean?)
        fun getListPaySlipFeedback(param: SalaryFeedbackParam)
        fun deleteCommentFeedBack(salaryFeedbackID: Int?)
    }
}
