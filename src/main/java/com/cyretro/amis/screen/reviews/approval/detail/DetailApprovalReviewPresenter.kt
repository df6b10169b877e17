/*
 * Drives an approval detail screen for one employee in a review period. getDetailApproval loads
 * the detail and sorts its form fields into three groups: table fields, the comment and conclusion
 * fields, and the remaining fields to draw. It then asks the view to lay them out. The chosen
 * conclusion collects in resultConclusion through getResultConclusion, and validateApprovalButton
 * checks it before approvalEmployee sends it. Approve, reject and forward each post one
 * reviewPeriodEmployeeID followed by a semicolon and report back through view callbacks, while the
 * navigation helpers track the current employee in a list the caller supplies.
 */
package com.cyretro.amis.screen.reviews.approval.detail

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EStatusEmployeeReviews
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.data.entities.review.detailapproval.DetailApprovalEntity
import com.cyretro.amis.data.entities.review.detailapproval.ETypeControlForm
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity
import com.cyretro.amis.data.entities.review.param.EDictionaryKey
import com.cyretro.amis.data.entities.review.param.ParamDetailApproval
import com.cyretro.amis.data.entities.review.param.approval.ParamApprovalReview
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.reviews.approval.delegate.EFieldNameReview
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import io.reactivex.disposables.CompositeDisposable

class DetailApprovalReviewPresenter(
    view: IDetailApprovalReviewContact.IDetailApprovalReviewView, disposable: CompositeDisposable
) : BasePresenter<IDetailApprovalReviewContact.IDetailApprovalReviewView, BaseModel>(
    view, disposable
),
    IDetailApprovalReviewContact.IDetailApprovalReviewPresenter {
    /**
     * Read only by getDetailReviewPeriod; getDetailApproval takes its own period argument instead.
     */
    var reviewPeriod: ReviewPeriod ?= null
    /**
     * Must be set before forwardEmployee runs: its ID and name become the new approver, and it is
     * cached once the forward succeeds.
     */
    var employeeForward: EmployeeReviewsEntity? = null
    var detailEntity: DetailApprovalEntity? = null
    /**
     * Table-type fields from the latest detail response, rebuilt on every successful load.
     */
    var mListTable = arrayListOf<FormFieldsEntity>()
    var commentForm: FormFieldsEntity? = null
    var conclusionsForm: FormFieldsEntity? = null
    /**
     * The employee's result, copied through a JSON round trip into a ResultReviewEntity; null when
     * the response has no employee or result.
     */
    var resultTarget: ResultReviewEntity? = null

    var formFieldsList = arrayListOf<FormFieldsEntity>()
    var listResult = arrayListOf<ResultReviewEntity>()
    /**
     * Set by getCurrentIndexEmployee: indexOfFirst gives -1 when no employee matches, and the 0
     * fallback applies only to a null list.
     */
    var currentIndex = 0
    /**
     * Written by validateApprovalButton and read by approvalEmployee to choose which validation
     * messages to show.
     */
    var isValidateConclusion = false
    var isValidateComment = false
    /**
     * Built up across calls (conclusion from getResultConclusion) and sent as the result when
     * approving.
     */
    var resultConclusion = ResultReviewEntity()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    // Keeps only the fields drawn in the form: no tables, no comment or conclusion field
    private fun drawFormField() {
        // Cleared first so that a reload replaces the drawn fields rather than appending to them.
        formFieldsList.clear()
        // Example: fields [a table, Comment, Score, Conclusion] leave only [Score].
        val listFormFields: List<FormFieldsEntity>? = detailEntity?.formFields?.filter {
            !arrayListOf(ETypeControlForm.TABLE.value).contains(it.typeControl)
        }?.filter { i ->
            !arrayListOf(
                EFieldNameReview.Conclusion.name, EFieldNameReview.Comment.name
            ).contains(
                i.fieldName
            )
        }
        listFormFields?.forEach {
            formFieldsList.add(it)
        }
    }

    /**
     * The request is scoped to I_APPROVE and the APPROVAL dictionary; on success it fills every
     * derived field before the view draws.
     */
    override fun getDetailApproval(
        employeeReviewsEntity: EmployeeReviewsEntity, reviewPeriod: ReviewPeriod ?
    ) {
        model?.async(this, apiService.getReviewPeriodDetail(
            ParamDetailApproval(
                employeeID = employeeReviewsEntity.employeeID,
                reviewPeriodID = reviewPeriod?.reviewPeriodID,
                type = EReviewPeriod.I_APPROVE.type,
                dictionaryKey = EDictionaryKey.APPROVAL.value
            )
        ), object : ICallbackResponse<DetailApprovalEntity> {
            override fun onStart() {
                view.showShimer()
            }

            override fun onFinish() {
                view.hideShimer()
            }

            override fun onSuccess(response: DetailApprovalEntity?) {
                // Cleared before refilling so that table fields from a previous employee do not
                // carry over.
                mListTable.clear()
                detailEntity = response
                resultTarget =
                    response?.employee?.result?.toJson()?.let {
                        MISACommon.convertJsonToObject(
                            it,
                            ResultReviewEntity::class.java
                        )
                    }
                view.mapEmployee(response?.employee)
                // Only fields whose typeControl equals TABLE are kept here; drawFormField excludes
                // them.
                response?.formFields?.let { list -> mListTable.addAll(list.filter { mForm ->  mForm.typeControl == ETypeControlForm.TABLE.value })  }
                // firstOrNull yields null when the form has no Comment field, and
                // validateApprovalButton then treats the comment as not required.
                commentForm =
                    response?.formFields?.firstOrNull { it.fieldName == EFieldNameReview.Comment.name }
                conclusionsForm =
                    response?.formFields?.firstOrNull { it.fieldName == EFieldNameReview.Conclusion.name }

                // A missing or empty resultDatas leaves listResult empty for this response.
                if (response?.resultDatas?.isNullOrEmpty() == false) {
                    // If the conversion returns null, listResult falls back to an empty list.
                    listResult = MISACommon.convertJsonToList<ResultReviewEntity>(response.resultDatas.toJson(),
                        object : TypeToken<ArrayList<ResultReviewEntity>>() {}.type) ?: arrayListOf()
                } else {
                    listResult = arrayListOf()
                }

                // Must run after detailEntity is assigned above, because drawFormField reads it.
                drawFormField()

                // The view is told to draw only after all form fields and results are in place.
                view.drawFormLayout()
                view.mapSummaryOfConclusions()
                // onFinish hides the shimmer too, so it is hidden whether the request succeeds or
                // fails.
                view.hideShimer()
            }

            override fun onFail(error: String?) {
                view.hideShimer()
            }
        })
    }


    /**
     * Example: a required conclusion that is still null with a non-required comment gives false,
     * with only isValidateConclusion set to false.
     */
    override fun validateApprovalButton(): Boolean {
        // Each required field is checked on its own; a field that is not required counts as valid.
        isValidateConclusion = conclusionsForm?.isRequired != true || resultConclusion.conclusion != null
        isValidateComment = commentForm?.isRequired != true || resultConclusion.comment != null
        return isValidateConclusion && isValidateComment
    }

    /**
     * A null sourceData clears both the conclusion and its text, which makes a required conclusion
     * fail validation.
     */
    override fun getResultConclusion(sourceData: SourceData?) {
        resultConclusion.conclusion = sourceData?.id
        resultConclusion.conclusion_Text = sourceData?.name
    }

    override fun isShowPrevious(
        listEmployee: ArrayList<EmployeeReviewsEntity>?, employeeReviewsEntity: EmployeeReviewsEntity?
    ): Boolean {
        // With a single employee there is nothing to go back to.
        if (listEmployee?.size == 1) {
            return false
        }
        // Example: list [A, B, C]: current A gives false, B or C gives true.
        return listEmployee?.firstOrNull()?.employeeID != employeeReviewsEntity?.employeeID
    }

    override fun isShowNext(
        listEmployee: ArrayList<EmployeeReviewsEntity>?, employeeReviewsEntity: EmployeeReviewsEntity?
    ): Boolean {
        if (listEmployee?.size == 1) {
            return false
        }
        // Mirrors isShowPrevious: for [A, B, C], only current C hides Next.
        return listEmployee?.lastOrNull()?.employeeID != employeeReviewsEntity?.employeeID
    }

    /**
     * Uses the reviewPeriod field; a failure is ignored, and the view gets no callback.
     */
    override fun getDetailReviewPeriod() {
        model?.async(this,
            apiService.getDetailReviewPeriod(reviewPeriod?.reviewPeriodID),
            object : ICallbackResponse<ReviewPeriod> {
                override fun onSuccess(response: ReviewPeriod?) {
                    view.onSuccessDetailReviewPeriod(response)
                }

                override fun onFail(error: String?) {

                }
            })
    }

    override fun getCurrentIndexEmployee(
        listEmployee: ArrayList<EmployeeReviewsEntity>?, employeeReviewsEntity: EmployeeReviewsEntity?
    ) {
        currentIndex = listEmployee?.indexOfFirst {
            it.employeeID == employeeReviewsEntity?.employeeID
        } ?: 0
    }

    /**
     * Reads the element at currentIndex, so getCurrentIndexEmployee must have run for the same
     * list.
     */
    override fun getCurrentEmployee(listEmployee: ArrayList<EmployeeReviewsEntity>?): EmployeeReviewsEntity? {
        return listEmployee?.get(currentIndex)
    }

    override fun getListDataReview(formField: FormFieldsEntity?): ArrayList<JsonObject> {
        // Looks up the rows stored under the field's table name and converts them to JsonObjects;
        // if either the table or the conversion is missing, the result is an empty list.
        val listSource =
            detailEntity?.employee?.dataReview?.get(formField?.tableName)?.toJson()?.let {
                MISACommon.convertJsonToList(
                    it,
                    object : TypeToken<ArrayList<JsonObject?>?>() {}.type
                )
            } ?: arrayListOf<JsonObject>()

        // Only top-level rows, i.e. rows without a parent ID
        return ArrayList(listSource.filter {
              // The parent key is the table name plus "ParentID"; for a table named Goal the key
              // is "GoalParentID".
              it[formField?.tableName + "ParentID"] == null
          })
    }

    override fun isShowBottom(): Boolean {
        // The approve and reject controls depend on this, so they show only while the employee is
        // pending approval.
        return detailEntity?.employee?.status == EStatusEmployeeReviews.PENDING_APPROVAL.value
    }

    override fun approvalEmployee(employeeReviewsEntity: EmployeeReviewsEntity?) {
        // Validation also sets the two flags that the else branch reads.
        if (validateApprovalButton()) {
            model?.async(
                this,
                apiService.approvalReview(
                    ParamApprovalReview(
                        reviewPeriodEmployeeIDs = "${employeeReviewsEntity?.reviewPeriodEmployeeID};",
                        result = resultConclusion,
                    )
                ),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        // The view decides what follows a successful approval.
                        view.onSuccessCallApiAction(EActionReviewDetail.APPROVAL)
                    }

                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
                    }

                })
        } else {
            // Both checks run independently, so both messages can appear together.
            if (!isValidateConclusion) {
                view.showMessageValidateApproval(EValidate.CONCLUSION)
            }

            if (!isValidateComment) {
                view.showMessageValidateApproval(EValidate.COMMENT)
            }
        }
    }

    /**
     * Rejection skips validation; the caller's reason goes out as the note.
     */
    override fun rejectEmployee(employeeReviewsEntity: EmployeeReviewsEntity?, reason: String) {
        model?.async(
            this,
            apiService.rejectReview(
                ParamApprovalReview(
                    reviewPeriodEmployeeIDs = "${employeeReviewsEntity?.reviewPeriodEmployeeID};",
                    note = reason,
                )
            ),
            object : ICallbackResponse<Any> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view.onSuccessCallApiAction(EActionReviewDetail.REJECT)
                }

                override fun onFail(error: String?) {
                    error?.let { view.showMessage(it) }
                }

            })
    }

    /**
     * Takes the employee from detailEntity rather than a parameter, so a detail load must have
     * succeeded first.
     */
    override fun forwardEmployee() {
        model?.async(this,
            apiService.forwardReview(
                ParamApprovalReview(
                    reviewPeriodEmployeeIDs = "${detailEntity?.employee?.reviewPeriodEmployeeID};",
                    approveID = employeeForward?.employeeID,
                    approveName = employeeForward?.employeeName
                )
            ),
            object : ICallbackResponse<Any> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    // The forwarded employee is cached as JSON under REVIEW_CACHE_EMPLOYEE only
                    // after the server accepts the forward.
                    AppPreferences.setString("REVIEW_CACHE_EMPLOYEE", employeeForward?.toJson())
                    view.onSuccessCallApiAction(EActionReviewDetail.FORWARD)
                }

                override fun onFail(error: String?) {
                    error?.let { view.showMessage(it) }
                }

            }
        )
    }
}
