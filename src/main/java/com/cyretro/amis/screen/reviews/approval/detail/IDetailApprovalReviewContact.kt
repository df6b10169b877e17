/*
 * Declares the contract between the approval detail view and its presenter. The presenter reads
 * the employee list and current employee, loads approval detail and period data, and validates,
 * rejects, approves or forwards. The view gets results through callbacks instead of return values,
 * such as drawing the form, mapping an employee, showing a validation error, or reporting a
 * finished action.
 */
package com.cyretro.amis.screen.reviews.approval.detail

import com.google.gson.JsonObject
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

import java.util.ArrayList

interface IDetailApprovalReviewContact {
    interface IDetailApprovalReviewPresenter : IBasePresenter {

        /**
         * get list data review
         */
        fun getListDataReview(formFieldsEntity: FormFieldsEntity?): ArrayList<JsonObject>

        /**
         * get current employee
         */
        fun getCurrentEmployee(listEmployee: ArrayList<EmployeeReviewsEntity>?): EmployeeReviewsEntity?

        /**
         * get current index employee
         */
        fun getCurrentIndexEmployee(
            listEmployee: ArrayList<EmployeeReviewsEntity>?,
            employeeReviewsEntity: EmployeeReviewsEntity?
        )

        /**
         * get detail approval
         */
        fun getDetailApproval(
            employeeReviewsEntity: EmployeeReviewsEntity,
            reviewPeriodEntity: ReviewPeriod?
        )

        /**
         * get detail review period
         */
        fun getDetailReviewPeriod()

        /**
         * get result conclusion
         */
        fun getResultConclusion(parentItem: SourceData?)

        /**
         * Returns whether approval may go ahead; a failing reason can be reported through
         * showMessageValidateApproval.
         */
        fun validateApprovalButton(): Boolean

        /**
         * Rejection carries a non-null reason string alongside the possibly null employee.
         */
        fun rejectEmployee(
            employeeReviewsEntity: EmployeeReviewsEntity?,
            reasonRejectApproval: String
        )

        fun approvalEmployee(employeeReviewsEntity: EmployeeReviewsEntity?)

        fun forwardEmployee()

        /**
         * Takes the employee list and current employee to decide whether a previous employee
         * control is shown.
         */
        fun isShowPrevious(
            lisEmployee: java.util.ArrayList<EmployeeReviewsEntity>?,
            it: EmployeeReviewsEntity?
        ): Boolean

        fun isShowNext(
            lisEmployee: java.util.ArrayList<EmployeeReviewsEntity>?,
            it: EmployeeReviewsEntity?
        ): Boolean

        fun isShowBottom(): Boolean
    }

    /**
     * Callbacks are how presenter results reach the screen, since several presenter methods return
     * Unit.
     */
    interface IDetailApprovalReviewView : IBaseView {
        fun showHidePreviousNext()

        fun drawFormLayout()

        fun mapEmployee(employeeReviewsEntity: EmployeeReviewsEntity?)
        fun onSuccessDetailReviewPeriod(detailDefaultPeriod: ReviewPeriod?)

        fun mapSummaryOfConclusions()

        /**
         * Receives COMMENT or CONCLUSION to say which check failed.
         */
        fun showMessageValidateApproval(eValidate: EValidate)

        /**
         * Called with REJECT, APPROVAL or FORWARD once that action's request succeeds.
         */
        fun onSuccessCallApiAction(eAction: EActionReviewDetail)

    }
}
