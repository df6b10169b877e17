/*
 * Presenter for a post feed that sends news-feed requests through the base model's async helper
 * and turns each callback into view updates. getListData fetches posts for a modified date and
 * screenType, and processDataNewsFeed prepares them and reports the last post's date to the view.
 * The other actions each fire one request, and a successful delete broadcasts RefreshListData.
 * Emotion groups go through a separate CommentModel, so createModel must run before
 * getEmotionGroup.
 */
package com.cyretro.amis.screen.main.applist.innovation

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.applist.ActionWithPost
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class InnovationPresenter(view: IInnovationContract.IInnovationView, disposable: CompositeDisposable) :
    BasePresenter<IInnovationContract.IInnovationView, BaseModel>(view, disposable),
    IInnovationContract.IInnovationPresenter {
    /**
     * Sent with every list request; it defaults to innovation posts and callers can change it
     * before loading.
     */
    var screenType: Int = PostType.TYPE_INNOVATION
    /**
     * Set only in createModel; if getEmotionGroup runs first, the access throws and its catch
     * passes the error to handleException.
     */
    private lateinit var commentModel: CommentModel
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    /**
     * modifiedDate is sent with screenType; processDataNewsFeed hands the view the last post's
     * modifiedDate, which can be passed back here for the next page.
     */
    override fun getListData(modifiedDate: String, isLoadMore: Boolean) {
        try {

            model?.async(
                this, NewFeedAPIClient.newInstance().getListNewsFeed(modifiedDate, screenType),
                object : ICallbackResponse<ArrayList<PostEntity>> {
                    override fun onSuccess(response: ArrayList<PostEntity>?) {
                        processDataNewsFeed(response, isLoadMore)
                    }

                    // A failed load-more reports an empty success with isLoadMoreDone false and an
                    // empty date, so the existing list stays; only a first load shows the error
                    // state.
                    override fun onFail(error: String?) {
                        if (isLoadMore)
                            view.getListNewsFeedSuccess(arrayListOf(), isLoadMore, false, "")
                        else
                            view.getListNewFeedError()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processDataNewsFeed(listData: ArrayList<PostEntity>?, isLoadMore: Boolean) {
        val listDataProcess = arrayListOf<IBaseNewsFeedItem>()
        if (!listData.isNullOrEmpty()) {
            listData.forEach {
                // Image fields are prepared before the post is added, and the auto option is
                // switched on for every post.
                it.setFeatureImage()
                it.setImages()
                it.isShowPostAutoOption = true
                listDataProcess.add(it)
            }
        }
        // True only when at least three posts arrive: 5 posts gives true, 2 gives false, and null
        // or empty gives false.
        val isLoadMoreDone = !listData.isNullOrEmpty() && listData.size >= 3
        // Taken from the last post; an empty list or a null modifiedDate on that post gives "".
        val modifiedDate: String = if (!listData.isNullOrEmpty()) {
            listData[listData.size - 1].modifiedDate ?: ""
        } else {
            ""
        }
        view.getListNewsFeedSuccess(listDataProcess, isLoadMore, isLoadMoreDone, modifiedDate)
    }

    /**
     * A null id is sent as 0, and a failure is ignored without telling the view.
     */
    override fun deletePost(postID: Int?) {
        model?.async(
            this, NewFeedAPIClient.newInstance().deletePost(postID ?: 0),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    // Posted on the default EventBus so that any subscriber to RefreshListData can
                    // reload its list.
                    EventBus.getDefault().post(RefreshListData())
                }

                override fun onFail(error: String?) {
                }
            }
        )
    }

    /**
     * A null id is sent as 0; both the result and any failure are ignored.
     */
    override fun closePoll(postID: Int?) {
        try {
            model?.async(
                this, NewFeedAPIClient.newInstance().closePoll(postID ?: 0),
                object :
                    ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getEmotionGroup(activity: BaseActivity<*>) {
        try {
            // Results go to the shared EmotionGroupListener instance, which turns a null list into
            // an empty one.
            commentModel.getEmotionGroup(
                activity, compositeDisposable,
                EmotionGroupListener.instance
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (isEdit: Boolean,isSaved: Boolean) -> Unit) {
        try {
            // The loading dialog is shown before the request, and both onSuccess and onFail hide
            // it.
            view.showDialogLoading()
            model?.async(
                    this, NewFeedAPIClient.newInstance().checkActionWithPost(
                    postID ?: 0,
                    authorID ?: "",
                    postType,
                    isEditPost
            ),
                    object :
                            ICallbackResponse<ActionWithPost> {
                        override fun onSuccess(response: ActionWithPost?) {
                            try {
                                view.hideDialogLoading()
                                // A null response or a null field counts as false, so a response
                                // with isEdit null and isSaved true gives (false, true).
                                val isEdit = response?.isEdit == true
                                val isSaved = response?.isSaved == true
                                consumer.invoke(isEdit,isSaved)
                            } catch (e: Exception) {
                                // Any exception in this block is logged and the consumer is then
                                // called with (false, false).
                                MISACommon.handleException(e)
                                consumer.invoke(false,false)
                            }
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                            consumer.invoke(false,false)
                        }
                    }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The like request is fire-and-forget: neither success nor failure changes the view.
     */
    override fun insertPostLike(body: PostLikeEntity) {
        try {
            model?.async(
                this, NewFeedAPIClient.newInstance().insertPostLike(body),
                object :
                    ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun unSavePost(postId: Int) {
        try {
            view.showDialogLoading()
            model?.async(
                this, NewFeedAPIClient.newInstance().unSavePost(postId),
                object : ICallbackResponse<String> {
                    override fun onSuccess(response: String?) {
                        view.hideDialogLoading()
                        // The success text comes from the application's string resources; on
                        // failure the dialog is hidden with no message.
                        view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
