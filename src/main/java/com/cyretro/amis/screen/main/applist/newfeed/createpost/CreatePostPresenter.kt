/*
 * Builds and sends the create and edit requests of the post composer: plain posts, innovation
 * posts, posts with images or attachments, and polls. Text from the editor is cleaned of wrapper
 * HTML tags and, when the view reports hashtags, each hashtag is wrapped in {#nfhashtag#} markers
 * before sending. Images are uploaded first by uploadFile or justUploadFileNoResize; once every
 * response is in, the returned file IDs go to insertOrUpdatePostWithImageLocal or to a caller's
 * consumer, as polls use. All screen state comes from the view on each call: the group flag, name
 * and ID, hashtag lists, remote images, the post ID, author and the post being edited. Each
 * request shows or hides the view's loading dialog.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.CommonUtils
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.OrganizationUnit
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.insertpost.InsertPollParam
import com.cyretro.amis.data.entities.insertpost.InsertPostParam
import com.cyretro.amis.data.entities.insertpost.UpdatePollParam
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CreatePostResponse
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.updatePost.UpdatePostParam
import com.cyretro.amis.data.enums.ESelectVoteType
import com.cyretro.amis.data.enums.ETimeVoteOption
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Calendar
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import com.google.gson.JsonObject

/**
 * Joins the composer view to a plain BaseModel. Most requests go through model?.async with this
 * presenter and a callback. File uploads are subscribed directly, and each upload call keeps its
 * own CompositeDisposable.
 */
class CreatePostPresenter(
    view: ICreatePostContract.ICreatePostView,
    disposable: CompositeDisposable
) :
    BasePresenter<ICreatePostContract.ICreatePostView, BaseModel>(view, disposable),
    ICreatePostContract.ICreatePostPresenter {
    /**
     * The model holds no state here; every request builds a new NewFeedAPIClient instance.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Loads every organization unit for the audience picker. The caller's flag is passed back only
     * on success; a failed load reports null with false, so the view is never asked to open the
     * picker with no data.
     */
    override fun getOrganization(showDialogOrganization: Boolean) {
        try {
            // model is nullable, so when it is null no request is sent and neither callback runs.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getAllOU(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response, showDialogOrganization)
                    }

                    override fun onFail(error: String?) {
                        view.getOrganizationSuccess(null, false)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(
                e
            )
        }
    }

    /**
     * Builds the two entries of the vote type popup, single choice first and multiple choice
     * second. Each entry carries the enum code as its value, a localized title and an unselected
     * state, with the first two constructor fields left null.
     */
    override fun getSelectVoteTypeOptions(context: Context): ArrayList<ObjectPopup> {
        val singleOption =
            ObjectPopup(
                null,
                null,
                ESelectVoteType.SELECT_ONE.getCode(),
                false,
                context.getString(ESelectVoteType.SELECT_ONE.getTitle())
            )

        val multiOption =
            ObjectPopup(
                null,
                null,
                ESelectVoteType.SELECT_MULTI.getCode(),
                false,
                context.getString(ESelectVoteType.SELECT_MULTI.getTitle())
            )

        return arrayListOf(singleOption, multiOption)
    }

    /**
     * Has the same shape for the poll deadline popup: the no limit entry first, then the entry for
     * picking a time, both unselected.
     */
    override fun getTimeVoteOptions(context: Context): ArrayList<ObjectPopup> {
        val noLimitOption = ObjectPopup(
            null, null, ETimeVoteOption.NO_LIMIT.getCode(), false,
            context.getString(ETimeVoteOption.NO_LIMIT.getTitle())
        )

        val date = ObjectPopup(
            null, null, ETimeVoteOption.OPTION.getCode(), false,
            context.getString(ETimeVoteOption.OPTION.getTitle())
        )

        return arrayListOf(noLimitOption, date)
    }

    /**
     * Picks insert or update from pollDetail.postID alone: null sends insertPoll with state ADD,
     * and any value sends updatePoll for that post ID. Both branches clean the description the
     * same way and keep one audience rule. A post inside a group sends the group flag 1, its name
     * and its ID with no organization list. Outside a group the three group fields are null and
     * the selected units are sent.
     */
    override fun insertOrUpdatePoll(
        title: String, desc: String,
        pollDetail: PollDetail,
        listSelectedOrganization: ArrayList<OrganizationEntity>?
    ) {
        if (pollDetail.postID == null) {
            try {
                var postContent = desc
                // Hashtags are wrapped only when the view's vote hashtag list is not empty;
                // otherwise the description is sent as typed. For example "Vote #team_1 now"
                // becomes "Vote {#nfhashtag#}#team_1{#endnfhashtag#} now", because $1 is the whole
                // tag including the '#'.
                if (!view.listHashtagForTypeVote.isNullOrEmpty()) {
                    val pattern: Pattern = hashtagPattern
                    val matcher: Matcher = pattern.matcher(desc)
                    postContent = matcher.replaceAll("{#nfhashtag#}\$1{#endnfhashtag#}")
                }
                // A null model skips the request, so neither the loading dialog nor any callback
                // appears.
                model?.async(
                    this,
                    NewFeedAPIClient.newInstance().insertPoll(
                        InsertPollParam(
                            postContent,
                            typePost = PostType.TYPE_VOTE,
                            state = EntityState.ADD,
                            listOfOrganization = if (view.isCreatePostInGroup) null else getSimpleOrganizationUnitList(
                                listSelectedOrganization
                            ),
                            pollDetail = pollDetail,
                            title = title,
                            listAttachFiles = if (pollDetail.hasImage == false) null else initListAttachForAddPollWithImage(
                                pollDetail.listOption
                            ),
                            isCreatePostInGroup = if (!view.isCreatePostInGroup) null else 1,
                            nameGroup = if (!view.isCreatePostInGroup) null else view.nameGroup,
                            groupID = if (!view.isCreatePostInGroup) null else view.getIdGroup()
                        )
                    ),
                    object : ICallbackResponse<PostEntity> {
                        // The dialog is shown in onStart and hidden on success or failure. The
                        // post's status is forwarded, or null when the response body is missing.
                        override fun onSuccess(response: PostEntity?) {
                            view.hideDialogLoading()
                            view.onInsertOrPostSuccess(response?.status)
                        }

                        // A failed insert only hides the dialog; the view gets no completion call.
                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }
                    })
            } catch (e: Exception) {
                MISACommon.handleException(
                    e
                )
            }
        } else {
            try {
                var postContent = desc
                if (!view.listHashtagForTypeVote.isNullOrEmpty()) {
                    val pattern: Pattern = hashtagPattern
                    val matcher: Matcher = pattern.matcher(desc)
                    postContent = matcher.replaceAll("{#nfhashtag#}\$1{#endnfhashtag#}")
                }
                // The update carries the poll's own postID, and the user ID comes from the cached
                // login user rather than from the view.
                model?.async(
                    this,
                    NewFeedAPIClient.newInstance().updatePoll(
                        UpdatePollParam(
                            description = postContent,
                            pollDetail = pollDetail,
                            listOfOru = if (view.isCreatePostInGroup) null else getSimpleOrganizationUnitList(
                                listSelectedOrganization
                            ),
                            postID = pollDetail.postID,
                            title = title,
                            userID = AppPreferences.getCacheUser().userID,
                            listAttachFiles = if (pollDetail.hasImage == false) null else initListAttachForAddPollWithImage(
                                pollDetail.listOption
                            ),
                            isCreatePostInGroup = if (!view.isCreatePostInGroup) null else 1,
                            nameGroup = if (!view.isCreatePostInGroup) null else view.nameGroup,
                            groupID = if (!view.isCreatePostInGroup) null else view.getIdGroup()
                        )
                    ),
                    object : ICallbackResponse<PostEntity> {
                        override fun onSuccess(response: PostEntity?) {
                            view.hideDialogLoading()
                            view.onInsertOrPostSuccess(response?.status)
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }
                    })
            } catch (e: Exception) {
                MISACommon.handleException(
                    e
                )
            }
        }
    }

    /**
     * Sends a post with images once uploads are done, and may also carry attachments.
     * listImageUpload holds the server's answers for new images. State ADD creates a post; any
     * other state updates postId and keeps the view's remote images and the edited post's old
     * attachments. Innovation posts and group posts send no organization list.
     */
    override fun insertOrUpdatePostWithImageLocal(
        text: String,
        listImageUpload: ArrayList<DataUploadFileEntity>,
        state: Int,
        postId: Int,
        postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?,
        listAttachmentUpload: ArrayList<DataUploadFileEntity>?
    ) {
        try {
            // Only the tags themselves are removed, with any attributes; their content stays.
            val bodyPattern: Pattern = Pattern.compile("</?body[^>]*>")
            val htmlContentPattern: Pattern = Pattern.compile("</?html[^>]*>")
            val htmlWithoutTag = bodyPattern.matcher(text).replaceAll("")
            // Body and html tags are stripped first, then adjacent bold and span runs are merged.
            // For example "<html><body><b>Hi</b><b> all</b></body></html>" becomes "<b>Hi
            // all</b>".
            var postContent: String =
                htmlContentPattern.matcher(htmlWithoutTag).replaceAll("").replace("</b><b>", "")
                    .replace("</span><span>", "")
                    .replace("</span style=\"color:#(\\d+);\"><span style=\"color:#(\\d+);\">", "")
            // Hashtags are wrapped only when the view's share and innovation hashtag list is not
            // empty.
            if (!view.listHashtagTypeShareAndInnovation.isNullOrEmpty()) {
                val pattern: Pattern = hashtagPattern
                val matcher: Matcher = pattern.matcher(postContent)
                postContent = matcher.replaceAll("{#nfhashtag#}\$1{#endnfhashtag#}")
            }
            // The create request carries the slash-joined ID string and the count of new images.
            // For example, two uploads with IDs 12 and 15 send "12/15/" and 2.
            if (state == EntityState.ADD) {
                model?.async(
                    this,
                    NewFeedAPIClient.newInstance().insertPostWithImage(
                        InsertPostParam(
                            postContent,
                            buildListImageId(listImageUpload, state),
                            listImageUpload.size,
                            false,
                            false,
                            null,
                            postType,
                            0,
                            if (postType == PostType.TYPE_INNOVATION || view.isCreatePostInGroup) null else getSimpleOrganizationUnitList(
                                listSelectedOrganization
                            ),
                            if (!view.isCreatePostInGroup) null else 1,
                            if (!view.isCreatePostInGroup) null else view.nameGroup,
                            if (!view.isCreatePostInGroup) null else view.getIdGroup(),
                            if (listAttachmentUpload == null || listAttachmentUpload.isEmpty()) null else {
                                val arrFileAttach: ArrayList<FileAttachment> =
                                    ArrayList<FileAttachment>(listAttachmentUpload.size)
                                for (item in listAttachmentUpload) {
                                    arrFileAttach.add(
                                        FileAttachment(
                                            name = item?.fileName,
                                            ext = item?.fileType,
                                            size = item?.fileSize?.toInt(),
                                            fileID = item?.fileID,
                                            status = 1,
                                            state = EntityState.ADD
                                        )
                                    )
                                }
                                arrFileAttach
                            }
                        )
                    ),
                    object : ICallbackResponse<CreatePostResponse> {
                        // The dialog is hidden on every outcome. The response status is forwarded
                        // on success, and on failure or error the view gets no completion call.
                        override fun onSuccess(response: CreatePostResponse?) {
                            view.hideDialogLoading()
                            view.onInsertOrPostSuccess(response?.status)
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.hideDialogLoading()
                        }
                    })
            } else {
                // An edit starts from the attachments already on the post being edited, then
                // appends the new uploads with state ADD, so existing files are sent back with the
                // update. For example, one old PDF plus two new files gives three entries.
                val arrFileAttach: ArrayList<FileAttachment> = ArrayList<FileAttachment>()
                val oldFileAttachments = view.getBasePostEntity()?.fileAttachments
                if (!oldFileAttachments.isNullOrEmpty()) {
                    arrFileAttach.addAll(oldFileAttachments)
                }
                if (listAttachmentUpload != null && listAttachmentUpload.isNotEmpty()) {
                    val listTemp: ArrayList<FileAttachment> = ArrayList<FileAttachment>(listAttachmentUpload.size)
                    for (item in listAttachmentUpload) {
                        listTemp.add(
                            FileAttachment(
                                name = item?.fileName,
                                ext = item?.fileType,
                                size = item?.fileSize?.toInt(),
                                fileID = item?.fileID,
                                status = 1,
                                state = EntityState.ADD
                            )
                        )
                    }
                    arrFileAttach.addAll(listTemp)
                }
                model?.async(
                    this,
                    NewFeedAPIClient.newInstance().updatePost(
                        UpdatePostParam(
                            view.getListRemoteImageByID().size + listImageUpload.size,
                            postContent,
                            buildListImageId(listImageUpload, state),
                            postId,
                            if (postType == PostType.TYPE_INNOVATION || view.isCreatePostInGroup) null else getSimpleOrganizationUnitList(
                                listSelectedOrganization
                            ),
                            view.getAuthorId(),
                            if (!view.isCreatePostInGroup) null else 1,
                            if (!view.isCreatePostInGroup) null else view.nameGroup,
                            if (!view.isCreatePostInGroup) null else view.getIdGroup(),
                            if (listAttachmentUpload.isNullOrEmpty() && arrFileAttach.isEmpty()) null else arrFileAttach
                        )
                    ),
                    object : ICallbackResponse<Any> {
                        // The update response is read as Any and no status is taken from it, so
                        // the view gets null.
                        override fun onSuccess(response: Any?) {
                            view.hideDialogLoading()
                            view.onInsertOrPostSuccess(null)
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(
                e
            )
        }
    }

    /**
     * Creates a post with no images or attachments. Stripping is heavier than on the image path:
     * color spans, then every span tag, then body and html tags, in that order. For example
     * "<body><span style=\"color:#000000;\">Hi</span></body>" becomes "Hi", with all inline span
     * styling dropped.
     */
    override fun insertPostWithoutAnything(
        text: String, postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?
    ) {
        try {
            // This matches only color values written in digits after '#'. Any span tags left over
            // are removed by the next pattern anyway.
            val brStylePattern: Pattern = Pattern.compile("<span style=\"color:#(\\d+);\">")
            val htmlPattern: Pattern = Pattern.compile("</?span[^>]*>")
            val bodyPattern: Pattern = Pattern.compile("</?body[^>]*>")
            val htmlContentPattern: Pattern = Pattern.compile("</?html[^>]*>")
            var postContent: String = htmlContentPattern.matcher(
                bodyPattern.matcher(
                    htmlPattern.matcher(
                        brStylePattern.matcher(text).replaceAll("")
                    ).replaceAll("")
                ).replaceAll("")
            ).replaceAll("")
            if (!view.listHashtagTypeShareAndInnovation.isNullOrEmpty()) {
                val pattern: Pattern = hashtagPattern
                val matcher: Matcher = pattern.matcher(postContent)
                postContent = matcher.replaceAll("{#nfhashtag#}\$1{#endnfhashtag#}")
            }
            // Innovation posts and group posts send no organization list; group fields are filled
            // only inside a group.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().insertPostWithoutImage(
                    InsertPostParam(
                        postContent, typePost = postType,
                        listOfOrganization = if (postType == PostType.TYPE_INNOVATION || view.isCreatePostInGroup) null else getSimpleOrganizationUnitList(
                            listSelectedOrganization
                        ),
                        isCreatePostInGroup = if (!view.isCreatePostInGroup) null else 1,
                        nameGroup = if (!view.isCreatePostInGroup) null else view.nameGroup,
                        groupID = if (!view.isCreatePostInGroup) null else view.getIdGroup()
                    )
                ),
                object : ICallbackResponse<PostEntity> {
                    // The feature image and image list are derived on the returned entity before
                    // its status is reported.
                    override fun onSuccess(response: PostEntity?) {
                        response?.setFeatureImage()
                        response?.setImages()
                        view.hideDialogLoading()
                        view.onInsertOrPostSuccess(response?.status)
                    }

                    // A failure still calls onInsertOrPostSuccess with null, as the catch block
                    // below does, so on this path the view is told the request ended whatever the
                    // outcome.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onInsertOrPostSuccess(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(
                e
            )
            view.hideDialogLoading()
            view.onInsertOrPostSuccess(null)
        }
    }

    /**
     * Uploads each file as it is, with no resizing, and passes the collected answers to the
     * consumer. Each file is its own request. Answers are observed on the main thread, and results
     * are appended in arrival order, not in list order.
     */
    override fun justUploadFileNoResize(
        listFile: ArrayList<FileModel>,
        uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit
    ) {
        try {
            var imageIndex = 0
            val listResult: ArrayList<DataUploadFileEntity> = ArrayList<DataUploadFileEntity>()
            val mCompositeDisposable = CompositeDisposable()
            // Null entries and entries without a file are skipped. The index from the full list
            // still names the form part, as "file0", "file2" and so on.
            for ((index, item) in listFile.withIndex()) {
                if (item == null) {
                    continue
                }
                val file = item.file
                if (file == null) {
                    continue
                }
                val reqFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                // The upload name falls back from fileName to bucketName to a random UUID.
                val imageName = if (item.fileName != null) item.fileName
                else if (item.bucketName != null) item.bucketName else UUID.randomUUID().toString()
                val body: MultipartBody.Part = MultipartBody.Part.createFormData("file" + index, imageName, reqFile)
                // The extension is lowercased after toString, so a null name gives "null" and
                // counts as not an image. "Photo.JPEG" gives ".jpeg" and is an image; "doc.pdf" is
                // not. The flag is passed on to uploadFile.
                val typeFile = fileExtension(item.fileName).toString().lowercase()
                val isImage: Boolean = typeFile.contains(("png")) || typeFile.contains("jpg") || typeFile.contains("jpeg")
                NewFeedAPIClient.newInstance().uploadFile(body, isImage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<JsonObject> {
                        override fun onSubscribe(disposable: Disposable) {
                            mCompositeDisposable.add(disposable)
                        }

                        override fun onError(throwable: Throwable) {
                            throwable.printStackTrace()
                            view.hideDialogLoading()
                        }

                        override fun onComplete() {}
                        // The consumer runs once the count of parsed answers equals listFile.size.
                        // An answer that cannot be parsed shows a message and is not counted.
                        override fun onNext(body: JsonObject) {
                            try {
                                val dataUploadFileEntity: DataUploadFileEntity? =
                                    CommonUtils.getDataResponseUpload(body.toString())
                                if (dataUploadFileEntity == null) {
                                    view.showMessage((R.string.setting_system_error).toString())
                                    return
                                }
                                // fileType keeps the leading dot, such as ".pdf", as fileExtension
                                // returns it.
                                dataUploadFileEntity.fileType = fileExtension(item.fileName)
                                listResult.add(dataUploadFileEntity)
                                imageIndex++
                                if (imageIndex == listFile.size)
                                    uploadSuccessConsumer(listResult)
                            } catch (e: FileNotFoundException) {
                                view.onFileNotFound()
                            } catch (e: Exception) {
                                view.hideDialogLoading()
                                e.message?.let { (R.string.setting_file_not_found).toString() }
                                    ?.let { view.showMessage(it) }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(
                e
            )
        }
    }

    /**
     * Prepares poll options in place before saving. Each option's sort order is set to its 1-based
     * position, so the third option gets 3 whatever it held. A missing ID gets a UUID, and a
     * missing creator or created date gets the cached user's name and the current time. The
     * modifier and modified date are always overwritten, and the voter list is cleared. The same
     * list is returned; on an exception a new empty list is returned.
     */
    override fun setUpListVoteOption(listOption: ArrayList<ListOptionPoll>): ArrayList<ListOptionPoll> {
        try {
            val currentUser: User = AppPreferences.getCacheUser()
            // One timestamp is taken for the whole loop, so every option gets the same created and
            // modified time.
            var currentTimeCreate: String =
                DateTimeUtil.convertServerTime(Calendar.getInstance().time)
            for ((index,value) in listOption.withIndex()){
                val item: ListOptionPoll = value
                val optionSortOrder: Int = index + 1
                if (item.optionID.isNullOrEmpty()) {
                    item.optionID = UUID.randomUUID().toString()
                }
                item.optionSortOrder = optionSortOrder
                if (item.createdBy.isNullOrEmpty()) {
                    item.createdBy = currentUser.fullName
                }
                item.modifiedBy = currentUser.fullName
                if (item.createdDate.isNullOrEmpty()) {
                    item.createdDate = currentTimeCreate
                }
                item.modifiedDate = currentTimeCreate
                item.listVoted = null
            }
            return listOption
        } catch (e: Exception) {
            MISACommon.handleException(
                e
            )
        }
        return ArrayList()
    }

    /**
     * Joins IDs, each followed by '/', new uploads first and then, for EDIT only, the view's
     * remote image IDs. For example, uploads 12 and 15 with kept image 7 in edit give "12/15/7/".
     * An empty upload list in ADD gives "".
     */
    private fun buildListImageId(arrFileUpload: ArrayList<DataUploadFileEntity>, state: Int): String {
        var listImageId = ""
        for (item in arrFileUpload) {
            listImageId += item?.fileID.toString() + "/"
        }
        if (state == EntityState.EDIT) {
            for (item in view.getListRemoteImageByID()) {
                listImageId += "$item/"
            }
        }
        return listImageId
    }

    /**
     * Updates the view's current post when no new file is uploaded. The text is cleaned like the
     * image path. The image count comes from the remote images by link, while the ID string comes
     * from the remote IDs alone. Existing attachments are sent unchanged, or null when there are
     * none. On failure the server's message is shown, or an empty message when none is given.
     */
    override fun updatePostWithoutAnything(
        text: String,
        postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?
    ) {
        try {
            val bodyPattern: Pattern = Pattern.compile("</?body[^>]*>")
            val htmlContentPattern: Pattern = Pattern.compile("</?html[^>]*>")
            var postContent: String =
                htmlContentPattern.matcher(bodyPattern.matcher(text).replaceAll(""))
                    .replaceAll("").replace("</b><b>", "").replace("</span><span>", "")
                    .replace("</span style=\"color:#(\\d+);\"><span style=\"color:#(\\d+);\">", "")
            if (!view.listHashtagTypeShareAndInnovation.isNullOrEmpty()) {
                val pattern: Pattern = hashtagPattern
                val matcher: Matcher = pattern.matcher(postContent)
                postContent = matcher.replaceAll("{#nfhashtag#}\$1{#endnfhashtag#}")
            }
            model?.async(
                this,
                NewFeedAPIClient.newInstance().updatePost(
                    UpdatePostParam(
                        view.getListRemoteImageByImageLink().size,
                        postContent,
                        buildListImageId(java.util.ArrayList(), EntityState.EDIT),
                        view.getPostId(),
                        if (postType == PostType.TYPE_INNOVATION || view.isCreatePostInGroup) null else getSimpleOrganizationUnitList(
                            listSelectedOrganization
                        ),
                        view.getAuthorId(),
                        if (!view.isCreatePostInGroup) null else 1,
                        if (!view.isCreatePostInGroup) null else view.nameGroup,
                        if (!view.isCreatePostInGroup) null else view.getIdGroup(),
                        if (view.getBasePostEntity()?.fileAttachments.isNullOrEmpty()
                        ) null else view.getBasePostEntity()?.fileAttachments
                    )
                ),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.onInsertOrPostSuccess(null)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.showMessage(error ?: "")
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(
                e
            )
        }
    }

    /**
     * Uploads images, then sends the post. When every counted file has a parsed answer, the
     * results are sorted and go either to the consumer, for a vote post that has one, or to
     * insertOrUpdatePostWithImageLocal with the view's post ID and no attachments.
     */
    override fun uploadFile(
        text: String, listImages: ArrayList<FileModel>,
        state: Int,
        postType: Int,
        listSelectedOrganization: ArrayList<OrganizationEntity>?,
        uploadSuccessConsumerForTypeVote: ((ArrayList<DataUploadFileEntity>) -> Unit)?
    ) {
        try {
            // These locals are captured by every callback. Callbacks are observed on the main
            // thread, so they are updated from one thread.
            var imageIndex = 0
            val listResult: ArrayList<DataUploadFileEntity> = ArrayList<DataUploadFileEntity>()
            val mCompositeDisposable = CompositeDisposable()
            var uploadFailed = false
            // Only entries with a file are counted. For three entries where one is null the count
            // is 2, and the post is sent after two answers.
            val uploadCount = listImages.count { it?.file != null }
            for (item in listImages.withIndex()) {
                if (item.value == null) {
                    continue
                }
                val file = item.value.file
                if (file == null) {
                    continue
                }
                var reqFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                //Resize image
                val imageSize: Long = file.length() / 1024 / 1024
                // decodeFile can return null, and then the original file is uploaded.
                val bitmap = if (imageSize > 1) BitmapFactory.decodeFile(file.path) else null
                if (bitmap != null) {
                    // Both sides are divided by the megabyte count. A 5 MB photo of 4000x3000
                    // becomes 800x600; the last argument turns off filtering.
                    val out = Bitmap.createScaledBitmap(
                        bitmap,
                        (bitmap.width / imageSize).toInt(),
                        (bitmap.height / imageSize).toInt(),
                        false
                    )
                    // The copy goes to the public DCIM folder under the original name plus
                    // "_resize". It is written as PNG, which ignores the quality value.
                    val resizeFile = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        file.name + "_resize"
                    )
                    var fOut: FileOutputStream? = null
                    try {
                        fOut = FileOutputStream(resizeFile)
                        out.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                        fOut.flush()
                        fOut.close()
                        // Bitmaps are recycled and the request body is switched to the copy only
                        // after the write succeeds.
                        bitmap.recycle()
                        out.recycle()
                        reqFile = resizeFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    } catch (e: Exception) {
                        // the original file is uploaded when resizing fails
                    } finally {
                        try {
                            fOut?.close()
                        } catch (e: Exception) {
                        }
                    }
                }
                val imageName = if (item.value.fileName != null) item.value.fileName
                else if (item.value.bucketName != null) item.value.bucketName else UUID.randomUUID().toString()
                // The form part is named after the index in the full list, so skipped entries
                // leave gaps in the names.
                val body: MultipartBody.Part = MultipartBody.Part.createFormData("file" + item.index, imageName, reqFile)
                // Every upload here is flagged as an image, unlike justUploadFileNoResize, which
                // checks the extension.
                NewFeedAPIClient.newInstance().uploadFile(
                    body,
                    true
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<JsonObject> {
                        override fun onSubscribe(disposable: Disposable) {
                            mCompositeDisposable.add(disposable)
                        }

                        // This runs once for each file whose upload fails, and only the first
                        // failure goes on with an empty image list. A poll with a consumer receives an empty
                        // result, and any other post is sent without images.
                        override fun onError(throwable: Throwable) {
                            throwable.printStackTrace()
                            view.hideDialogLoading()
                            if (uploadFailed) return
                            uploadFailed = true
                            if (postType == PostType.TYPE_VOTE && uploadSuccessConsumerForTypeVote != null) {
                                uploadSuccessConsumerForTypeVote(java.util.ArrayList())
                            } else {
                                insertOrUpdatePostWithImageLocal(
                                    text,
                                    java.util.ArrayList(),
                                    state,
                                    view.getPostId(),
                                    postType,
                                    listSelectedOrganization,
                                    null
                                )
                            }
                        }

                        override fun onComplete() {}
                        // A response that cannot be parsed shows a message and is not counted, so
                        // the completion step below does not run for that batch.
                        override fun onNext(body: JsonObject) {
                            try {
                                val dataUploadFileEntity: DataUploadFileEntity? =
                                    CommonUtils.getDataResponseUpload(body.toString())
                                if (dataUploadFileEntity == null) {
                                    view.showMessage((R.string.setting_system_error).toString())
                                    return
                                }
                                dataUploadFileEntity.fileType = fileExtension(item.value.fileName)
                                // The position records the index in the original list, and the
                                // sort at completion uses it.
                                listResult.add(dataUploadFileEntity.apply { position = item.index })
                                imageIndex++
                                if (imageIndex == uploadCount) {
                                    listResult.sortBy { it.position } // answers arrive in any order: back to the order picked
                                    if (postType == PostType.TYPE_VOTE && uploadSuccessConsumerForTypeVote != null) {
                                        uploadSuccessConsumerForTypeVote(listResult)
                                    } else {
                                        insertOrUpdatePostWithImageLocal(
                                            text,
                                            listResult,
                                            state,
                                            view.getPostId(),
                                            postType,
                                            listSelectedOrganization,
                                            null
                                        )
                                    }
                                }
                            } catch (e: FileNotFoundException) {
                                view.onFileNotFound()
                            } catch (e: Exception) {
                                view.hideDialogLoading()
                                e.message?.let { (R.string.setting_file_not_found).toString() }?.let { view.showMessage(it) }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(
                e
            )
        }
    }

    /**
     * Returns the suffix from the last dot, dot included: "a.b.png" gives ".png", a name with no
     * dot gives "", and null gives null.
     */
    private fun fileExtension(fileName: String?): String? {
        if (fileName == null) return null
        val dot = fileName.lastIndexOf(".")
        return if (dot < 0) "" else fileName.substring(dot)
    }

    /**
     * Keeps only each unit's ID and name. A null list gives null and an empty list gives an empty
     * list.
     */
    private fun getSimpleOrganizationUnitList(listSelectedOrganization: ArrayList<OrganizationEntity>?): List<OrganizationUnit>? {
        return listSelectedOrganization?.map { OrganizationUnit(it.organizationUnitID, it.organizationUnitName) }?.toList()
    }

    /**
     * Builds one image attachment per poll option, with the option's image in the first and fifth
     * fields and 1 last. A null option list throws at !!, the handler logs it, and an empty list
     * is returned.
     */
    private fun initListAttachForAddPollWithImage(listOption: ArrayList<ListOptionPoll>?): ArrayList<PostEntity.PollImageAttach> {
        val listAttach = ArrayList<PostEntity.PollImageAttach>()
        try {
            for (item in listOption!!) {
                listAttach.add(
                    PostEntity.PollImageAttach(item.optionImage, null, null, null, item.optionImage, 1)
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listAttach
    }

    /**
     * Group 1 is the whole tag including '#', and the wrap replacement uses it. The '#' must not
     * follow a word character, so "a#tag" is skipped. The first run allows the listed letters and
     * the digit 0; the rest may add digits and underscores. The tag must end at a word boundary
     * not followed by ';', so "#tag;" is left unwrapped.
     */
    val hashtagPattern: Pattern = Pattern
        .compile(
            "\\B(#([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếểểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0]{1,})([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếểểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0-9_]{0,})\\b)(?!;)"
        )
}
