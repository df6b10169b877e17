/*
 * Acts as the presenter for a single newsfeed post's detail screen. It turns view requests into
 * calls on the newsfeed API client and reports each result back through the view's callback
 * methods. Most requests go through model?.async with an ICallbackResponse, while comment
 * reactions, mention search and sticker loading go through a CommentModel built in createModel.
 * State held across calls is small: the CommentModel, and the cached sticker groups, which are
 * filled from the preference string read at construction or from the server, and whose first slot
 * the recent group replaces. Nearly every method wraps its work in try/catch and passes exceptions
 * to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.reaction.Emotion
import com.cyretro.amis.data.entities.applist.ActionWithPost
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.amis.data.entities.newsfeed.comment.ReactionCommentParam
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.services.ResponseObserver
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class PostDetailPresenter(view: IPostDetailContract.IPostDetailView, disposable: CompositeDisposable) :
    BasePresenter<IPostDetailContract.IPostDetailView, BaseModel>(view, disposable), IPostDetailContract.IPostDetailPresenter {
    /**
     * Assigned only in createModel, so reactionComment, getMentionUsers and getEmotionGroup need
     * createModel to have run first or they throw on the uninitialised property.
     */
    private lateinit var commentModel: CommentModel
    /**
     * Sticker groups cached for this presenter; null or empty means getEmotionGroup still has to
     * load them, and index 0 is the slot setRecentStickerGroup overwrites.
     */
    var listEmotionGroupEntity: ArrayList<EmotionGroupEntity>? = null
    /**
     * Read once when the presenter is built, so stickers saved to preferences later are not seen
     * by this instance.
     */
    private val listStickerString: String? = AppPreferences.getString("STICKERS")

    /**
     * Builds the CommentModel used by the comment and sticker methods alongside the plain
     * BaseModel returned to the base class.
     */
    override fun createModel(): BaseModel {
        commentModel = CommentModel()
        return BaseModel()
    }

    /**
     * The returned post has its image fields prepared by setFeatureImage and setImages before the
     * view sees it; a null response is passed on as null, and a plain failure produces no view
     * call.
     */
    override fun getPostDetail(postID: Int) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getPostDetail(postID), object : ICallbackResponse<PostEntity> {
                override fun onSuccess(response: PostEntity?) {
                    response?.setFeatureImage()
                    response?.setImages()
                    view.getPostDetailDone(response)
                }

                override fun onHandleSubCode(subCode: Int) {
                    view.getSubCode(subCode)
                }

                override fun onFail(error: String?) {

                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The consumer runs only for a non-null user; a null body or a failure leaves it uncalled.
     */
    override fun getUserLogin(consumer: (UserLogin) -> Unit) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getUserLogin(), object : ICallbackResponse<UserLogin> {
                override fun onSuccess(response: UserLogin?) {
                    response?.let { consumer(it) }
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uploads each file in its own multipart request and gathers the results, calling
     * uploadSuccessConsumer at most once, when the count of finished entries reaches the list
     * size. The requests use a local CompositeDisposable rather than the presenter's, and results
     * are added in the order responses arrive, not in list order.
     */
    override fun uploadFile(
        listImages: java.util.ArrayList<FileModel>,
        state: Int,
        uploadSuccessConsumer: ((ArrayList<DataUploadFileEntity>) -> Unit)?
    ) {
        try {
            val listResultUploadFile: ArrayList<DataUploadFileEntity> = ArrayList()
            // With 4 entries of which one has no file this starts at 1, so three finished uploads
            // bring it to 4 and fire the consumer.
            var doneCount = listImages.count { it?.file == null }
            val disposable = CompositeDisposable()
            // Entries whose file is null are skipped and counted as done before any upload starts.
            listImages.forEachIndexed { index, fileModel ->
                fileModel?.file?.let { file ->
                    var requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // Files larger than 1 MB are scaled down before upload
                    val bmp: Bitmap? = if (file.length() / 1024 / 1024 > 1) BitmapFactory.decodeFile(file.path) else null
                    // The size check uses whole megabytes from integer division, so a 1.9 MB file
                    // gives 1 and is sent as is, while a 3.4 MB file gives 3 and is decoded.
                    if (bmp != null) {
                        // Both sides are divided by the same whole-megabyte figure; a 3 MB file of
                        // 3000 x 2400 pixels becomes 1000 x 800.
                        val div = file.length() / 1024 / 1024
                        val bmpScaled = Bitmap.createScaledBitmap(bmp, (bmp.width / div).toInt(), (bmp.height / div).toInt(), false)
                        // The scaled copy goes into the public DCIM directory under the original
                        // name plus "_resize".
                        val fileCompress = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), file.name + "_resize")
                        try {
                            val out = FileOutputStream(fileCompress)
                            // Written as PNG at quality 100, then flushed and closed before the
                            // bitmaps are recycled and the request body is switched to the new
                            // file.
                            bmpScaled.compress(Bitmap.CompressFormat.PNG, 100, out)
                            out.flush()
                            out.close()
                            bmp.recycle()
                            bmpScaled.recycle()
                            requestFile = fileCompress.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        } catch (e: java.lang.Exception) {
                            // Keep the original file when scaling fails
                        }
                    }
                    // Each part is named "file" plus its list index, and its file name falls back
                    // from fileName to bucketName to a random UUID.
                    val body =
                        MultipartBody.Part.createFormData(
                            "file" + index.toString(),
                            fileModel?.fileName ?: fileModel?.bucketName ?: UUID.randomUUID().toString(),
                            requestFile
                        )

                    // Each upload runs on the io scheduler and reports on the main thread, so the
                    // counter and result list are only touched from the main thread.
                    NewFeedAPIClient.newInstance().uploadFile(body, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : ResponseObserver<DataUploadFileEntity>(
                            disposable,
                            object : ICallbackResponse<DataUploadFileEntity> {
                                override fun onSuccess(response: DataUploadFileEntity?) {
                                    // Successful and failed uploads both increase the counter. The
                                    // consumer fires once every entry is done, with the uploads
                                    // that succeeded.
                                    doneCount++
                                    response?.let { listResultUploadFile.add(it) }
                                    if (doneCount == listImages.size) {
                                        uploadSuccessConsumer?.let { it(listResultUploadFile) }
                                    }
                                }

                                // A failed upload still counts as finished, so the consumer can
                                // fire with fewer results than files, or with an empty list when
                                // every upload fails.
                                override fun onFail(error: String?) {
                                    doneCount++
                                    if (doneCount == listImages.size) {
                                        uploadSuccessConsumer?.let { it(listResultUploadFile) }
                                    }
                                }

                                // Errors take the same path as failures through onFail.
                                override fun onError(throwable: Throwable) {
                                    onFail(throwable.message)
                                }

                            }) {})
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the current user's full set of votes on the poll, built from the options whose voted
     * lists already contain that user, and on success updates totalVote and tells the view which
     * row changed.
     */
    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try {
            view.showDialogLoading()
            val userLogin = AppPreferences.getCacheUser()
            val userDetail = AppPreferences.getCacheUserDetail()
            val listAnswer = ArrayList<PollAnswer>()
            var countAnswers = 0
            // Every voter of every option is added to countAnswers, whether or not the current
            // user is among them; options with 2 and 3 voters give 5.
            pollDetail.listOption!!.forEach { option ->
                val answer = option.listVoted?.firstOrNull { it.userID == userLogin.userID }
                answer?.apply {
                    listAnswer.add(
                        PollAnswer(
                            postID =  pollDetail.postID?:0,
                            optionID = option.optionID?:"",
                            userID = userLogin.userID?:"",
                            organizationUnitID = "${userDetail.organizationUnitID}",
                            organizationUnitName = userDetail.organizationUnitName,
                            jobPositionName = userDetail.jobPositionName,
                            userCreateFullName = userLogin.fullName?:"",
                            tenantID = userDetail.tenantID
                        )
                    )
                }
                countAnswers += option.listVoted?.size ?: 0
            }
            //unVote
            if (listAnswer.size == 0) {
                // With no matching option, one answer with the fixed option ID below and the same
                // user fields is sent, so the list is never empty.
                listAnswer.add(
                    PollAnswer(
                        postID =  pollDetail.postID?:0,
                        optionID = "00000000-0000-0000-0000-000000000000",
                        userID = userLogin.userID?:"",
                        organizationUnitID = "${userDetail.organizationUnitID}",
                        organizationUnitName = userDetail.organizationUnitName,
                        jobPositionName = userDetail.jobPositionName,
                        userCreateFullName = userLogin.fullName?:"",
                        tenantID = userDetail.tenantID,
                    )
                )
            }


            val param = AddSinglePollParam(pollDetail, listAnswer)
            model?.async(this,NewFeedAPIClient.newInstance().addPollAnswer(param), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    // totalVote takes the count gathered before the request, not a value from the
                    // response.
                    pollDetail.totalVote = countAnswers
                    view.onVote(adapterPosition)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.showMessage(error ?: "")
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only success reaches the view; a failed like produces no view call.
     */
    override fun insertPostLike(body: PostLikeEntity) {
        try {
            model?.async(this,NewFeedAPIClient.newInstance().insertPostLike(body), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.reactionPostDone()
                }

                override fun onFail(error: String?) { }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null parentCommentID marks a top-level comment and anything else is sent as a reply under
     * that parent; the second flag passed to commentDone tells the view which kind it was.
     */
    override fun comment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.parentCommentID == null) {
                model?.async(this,NewFeedAPIClient.newInstance().insertComment(commentEntity.setInsertCommentParam()), object : ICallbackResponse<CommentItemEntity> {
                    override fun onSuccess(response: CommentItemEntity?) {
                        // When the server returns no body, the entity that was sent is handed back
                        // in its place.
                        view.commentDone(true, false, response?:commentEntity)
                    }

                    override fun onFail(error: String?) {
                        view.commentDone(false, false)
                    }

                })
            } else {
                model?.async(this,NewFeedAPIClient.newInstance().insertChildComment(commentEntity.setInsertChildCommentParam()), object : ICallbackResponse<CommentItemEntity> {
                    override fun onSuccess(response: CommentItemEntity?) {
                        view.commentDone(true, true, response?:commentEntity)
                    }

                    override fun onFail(error: String?) {
                        view.commentDone(false, true)
                    }

                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deletePost(postID: Int?) {
        // A null postID is sent as 0. On failure the server message is shown and the post is kept.
        model?.async(this,NewFeedAPIClient.newInstance().deletePost(postID ?: 0), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                view.deletePostDone()
            }

            override fun onFail(error: String?) {
                view.showMessage(error ?: "")
            }

        })
    }

    /**
     * The same parent test as in comment picks top-level or child deletion; only top-level
     * failures show the server message, while both kinds report the outcome with the original
     * entity.
     */
    override fun deleteComment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.parentCommentID == null) {
                model?.async(this,NewFeedAPIClient.newInstance().deleteComment(commentEntity.postID ?: 0,commentEntity.commentID ?: ""), object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        view.deleteCommentDone(true, false, commentEntity)
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(error ?: "")
                        view.deleteCommentDone(false, false, commentEntity)
                    }
                })
            } else {
                // Child deletion needs the parent ID as well as the post and comment IDs, with 0
                // or empty strings sent for missing ones.
                model?.async(this,NewFeedAPIClient.newInstance().deleteChildComment(commentEntity.postID ?: 0,commentEntity.parentCommentID ?: "",commentEntity.commentID ?: ""), object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        view.deleteCommentDone(true, true, commentEntity)
                    }

                    override fun onFail(error: String?) {
                        view.deleteCommentDone(false, true, commentEntity)
                    }

                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Top-level and child edits go to different endpoints, and each callback object is given the
     * entity and this presenter to report the result.
     */
    override fun editComment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.parentCommentID == null) {
                model?.async(this,NewFeedAPIClient.newInstance().updateComment(commentEntity.setUpdateCommentParam()), PostDetailPresenterEditCommentCallback1(commentEntity, this))
            } else {
                model?.async(this,NewFeedAPIClient.newInstance().updateChildComment(commentEntity.setUpdateChildCommentParam()), PostDetailPresenterEditCommentCallback2(commentEntity, this))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Chooses the request from whether the comment's like list holds an active like by userID and
     * whether an emotion is given, sends it through CommentModel, and reports with trailing flags
     * that differ per case.
     */
    override fun reactionComment(userID: String, commentEntity: CommentItemEntity, emotion: Emotion?) {
        try {
            if (commentEntity.commentsLike?.isNotEmpty() == true) {
                // Only entries with isLike true count as the user's existing reaction.
                val item = commentEntity.commentsLike?.firstOrNull { it?.isLike == true && it.userID.equals(userID) }
                if (item != null) {
                    // This case sends the stored like type with false, and the view call passes
                    // false and true as its last two arguments.
                    if (emotion == null) {
                        // The current user already reacted: remove the reaction
                        commentModel.reactionComment(compositeDisposable,commentEntity.parentCommentID,ReactionCommentParam(commentEntity.commentID ?: "", item.likeType, false),
                            complete = { response ->
                                view.reactionCommentDone(
                                    response,
                                    commentEntity,
                                    commentEntity.parentCommentID == null,
                                    false,
                                    true
                                )
                            },
                            fail = {
                                view.reactionCommentFail()
                            })
                    } else {
                        // The current user already reacted: change the reaction
                        commentModel.reactionComment(compositeDisposable,commentEntity.parentCommentID,ReactionCommentParam(commentEntity.commentID ?: "", emotion.type, true),
                            complete = { response ->
                                view.reactionCommentDone(
                                    response,
                                    commentEntity,
                                    commentEntity.parentCommentID == null,
                                    true
                                )
                            },
                            fail = {
                                view.reactionCommentFail()
                            })
                    }
                } else {
                    // The comment has likes but none active from this user, so a new reaction is
                    // sent, a plain like when no emotion is given, and reactionCommentDone is
                    // called without the extra flags.
                    commentModel.reactionComment(compositeDisposable,commentEntity.parentCommentID,ReactionCommentParam(commentEntity.commentID ?: "", emotion?.type ?: LikeType.TYPE_LIKE, true),
                        complete = { response ->
                            view.reactionCommentDone(
                                response,
                                commentEntity,
                                commentEntity.parentCommentID == null
                            )
                        },
                        fail = {
                            view.reactionCommentFail()
                        })
                }
            } else {
                // With no likes at all the same add request is sent, but the view call passes
                // false as its fourth argument.
                commentModel.reactionComment(compositeDisposable,commentEntity.parentCommentID,ReactionCommentParam(commentEntity.commentID ?: "", emotion?.type ?:LikeType.TYPE_LIKE, true),
                    complete = { response ->
                        view.reactionCommentDone(
                            response,
                            commentEntity,
                            commentEntity.parentCommentID == null,
                            false
                        )
                    },
                    fail = {
                        view.reactionCommentFail()
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Does nothing for a null comment; otherwise requests comments of its post from its
     * postedDate, and reports an empty list both on failure and for a null body, with the first
     * argument telling them apart.
     */
    override fun loadMoreComment(commentEntity: CommentItemEntity?) {
        commentEntity ?: return
        try {
            model?.async(this,NewFeedAPIClient.newInstance().loadMoreCommentPost(commentEntity.postedDate?:"", commentEntity.postID ?: 0), object : ICallbackResponse<ArrayList<CommentItemEntity>> {
                override fun onSuccess(response: ArrayList<CommentItemEntity>?) {
                    view.loadMoreCommentDone(true, response ?: ArrayList<CommentItemEntity>())
                }

                override fun onFail(error: String?) {
                    view.loadMoreCommentDone(false, ArrayList<CommentItemEntity>())
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads the comments of the post older than the given one (all of them when it is null); the
     * caller is told when the request starts, when it fails and what it brought.
     */
    fun loadMoreComment(
        postEntity: PostEntity,
        commentEntity: CommentItemEntity?,
        onStart: () -> Unit,
        failed: () -> Unit,
        complete: (ArrayList<CommentItemEntity>) -> Unit
    ) {
        try {
            // onStart runs before the request is built and queued.
            onStart()
            // An absent comment sends an empty postedDate, and the post ID comes from postEntity
            // rather than from the comment.
            model?.async(this, NewFeedAPIClient.newInstance().loadMoreCommentPost(commentEntity?.postedDate ?: "", postEntity.postID ?: 0), object : ICallbackResponse<ArrayList<CommentItemEntity>> {
                override fun onSuccess(response: ArrayList<CommentItemEntity>?) {
                    complete(response ?: ArrayList())
                }

                override fun onFail(error: String?) {
                    failed()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds a paged mention search for keyWord that excludes userID, then removes users already
     * in listSelected before the view gets them.
     */
    override fun getMentionUsers(keyWord: String, itemLoaded: Int, userID: String, refresh: Boolean, listSelected: ArrayList<MentionUser>?) {
        try {
            val param = MentionUserBodyRequest()

            val quickSearchValue = QuickSearchMention()
            quickSearchValue.searchValue = keyWord
            param.quickSearch = quickSearchValue

            // The filter is a JSON array holding one condition: UserID not equal to the given ID.
            val filterGroup = """[["UserID","<>","$userID"]]"""
            // Base64.DEFAULT wraps its output with newline characters, which the replace removes
            // so the filter is one unbroken string.
            val filterEncode = Base64.encodeToString(filterGroup.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val filter = filterEncode.replace("\n", "")
            param.filter = filter

            // Refresh always asks for page 1; otherwise the page follows from items already
            // loaded, e.g. 45 items with a page size of 20 gives 45 / 20 + 1 = 3.
            param.pageIndex = if (refresh) 1 else (itemLoaded / param.pageSize) + 1

            commentModel.getMentionUsers(compositeDisposable, param, complete = {
                view.getMentionUsersDone(
                    validateList(
                        it,
                        listSelected
                    ), refresh
                )
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns the first list unchanged when either list is null or empty; otherwise builds a new
     * list without null entries and without any user whose userID is already selected.
     */
    private fun validateList(listMentionUser: ArrayList<MentionUser>?, listTemp: ArrayList<MentionUser>?): ArrayList<MentionUser>? {
        if (listMentionUser.isNullOrEmpty() || listTemp.isNullOrEmpty())
            return listMentionUser
        val listResult = arrayListOf<MentionUser>()
        listMentionUser.forEach { mentionUser ->
            if (mentionUser != null && listTemp.none { it.userID == mentionUser.userID }) {
                listResult.add(mentionUser)
            }
        }
        return listResult
    }

    /**
     * The loading dialog is hidden on both outcomes, but only success shows a message, taken from
     * the string resources.
     */
    override fun unSavePost(postId: Int) {
        try {
            view.showDialogLoading()
            model?.async(this,NewFeedAPIClient.newInstance().unSavePost(postId), object : ICallbackResponse<String> {
                override fun onSuccess(response: String?) {
                    view.hideDialogLoading()
                    view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Records a view of the post with the body {"PostID": id}, 0 when null; no callback is passed,
     * so the result is not reported.
     */
    override fun viewPost(postID: Int?) {
        try {
            val dataJson = JsonObject()
            dataJson.addProperty("PostID", postID ?: 0)
            model?.async(this,NewFeedAPIClient.newInstance().viewPost(dataJson), null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reports through consumer whether the post can be edited and whether it is saved; a failure,
     * or an exception while handling the response, gives false, false.
     */
    override fun checkActionWithPost(postID: Int?, authorID: String?, postType: Int, isEditPost: Boolean, consumer: (Boolean, Boolean) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this,NewFeedAPIClient.newInstance().checkActionWithPost(postID ?: 0, authorID ?: "", postType, isEditPost), object : ICallbackResponse<ActionWithPost> {
                override fun onSuccess(response: ActionWithPost?) {
                    try {
                        view.hideDialogLoading()
                        // Each flag is true only when the response field is exactly true, so a
                        // null response or null fields count as false.
                        consumer(response?.isEdit == true, response?.isSaved == true)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        consumer(false, false)
                    }
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer(false, false)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Makes sure the sticker groups are available, checking in order the in-memory cache, then the
     * preference JSON read at construction, then the server, and calls finish once they are in
     * place.
     */
    override fun getEmotionGroup(activity: BaseActivity<*>, finish: (() -> Unit)?) {
        try {
            if (listEmotionGroupEntity.isNullOrEmpty()) {
                // Load from the server when no stickers are cached
                if (listStickerString.isNullOrEmptyOrBlankValue()) {
                    // On this path finish runs only from complete, so it is not called unless the
                    // server load completes.
                    commentModel.getEmotionGroup(
                        activity,
                        compositeDisposable,
                        complete = {
                            listEmotionGroupEntity = it
                            if(finish != null){
                                finish()
                            }
                        }
                    )
                } else {
                    // The parsed list becomes the cache, so later calls skip parsing.
                    listEmotionGroupEntity = MISACommon.convertJsonToList(
                        listStickerString ?: "",
                        object : TypeToken<ArrayList<EmotionGroupEntity>>() {}.type
                    )
                    if(finish != null){
                        finish()
                    }
                }
            } else {
                if(finish != null){
                    finish()
                }
            }
        } catch (exception: java.lang.Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Overwrites the first group with the recent sticker group; with no cached groups the call
     * does nothing, so it has no effect before getEmotionGroup fills the cache.
     */
    override fun setRecentStickerGroup(stickerRecentGroup: EmotionGroupEntity) {
        if (!listEmotionGroupEntity.isNullOrEmpty()) {
            listEmotionGroupEntity?.apply {
                set(0, stickerRecentGroup)
            }
        }
    }

    /**
     * Reports who liked a comment; a failure and a null body both deliver an empty list, told
     * apart by the first argument.
     */
    override fun getLikeCommentInfo(commentID: String) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getCommentLikedInformation(commentID), object : ICallbackResponse<ArrayList<PostLikeEntity>> {
                override fun onSuccess(response: ArrayList<PostLikeEntity>?) {
                    view.getLikeCommentInfoDone(true, response ?: ArrayList())
                }

                override fun onFail(error: String?) {
                    view.getLikeCommentInfoDone(false, ArrayList())
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The loading dialog is shown from onStart rather than before the call, and hidden on success
     * or failure; only success reaches the view, with the returned flag, which may be null.
     */
    override fun pinPostNewFeed(param: PinPostNewFeedParam) {
        try {
            model?.async(this,NewFeedAPIClient.newInstance().pinPostNewFeed(param), object : ICallbackResponse<Boolean> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    view.pinPostNewFeedSuccess(response)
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


    /**
     * Fetches the answers for one poll option and passes description back unchanged with them;
     * failures reach no view method.
     */
    override fun getPollAnswerByOptionID(optionId: String, description: String) {
        try {
            model?.async(this,NewFeedAPIClient.newInstance().getPollAnswerByOptionId(optionId, 5000), object : ICallbackResponse<ArrayList<PollAnswer>> {
                override fun onSuccess(response: ArrayList<PollAnswer>?) {
                    view.onGetPollAnswerSuccess(response, description)
                }

                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Closes the poll for the post, 0 when null; both callbacks are empty, so the view is not told
     * the result.
     */
    override fun closePoll(postID: Int?) {
        try {
            model?.async(this,NewFeedAPIClient.newInstance().closePoll(postID ?: 0), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                }

                override fun onFail(error: String?) {
                }

            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads more replies of a comment, using the first displayed reply's postedDate and
     * parentCommentID for the request; nothing is sent when no replies are displayed or the first
     * one is null.
     */
    override fun loadMoreChildComment(commentEntity: CommentItemEntity) {
        try {
            if (commentEntity.listCommentChildDisplay.size > 0) {
                commentEntity.listCommentChildDisplay[0]?.apply {
                        // Inside apply, this refers to the reply, so the presenter is named
                        // explicitly for async and for the callback.
                        model?.async(this@PostDetailPresenter,NewFeedAPIClient.newInstance().loadMoreChildCommentPost(postedDate?:"", parentCommentID ?: ""), LoadMoreChildCommentCallback(commentEntity, this@PostDetailPresenter))
                    }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
