/*
 * Drives the gift and birthday greeting screen, where each of three operations first shows the
 * view's loading dialog. Each then either answers from a preference cache or sends a
 * NewFeedAPIClient request through the model's async helper with an ICallbackResponse. The results
 * come back through view callbacks. Template loading keeps only templates of message type 1 and
 * turns any failure into an empty list. User info is read first from the "USER_INFO_DETAIL"
 * preference string. A fetched result refills that cache, while a null, failed or erroring
 * response clears it.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class GiftMainPresenter(view: IGiftMainContract.IGiftMainView, disposable: CompositeDisposable) :
    BasePresenter<IGiftMainContract.IGiftMainView, BaseModel>(view, disposable),
    IGiftMainContract.IGiftMainPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllSmsTemplate() {
        try {
            view.showDialogLoading()
            // The request is made only when the base class holds a model, and this presenter is
            // passed to async along with the callback.
            model?.let {
                it.async(this,
                    NewFeedAPIClient.newInstance().getAllSmsTemplate(),
                    object : ICallbackResponse<ArrayList<SmsTemplate>> {
                        override fun onSuccess(data: ArrayList<SmsTemplate>?) {
                            view.hideDialogLoading()
                            // A null response and an empty response both give the view an empty
                            // list.
                            if (data.isNullOrEmpty()) {
                                view.onLoadSmsTemplateSuccess(arrayListOf())
                            } else {
                                val messages = ArrayList<SmsTemplate>()
                                for (i in data) {
                                    // Only templates of type 1 are kept, in their original order;
                                    // for example, types [1, 2, 1] yield the first and third
                                    // templates.
                                    if (i.tempateMessageType != 1) {
                                        continue
                                    }

                                    messages.add(i)
                                }

                                view.onLoadSmsTemplateSuccess(messages)
                            }
                        }

                        // Failures report an empty list through the same success callback, so the
                        // view has no separate error path for templates.
                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                            view.onLoadSmsTemplateSuccess(arrayListOf())
                        }

                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            view.hideDialogLoading()
                            view.onLoadSmsTemplateSuccess(arrayListOf())
                        }

                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getUserNewFeedInfo() {
        try {
            view.showDialogLoading()
            // A cached JSON copy of the user's info skips the network, and the dialog is hidden
            // only after the view has received the parsed object.
            val userInfoDetail = AppPreferences.getString("USER_INFO_DETAIL")
            if (!userInfoDetail.isNullOrEmpty()) {
                val userInfo = MISACommon.convertJsonToObject(
                    userInfoDetail,
                    UserInfoNewFeed::class.java
                )
                view.getUserNewFeedSuccess(userInfo)
                view.hideDialogLoading()
            } else {
                model?.let {
                    it.async(this,
                        NewFeedAPIClient.newInstance()
                            .getUserInfo(AppPreferences.cacheUser.userID ?: ""),
                        object : ICallbackResponse<UserInfoNewFeed?> {
                            override fun onSuccess(data: UserInfoNewFeed?) {
                                view.hideDialogLoading()
                                data?.let {
                                    // The fetched info is saved as JSON, so the next call takes
                                    // the cached branch above.
                                    AppPreferences.setString(
                                        "USER_INFO_DETAIL",
                                        MISACommon.convertObjectToJson(it)
                                    )
                                    view.getUserNewFeedSuccess(it)
                                } ?: run {
                                    // Clearing the key when the response is null, failed or
                                    // erroring keeps later calls on the network branch, and the
                                    // view is not notified in these cases.
                                    AppPreferences.setString("USER_INFO_DETAIL", null)
                                }
                            }

                            override fun onFail(error: String?) {
                                AppPreferences.setString("USER_INFO_DETAIL", null)
                                view.hideDialogLoading()
                            }

                            override fun onError(throwable: Throwable) {
                                super.onError(throwable)
                                AppPreferences.setString("USER_INFO_DETAIL", null)
                                view.hideDialogLoading()
                            }

                        })
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun sendMessage(msg: MessageBirthDay) {
        try {
            view.showDialogLoading()
            model?.let {
                it.async(this,
                    NewFeedAPIClient.newInstance().sendCongratulationThanks(msg),
                    object : ICallbackResponse<MessageBirthDay?> {
                        override fun onSuccess(data: MessageBirthDay?) {
                            // The view is told the result before the dialog is hidden, in every
                            // branch.
                            view.sendMessageSuccess()
                            view.hideDialogLoading()
                        }

                        override fun onFail(error: String?) {
                            view.sendMessageFailed()
                            view.hideDialogLoading()
                        }

                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            view.sendMessageFailed()
                            view.hideDialogLoading()
                        }

                    })
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // Only this method also hides the dialog when an exception is caught, since the dialog
            // was shown before anything could throw.
            view.hideDialogLoading()
        }


    }
}
