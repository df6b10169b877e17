/*
 * Presenter for the add-employee-welfare screen: it saves a welfare record, loads the logged-in
 * employee's welfare list, and deletes a list of records through the model's apiService. Each
 * method passes the request and a callback to the model's async helper, and the callback reports
 * the outcome to the view. Save and delete show a loading dialog while they run and hide it on
 * success or failure. The fetch shows no dialog.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class AddEmployeeWelfarePresenter(
    view: IAddEmployeeWelfareContract.IAddEmployeeWelfareView,
    disposable: CompositeDisposable
) :
    BasePresenter<IAddEmployeeWelfareContract.IAddEmployeeWelfareView, BaseModel>(
        view, disposable
    ),
    IAddEmployeeWelfareContract.IAddEmployeeWelfarePresenter {

    /**
     * Returns a new plain BaseModel; the methods below reach the API through model.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    // Lưu hồ sơ phúc lợi của nhân viên
    override fun saveEmployeeWelfare(body: AccompanyingRelativesWelfareEntity?) {
        try {
            // If model is null, nothing is sent and the view receives no callback.
            model?.apply {
                // Inside apply, this is the model, so the label is needed to pass the presenter
                // itself.
                async(this@AddEmployeeWelfarePresenter,
                    apiService.saveEmployeeWelfare(body),
                    object : ICallbackResponse<AccompanyingRelativesWelfareEntity?> {
                        override fun onStart() {
                            super.onStart()
                            // Success and failure both hide this dialog, so either outcome closes
                            // it.
                            view.showDialogLoading()
                        }

                        override fun onSuccess(response: AccompanyingRelativesWelfareEntity?) {
                            view.hideDialogLoading()

                            // Called after the dialog is hidden; the response may be null.
                            view.onSuccessSaveEmployeeWelfare(response)
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (e: Exception) {
            // The try covers exceptions thrown while the call is being set up.
            MISACommon.handleException(e)
        }
    }

    // Lấy thông tin phúc lợi của nhân viên đang đăng nhập (theo cache, không dùng id)
    override fun getEmployeeWelfare(id: Int?) {
        try {
            model?.apply {
                async(this@AddEmployeeWelfarePresenter,
                    apiService.getAccompanyingRelativesWelfare(AppPreferences.cacheUserCAndB?.userInfo?.employeeID),
                    object : ICallbackResponse<ArrayList<AccompanyingRelativesWelfareEntity?>?> {
                        override fun onSuccess(response: ArrayList<AccompanyingRelativesWelfareEntity?>?) {
                            // Both the list and its entries may be null.
                            view.onSuccessGetEmployeeWelfare(response)
                        }

                        override fun onFail(error: String?) {

                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the whole list in one request, with the same loading-dialog handling as save.
     */
    override fun deleteWelfareEmployee(entity: ArrayList<AccompanyingRelativesWelfareEntity?>?) {
        try {
            model?.apply {
                async(this@AddEmployeeWelfarePresenter,
                    apiService.deleteWelfareEmployee(entity),
                    object : ICallbackResponse<ArrayList<AccompanyingRelativesWelfareEntity?>?> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onSuccess(response: ArrayList<AccompanyingRelativesWelfareEntity?>?) {
                            view.hideDialogLoading()

                            // The server's returned list is passed on unchanged; it may be null.
                            view.onSuccessDeleteWelfareEmployee(response)
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
