package com.cyretro.amis.screen.main.applist.newfeed.createpost

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex

/**
 * The post editor: a status, initiative or poll post written or edited, with its images, hashtags
 * and audience units, alone or inside a group.
 */
interface ICreatePostContract {
    interface ICreatePostView : IBaseView {
        /** Hashtags found in the text of a status or initiative post. */
        val listHashtagTypeShareAndInnovation: ArrayList<HashtagWithStartIndex>?

        /** Hashtags found in the description of a poll. */
        val listHashtagForTypeVote: ArrayList<HashtagWithStartIndex>?
        val isCreatePostInGroup: Boolean
        val nameGroup: String?
        fun getIdGroup(): Int?
        fun getPostId(): Int
        fun getAuthorId(): String?
        fun getBasePostEntity(): PostEntity?

        /** The ids of the post's images kept from before the edit. */
        fun getListRemoteImageByID(): ArrayList<String>

        /** The links of the post's images kept from before the edit. */
        fun getListRemoteImageByImageLink(): ArrayList<String>
        fun getOrganizationSuccess(list: ArrayList<OrganizationEntity>?, showDialogOrganization: Boolean)
        fun onInsertOrPostSuccess(status: Int?)
        fun onFileNotFound()
        fun hideBlurLayer()
        fun setUploadProgress(progress: Int)
    }

    interface ICreatePostPresenter : IBasePresenter {
        fun getOrganization(showDialogOrganization: Boolean)
        fun getSelectVoteTypeOptions(context: Context): ArrayList<ObjectPopup>
        fun getTimeVoteOptions(context: Context): ArrayList<ObjectPopup>
        fun insertOrUpdatePoll(title: String, desc: String, pollDetail: PollDetail, listSelectedOrganization: ArrayList<OrganizationEntity>?)
        fun insertOrUpdatePostWithImageLocal(
            text: String, listImageUpload: ArrayList<DataUploadFileEntity>, state: Int, postId: Int, postType: Int,
            listSelectedOrganization: ArrayList<OrganizationEntity>?, listAttachmentUpload: ArrayList<DataUploadFileEntity>?
        )
        fun insertPostWithoutAnything(text: String, postType: Int, listSelectedOrganization: ArrayList<OrganizationEntity>?)
        fun updatePostWithoutAnything(text: String, postType: Int, listSelectedOrganization: ArrayList<OrganizationEntity>?)
        fun justUploadFileNoResize(listFile: ArrayList<FileModel>, uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit)
        fun setUpListVoteOption(listOption: ArrayList<ListOptionPoll>): ArrayList<ListOptionPoll>
        fun uploadFile(
            text: String, listImages: ArrayList<FileModel>, state: Int, postType: Int,
            listSelectedOrganization: ArrayList<OrganizationEntity>?,
            uploadSuccessConsumerForTypeVote: ((ArrayList<DataUploadFileEntity>) -> Unit)?
        )
    }
}
