/*
 * Keeps the sticker, mention and reaction data for comments. getEmotionGroup puts a "recent" group
 * in front of the groups fetched by getListEmoji, saves the list to preferences and hands it to
 * checkListDownloaded. checkListDownloaded marks each group as downloaded by checking for its
 * folder on disk, and starts downloadSticker for the "meep" group if it is missing.
 * downloadSticker creates the group folder and runs startDownload on a new thread, which starts
 * one PRDownloader job per named sticker and counts finished jobs so that completion is called
 * once. The network calls pass the caller's CompositeDisposable to the inherited async, and
 * exceptions go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.newfeed.model

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.newsfeed.comment.ReactionCommentParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.events.EventDownloadStickerDone
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.cyretro.amis.services.IApiService
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.io.File

/*
Class comment model
 */
class CommentModel : BaseModel() {
    private var apiService: IApiService = ServiceRetrofit.newInstance()

    /*
    danh sách sticker và kiểm tra xem đã tải sticker chưa với mỗi nhóm
     */
    fun checkListDownloaded(activity: BaseActivity<*>, listSticker: ArrayList<EmotionGroupEntity>) {
        try {
            // Remembers the "meep" group when it is not yet on disk; if several groups have that
            // name, the last one in the list wins.
            var stickerDefault : EmotionGroupEntity? = null
            val parentPath = MISACommon.getRootDirPath(AMISApplication.mInstance)
            // Nothing is marked, saved or downloaded unless createFolder returns non-null for the
            // root sticker folder.
            if (FileUtility.createFolder(parentPath, "STICKER_FOLDER") != null) {
                listSticker.forEach { emotion ->
                    val stickerGroupName = emotion.stickerGroupName ?: ""
                    val emotionFile = File("$parentPath/STICKER_FOLDER/$stickerGroupName")
                    // The recent group is never marked downloaded, even when a folder exists. Any
                    // other group is downloaded only if root/STICKER_FOLDER/<name> is an existing
                    // directory, so group "abc" with that folder present gets true. A null name
                    // becomes "" and so points at STICKER_FOLDER itself.
                    emotion.isDownloaded = emotion.isRecentGroup != true && MISACommon.isDirectoryExist(emotionFile)
                    if (emotion.stickerGroupName.equals("meep") && emotion.isDownloaded != true) stickerDefault = emotion
                }
                // Saved before the download below, so the stored JSON still has isDownloaded false
                // for "meep"; this method does not rewrite it after the download succeeds.
                AppPreferences.setString("STICKERS", MISACommon.convertObjectToJson(listSticker))
                if (stickerDefault != null && stickerDefault!!.stickerGroupName.equals("meep") && stickerDefault!!.isDownloaded != true) {
                    // Passes false so startDownload shows no loading dialog, though startDownload
                    // still calls hideDialogLoading when the last job finishes.
                    downloadSticker(activity, stickerDefault!!,false) { isSuccess ->
                        if (isSuccess == true) {
                            // Changes the same object held in listSticker, then posts
                            // EventDownloadStickerDone so subscribers can refresh that group.
                            stickerDefault!!.isDownloaded = true
                            EventBus.getDefault().post((EventDownloadStickerDone(stickerDefault!!)))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /*
    đưa sticker default lên đầu list
     */
    private fun sortFaceStickerOnTop(stickerGroups: ArrayList<EmotionGroupEntity>) {
        try {
            // find uses ==, so groups with a null name never match; only the first "meep" group is
            // taken.
            val defaultGroup =
                stickerGroups.find { it.stickerGroupName == "meep" }
            // Moves that group to index 0, so [recent, a, meep] becomes [meep, recent, a]; if
            // there is no such group the list is unchanged.
            if (defaultGroup != null && stickerGroups.remove(defaultGroup)) {
                stickerGroups.add(0, defaultGroup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /*
    bắt đầu download sticker từ server
    args- path- thư mục lưu file
    stickerGroupEntity- model sticker
     */
    @SuppressLint("CheckResult")
    private fun startDownload(
        activity: BaseActivity<*>,
        isToggleLoadingControl: Boolean = true,
        path: String,
        stickerGroupEntity: EmotionGroupEntity,
        completion: (isSuccess: Boolean) -> Unit
    ) {
        try {
            // This is the group's own list, not a copy, so the entry appended below stays in
            // stickerGroupEntity.emotionEntity.
            val listSticker = stickerGroupEntity.emotionEntity
            var count = 0
            // A null or empty sticker list reports success at once and downloads nothing.
            if (listSticker != null && listSticker.isNotEmpty()) {
                // Appends the group's own default sticker as one more entry so it is fetched with
                // the rest. This changes the group's list itself, so it is only added when absent.
                if (listSticker.none { it?.stickerName == stickerGroupEntity.stickerDefault }) listSticker.add(
                    EmotionEntity(
                        stickerGroupEntity.stickerGroupName,
                        stickerGroupEntity.stickerDefault,
                        false,
                        stickerGroupEntity.isDownloaded
                    )
                )
                // count must equal the number of jobs started in the loop at 117, since completion
                // fires when countSuccess reaches it. Both loops skip null entries and blank
                // names. For [a, b, ""] plus appended default "d", count is 3 and three jobs
                // start.
                listSticker.forEach { emotionEntity ->
                    if (!emotionEntity?.stickerName.isNullOrEmptyOrBlankValue()) count++
                }
                var countSuccess = 0
                // Set by any failed job, so one error among several successes still makes the
                // final result false.
                var hasError = false
                // Bắt đầu Download
                if (isToggleLoadingControl) activity.showDialogLoading()
                listSticker.forEach { item ->
                    if (item != null && !item.stickerName.isNullOrEmptyOrBlankValue()) {
                        // Fetches from getLinkEmoji(group, name) into path and saves the file
                        // under stickerName. The x-sessionid header is the decrypted "COOKIE"
                        // preference.
                        PRDownloader.download(
                            MISACommon.getLinkEmoji(
                                item.stickerGroupName ?: "",
                                item.stickerName ?: ""
                            ), path, item.stickerName
                        ).setHeader(
                            "x-sessionid",
                            MISACommon.decrypt(AppPreferences.getString("COOKIE") ?: "")
                        ).build().setOnStartOrResumeListener {
                            if (isToggleLoadingControl) {
                                activity.showDialogLoading()
                            }
                        }.setOnPauseListener {
                        }.setOnCancelListener {
                        }.setOnProgressListener {
                        }.start(object : OnDownloadListener {
                            // countSuccess counts every finished job, whether it succeeded or
                            // failed, so it matches count only after the last one ends.
                            override fun onDownloadComplete() {
                                countSuccess++
                                if (countSuccess == count) {
                                    // Reports !hasError, so this is true only if no earlier job
                                    // failed.
                                    completion(!hasError)
                                    activity.hideDialogLoading()
                                }
                            }

                            // A failure counts as a finished job, so the remaining jobs still
                            // bring the total to count.
                            override fun onError(error: Error) {
                                hasError = true
                                countSuccess++
                                if (countSuccess == count) {
                                    // If the last job to finish is the failing one, the result is
                                    // false regardless of the others.
                                    completion(false)
                                    activity.hideDialogLoading()
                                }
                            }
                        })
                    }
                }
            } else completion(true)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /*
     kiểm tra điều kiện trước khi vào startDownload
     */
    fun downloadSticker(
        activity: BaseActivity<*>,
        stickerGroupEntity: EmotionGroupEntity,
        isToggleLoadingControl: Boolean = true,
        completion: (isSuccess: Boolean) -> Unit
    ) {
        try {
            // Group folders live under root/STICKER_FOLDER, the same folder checkListDownloaded
            // looks in.
            val parentPath =
                MISACommon.getRootDirPath(AMISApplication.mInstance) + "/STICKER_FOLDER"
            val stickerPackageName = stickerGroupEntity.stickerGroupName ?: ""
            // A null result from createFolder ends the call here with completion(false), on the
            // caller's thread.
            val existSticker = FileUtility.createFolder(parentPath, stickerPackageName)
            if (existSticker != null) {
                // startDownload runs on this new thread, so the dialog calls and the immediate
                // completion(true) for an empty list happen off the caller's thread.
                Thread {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Asks for storage permission with request code 5000 but does not wait
                            // for the answer; startDownload runs straight after whether or not it
                            // is granted.
                            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(
                                    activity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    5000
                                )
                            }
                            startDownload(
                                activity,
                                isToggleLoadingControl,
                                "$parentPath/${stickerPackageName}",
                                stickerGroupEntity,
                                completion
                            )
                        } else {
                            // Below API 23 there is no runtime permission check, so the download
                            // starts directly.
                            startDownload(
                                activity,
                                isToggleLoadingControl,
                                "$parentPath/${stickerPackageName}",
                                stickerGroupEntity,
                                completion
                            )
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }.start()
            } else completion(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /*
    gọi api lấy danh sách sticker
     */
    /*
    Hàm lấy ra danh sách các nhóm sticker
     */
    fun getEmotionGroup(
        activity: BaseActivity<*>,
        compositeDisposable: CompositeDisposable,
        complete: ((result: ArrayList<EmotionGroupEntity>?) -> Unit)? = null,
    ) {
        try {
            var recentEmotion: EmotionGroupEntity? = null
            // The recent group is read from the "STICKER_RECENT" preference as JSON.
            var strJson = AppPreferences.getString("STICKER_RECENT")
            if (!strJson.isNullOrEmptyOrBlankValue()) {
                recentEmotion =
                    MISACommon.convertJsonToObject<EmotionGroupEntity>(
                        strJson!!,
                        EmotionGroupEntity::class.java
                    )
            }
            val listData = ArrayList<EmotionGroupEntity>()
            // If nothing is stored or parsing returns null, an empty entity is used, so index 0
            // always holds a recent group.
            if (recentEmotion == null) recentEmotion = EmotionGroupEntity()
            // This flag makes checkListDownloaded keep the group as not downloaded and skip its
            // folder.
            recentEmotion!!.isRecentGroup = true
            listData.add(recentEmotion!!)
            // complete is invoked only when the fetch returns a non-empty list; on failure or an
            // empty result the caller gets no callback.
            getListEmoji(compositeDisposable) { list ->
                if (list.isNullOrEmpty().not()) {
                    listData.addAll(list!!)
                    // The caller gets the list before checkListDownloaded sets the isDownloaded
                    // flags, but these are the same objects, so the caller sees those changes
                    // later.
                    complete?.invoke(listData)
                    AppPreferences.setString("STICKERS", MISACommon.convertObjectToJson(listData))
                    // Runs after the first save, and checkListDownloaded saves the list again with
                    // the disk-based isDownloaded flags.
                    checkListDownloaded(activity, listData)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /*
    Hàm lấy ra danh sách sticker
     */
    fun getListEmoji(
        compositeDisposable: CompositeDisposable,
        complete: ((result: ArrayList<EmotionGroupEntity>?) -> Unit)? = null,
    ) {
        try {
            val observer = NewFeedAPIClient.newInstance().getEmojiNewFeed()
            val callBackResponse = object : ICallbackResponse<ArrayList<EmotionGroupEntity>> {
                override fun onFail(error: String?) {
                    // A failed request is reported as null, the same value a successful but empty
                    // response can pass on.
                    complete?.invoke(null)
                }

                override fun onSuccess(response: ArrayList<EmotionGroupEntity>?) {
                    complete?.invoke(response)
                }

            }
            // The request and callback go to the inherited async together with the caller's
            // CompositeDisposable.
            async(compositeDisposable, observer, callBackResponse)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /*gọi api lấy danh sách @mention*/
    /*
   Hàm lấy ra danh sách các mentionUser
   */
    fun getMentionUsers(
        compositeDisposable: CompositeDisposable,
        request: MentionUserBodyRequest,
        complete: ((result: ArrayList<MentionUser>?) -> Unit)? = null
    ) {
        try {
            val observer = NewFeedAPIClient.newInstance().getActiveUsers(request)
            val callBackResponse = object : ICallbackResponse<BaseListResponse<MentionUser>> {
                override fun onFail(error: String?) {
                    complete?.invoke(null)
                }

                override fun onSuccess(response: BaseListResponse<MentionUser>?) {
                    // Only pageData is passed on; a null response body gives null.
                    complete?.invoke(response?.pageData)
                }

            }
            async(compositeDisposable, observer, callBackResponse)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /*
    xử lý hành động like comment
     */
    fun reactionComment(
        compositeDisposable: CompositeDisposable,
        parentCommentID: String? = null,
        body: ReactionCommentParam,
        complete: (postLike: PostLikeEntity) -> Unit,
        fail: () -> Unit,
    ) {
        try {
            // A null parentCommentID sends the reaction to the top-level comment endpoint;
            // otherwise the child-comment endpoint is called with that parent id.
            if (parentCommentID == null) {
                val observer = NewFeedAPIClient.newInstance().likeUnlikeComment(body)
                val callback = object : ICallbackResponse<PostLikeEntity> {
                    override fun onFail(error: String?) {
                        fail()
                    }

                    override fun onSuccess(response: PostLikeEntity?) {
                        // A null body counts as failure, so complete is only ever called with a
                        // non-null PostLikeEntity.
                        if (response != null) {
                            complete(response)
                        } else fail()
                    }

                }
                async(
                    compositeDisposable,
                    observer,
                    callback
                )
            } else {
                val observer =
                    NewFeedAPIClient.newInstance().likeUnlikeChildComment(body, parentCommentID)
                val callback = object : ICallbackResponse<PostLikeEntity> {
                    override fun onFail(error: String?) {
                        fail()
                    }

                    override fun onSuccess(response: PostLikeEntity?) {
                        // Same handling as the top-level branch: a null child-comment response
                        // goes to fail.
                        if (response != null) {
                            complete(response)
                        } else fail()
                    }

                }
                async(
                    compositeDisposable,
                    observer,
                    callback
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Starts one download of a single sticker into path, using the same URL and session header as
     * startDownload. It shows no dialog and returns nothing to the caller.
     */
    fun startDownloadSingleSticker(path: String, emotionEntity: EmotionEntity?) {
        try {
            // A null entity or blank stickerName starts no download.
            if (emotionEntity != null && !emotionEntity.stickerName.isNullOrEmptyOrBlankValue()) {
                PRDownloader.download(
                    MISACommon.getLinkEmoji(
                        emotionEntity.stickerGroupName ?: "",
                        emotionEntity.stickerName ?: ""
                    ), path, emotionEntity.stickerName
                ).setHeader(
                    "x-sessionid",
                    MISACommon.decrypt(AppPreferences.getString("COOKIE") ?: "")
                ).build().setOnStartOrResumeListener {
                }.setOnPauseListener {
                }.setOnCancelListener {
                }.setOnProgressListener {
                }.start(object : OnDownloadListener {
                    // On completion the listener only prints an empty string, so success is not
                    // reported anywhere.
                    override fun onDownloadComplete() {
                        System.out.print("")
                    }

                    // Errors are handled the same way, by printing an empty string, so the caller
                    // never learns the download failed.
                    override fun onError(error: Error) {
                        System.out.print("")
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
