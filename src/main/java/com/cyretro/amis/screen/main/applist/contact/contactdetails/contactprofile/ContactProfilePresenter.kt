/*
 * Fetches one colleague's full HR profile in a single request through the BaseModel async helper.
 * A loading dialog is shown from onStart to onFinish, and the result goes straight to the caller's
 * lambda, which may receive null.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ContactProfileParam
import com.cyretro.amis.data.entities.contactprofile.FullContactProfile
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a colleague's whole HR profile (every section at once) for ContactProfileActivity.
 */
class ContactProfilePresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable) {
    /**
     * A plain BaseModel suffices, since the request goes through apiService and the async helper.
     */
    override fun createModel(): BaseModel = BaseModel()

    /** The consumer gets the profile of userId; it is not called when the request fails. */
    fun getContactProfile(userId: String, consumer: (FullContactProfile?) -> Unit) {
        try {
            // If the model is null, no request is made, no dialog appears and the consumer is
            // never called.
            model?.async(compositeDisposable, apiService.getContactProfile(ContactProfileParam(userId)),
                object : ICallbackResponse<FullContactProfile> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: FullContactProfile?) {
                        // A successful call with an empty body still reaches the consumer, as
                        // null.
                        consumer(response)
                    }

                    // Failures are dropped silently; only the dialog is closed, through onFinish.
                    override fun onFail(error: String?) {
                    }

                    override fun onFinish() {
                        // Closes the dialog opened in onStart.
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
