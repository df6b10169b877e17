/*
 * Declares the HTTP endpoints the app calls for its news feed. These cover posts, polls, comments,
 * likes, saved-post folders, groups, message templates, profile cover images and several dashboard
 * reports. Retrofit builds the implementation from the annotations. Each relative path is resolved
 * against the base URL set where the Retrofit instance is configured. Every call returns an RxJava
 * Observable, most of them carrying a BaseAppResponse envelope, with paged results nested in
 * BaseListResponse. Several methods reach the same URL and differ only in what they send or in the
 * type the reply is parsed into, so the caller picks the method whose shapes match that use. No
 * state is kept here, and the calls have no required order.
 */
package com.cyretro.amis.services.newfeed

import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.AdminGroupWithPostEntity
import com.cyretro.amis.data.entities.ItemChartInitiative
import com.cyretro.amis.data.entities.NewfeedPermission
import com.cyretro.amis.data.entities.applist.ActionWithPost
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.group.GroupSummary
import com.cyretro.amis.data.entities.group.GroupTenantSetting
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.insertpost.InsertPollParam
import com.cyretro.amis.data.entities.insertpost.InsertPostParam
import com.cyretro.amis.data.entities.insertpost.UpdatePollParam
import com.cyretro.amis.data.entities.login.SaveUserOptionParam
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.CreatePostResponse
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import com.cyretro.amis.data.entities.newsfeed.PostAutoParam
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.SearchPostByTypeResult
import com.cyretro.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.amis.data.entities.newsfeed.SearchPostParam
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.comment.CommentParam
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.newsfeed.comment.ReactionCommentParam
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerBodyRequest
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerForCustomerParam
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.amis.data.entities.newsfeed.report.ReportPostEntity
import com.cyretro.amis.data.entities.newsfeed.report.ReportUserEntity
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.cyretro.amis.data.entities.poll.param.AddSinglePollParam
import com.cyretro.amis.data.entities.profile.CoverImage
import com.cyretro.amis.data.entities.report.HumanReportItem
import com.cyretro.amis.data.entities.report.HumanReportParam
import com.cyretro.amis.data.entities.report.RevenueReportItem
import com.cyretro.amis.data.entities.report.RevenueReportParam
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.data.entities.savedpost.GetArchivePostParam
import com.cyretro.amis.data.entities.savedpost.InsertArchiveFolderParam
import com.cyretro.amis.data.entities.savedpost.InsertArchivePost
import com.cyretro.amis.data.entities.savedpost.InsertArchivePostParam
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.entities.smstemplate.SmsType
import com.cyretro.amis.data.entities.updatePost.UpdatePostParam
import com.cyretro.amis.data.model.DeleteGroupParam
import com.cyretro.amis.data.model.GroupOverview
import com.cyretro.amis.data.model.UpdateBannerParam
import com.cyretro.amis.data.param.GetChartInitiativeParam
import com.cyretro.amis.data.param.GetHashtagPagingParam
import com.cyretro.amis.data.param.GetViewerParam
import com.cyretro.amis.data.param.coverimage.DeleteImageGroupParam
import com.cyretro.amis.data.param.group.GetGroupPagingParam
import com.cyretro.amis.data.param.group.GetGroupSummaryParam
import com.cyretro.amis.data.param.group.GetListPostInGroupParam
import com.cyretro.amis.data.param.group.GetMemberPagingNotInGroupParam
import com.cyretro.amis.data.param.group.GetPagingGroupManagerParam
import com.cyretro.amis.data.param.group.GetPinnedGroupParam
import com.cyretro.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportParam
import com.cyretro.amis.screen.main.dashboard.revenueanalysis.RevenueAnalysisParam
import com.cyretro.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport
import com.cyretro.amis.screen.main.dashboard.revenuesale.RevenueSaleParam

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method carries exactly one HTTP verb annotation. Arguments become query keys, path
 * segments, a serialized JSON body or multipart parts according to their annotation, whatever the
 * parameter order. Kotlin default values only take effect for Kotlin callers that omit those
 * arguments.
 */
interface INewFeedAPI {
    /**
     * lấy tin bạn bè
     */
    @GET("Post/GetNewsFeed")
    fun getListNewsFeed(
        @Query("modifiedDate") modifiedDate: String,
        @Query("postType") postType: Int = 0,
        @Query("LoadPinPost") loadPinPost: Boolean = true,
        @Query("pageSize") pageSize: Int = 5,
    ): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * Uses the same URL as getListNewsFeed but sends only sortType and hashTagValue, so no
     * modifiedDate, postType or pageSize keys appear. With the default,
     * getListNewsFeedByHashtag(hashTagValue = "x") requests
     * Post/GetNewsFeed?sortType=1&hashTagValue=x.
     */
    @GET("Post/GetNewsFeed")
    fun getListNewsFeedByHashtag(
        @Query("sortType") sortType: Int = 1,
        @Query("hashTagValue") hashTagValue: String,
    ): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * Lấy tin của mình
     */
    @GET("post/GetNewsfeedByUserID")
    fun getNewFeedUser(
        @Query("postType") postType: Int = 0,
        @Query("userID") userID: String,
        @Query("publishdate") publishDate: String,
    ): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * The whole PostAutoParam object goes in the request body rather than the query string. The
     * reply is a plain list of posts, the same shape getListNewsFeed returns, so both results can
     * go to one list handler.
     */
    @POST("post/GetListPostByListHRNotify")
    fun getPostOthers(@Body body: PostAutoParam): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * Takes a single ID, sent under the query key spelled HRNotifyID, yet the reply is still typed
     * as a list. Callers must expect zero, one or more posts back.
     */
    @GET("post/getPostByHRNotifyID")
    fun getPostPersonalAccomplishment(@Query("HRNotifyID") hrNotifyID: String): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * Tìm kiếm tin
     */
    @POST("post/GetGlobalSearchPaging")
    fun searchNewsFeedByType(
        @Body body: SearchPostParam,
        @Query("postType") postType: Int,
    ): Observable<BaseAppResponse<SearchPostByTypeResult>>

    /**
     * Hits the same URL and sends the same arguments as searchNewsFeedByType. The only difference
     * is that the data part is parsed as a list of PostEntity instead of a SearchPostByTypeResult.
     * If the server's JSON does not fit the chosen type, parsing fails and the Observable ends in
     * onError rather than emitting.
     */
    @POST("post/GetGlobalSearchPaging")
    fun searchNewsFeed(
        @Body body: SearchPostParam,
        @Query("postType") postType: Int,
    ): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    @POST("NewsfeedGroup/GetGroupPaging")
    fun searchNewsFeedGroup(@Body body: SearchPostGroupParam?): Observable<BaseAppResponse<BaseListResponse<Group>>>

    /**
     * Fetches the organization-unit list with a GET and no arguments. The other two organization
     * calls below use different paths and one of them uses POST, yet all three return the same
     * OrganizationEntity list type.
     */
    @GET("OrganizationUnit/getAllOU")
    fun getAllOU(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    /**
     * A POST with no body parameter, for which Retrofit sends an empty request body. The reply
     * shares its type with getAllOU, so the same display code can take either.
     */
    @POST("newsfeedSync/GetAllAmisV2OrganizationUnit")
    fun getOrganizationNewsFeed(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    /**
     * A plain GET with no arguments. Going by its path, it returns the organization units the
     * server filters to those with business data, typed like the two calls above.
     */
    @GET("OrganizationUnit/getOUHaveBusiness")
    fun getAllOrganizationHaveBusiness(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    /**
     * Thêm nhanh tin
     */
    @POST("Post/InsertPost")
    fun insertPostWithoutImage(
        @Body param: InsertPostParam,
    ): Observable<BaseAppResponse<PostEntity>>

    /**
     * Tải 1 ảnh
     */
    @Multipart
    @POST("appupload/31?temp=true")
    fun uploadFile(
        @Part file: MultipartBody.Part,
        @Query("isResizeImageFile") isResizeImageFile: Boolean,
    ): Observable<JsonObject>


    /**
     * Posts to the same Post/InsertPost URL as insertPostWithoutImage and insertPoll with the same
     * InsertPostParam body. Only the response type differs: here the data is a CreatePostResponse
     * instead of a PostEntity. By contrast, uploadFile above returns a raw JsonObject with no
     * envelope. Its fixed temp=true query is kept, and isResizeImageFile is appended after it.
     */
    @POST("Post/InsertPost")
    fun insertPostWithImage(
        @Body param: InsertPostParam,
    ): Observable<BaseAppResponse<CreatePostResponse>>

    /**
     * Tạo hash tag
     */
    @POST("HashTag/InsertHashTag")
    fun insertHashTag(@Body param: JsonObject): Observable<BaseAppResponse<NewfeedHashtag>>

    /**
     * Insert Poll
     */
    @POST("Post/InsertPost")
    fun insertPoll(@Body param: InsertPollParam): Observable<BaseAppResponse<PostEntity>>

    /**
     * update Poll
     */
    @POST("Post/UpdatePoll")
    fun updatePoll(@Body param: UpdatePollParam): Observable<BaseAppResponse<PostEntity>>

    /**
     * Thêm tùy chọn bình chọn vào Poll
     */
    @POST("post/AddPollOption")
    fun addPollOption(@Body body: PostEntity): Observable<BaseAppResponse<ArrayList<ListOptionPoll>>>

    /**
     * Thêm câu trả lời
     */
    @POST("post/AddPollAnswer")
    fun addPollAnswer(@Body param: AddSinglePollParam): Observable<BaseAppResponse<String>>

    /**
     * Lấy danh sách câu trả lời theo tùy chọn bình chọn
     */
    @GET("post/GetPagingPollAnswerByOptionID")
    fun getPollAnswerByOptionId(
        @Query("optionID") optionID: String,
        @Query("pageSize") pageSize: Int,
    ): Observable<BaseAppResponse<ArrayList<PollAnswer>>>

    /**
     * Lấy chi tiết tin
     */
    @GET("post/getPostByID/{postID}")
    fun getPostDetail(@Path("postID") postID: Int): Observable<BaseAppResponse<PostEntity>>

    /**
     * Kiểm tra quyền thao tác với tin
     */
    @POST("post/CheckActionWithPost")
    fun checkActionWithPost(
        @Query("postID") postId: Int,
        @Query("authorID") authorId: String,
        @Query("postType") postType: Int,
        @Query("isEditPost") isEditPost: Boolean,
    ): Observable<BaseAppResponse<ActionWithPost>>

    /**
     * Xóa tin
     */
    @POST("Post/delete/{postID}")
    fun deletePost(@Path("postID") postID: Int): Observable<BaseAppResponse<Any>>

    /**
     * Ghim tin
     */
    @POST("Post/pin-post")
    fun pinPostNewFeed(@Body param: PinPostNewFeedParam): Observable<BaseAppResponse<Boolean>>

    /**
     * Cập nhật tin
     */
    @POST("Post/UpdatePostStatus")
    fun updatePost(@Body param: UpdatePostParam): Observable<BaseAppResponse<Any>>

    /**
     *Lấy emotion
     */
    @GET("Picture/GetEmoji")
    fun getEmojiNewFeed(): Observable<BaseAppResponse<ArrayList<EmotionGroupEntity>>>

    /**
     * The body is an untyped JsonObject, so the caller alone decides the key and value that
     * identify the viewed post. A wrong key still sends but is not checked here.
     */
    @POST("Viewers")
    fun viewPost(@Body postId: JsonObject): Observable<BaseAppResponse<Any>>

    /**
     *Lấy danh sách lượt xem
     */
    @POST("Viewers/getViewer")
    fun getViewer(@Query("postID") postId: Int, @Body param: GetViewerParam): Observable<BaseAppResponse<ArrayList<UserGroup>>>

    /**
     *Lấy thông tin hashtag
     */
    @POST("hashtag/GetPaging")
    fun getHashtagPaging(@Body param: GetHashtagPagingParam): Observable<BaseAppResponse<BaseListResponse<NewfeedHashtag>>>

    /**
     * Takes no arguments and returns one NewfeedPermission object. The post-specific rights come
     * separately from checkActionWithPost and checkActionAdminGroupPost.
     */
    @GET("User/GetAllPermission")
    fun getAllNewfeedPermission(): Observable<BaseAppResponse<NewfeedPermission>>

    /**
     *用户的登录信息
     */
    @GET("User/getUserLogin")
    fun getUserLogin(): Observable<BaseAppResponse<UserLogin>>

    /**
     *Lưu tùy chọn người dùng
     */
    @POST("User/saveUserOption")
    fun saveUserOption(@Body body: SaveUserOptionParam): Observable<BaseAppResponse<Any>>

    /**
     * Đóng bình chọn
     */
    @POST("Post/closePoll/{postID}")
    fun closePoll(@Path("postID") postID: Int): Observable<BaseAppResponse<Boolean>>

    /**
     * kiểm tra quyền của nhóm
     */
    @GET("Post/CheckAdminGroup/{groupID}/{postID}")
    fun checkActionAdminGroupPost(
        @Path("groupID") groupID: Int?,
        @Path("postID") postID: Int?,
    ): Observable<BaseAppResponse<AdminGroupWithPostEntity>>

    //--------------------------------- Nghiệp vụ comment------------------------------->
    /**
     * Lấy thông tin bình luận bài viết
     */
    @GET("Post/GetComment")
    fun loadMoreCommentPost(
        @Query("time") time: String,
        @Query("postID") postID: Int,
    ): Observable<BaseAppResponse<ArrayList<CommentItemEntity>>>

    /**
     * Lấy thông tin bình luận thứ từ trong bài viết
     */
    @GET("Post/GetCommentChild")
    fun loadMoreChildCommentPost(
        @Query("time") time: String,
        @Query("commentID") parentCommentID: String,
    ): Observable<BaseAppResponse<ArrayList<CommentItemEntity>>>

    /**
     * Sends no query at all. loadNotificationHrNotify further down uses the same path with an
     * hrNotifyID query and the same reply type, so the two differ only in whether that key is
     * present.
     */
    @GET("newsfeedSync/loadHRNotify")
    fun loadHRNotify(): Observable<BaseAppResponse<ArrayList<HRNotifyItem>>>

    /**
     * lấy sinh nhật
     */
    @GET("newsfeedSync/loadBirthDay")
    fun loadBirthDay(@Query("sessionReport") typeDate: Int): Observable<BaseAppResponse<ArrayList<HRNotifyItem>>>

    /**
     * Thêm mới bình luận
     */
    @POST("Post/InsertComment")
    fun insertComment(@Body body: CommentParam): Observable<BaseAppResponse<CommentItemEntity>>

    /**
     * Cập nhật bình luận
     */
    @POST("Post/UpdateComment")
    fun updateComment(@Body body: CommentParam): Observable<BaseAppResponse<Boolean>>

    /**
     * Thêm mới bình luận con
     */
    @POST("Post/InsertCommentChild")
    fun insertChildComment(@Body body: CommentParam): Observable<BaseAppResponse<CommentItemEntity>>

    /**
     * Cập nhật bình luận con
     */
    @POST("Post/UpdateCommentChild")
    fun updateChildComment(@Body body: CommentParam): Observable<BaseAppResponse<Boolean>>

    /**
     * The trailing 1 is a fixed path segment, not an argument. Which comment and reaction are
     * meant travels only in ReactionCommentParam, and the reply describes the resulting like as a
     * PostLikeEntity.
     */
    @POST("Post/InsertCommentLike/1")
    fun likeUnlikeComment(@Body body: ReactionCommentParam): Observable<BaseAppResponse<PostLikeEntity>>

    /**
     * The parent comment ID is placed before the fixed 1 even though it is the second Kotlin
     * argument. For example, parentCommentID "abc" yields Post/InsertCommentChildLike/abc/1. Path
     * values are URL-encoded, so a slash inside an ID is sent as %2F.
     */
    @POST("Post/InsertCommentChildLike/{ParentCommentID}/1")
    fun likeUnlikeChildComment(
        @Body body: ReactionCommentParam,
        @Path("ParentCommentID") parentCommentID: String,
    ): Observable<BaseAppResponse<PostLikeEntity>>

    /**
     * Xóa bình luận
     */

    @POST("Post/DeletePostComment/{postID}/{commentID}")
    fun deleteComment(
        @Path("postID") postID: Int,
        @Path("commentID") commentID: String,
    ): Observable<BaseAppResponse<Boolean>>

    /**
     * Places three IDs into the path in template order. For example, postID 5, commentID "c1" and
     * commentChildID "c2" produce Post/DeletePostCommentChild/5/c1/c2. Unlike deleteComment, this
     * identifies the child through both its parent comment and its post.
     */
    @POST("Post/DeletePostCommentChild/{postID}/{commentID}/{commentChildID}")
    fun deleteChildComment(
        @Path("postID") postID: Int,
        @Path("commentID") commentID: String,
        @Path("commentChildID") commentChildID: String,
    ): Observable<BaseAppResponse<Boolean>>

    /**
     * Sends a PostLikeEntity as the request body. This is the same type the comment-like calls
     * return, so one class models both a like to submit and a like reported back. The reply data
     * is untyped.
     */
    @POST("Post/InsertLike")
    fun insertPostLike(@Body body: PostLikeEntity): Observable<BaseAppResponse<Any>>

    /**
     * Returns every like record for one comment as a list. That list is empty rather than null
     * only if the server sends an empty array.
     */
    @GET("Post/GetCommentLikedInfomation/{commentID}")
    fun getCommentLikedInformation(
        @Path("commentID") commentID: String,
    ): Observable<BaseAppResponse<ArrayList<PostLikeEntity>>>

    /**
     * Shares the post/InsertArchivePost URL with insertArchivePost. This variant sends
     * InsertArchivePost and parses the data as a String, while the other sends
     * InsertArchivePostParam and parses a Boolean.
     */
    @POST("post/InsertArchivePost")
    fun savePost(@Body body: InsertArchivePost): Observable<BaseAppResponse<String>>

    /**
     * A POST whose only argument is a query key, so Retrofit sends an empty body. The post is
     * identified by postID, not by folder.
     */
    @POST("post/DeleteArchivePost")
    fun unSavePost(@Query("postID") postId: Int): Observable<BaseAppResponse<String>>

    /**
     * A GET keyed by postID that returns the folder list. Each ArchiveFolder can then supply the
     * folder ID that getArchivePost and deleteFolder expect.
     */
    @GET("post/ArchiveFolder")
    fun getListFolder(@Query("postID") postID: Int): Observable<BaseAppResponse<ArrayList<ArchiveFolder>>>

    /**
     * Uses the same post/InsertArchiveFolder URL as renameFolder. Creating a folder sends an
     * InsertArchiveFolderParam, while renaming sends a full ArchiveFolder; both get the saved
     * folder back.
     */
    @POST("post/InsertArchiveFolder")
    fun insertArchiveFolder(@Body body: InsertArchiveFolderParam): Observable<BaseAppResponse<ArchiveFolder>>

    /**
     * This is the Boolean-returning twin of savePost on the same URL. Callers should pick the
     * method whose body class matches the data they have.
     */
    @POST("post/InsertArchivePost")
    fun insertArchivePost(@Body body: InsertArchivePostParam): Observable<BaseAppResponse<Boolean>>

    /**
     * The folder is chosen by the archiveFolderID query and the paging or filter settings go in
     * the body. The result is a BaseListResponse page of ArchivePost.
     */
    @POST("post/ArchivePost")
    fun getArchivePost(
        @Query("archiveFolderID") archiveFolderId: Int,
        @Body body: GetArchivePostParam,
    ): Observable<BaseAppResponse<BaseListResponse<ArchivePost>>>

    /**
     * Same URL, query key and reply type as getArchivePost. Only the body class differs, here a
     * SearchPostArchiveParam, so a search over saved posts reuses the folder listing endpoint.
     */
    @POST("post/ArchivePost")
    fun getSearchArchivePost(
        @Query("archiveFolderID") archiveFolderId: Int,
        @Body body: SearchPostArchiveParam,
    ): Observable<BaseAppResponse<BaseListResponse<ArchivePost>>>

    // xóa archive
    @POST("post/DeleteArchiveFolder")
    fun deleteFolder(@Query("archiveFolderID") folderId: Int): Observable<BaseAppResponse<Any>>

    // rename folder
    @POST("post/InsertArchiveFolder")
    fun renameFolder(@Body body: ArchiveFolder): Observable<BaseAppResponse<ArchiveFolder>>

    /**
     * Sends a whole Group object and returns the Group the server saved. Any field the server
     * fills in comes back in the reply rather than on the argument.
     */
    @POST("NewsfeedGroup/Save")
    fun saveGroup(@Body param: Group): Observable<BaseAppResponse<Group>>

    /**
     * groupID is nullable in Kotlin, but Retrofit rejects a null path value when building the
     * request, so passing null ends in an error without a network call.
     */
    @GET("NewsfeedGroup/GetInfoByGroupID/{groupID}")
    fun getGroupDetailOverview(@Path("groupID") groupID: Int?): Observable<BaseAppResponse<GroupOverview>>

    /**
     * The path and query handle null differently. A null groupID fails request building, while a
     * null userID just drops the userID key from the URL.
     */
    @GET("NewsfeedUserGroup/GetUserInfo/{GroupID}")
    fun getUserInformation(@Path("GroupID") groupID: Int?, @Query("userID") userID: String?): Observable<BaseAppResponse<GroupOverview>>

    /**
     * Sends the paging request in the body and returns a BaseListResponse of UserGroup. This is
     * the same page type that getPagingGroupManager and getMemberPagingNotInGroup return.
     */
    @POST("NewsfeedUserGroup/GetPagingUserGroup")
    fun getUserPagingGroup(
        @Body param: GetUserPagingGroupParam,
    ): Observable<BaseAppResponse<BaseListResponse<UserGroup>>>

    /**
     * Returns pinned groups as a page of Group, the same item type that the group search calls
     * return.
     */
    @POST("NewsfeedUserGroup/GetPagingPined")
    fun getPinnedGroup(@Body param: GetPinnedGroupParam): Observable<BaseAppResponse<BaseListResponse<Group>>>

    /**
     * Returns one GroupSummary object rather than a page, selected by the fields of
     * GetGroupSummaryParam.
     */
    @POST("NewsfeedGroup/GetGroupSummary")
    fun getGroupSummary(@Body param: GetGroupSummaryParam): Observable<BaseAppResponse<GroupSummary>>

    /**
     * Lists a group's managers as a UserGroup page. That lets the same member list code show
     * managers, members, and people not in the group.
     */
    @POST("NewsfeedGroup/GetPagingGroupManager/")
    fun getPagingGroupManager(@Body param: GetPagingGroupManagerParam): Observable<BaseAppResponse<BaseListResponse<UserGroup>>>

    /**
     * mời thành viên vào nhóm
     */
    @POST("NewsfeedUserGroup/InviteMember")
    fun invitePeopleToGroup(@Query("groupID") id: Int, @Body param: ArrayList<UserGroup>): Observable<BaseAppResponse<Any>>

    /**
     * Phê duyệt thành viên vào nhóm
     */
    @POST("NewsfeedUserGroup/AddMember")
    fun addMemberToGroup(
        @Query("isApproval") isApproval: Boolean = false, @Query("isSelectAll") isSelectAll: Boolean = false,
        @Query("isRemoveAdmin") isRemoveAdmin: Boolean = false,
        @Query("groupID") groupID: Int, @Body listUser: ArrayList<UserGroup>,
    ): Observable<BaseAppResponse<Any>>

    /**
     * Rời nhóm
     */
    @POST("NewsfeedUserGroup/LeftOutGroup")
    fun onLeftOutGroup(@Body param: DeleteGroupParam?): Observable<BaseAppResponse<Any>>

    /**
     * Xoá nhóm
     */
    @POST("NewsfeedGroup/DeleteGroup/{GroupID}")
    fun deleteGroup(@Path("GroupID") groupID: Int?): Observable<BaseAppResponse<Any>>

    /**
     * API xóa thành viên trong nhóm (Post)
     */
    @POST("NewsfeedUserGroup/DeleteMember")
    fun deleteMemberInGroup(
        @Query("isApproval") isApproval: Boolean?, @Query("isSelectAll") isSelectAll: Boolean?,
        @Query("groupID") groupID: Int?, @Body param: ArrayList<UserGroup>?,
    ): Observable<BaseAppResponse<Any>>

    /**
     * API xóa thành viên trong nhóm
     */
    @POST("NewsfeedUserGroup/DeleteMember")
    fun deleteMemberInGroup2(
        @Query("isApproval") isApproval: Boolean?, @Query("isSelectAll") isSelectAll: Boolean?,
        @Query("groupID") groupID: Int?, @Body param: ArrayList<UserGroup>,
    ): Observable<BaseAppResponse<Any>>

    /**
     * API lấy cài đặt newsfeed của tenant
     */
    @GET("NewsfeedUserGroup/GetNewsfeedTenantSetting")
    fun getTenantSetting(): Observable<BaseAppResponse<GroupTenantSetting>>

    /**
     * The body is nullable, and a null value fails request building in Retrofit before anything is
     * sent.
     */
    @POST("NewsfeedUserGroup/update-field")
    fun updateBannerGroup(@Body param: UpdateBannerParam?): Observable<BaseAppResponse<Any>>

    /**
     * API tìm kiếm nhóm
     */
    @POST("NewsfeedGroup/GetGroupPaging")
    fun getGroupPaging(@Body param: GetGroupPagingParam): Observable<BaseAppResponse<BaseListResponse<Group>>>

    /**
     * Lấy bài viết trong nhóm
     */
    @POST("post/GetListPostInGroup")
    fun getListPostInGroup(
        @Query("date") date: String,
        @Query("groupID") groupID: Int,
        @Query("sortType") sortType: Int,
        @Body param: GetListPostInGroupParam,
    ): Observable<BaseAppResponse<ArrayList<PostEntity>>>

    /**
     * API lấy người dùng không trong nhóm
     */
    @POST("NewsfeedUserGroup/GetPagingUserNotInGroup/{GroupId}")
    fun getMemberPagingNotInGroup(
        @Path("GroupId") groupId: Int,
        @Body param: GetMemberPagingNotInGroupParam,
    ): Observable<BaseAppResponse<BaseListResponse<UserGroup>>>

    /**
     * API thay đổi ảnh bìa của nhóm
     */
    @Multipart
    @POST("NewsfeedGroup/ChangeCoverImage/")
    fun changeCoverImageGroup(
        @Query("state") state: Int?, @Query("groupID") groupID: Int?, @Part file: MultipartBody.Part?,
    ): Observable<BaseAppResponse<Any>>

    /**
     * API xoá ảnh bìa của nhóm
     */
    @POST("NewsfeedGroup/RemoveCoverImage/")
    fun deleteCoverImageGroup(@Body param: DeleteImageGroupParam?): Observable<BaseAppResponse<Any>>

    //==================================== Nghiep Vu template SMS_mail >=======================

    /**
     * Lấy lịch sử template mail - sms
     */
    @GET("TemplateMessage")
    fun getAllSmsTemplate(): Observable<BaseAppResponse<ArrayList<SmsTemplate>>>

    /**
     * Thêm mới template sms
     */
    @POST("TemplateMessage/save")
    fun addEditTemplateSms(@Body smsTemplate: SmsTemplate): Observable<BaseAppResponse<SmsTemplate>>

    /**
     * Xóa template sms
     */

    @POST("TemplateMessage/deleteByID/{ID}")
    fun deleteSmsTemplate(@Path("ID") id: Int): Observable<BaseAppResponse<SmsTemplate>>

    /**
     * Lấy loại tin nhắn
     */

    @GET("TemplateMessage/getAllMessageType")
    fun getAllSmsType(): Observable<BaseAppResponse<ArrayList<SmsType>>>

    /**
     * API Gửi lời CM&TK
     */
    @POST("PersonalNotificationTemplate/save")
    fun sendCongratulationThanks(@Body body: MessageBirthDay): Observable<BaseAppResponse<MessageBirthDay>>

    /**
     * Lấy lịch sử lời chúc mừng
     */

    @GET("PersonalNotificationTemplate/getByNotifyID/{notifyID}/{type}")
    fun getMsgContent(
        @Path("notifyID") notifyID: String, @Path("type") type: Int,
    ): Observable<BaseAppResponse<ArrayList<MessageBirthDay>>>

    /**
     * Lấy chi tiết bài viết là biểu đồ sáng kiến
     */
    @POST("Initiative/ChartInitiative")
    fun getChartInitiative(@Body param: GetChartInitiativeParam): Observable<BaseAppResponse<ArrayList<ItemChartInitiative>>>

    //=====================================<Profile>====================================
    // get cover image
    @GET(" UserProfile/GetCoverImage")
    fun getCoverImageProfile(@Query("userID") userID: String?): Observable<BaseAppResponse<CoverImage>>

    // update cover profile
    @Multipart
    @POST("UserProfile/ChangeCoverImage/{State}")
    fun changeCoverImageProfile(@Path("State") state: Int?, @Part file: MultipartBody.Part?): Observable<BaseAppResponse<CoverImage>>

    // xoa anh bia
    @POST(" UserProfile/RemoveCoverImage")
    fun removeCoverImageProfile(@Query("CoverImageID") coverImageID: String?): Observable<BaseAppResponse<CoverImage>>

    /**
     * lay user dua vao userID
     */
    @GET("User/GetUserById/{UserID}")
    fun getUserInfo(@Path("UserID") userID: String): Observable<BaseAppResponse<UserInfoNewFeed>>


    //=====================================<Báo cáo >====================================

    @POST("newsfeedSync/RevenueSaleReport")
    fun getRevenueSaleReport(@Body param: RevenueSaleParam): Observable<BaseAppResponse<ArrayList<ItemRevenueSaleReport>>>

    /**
     * Goes to a different report path from getRevenueSaleReport but parses into the same
     * ItemRevenueSaleReport list. One item model therefore serves both the sale report and the
     * revenue analysis report.
     */
    @POST("newsfeedSync/FinanceBusinessReport")
    fun getRevenueAnalysisReport(@Body param: RevenueAnalysisParam): Observable<BaseAppResponse<ArrayList<ItemRevenueSaleReport>>>

    /**
     * Unlike the other report calls, the data here is a single AccountantReportData object rather
     * than a list.
     */
    @POST("newsfeedSync/AccountantReport")
    fun getAccountantReport(@Body param: AccountantReportParam): Observable<BaseAppResponse<AccountantReportData>>

    /**
     * The body is a map, so it is serialized as a JSON object whose keys are the map keys and
     * whose values are HumanReportParam objects. An empty map sends an empty JSON object.
     */
    @POST("newsfeedSync/HumanReport")
    fun getHumanReport(@Body body: HashMap<String, HumanReportParam>): Observable<BaseAppResponse<ArrayList<HumanReportItem>>>

    /**
     * A nullable body, so a null report object makes Retrofit fail the call instead of sending it.
     */
    @POST("NewsfeedReportUser/save")
    fun saveNewsfeedReportUser(@Body param: ReportUserEntity?): Observable<BaseAppResponse<Any>>

    /**
     * Same shape as saveNewsfeedReportUser, except that the data is typed Any?, so callers must
     * handle a missing value in the reply.
     */
    @POST("NewsfeedReportPost/save")
    fun saveNewsfeedReportPost(@Body param: ReportPostEntity?): Observable<BaseAppResponse<Any?>>

    /**
     * Like getHumanReport, this sends a map serialized as a JSON object keyed by the map's String
     * keys. The reply is a list of RevenueReportItem.
     */
    @POST("newsfeedSync/RevenueReport")
    fun getRevenueReport(@Body body: HashMap<String, RevenueReportParam>): Observable<BaseAppResponse<ArrayList<RevenueReportItem>>>

    //================================= report table cong thuc tren chuong trinh=======================================
    @POST("newsfeedSync/GetBestSeller")
    fun getBestSeller(@Body body: BestSellerBodyRequest): Observable<BaseAppResponse<ArrayList<BestSellerInfo>>>

    /**
     * A Kotlin overload of getBestSeller that differs only by body class. Both versions post to
     * the same URL and parse the same BestSellerInfo list, and the compiler picks the version from
     * the argument's static type.
     */
    @POST("newsfeedSync/GetBestSeller")
    fun getBestSeller(@Body bodyRequest: BestSellerForCustomerParam): Observable<BaseAppResponse<ArrayList<BestSellerInfo>>>

    //================================ nhac de gap========================================================
    @GET("newsfeedSync/loadHRNotify")
    fun loadNotificationHrNotify(@Query("hrNotifyID") hrNotifyID: String): Observable<BaseAppResponse<ArrayList<HRNotifyItem>>>

    //================================ get mention========================================================
    @POST("User/getActiveUsers")
    fun getActiveUsers(@Body body: MentionUserBodyRequest): Observable<BaseAppResponse<BaseListResponse<MentionUser>>>
}
