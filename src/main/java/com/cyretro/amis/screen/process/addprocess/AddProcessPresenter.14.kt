package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

@Suppress("UNCHECKED_CAST")
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {


    /**
     * LoaiNhanSu
     */
    var listEmployeeType = listOf<Option>()
    override fun getListEmployeeType(consumer: ((List<Option>) -> Unit)?) {
        try {
            // A cached non-empty list is returned without a request or loading dialog; an empty
            // list counts as not loaded, so an empty response is fetched again on the next call.
            if (listEmployeeType.isNotEmpty()) {
                consumer?.invoke(listEmployeeType)
                return
            }
            model?.async(this, ProcessAPIClient.newInstance().getListEmployeeType(), object : ICallbackResponse<ArrayList<InputValue>> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    // A null response becomes an empty list; each item keeps only ID and Name.
                    listEmployeeType = response?.map { Option(ID = it.ID, Name = it.Name) } ?: listOf()
                    consumer?.invoke(listEmployeeType)
                }

                // On failure the consumer is never invoked, so callers receive no list.
                override fun onFail(error: String?) {}
            })
        } catch (e: Exception) {
            // Hides the loading dialog in case it was shown before the exception.
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * ĐV KD
     */
    var listLineDepartment = listOf<Option>()
    override fun getListLineDepartment(consumer: ((List<Option>) -> Unit)?) {
        try {
            // Same caching rule as the employee-type list: only a non-empty result skips the
            // request.
            if (listLineDepartment.isNotEmpty()) {
                consumer?.invoke(listLineDepartment)
                return
            }
            model?.async(this, ProcessAPIClient.newInstance().getListLineDepartment(), object : ICallbackResponse<ArrayList<InputValue>> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    listLineDepartment = response?.map { Option(ID = it.ID, Name = it.Name) } ?: listOf()
                    consumer?.invoke(listLineDepartment)
                }

                override fun onFail(error: String?) {}
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

}
