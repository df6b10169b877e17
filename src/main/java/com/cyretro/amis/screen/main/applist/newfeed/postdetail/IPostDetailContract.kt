package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.customview.reaction.Emotion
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
import com.cyretro.amis.data.entities.poll.PollAnswer

import java.util.ArrayList

interface IPostDetailContract {
    /**
     * Most results come back as one method with an isSuccess flag. Reaction failures are the
     * exception: they have their own reactionCommentFail.
     */
    interface IPostDetailView : IBaseView {
        /**
         * Hiển thị kết quả comments
         */
        fun loadMoreCommentDone(isSuccess: Boolean, listComment: ArrayList<CommentItemEntity>?)

        /**
         * The parent comment is passed back instead of a list, so the view can find the thread
         * whose children were requested.
         */
        fun loadMoreListChildCommentDone(isSuccess: Boolean, parentComment: CommentItemEntity)

        /**
         * postDetail is nullable, and the view must handle a null post.
         */
        fun getPostDetailDone(postDetail: PostEntity?)

        /**
         * isChildComment tells the view which level of the comment tree to update. commentEntity
         * defaults to null, so the view must handle its absence.
         */
        fun commentDone(
            isSuccess: Boolean,
            isChildComment: Boolean,
            commentEntity: CommentItemEntity? = null
        )

        fun getSubCode(subcode: Int)

        /**
         * isRefreshData is the same flag given to getMentionUsers, so the view can tell which kind
         * of request this list answers.
         */
        fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean)

        fun reactionPostDone()
        fun deletePostDone()

        /**
         * isReactionParentComment tells the view whether the reaction belongs to a parent or a
         * child comment. Both other flags default to false, so callers set isChangeReaction or
         * isRemoveReaction only for those cases.
         */
        fun reactionCommentDone(
            postLikeEntity: PostLikeEntity,
            commentEntity: CommentItemEntity,
            isReactionParentComment: Boolean,
            isChangeReaction: Boolean = false,
            isRemoveReaction: Boolean = false
        )

        /**
         * Same shape as commentDone. commentEntity may be null here as well.
         */
        fun updateCommentDone(
            isSuccess: Boolean,
            isChildComment: Boolean,
            commentEntity: CommentItemEntity? = null
        )

        /**
         * Same shape as commentDone. commentEntity may be null here as well.
         */
        fun deleteCommentDone(
            isSuccess: Boolean,
            isChildComment: Boolean,
            commentEntity: CommentItemEntity? = null
        )

        fun reactionCommentFail()

        /**
         * Mô tả:Hiện thị kq của lưới reaction
         * @param listPostLikes là danh sách comment reaction
         */
        fun getLikeCommentInfoDone(isSuccess: Boolean, listPostLikes: ArrayList<PostLikeEntity>)

        /**
         * Mô tả: Hiển thị danh sách câu trả lời khảo sát
         * @param listPollAnswer là danh sách câu trả lời
         * @param description là mô tả của lựa chọn
         */
        fun onGetPollAnswerSuccess(listPollAnswer: ArrayList<PollAnswer>?, description: String)

        /**
         * Mô tả: onVote
         * @param adapterPosition là vị trí của item khảo sát đang được vote trong adapter
         */
        fun onVote(adapterPosition: Int)

        /**
         * Mô tả: Hiển thị kq của api ghim bài
         */
        fun pinPostNewFeedSuccess(success: Boolean?)
    }

    /**
     * Several calls here take postID as Int?, while getPostDetail requires a non-null Int.
     */
    interface IPostDetailPresenter : IBasePresenter {
        /**
         * Mô tả: Lấy chi tiết bài viết
         * @param postID là ID bài viết
         */
        fun getPostDetail(postID: Int)

        /**
         * Mô tả: Load comment khi scroll đến cuối recyclerview
         * @param commentEntity là comment entity
         */
        fun loadMoreComment(commentEntity: CommentItemEntity?)

        /**
         * Mô tả:load thêm comment con
         * @param commentEntity là comment entity
         */
        fun loadMoreChildComment(commentEntity: CommentItemEntity)

        /**
         * Mô tả: thả reaction bài viết
         * @param body là dữ liệu bài viết đã reaction
         */
        fun insertPostLike(body: PostLikeEntity)

        /**
         * Mô tả: unSavePost
         * @param postId là ID bài viết được bỏ lưu
         */
        fun unSavePost(postId: Int)

        /**
         * Mô tả: lấy thông tin người dùng để bắt đầu bình luận
         * @param consumer là người dùng hiện tại
         */
        fun getUserLogin(consumer: (UserLogin) -> Unit)

        /**
         * Mô tả: Get danh sách Mentions
         * @param keyWord là từ khóa tìm kiếm
         * @param itemLoaded là số item đã load
         */
        fun getMentionUsers(
            keyWord: String,
            itemLoaded: Int,
            userID: String,
            isRefreshData: Boolean,
            listTemp: ArrayList<MentionUser>?
        )

        /**
         * Mô tả: edit comment trong bài viết
         * @param commentEntity là comment được edit trong bài viết
         */
        fun editComment(commentEntity: CommentItemEntity)

        /**
         * Mô tả : sự kiện bình luận
         * @param commentEntity là comment entity
         */
        fun comment(commentEntity: CommentItemEntity)

        /**
         * Mô tả: sự kiện thả reaction
         * @param userID là ID người reaction
         * @param commentEntity là dữ liệu comment đăng bình luận
         * @param emotion là cảm xúc thả
         */
        fun reactionComment(userID: String, commentEntity: CommentItemEntity, emotion: Emotion?)

        /**
         * Mô tả: Người dùng thêm sticker nên update lại danh sách sticker recent
         * @param stickerRecentGroup là group sticker recent
         */
        fun setRecentStickerGroup(stickerRecentGroup: EmotionGroupEntity)

        /**
         * Mô tả: gửi vote khảo sát
         * @param pollDetail là khảo sát cần vote
         * @param adapterPosition là postion của item trong adapter đang được vote
         */
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)

        /**
         * The description passed in here is handed back unchanged through onGetPollAnswerSuccess,
         * together with the answers.
         */
        fun getPollAnswerByOptionID(optionId: String, description: String)

        /**
         * Mô tả: lấy danh sách reaction của comment
         * @param commentID là ID comment
         */
        fun getLikeCommentInfo(commentID: String)

        /**
         * Mô tả: upload file lên server
         * @param listImages la danh sach anh can upload
         * @param state la kieu upload
         * @param uploadSuccessConsumer la function tra ve sau khi upload thanh cong
         */
        fun uploadFile(
            listImages: ArrayList<FileModel>,
            state: Int,
            uploadSuccessConsumer: ((ArrayList<DataUploadFileEntity>) -> Unit)?
        )

        /**
         * Mô tả: kiểm tra hành động với bài đăng
         * @param postID là ID bài viết
         * @param authorID là ID tác giả
         * @param postType là loại bài viết
         * @param isEditPost true khi muốn sửa bài
         * @param consumer nhận kết quả kiểm tra
         */
        fun checkActionWithPost(
            postID: Int?,
            authorID: String?,
            postType: Int,
            isEditPost: Boolean,
            consumer: (Boolean, Boolean) -> Unit
        )

        /**
         * Mô tả: Dừng khảo sát
         * @param postID là ID bài viết dừng khảo sát
         */
        fun closePoll(postID: Int?)

        /**
         * Mô tả: Xóa bài viết
         * @param postID là ID bài viết cần xóa
         */
        fun deletePost(postID: Int?)

        /**
         * Mô tả: ghi nhận hành động xem bài viết
         * @param postID là ID bài viết hiện tại
         */
        fun viewPost(postID: Int?)

        /**
         * Mô tả: Xoá 1 comment trong 1 bài viết
         * @param commentEntity là comment đang được xoá
         */
        fun deleteComment(commentEntity: CommentItemEntity)

        /**
         * Mô tả: lấy danh sách nhóm Emotion
         */
        fun getEmotionGroup(activity: BaseActivity<*>, complete: (() -> Unit)? = null)
        /**
         * The result is reported through the view's pinPostNewFeedSuccess, as a nullable Boolean.
         */
        fun pinPostNewFeed(param: PinPostNewFeedParam)
    }
}
