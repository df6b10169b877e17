/*
 * Drives a list of employees in one review period for approval: it loads the rows from the API,
 * keeps a selection flag on each row, and sends forward, approve or reject requests for chosen
 * rows. mList is the shared state. getEmployeeReviews clears and refills it, the selection methods
 * read and flip isSelected on its items, and each action builds a semicolon-joined ID string from
 * it. Each successful action sets isRefresh and reloads the list, while any refused or failed
 * action goes through showActionFailure. eFilter, reviewPeriod and isScreenResult should be set
 * before a load, since they shape the request.
 */
package com.cyretro.amis.screen.reviews.approval.list

import android.content.Context
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParamsReview
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.CustomParamReview
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EApprovalReview
import com.cyretro.amis.data.entities.review.addreview.EStatusEmployeeReviews
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.param.approval.ParamApprovalReview
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.toBase64
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import io.reactivex.disposables.CompositeDisposable

class ApprovalListReviewPresenter(view: IApprovalListReviewContact.IApprovalListReviewView, disposable: CompositeDisposable) :
     BasePresenter<IApprovalListReviewContact.IApprovalListReviewView, BaseModel>(view, disposable), IApprovalListReviewContact.IApprovalListReviewPresenter {

     //region Properties
     var isIRate = false
     /**
      * Status filter for the load; ALL sends an empty filter string, and any other value is
      * Base64-encoded by getFilter.
      */
     var eFilter = EApprovalReview.ALL
     /**
      * PAGE_SIZE and pageIndex go into the request exactly as they are, since nothing in this
      * class changes them.
      */
     val PAGE_SIZE = -1
     var pageIndex = -1
     /**
      * Set true by getFilter and by each successful action, and set back to false only when a load
      * finishes.
      */
     var isRefresh = false
     var mList = arrayListOf<EmployeeReviewsEntity>()
     var reviewPeriod: ReviewPeriod? = null
     var isScreenResult = false
     var isEnableSelect = false
     /**
      * Recomputed after each successful load from the freshly filled mList.
      */
     var hasPendingApprovalInList = false
     /**
      * Target of a forward; if it is null, the employee ID and name are sent as null.
      */
     var employeeForward: EmployeeReviewsEntity? = null
     //endregion

     //region Methods
     override fun createModel(): BaseModel {
          return BaseModel()
     }

     override fun getTextFilter(context: Context): String {
          // Any enum value not matched here falls back to the "all" label.
          return when (eFilter) {
               EApprovalReview.ALL -> context.getString(R.string.all)
               EApprovalReview.PENDING -> context.getString(R.string.waiting_approve)
               EApprovalReview.APPROVED -> context.getString(R.string.approved)
               EApprovalReview.REJECTED -> context.getString(R.string.rejected)
               else -> context.getString(R.string.all)
          }
     }

     override fun getCountSelect(): Int {
          return mList.count { it.isSelected }
     }

     override fun isSelectAll(): Boolean {
          // Requires at least one selected row, so an empty list is never "all selected": 3 rows
          // with 3 selected gives true, and 0 rows gives false.
          return mList.count { it.isSelected } == mList.size && mList.count { it.isSelected } > 0
     }

     override fun unSelectAll() {
          mList.forEach { it.isSelected = false }
     }

     override fun selectAll() {
          // Toggle: deselect everything if all are selected, otherwise select everything
          val isAllSelected = isSelectAll()
          // With 3 of 3 rows selected, all become unselected; with 2 of 3 selected, all 3 become
          // selected.
          mList.forEach { it.isSelected = !isAllSelected }
     }

     private fun getFilter(): String {
          // Side effect: every load passes through here, so isRefresh is true while a load runs.
          isRefresh = true
          return if (eFilter == EApprovalReview.ALL) {
               ""
          } else {
               // Builds the text ['Status','=','<eFilter.value>'] and Base64-encodes it for the
               // request.
               StringBuilder().append("['").append("Status").append("','").append("=").append("','")
                    .append(eFilter.value).append("']").toString().toBase64()
          }
     }

     override fun forwardEmployees(isAll: Boolean) {
          // isAll takes every pending-approval row whatever its selection; otherwise only the
          // selected rows are taken, whatever their status.
          val listForward = if (isAll) {
               mList.filter { it.status == EStatusEmployeeReviews.PENDING_APPROVAL.value }
          } else {
               mList.filter { it.isSelected }
          }
          // Each ID gets a trailing semicolon, so IDs 5 and 9 give "5;9;", and an empty pick gives
          // "".
          val paramForward = ParamApprovalReview(listForward.joinToString("") { "${it.reviewPeriodEmployeeID};" }, null, null, employeeForward?.employeeID, employeeForward?.employeeName)
          // If model is null, no request is sent and the callbacks never run.
          model?.async(this, apiService.forwardReview(paramForward), object : ICallbackResponse<Any?> {
               override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
               }

               // The loading dialog opened in onStart is not hidden here; it closes in onFinish of
               // the reload started by getEmployeeReviews.
               override fun onSuccess(data: Any?) {
                    isRefresh = true
                    getEmployeeReviews()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.review_show_toast_forward))
                    view.onSuccessForward()
               }

               override fun onFail(errorMessage: String?) = showActionFailure(errorMessage)

               override fun onError(throwable: Throwable) =
                    showActionFailure(AMISApplication.mInstance.getString(R.string.error_retry))
          })
     }

     override fun approvalEmployees(isAll: Boolean) {
          val listApproval = if (isAll) {
               mList.filter { it.status == EStatusEmployeeReviews.PENDING_APPROVAL.value }
          } else {
               mList.filter { it.isSelected }
          }
          // Uses the same ID-string format and selection rule as forwardEmployees, but sends no
          // forward target.
          val paramApproval = ParamApprovalReview(listApproval.joinToString("") { "${it.reviewPeriodEmployeeID};" })
          model?.async(this, apiService.approvalReview(paramApproval), object : ICallbackResponse<Any?> {
               override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
               }

               override fun onSuccess(data: Any?) {
                    isRefresh = true
                    view.showMessage(AMISApplication.mInstance.getString(R.string.review_show_toast_approval))
                    getEmployeeReviews()
               }

               override fun onFail(errorMessage: String?) = showActionFailure(errorMessage)

               override fun onError(throwable: Throwable) =
                    showActionFailure(AMISApplication.mInstance.getString(R.string.error_retry))
          })
     }

     override fun rejectEmployees(reason: String) {
          // Rejection always uses the current selection only, and the reason travels with the
          // joined IDs.
          val paramReason = ParamApprovalReview(mList.filter { it.isSelected }.joinToString("") { "${it.reviewPeriodEmployeeID};" }, reason)
          model?.async(this, apiService.rejectReview(paramReason), object : ICallbackResponse<Any?> {
               override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
               }

               override fun onSuccess(data: Any?) {
                    isRefresh = true
                    view.showMessage(AMISApplication.mInstance.getString(R.string.review_reject_success))
                    getEmployeeReviews()
               }

               override fun onFail(errorMessage: String?) = showActionFailure(errorMessage)

               override fun onError(throwable: Throwable) =
                    showActionFailure(AMISApplication.mInstance.getString(R.string.error_retry))
          })
     }

     /** A refused or failed forward, approve or reject: the loading dialog goes and the reason shows. */
     private fun showActionFailure(message: String?) {
          view.hideDialogLoading()
          message?.let { view.showMessage(it) }
     }

     override fun getEmployeeReviews() {
          try {
               // The list is cleared before the request, so it stays empty if the request fails or
               // model is null.
               mList.clear()
               // Searching is done on FullName and EmployeeCode, and the search value is empty.
               val selectFileds = ArrayList<String>()
               selectFileds.add("FullName")
               selectFileds.add("EmployeeCode")
               val searchCondition = CustomParamReview()
               searchCondition.searchValue = ""
               searchCondition.columns = selectFileds
               val reviewPeriodEmployee = CustomParamReview()
               reviewPeriodEmployee.reviewPeriodID = reviewPeriod?.reviewPeriodID
               // The result screen uses the period's peerStep as type; otherwise the type is
               // I_APPROVE.
               reviewPeriodEmployee.type = if (isScreenResult) reviewPeriod?.peerStep else EReviewPeriod.I_APPROVE.type
               reviewPeriodEmployee.organizationUnitID = 0
               // getFilter is called while building params, which sets isRefresh before the
               // request starts.
               model?.let { baseModel ->
                    val params = BaseParamsReview(null, PAGE_SIZE, null, getFilter(), null,
                         pageIndex, null, null,
                         searchCondition, reviewPeriodEmployee)
                    baseModel.async(this, apiService.getEmployeeReviews(params),
                         object : ICallbackResponse<BaseListResponse<EmployeeReviewsEntity>?> {
                              override fun onStart() {
                                   super.onStart()
                                   view.showShimer()
                              }

                              override fun onSuccess(data: BaseListResponse<EmployeeReviewsEntity>?) {
                                   // Rows are appended to the already cleared mList, and a null
                                   // response leaves it empty.
                                   data?.pageData?.let { mList.addAll(it) }
                                   // Both null and empty page data show the no-data state.
                                   if (data?.pageData.isNullOrEmpty()) view.showNoData() else view.hideNoData()
                                   hasPendingApprovalInList = mList.any { it.status == EStatusEmployeeReviews.PENDING_APPROVAL.value }
                                   view.onSuccessEmployeeReview()
                              }

                              // On a failed load the no-data state shows, so the view does not
                              // keep showing rows from the cleared list.
                              override fun onFail(errorMessage: String?) {
                                   view.showNoData()
                                   view.onFailEmployeeReview()
                              }

                              // Also hides the loading dialog opened by forward, approve or
                              // reject, because their success path ends in this reload.
                              override fun onFinish() {
                                   super.onFinish()
                                   isRefresh = false
                                   view.hideShimer()
                                   view.hideDialogLoading()
                              }
                         }
                    )
               }
          } catch (e: Exception) {
               // A failure while building the request is handed to the shared handler, and mList
               // may already be cleared at that point.
               MISACommon.handleException(e)
          }
     }
     //endregion
}
