/*
 * Backs the profile child screen by fetching group configuration through the shared API service
 * and passing the first result to the view. It also builds a fixed list of recent years for a
 * picker. The loading dialog is shown when the request starts and hidden on finish, on failure or
 * on success.
 */
package com.cyretro.amis.screen.main.applist.profile.profilechild

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.profile.DataGroupParam
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ProfileChildPresenter(
    view: IProfileChildContact.IProfileChildView,
    disposable: CompositeDisposable
) : BasePresenter<IProfileChildContact.IProfileChildView, BaseModel>(
    view, disposable
), IProfileChildContact.IProfileChildPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDataGroup(body: DataGroupParam?) {
        try {
            // If model is null, no request is made. The catch covers only exceptions thrown while
            // setting up the call. Failures reported later come through onFail, which only hides
            // the loader and gives the view no other callback.
            model?.async(this, apiService.getDataGroup(body), object : ICallbackResponse<ArrayList<GroupConfig>> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ArrayList<GroupConfig>?) {
                    view.hideDialogLoading()
                    // Only the first GroupConfig is passed on; a null or empty list gives the view
                    // null.
                    view.onSuccessDataGroup(response?.firstOrNull())
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val yearNow = Calendar.getInstance().get(Calendar.YEAR)
        // Three entries, newest first, taken from the device calendar. For current year Y the
        // items are Y, Y-1 and Y-2, each showing the number as text and carrying it as the int
        // value.
        val yearList: ArrayList<ObjectPopup> = arrayListOf(
            ObjectPopup(itemTextDisplay = yearNow.toString(), itemIntValue = yearNow),
            ObjectPopup(itemTextDisplay = (yearNow - 1).toString(), itemIntValue = (yearNow - 1)),
            ObjectPopup(itemTextDisplay = (yearNow - 2).toString(), itemIntValue = (yearNow - 2))
        )
        return yearList
    }
}
