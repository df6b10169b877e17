/*
 * Presenter for adding room-booking members. Each of its three request methods builds a call from
 * a new RoomBookingAPIClient and hands it, with an anonymous ICallbackResponse, to the model's
 * async helper. Results go back through the nullable view reference. getMember and searchEmail
 * send the same member query; they differ only in which view callback gets the page data and in
 * searchEmail showing the loading dialog when it starts. Exceptions thrown while building or
 * starting a request go to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.member

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class AddMemberPresenter constructor(
    mView: IAddMemberContact.IAddMemberView,
    mDisposable: CompositeDisposable
) :
    BasePresenter<IAddMemberContact.IAddMemberView, BaseModel>(mView, mDisposable),
    IAddMemberContact.IAddMemberPresenter {
    /**
     * A plain BaseModel is enough here because only its async helper is used.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllOU() {
        try {
            // If model is null, the request is silently skipped because of the safe call. On
            // success, the organization list, which may be null, is passed straight to the view.
            model?.async(this, RoomBookingAPIClient.newInstance().getAllOURoomBooking(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view?.onSuccessGetAllOU(response)
                    }

                    override fun onFail(error: String?) {

                    }

                })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getMember(param: BaseParams?) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().getMemberRoomBooking(param),
                object : ICallbackResponse<BaseListResponse<MemberRoomBookingEntity>> {

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<MemberRoomBookingEntity>?) {
                        // Only pageData reaches the view, and a null response yields null rather
                        // than an empty list.
                        view?.onSuccessMember(response?.pageData)
                        view?.hideDialogLoading()
                    }

                    // getMember never shows the loading dialog itself; these hide calls dismiss a
                    // dialog that was shown elsewhere.
                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun searchEmail(param: BaseParams?) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().getMemberRoomBooking(param),
                object : ICallbackResponse<BaseListResponse<MemberRoomBookingEntity>> {

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<MemberRoomBookingEntity>?) {
                        view?.onSuccessSearchMember(response?.pageData)
                        view?.hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        // The dialog shown here is hidden again in onSuccess, onFail and onFinish,
                        // so it is dismissed whichever ending callback runs.
                        view?.showDialogLoading()
                    }

                })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

}
