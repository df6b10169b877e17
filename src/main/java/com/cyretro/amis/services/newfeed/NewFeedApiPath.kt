/*
 * Holds the relative endpoint paths of the newsfeed service as compile-time constants, which lets
 * them be used as arguments to Retrofit method annotations. None of them starts with "/", so
 * Retrofit resolves each one under the path of the base URL and not at the host root. Each segment
 * in braces, such as {postID}, has to be bound by a @Path parameter of the same name on the method
 * that uses the path.
 */
package com.cyretro.amis.services.newfeed

/**
 * Holds only constants and no state; Kotlin copies a const val's value into every place that uses
 * it.
 */
object NewFeedApiPath {
    const val PATH_GetListNewsFeed = "Post/GetNewsFeed"

    const val PATH_GetPostDetail = "post/getPostByID/{postID}"

    const val PATH_UploadFile = "appupload/31?temp=true"

    const val PATH_InsertPost = "Post/InsertPost"

    const val PATH_InsertPostLike = "Post/InsertLike"

    const val PATH_GetUserInfo = "User/GetUserById/{UserID}"

    const val PATH_GetAllNewfeedPermission = "User/GetAllPermission"

    const val PATH_getActiveUsers = "User/getActiveUsers"

    const val PATH_AddPollAnswer = "post/AddPollAnswer"

    const val PATH_UpdatePoll = "Post/UpdatePoll"

    const val PATH_GetPollAnswerByOptionId = "post/GetPagingPollAnswerByOptionID"

    const val PATH_Add_Poll_Option = "post/AddPollOption"

    const val PATH_GetCoverImageProfile = " UserProfile/GetCoverImage"

    /**
     * {State} is a path segment, so its value is URL-encoded into the path rather than sent as a
     * query parameter.
     */
    const val PATH_ChangeCoverImageProfile = "UserProfile/ChangeCoverImage/{State}"

    const val PATH_RemoveCoverImageProfile = " UserProfile/RemoveCoverImage"

    const val PATH_SearchNewsFeed = "post/GetGlobalSearchPaging"

    const val PATH_GetNewFeedUser = "post/GetNewsfeedByUserID"

    const val PATH_GetRevenueReport = "newsfeedSync/RevenueReport"

    const val PATH_loadBirthDay = "newsfeedSync/loadBirthDay"

    const val PATH_post_personal_accomplishment = "post/getPostByHRNotifyID"

    const val PATH_post_others = "post/GetListPostByListHRNotify"
    const val PATH_NewFeed_InsertComment = "Post/InsertComment"

    /**
     * Has two placeholders, notifyID and then type; Retrofit fills them by name.
     */
    const val PATH_getMsgContent = "PersonalNotificationTemplate/getByNotifyID/{notifyID}/{type}"
    const val PATH_DeleteSms = "TemplateMessage/deleteByID/{ID}"

    const val PATH_UpdatePost = "Post/UpdatePostStatus"
    const val PATH_sendCongratulationThanks = "PersonalNotificationTemplate/save"

    const val Path_CheckActionWithPost = "post/CheckActionWithPost"

    const val PATH_SaveNewsfeedReportPost = "NewsfeedReportPost/save"
    const val PATH_SaveNewsfeedReportUser = "NewsfeedReportUser/save"

    const val PATH_DeletePost = "Post/delete/{postID}"

    const val PATH_Organization_NewsFeed = "newsfeedSync/GetAllAmisV2OrganizationUnit"

    const val PATH_GetHumanReport = "newsfeedSync/HumanReport"

    const val PATH_GetBestSeller = "newsfeedSync/GetBestSeller"

    const val PATH_Accountant_Report = "newsfeedSync/AccountantReport"


    const val PATH_Revenue_Analysis_Report = "newsfeedSync/FinanceBusinessReport"

    const val PATH_Revenue_Sale_Report = "newsfeedSync/RevenueSaleReport"

    const val PATH_GetAllSmsTemplate = "TemplateMessage"

    const val PATH_AddEditSmsTemplate = "TemplateMessage/save"

    const val PATH_GetAllSmsType = "TemplateMessage/getAllMessageType"

    const val PATH_NewFeed_LoadMoreComment = "Post/GetComment"

    const val PATH_NewFeed_LoadMoreChildComment = "Post/GetCommentChild"

    /**
     * Needs both {postID} and {commentID}; the child variant below adds a third, {commentChildID}.
     */
    const val PATH_NewFeed_DeletePostComment = "Post/DeletePostComment/{postID}/{commentID}"

    /**
     * Retrofit matches the three placeholders by name, not by position, so the method's parameter
     * order does not have to follow the path.
     */
    const val PATH_NewFeed_DeletePostCommentChild = "Post/DeletePostCommentChild/{postID}/{commentID}/{commentChildID}"

    const val PATH_NewFeed_GetCommentLikedInfomation = "Post/GetCommentLikedInfomation/{commentID}"

    const val PATH_NewFeed_InsertCommentChild = "Post/InsertCommentChild"

    const val PATH_NewFeed_UpdateComment = "Post/UpdateComment"

    const val PATH_NewFeed_UpdateCommentChild = "Post/UpdateCommentChild"

    /**
     * Ends in a fixed "1" segment instead of a placeholder, so every call through this path sends
     * the same value.
     */
    const val PATH_NewFeed_LikeUnLikeComment = "Post/InsertCommentLike/1"

    /**
     * Only {ParentCommentID} varies per call; the trailing "1" is fixed.
     */
    const val PATH_NewFeed_LikeUnLikeChildComment = "Post/InsertCommentChildLike/{ParentCommentID}/1"

    const val PATH_NewFeedGetEmoji = "Picture/GetEmoji"


    const val PATH_Load_HR_Notify = "newsfeedSync/loadHRNotify"

    const val PATH_Pin_Post_Newfeed = "Post/pin-post"

    const val PATH_ClosePoll = "Post/closePoll/{postID}"

    /**
     * Ends with "/" and has no placeholder, so the request path keeps that trailing slash, as does
     * PATH_Delete_Cover_Image_Group.
     */
    const val PATH_Change_Cover_Image_Group = "NewsfeedGroup/ChangeCoverImage/"

     const val PATH_Delete_Cover_Image_Group = "NewsfeedGroup/RemoveCoverImage/"

    const val PATH_CHECK_ACTION_WITH_ADMIN_GROUP_POST = "Post/CheckAdminGroup/{groupID}/{postID}"

    const val PATH_SearchGroupNewsFeed = "NewsfeedGroup/GetGroupPaging"

    const val PATH_GET_LIST_FOLDER = "post/ArchiveFolder"

    const val PATH_INVITE_MEMBER ="NewsfeedUserGroup/InviteMember"

    const val PATH_Left_Out_Group ="NewsfeedUserGroup/LeftOutGroup"

    const val PATH_Delete_Member_In_Group ="NewsfeedUserGroup/DeleteMember"

    const val PATH_ALL_Organization_NewsFeed="OrganizationUnit/getAllOU"

    const val PATH_ALL_ORGANIZATION_HAVE_BUSINESS ="OrganizationUnit/getOUHaveBusiness"

    const val PATH_SAVE_POST ="post/InsertArchivePost"



    const val PATH_UN_SAVE_POST ="post/DeleteArchivePost"


}
