/*
 * Loads four payroll dashboard reports for the view. Each get method builds its request from the
 * param through apiService and hands it, with this presenter and a callback, to the model's async
 * helper. On success the view receives the list: the pageData of a wrapped response, or the bare
 * list for income by time. On failure it receives an empty list. The view hears nothing if the
 * model is null. The unit and structure requests first rewrite their param according to
 * MISACommon.isMisa(), changing the caller's object in place.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.BasePayrollListResponse
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.payrollreport.IPayRollReport.IPayRollReportPresenter
import com.cyretro.amis.screen.main.dashboard.payrollreport.IPayRollReport.IPayRollReportView
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject

import io.reactivex.disposables.CompositeDisposable

/**
 * The view and disposable go straight to BasePresenter, and this class keeps no state of its own.
 */
class PayRollReportPresenter(view: IPayRollReportView,  disposable:CompositeDisposable)
    : BasePresenter<IPayRollReportView, BaseModel>(view, disposable), IPayRollReportPresenter {
    /**
     * The plain BaseModel supplies the async helper that every report call goes through.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Sends the param unchanged. A null response or a null pageData reaches the view as null, not
     * as an empty list.
     */
    override fun getAnalysisSalaryReport(param: AnalysisSalaryParam) {
        try {
            model?.async(
                this,
                apiService.getAnalysisSalary(param),
                object : ICallbackResponse<BasePayrollListResponse<AnalysisSalaryObject>> {
                    override fun onSuccess(data: BasePayrollListResponse<AnalysisSalaryObject>?) {
                        view?.getAnalysisSalaryReportSuccess(data?.pageData)
                    }
                    override fun onFail(error: String?) {
                        // Failure and an empty report look the same to the view, and the error
                        // text is dropped.
                        view?.getAnalysisSalaryReportSuccess(java.util.ArrayList())
                    }
                }
            )
        }catch (e: Exception){
            // Only exceptions thrown while building or starting the request land here, and in that
            // case the view gets no callback at all.
            MISACommon.handleException(e)
        }
    }

    /**
     * Unlike the other reports, the response is a bare list with no pageData wrapper, and the
     * param is sent without any rewrite.
     */
    override fun getIncomeByTimeReport(param: IncomeByTimeParam) {
        try {
            model?.async(
                this,
                apiService.getIncomeByTime(param),
                object : ICallbackResponse<java.util.ArrayList<IncomeByTimeObject>> {
                    override fun onSuccess(data: ArrayList<IncomeByTimeObject>?) {
                        view?.getIncomeByTimeReportSuccess(data)
                    }
                    override fun onFail(error: String?) {
                        view?.getIncomeByTimeReportSuccess(java.util.ArrayList())
                    }
                }
            )
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getIncomeByUnitReport(param: IncomeByUnitParam) {
        try {
            // On MISA the request is sent without refresh flag and without unit filter
            param.isRefresh = if (!MISACommon.isMisa()) true else null
            // The rewrite is recomputed from organizationUnitID on each call, so reusing the same
            // param object gives the same request. For example, a non-MISA call copies
            // organizationUnitID into organizationUnitIDs before sending.
            if (!MISACommon.isMisa()) {
                param.organizationUnitIDs = param.organizationUnitID
            } else {
                param.organizationUnitIDs = null
            }
            model?.async(this,
                apiService.getIncomeByUnit(param),
                object : ICallbackResponse<BasePayrollListResponse<IncomeByUnitObject>> {
                    override fun onSuccess(data: BasePayrollListResponse<IncomeByUnitObject>?) {
                        view?.getIncomeByUnitReportSuccess(data?.pageData)
                    }
                    override fun onFail(error: String?) {
                        view?.getIncomeByUnitReportSuccess(java.util.ArrayList())
                    }
                })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getIncomeStructureReport(param: IncomeStructureParam) {
        try {
            // Applies the same refresh and unit rewrite as the unit report, here to the structure
            // param before its request is built.
            param.isRefresh = if (!MISACommon.isMisa()) true else null
            if (!MISACommon.isMisa()) {
                param.organizationUnitIDs = param.organizationUnitID
            } else {
                param.organizationUnitIDs = null
            }
            model?.async(
                this,
                apiService.getIncomeStructure(param),
                object : ICallbackResponse<BasePayrollListResponse<IncomesStructureObject>> {
                    override fun onSuccess(data: BasePayrollListResponse<IncomesStructureObject>?) {
                        view?.getIncomeStructureReportSuccess(data?.pageData)
                    }
                    override fun onFail(error: String?) {
                        // Sends an empty list on failure, matching the other three reports.
                        view?.getIncomeStructureReportSuccess(java.util.ArrayList())
                    }
                }
            )
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }


}
