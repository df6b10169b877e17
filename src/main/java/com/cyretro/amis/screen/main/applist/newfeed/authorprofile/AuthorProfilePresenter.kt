/*
 * Makes the profile screen's server calls and passes each result back to a method of
 * AuthorProfileActivity. Most requests run through model.async with an ICallbackResponse, whose
 * onSuccess and onFail call the view. getDisplayConfigV2 subscribes on its own: it works on the io
 * scheduler, observes on the main thread, and keeps its disposable in compositeDisposable. Likes,
 * votes and voter lookups are forwarded to the posts fragment's presenter.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.report.ReportUserEntity
import com.cyretro.amis.data.entities.profile.CoverImage
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of an author's profile: who they are, their cover image, reporting them. The author's posts
 * are loaded by NewFeedUserFragment's own.
 */
class AuthorProfilePresenter(view: AuthorProfileActivity, disposable: CompositeDisposable) : BasePresenter<AuthorProfileActivity, BaseModel>(view, disposable) {
    /** The HR profile's fields in their groups (the display config), as getDisplayConfigV2 last read them. */
    var listDisplayConfig: ArrayList<DisplayGroupConfigEntity>? = null

    /**
     * A plain BaseModel; the model's async helper does the threading for the calls below.
     */
    override fun createModel(): BaseModel = BaseModel()

    /** The reply is read raw: its Data array becomes the list when Success is true. */
    fun getDisplayConfigV2() {
        // The error handler does nothing, so after a failed request listDisplayConfig keeps its
        // previous value.
        compositeDisposable.add(ServiceRetrofit.newInstance().getDetailDisplayConfigV2()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response["Success"].asBoolean) {
                    // Data is converted from its JSON text. A failed conversion yields null, which
                    // becomes an empty list. A reply whose Success is false leaves the list
                    // unchanged.
                    listDisplayConfig = MISACommon.convertJsonToList(response["Data"].toString(), DisplayGroupConfigTypeToken().type) ?: ArrayList()
                }
            }, {}))
    }

    fun getUserNewFeedInfo(userID: String) {
        // model is nullable. With no model nothing is requested and the view gets no callback.
        model?.async(this, NewFeedAPIClient.newInstance().getUserInfo(userID), object : ICallbackResponse<UserInfoNewFeed> {
            override fun onSuccess(response: UserInfoNewFeed?) {
                view?.getUserNewFeedInfoDone(true, response)
            }

            override fun onFail(error: String?) {
                // A failure still reaches the view, as false with null data.
                view?.getUserNewFeedInfoDone(false, null)
            }
        })
    }

    fun getCoverImageProfile(userID: String?) {
        model?.async(this, NewFeedAPIClient.newInstance().getCoverImageProfile(userID), object : ICallbackResponse<CoverImage> {
            override fun onSuccess(response: CoverImage?) {
                view?.getCoverImageProfile(response)
            }

            override fun onFail(error: String?) {
                // A failed read is shown as no cover, so the options sheet then offers only adding
                // one.
                view?.getCoverImageProfile(null)
            }
        })
    }

    fun removeCoverImageProfile(coverImageID: String?) {
        // Only success updates the screen. A failure shows the server's message, or an empty one
        // when none came.
        model?.async(this, NewFeedAPIClient.newInstance().removeCoverImageProfile(coverImageID), object : ICallbackResponse<CoverImage> {
            override fun onSuccess(response: CoverImage?) {
                view?.removeCoverImageSuccess()
            }

            override fun onFail(error: String?) {
                view?.showMessage(error ?: "")
            }
        })
    }

    fun saveReportUser(postReport: ReportUserEntity?) {
        try {
            // The try only catches errors thrown while starting the request; failures of the
            // request itself arrive in onFail.
            model?.async(this, NewFeedAPIClient.newInstance().saveNewsfeedReportUser(postReport), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view?.onSuccessReportUser()
                }

                override fun onFail(error: String?) {
                    view?.showMessage(error ?: "")
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** Likes, votes and voters of the author's posts go through the posts list's own presenter. */
    fun insertPostLike(data: PostLikeEntity) {
        // Nothing happens if the posts fragment or its presenter does not exist yet.
        view.feedFragment?.mPresenter?.insertPostLike(data)
    }

    /**
     * The position is passed through unchanged, so the fragment's presenter can update that row of
     * its own list.
     */
    fun sendVote(data: PollDetail, position: Int) {
        view.feedFragment?.mPresenter?.sendVote(data, position)
    }

    fun getPollAnswerByOptionID(optionID: String, id: String) {
        view.feedFragment?.mPresenter?.getPollAnswerByOptionID(optionID, id)
    }
}
