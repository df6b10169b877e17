/*
 * Presenter for the payslip screen that sends each request through model.async with an apiService
 * call and hands results back through lambdas supplied by the caller. getSalaryDetail clears and
 * then refills the public ListSalaryPaymentDetails field, so callers can read that list once its
 * consumer has run. confirmPaySlip shows a loading dialog before its request and hides it on
 * success or failure. Exceptions thrown while setting up a request go to
 * MISACommon.handleException. On failure, some methods still call their consumer with empty
 * results and others do not call it at all.
 */
package com.cyretro.amis.screen.main.personal.payslip

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryDetailParam
import com.cyretro.amis.data.entities.salary.SalaryDetailResponse
import com.cyretro.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

class PayslipPresenter : BasePresenter<IBaseView, BaseModel>, IPaySlipPresenter {
    /**
     * Holds listSalaryPaymentDetails from the latest getSalaryDetail response; it is null while a
     * request is pending, after a failure, or when the response has no such list.
     */
    var ListSalaryPaymentDetails : ArrayList<SalaryDetail>? = null
    constructor(view: IBaseView, compositeDisposable: CompositeDisposable) : super(view, compositeDisposable)

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The consumer receives the server's Boolean only on success; onFail is empty, so on failure
     * the consumer is not called.
     */
    override fun checkPaySlipResponseExists(
        readAllFeedbackParam: ReadAllFeedbackParam?,
        consumer: (isComplete: Boolean?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService?.checkPaySlipResponseExists(readAllFeedbackParam),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun confirmPaySlip(
        paySlipConFirmParam: PaySlipConFirmParam?,
        consumer: (isSuccess: Int?) -> Unit,
    ) {
        try {
            // The dialog is shown before the request starts, and both callbacks below hide it.
            view.showDialogLoading()
            model?.async(
                this,
                apiService?.confirmPaySlip(paySlipConFirmParam),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // The consumer gets the status taken from the request parameter, not from
                        // the server; the Boolean response is only a success signal. The consumer
                        // runs before the dialog is hidden.
                        consumer.invoke(paySlipConFirmParam?.fieldNameAndValue?.status)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getSalaryDetail(
        month: Int?,
        year: Int?,
        salaryPeriod: SalaryPeriodEntity?,
        consumer: (
            salaryPaymentDetail: SalaryPaymentDetail?,
            salaryDetail: SalaryDetail?,
            salaryDetails: ArrayList<SalaryDetail>?,
            salaryCompositionDefaultDescription: SalaryCompositionDefaultDescription?,
            salaryCompositionDefaultConfig: SalaryCompositionDefaultConfig?,
            compositionDefaultDisplay: ArrayList<HashMap<String, Any>>?
        ) -> Unit
    ) {

        try {
            // Cleared first so that a failed request does not leave the list from a previously
            // loaded period in place.
            ListSalaryPaymentDetails = null
            var paramGetSalaryDetail : SalaryDetailParam? = null
            // When the base URL contains "misajsc", only month and year are sent; otherwise
            // salaryID and period from the chosen period are added. If salaryPeriod is null, both
            // default to 0, so month 5 gives SalaryDetailParam(5, year, 0, 0).
            if(ServiceRetrofit.baseUrl.contains("misajsc")){
                paramGetSalaryDetail = SalaryDetailParam(month,year)
            }else{
                paramGetSalaryDetail = SalaryDetailParam(
                    month,
                    year,
                    salaryPeriod?.salaryID ?: 0,
                    salaryPeriod?.period ?: 0
                )
            }
            model?.async(this, apiService?.getSalaryDetail(paramGetSalaryDetail),
                object : ICallbackResponse<SalaryDetailResponse?> {
                    override fun onSuccess(response: SalaryDetailResponse?) {
                            // The field is set before the consumer runs, so the consumer can
                            // already read the new list.
                            ListSalaryPaymentDetails =  response?.listSalaryPaymentDetails
                            consumer.invoke(
                                response?.salaryPaymentDetail,
                                response?.salaryDetail,
                                response?.salaryDetails,
                                response?.salaryCompositionDefaultDescription,
                                response?.salaryCompositionDefaultConfig,
                                response?.compositionDefaultDisplay
                            )

                    }

                    // Hides the dialog, guarded so that a failure there still lets the consumer
                    // run, then passes six nulls so the caller can treat all-null as a failed
                    // load.
                    override fun onFail(error: String?) {
                        try{
                            view.hideDialogLoading()
                        }catch (e:Exception){
                            MISACommon.handleException(e)
                        }
                        consumer.invoke(null, null, null, null, null,null)
                    }

                    // Calls the consumer with nulls before the base error handling, so the screen
                    // gets a result even when the request throws.
                    override fun onError(e: Throwable) {
                        consumer.invoke(null, null, null, null, null,null)
                        super.onError(e)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // An exception while building the parameter or starting the call also produces the
            // all-null result.
            consumer.invoke(null, null, null, null, null,null)
        }
    }

    /**
     * The consumer is nullable and is called only on success, when it is non-null; a failure calls
     * nothing.
     */
    override fun getSalaryPeriod(consumer: ((ArrayList<SalaryPeriodEntity>?) -> Unit)?) {
        try {
            model?.async(this, apiService?.getSalaryPeriod(),
                object : ICallbackResponse<ArrayList<SalaryPeriodEntity>?> {
                    override fun onSuccess(response: ArrayList<SalaryPeriodEntity>?) {
                        if(consumer != null){
                            consumer.invoke(response)
                        }

                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The consumer takes no arguments and is called on success, fail, error and setup exception
     * alike, so the caller can always go on with whatever is cached.
     */
    override fun getUserInfoPayroll(consumer: () -> Unit) {
        try{
            model?.async(this, apiService?.getUserInfoCANDB_PAYROLL() ,object :ICallbackResponse<UserInfoCAndBResponse> {
                override fun onSuccess(response: UserInfoCAndBResponse?) {
                    if(response != null){
                        // A null response leaves any earlier cached value in AppPreferences
                        // unchanged.
                        AppPreferences.cacheUserCAndBPayroll = response
                    }
                    consumer.invoke()
                }

                override fun onFail(error: String?) {
                    consumer.invoke()
                }

                override fun onError(e: Throwable) {
                    consumer.invoke()
                }
            })
        }catch (e:Exception){
            MISACommon.handleException(e)
            consumer.invoke()
        }
    }


}
