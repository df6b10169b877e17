package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ResourceData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * Presenter for a process execution's detail screen. It loads the execution, the user's process
 * permissions and attached resources, then hands the results to the view.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    
    var responseNextStep: ResponseNextStep? = null
        private set
    var stepCurrent: String? = null
        private set
    
    override fun getPermissionApp() {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getUserDataProcess(),
                object : ICallbackResponse<PermissionAppProcess> {
                    override fun onSuccess(response: PermissionAppProcess?) {
                        mPermissionAppProcess = response
                        view?.onSuccessPermission()
                    }

                    override fun onFail(error: String?) {

                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getProcessExecutionByID(id: Int) {
        // Captured by the callback so onFail can pass on the last sub code reported through
        // onHandleSubCode. It stays 0 if none was reported.
        var subCodeDetail = 0
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getProcessExecutionByID(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Xử lý câp nhật người tham gia
                        response?.peopleInvolved?.let { listMemberLocal.addAll(it) }
                        // ẩn hiện step execution
                        response?.stepExecution?.forEach { processStepExecution ->
                                response.processStepVersion?.forEach { 
                                    // Copies the execution's active and hidden flags onto the
                                    // version step with the same processStepID. A step with no
                                    // matching execution keeps its own flags.
                                    if(it.processStepID == processStepExecution.processStepID){
                                        it.isActive = processStepExecution.isActive
                                        it.isHidden = processStepExecution.isHidden
                                    }
                            }
                        }

                        // Stored only after the flags are merged, so the view and later checks see
                        // the merged steps.
                        mData = response
                        view?.onSuccessProcessExecutionByID(response)
                        // Checks the first active step execution. If no step is active,
                        // processStepExecutionID is sent as null.
                        getCheckStepAlternativeUser(
                            CheckStepAlternativeUserParam(
                                processExecutionID = response?.processExecution?.processExecutionID,
                                processStepExecutionID = response?.stepExecution?.firstOrNull{ it.isActive == true}?.processStepExecutionID
                            )
                        )
                        // Runs after mData is set so it can read the merged step flags.
                        checkHideStepExecution(id)
                        view?.showOrHideEditTitle()
                    }

                    override fun onHandleSubCode(subCode: Int) {
                        super.onHandleSubCode(subCode)
                        subCodeDetail = subCode
                    }

                    override fun onFail(error: String?) {
                        view?.onNoPermissionView(subCodeDetail)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy dữ liệu đính kèm và bảng của quy trình
     */
    override fun getResourceExecution(
        type: Int,
        executionId: Int?,
        isTable: Boolean
    ) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getProcessResourceExecution(
                    type = type,
                    executionId = executionId
                ),
                object : ICallbackResponse<ResourceData> {
                    override fun onSuccess(response: ResourceData?) {
                        view?.onSuccessResourceProcess(response,isTable)
                    }

                    override fun onFail(error: String?) {

                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    
}
