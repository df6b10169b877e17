/*
 * Holds string codes as compile-time constants, sorted under section comments for Process,
 * Request, RoomBooking, Newsfeed, Timekeeping, HR, Manager, Employee, scheduled jobs, Processes
 * and Timesheet approvers. The object has no state and no methods, so there is no call order to
 * respect, and Kotlin copies each const String literal into every place that reads it. Most values
 * repeat their constant's name character for character, but several differ and two pairs share one
 * value, so any lookup by value must go by the literal rather than the name. Many codes come in
 * families that differ only by a suffix such as _Group, _Second, _Multiple or _V2.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

/**
 * As an object holding only const vals it has no instance data; members are read as
 * NotificationConstant.Name and, being compile-time constants, can serve as when-branch conditions
 * or annotation arguments, and comparing one with an incoming String with == is exact and
 * case-sensitive.
 */
object NotificationConstant {
    //Process
    const val Process_AddAdvisor = "Process_AddAdvisor"
    /**
     * Many Process events come as a Created and an Involved form, for example
     * Process_ApprovedCreated and Process_ApprovedInvolved; the two values differ only in that
     * last word, so a match has to use the whole literal.
     */
    const val Process_AddPeopleInvolved = "Process_AddPeopleInvolved"
    const val Process_ApprovedCreated = "Process_ApprovedCreated"
    const val Process_ApprovedInvolved = "Process_ApprovedInvolved"
    const val Process_CancelApprove = "Process_CancelApprove"
    const val Process_CancelCreated = "Process_CancelCreated"
    const val Process_CancelInvolved = "Process_CancelInvolved"
    const val Process_CancelSign = "Process_CancelSign"
    const val Process_CompleteApprovalCreated = "Process_CompleteApprovalCreated"
    const val Process_CompleteApprovalInvolved = "Process_CompleteApprovalInvolved"
    const val Process_CompleteCreated = "Process_CompleteCreated"
    const val Process_CompleteInvolved = "Process_CompleteInvolved"
    /**
     * The two CompleteSign codes share the text Process_CompleteSign and differ only in the
     * AndDone or AndNext ending, so a startsWith test on Process_CompleteSign would accept both of
     * them.
     */
    const val Process_CompleteSignAndDone = "Process_CompleteSignAndDone"
    const val Process_CompleteSignAndNext = "Process_CompleteSignAndNext"
    /**
     * Process_Detail holds just "Process", not its own name; that string is a prefix of every
     * Process_ value and of "ProcessConnection" and "ProcessHandOverNotComplete", so only an exact
     * comparison tells it apart from all of them.
     */
    const val Process_Detail = "Process"
    const val Process_ExecuteAdvisor = "Process_ExecuteAdvisor"
    const val Process_MoveNext = "Process_MoveNext"
    const val Process_MoveNextCreated = "Process_MoveNextCreated"
    const val Process_MoveNextInvolved = "Process_MoveNextInvolved"
    const val Process_MovePrevious = "Process_MovePrevious"
    const val Process_MovePreviousCreated = "Process_MovePreviousCreated"
    const val Process_MovePreviousInvolved = "Process_MovePreviousInvolved"
    const val Process_RejectSign = "Process_RejectSign"
    const val Process_RejectedCreated = "Process_RejectedCreated"
    const val Process_Reassigned = "Process_Reassigned"
    /**
     * The value of Process_Reassigned_WaitingExecutor begins with the whole value of
     * Process_Reassigned, so a prefix check on "Process_Reassigned" matches both constants, while
     * == keeps them separate.
     */
    const val Process_Reassigned_WaitingExecutor = "Process_Reassigned_WaitingExecutor"
    const val Process_Rejected = "Process_Rejected"
    const val Process_Approved = "Process_Approved"
    /**
     * The RejectedAndFinish codes come in a plain, a Created and an Involed form, mirroring the
     * plain Process_Rejected with Process_RejectedCreated and Process_RejectedInvoled.
     */
    const val Process_RejectedAndFinish = "Process_RejectedAndFinish"
    const val Process_RejectedAndFinishCreated = "Process_RejectedAndFinishCreated"
    /**
     * Process_RejectedAndFinishInvoled and Process_RejectedInvoled end in "Involed", while the
     * other Process codes end in "Involved"; matching is exact, so each value has to be used
     * exactly as written here.
     */
    const val Process_RejectedAndFinishInvoled = "Process_RejectedAndFinishInvoled"
    const val Process_RejectedInvoled = "Process_RejectedInvoled"
    const val Process_RemoveAdvisor = "Process_RemoveAdvisor"
    const val Process_RemovePeopleInvolved = "Process_RemovePeopleInvolved"
    const val Process_UpdateAdvisor = "Process_UpdateAdvisor"
    const val Process_SendExecution = "Process_SendExecution"
    /**
     * Each of the three Process comment codes exists as a _Group form and a plain form, e.g.
     * Process_CommentTag_Group and Process_CommentTag; the plain value is a prefix of its _Group
     * value, so a prefix test would not separate them.
     */
    const val Process_CommentTag_Group = "Process_CommentTag_Group"
    const val Process_CommentCreator_Group = "Process_CommentCreator_Group"
    const val Process_CommentPersonWaiting_Group = "Process_CommentPersonWaiting_Group"
    const val Process_CommentTag = "Process_CommentTag"
    const val Process_CommentCreator = "Process_CommentCreator"
    const val Process_CommentPersonWaiting = "Process_CommentPersonWaiting"
    /**
     * The next four values drop the Process_ part of their names: Process_WaitForMyApproveProcess
     * holds "WaitForMyApproveProcess", Process_HandoverAdvisor holds "HandOverAdvisor" with a
     * capital O, Process_HandOverNotComplete holds "ProcessHandOverNotComplete" with no
     * underscore, and Process_MyManageApprovalProcess holds "MyManageApprovalProcess".
     */
    const val Process_WaitForMyApproveProcess = "WaitForMyApproveProcess"
    const val Process_HandoverAdvisor = "HandOverAdvisor"
    const val Process_HandOverNotComplete = "ProcessHandOverNotComplete"
    const val Process_MyManageApprovalProcess = "MyManageApprovalProcess"
    /**
     * Process_Remind_Process again holds exactly its own name, unlike the four constants just
     * above it.
     */
    const val Process_Remind_Process = "Process_Remind_Process"

    /**
     * ProcessConnection sits outside the Process_ naming, and its value has no underscore, so it
     * does not start with "Process_" and a test on that prefix leaves it out.
     */
    const val ProcessConnection = "ProcessConnection"

    // Request
    const val Request_ApprovedApprover = "Request_ApprovedApprover"
    /**
     * Many Request codes end in Approver, Author or RelatedUser, giving one value per ending for
     * the same verb, e.g. Request_ApprovedApprover, Request_ApprovedAuthor and
     * Request_ApprovedRelatedUser are three distinct strings.
     */
    const val Request_ApprovedAuthor = "Request_ApprovedAuthor"
    const val Request_ApprovedRelatedUser = "Request_ApprovedRelatedUser"
    const val Request_Cancel = "Request_Cancel"
    const val Request_ChangeAuthor = "Request_ChangeAuthor"
    const val Request_ChangeRelatedUser = "Request_ChangeRelatedUser"
    /**
     * The Request comment codes follow the Process pattern: a _Group form and a plain form per
     * ending, with the plain value being a prefix of the _Group value.
     */
    const val Request_CommentAuthor_Group = "Request_CommentAuthor_Group"
    const val Request_CommentRelatedUser_Group = "Request_CommentRelatedUser_Group"
    const val Request_CommentAuthor = "Request_CommentAuthor"
    const val Request_CommentRelatedUser = "Request_CommentRelatedUser"
    const val Request_FinishAuthor = "Request_FinishAuthor"
    const val Request_FinishRelatedUser = "Request_FinishRelatedUser"
    /**
     * Request_RejectAndBackAuthor has no RelatedUser partner in this section; the closest one,
     * RejectAndBackRelatedUser, is declared under Processes and its value carries no Request_
     * prefix.
     */
    const val Request_RejectAndBackAuthor = "Request_RejectAndBackAuthor"
    const val Request_RejectAndFinishAuthor = "Request_RejectAndFinishAuthor"
    const val Request_RejectAndFinishRelatedUser = "Request_RejectAndFinishRelatedUser"
    /**
     * The three Rejected codes pair with the three Approved codes above, using the same Approver,
     * Author and RelatedUser endings.
     */
    const val Request_RejectedApprover = "Request_RejectedApprover"
    const val Request_RejectedAuthor = "Request_RejectedAuthor"
    const val Request_RejectedRelatedUser = "Request_RejectedRelatedUser"
    /**
     * Here the verb follows RelatedUser, as in Request_RelatedUserAdd, whereas
     * Request_ChangeRelatedUser puts the verb first; the values keep each order exactly.
     */
    const val Request_RelatedUserAdd = "Request_RelatedUserAdd"
    const val Request_RelatedUserRemove = "Request_RelatedUserRemove"
    const val Request_SendExecution = "Request_SendExecution"
    const val Request_TagComment = "Request_TagComment"
    /**
     * These four values repeat "Request" inside the string, as in Request_Add_Request_Category,
     * and each Add and Remove pair differs only in that one verb.
     */
    const val Request_Add_Request_Category = "Request_Add_Request_Category"
    const val Request_Remove_Request_Category = "Request_Remove_Request_Category"
    const val Request_Remove_Request_Group = "Request_Remove_Request_Group"
    const val Request_Add_Request_Group = "Request_Add_Request_Group"

    //RoomBooking
    const val RoomBooking_CancelBooking = "CancelBooking"
    /**
     * The twelve RoomBooking values carry no RoomBooking_ prefix: RoomBooking_Approved holds just
     * "Approved", which is not equal to Process_Approved's "Process_Approved", so an incoming
     * "Approved" matches only the room booking constant.
     */
    const val RoomBooking_ChangeService = "ChangeService"
    const val RoomBooking_InsertService = "InsertService"
    const val RoomBooking_CancelService = "CancelService"
    const val RoomBooking_InsertEvent = "InsertEvent"
    const val RoomBooking_UpdateEvent = "UpdateEvent"
    /**
     * RoomBooking_DeteleBooking holds "DeteleBooking", the same spelling as its name without the
     * prefix, so a comparison has to use that exact text.
     */
    const val RoomBooking_DeteleBooking = "DeteleBooking"
    const val RoomBooking_UpdateBooking = "UpdateBooking"
    const val RoomBooking_Approved = "Approved"
    const val RoomBooking_RefuseApprove = "RefuseApprove"
    const val RoomBooking_RemindEvent = "RemindEvent"
    const val RoomBooking_RequestApprove = "RequestApprove"

    // Newsfeed

    const val Newsfeed_Send_GreetingCard = "Newsfeed_Send_GreetingCard"
    /**
     * The four greeting card codes cover send and reply, each in a plain and a group form; the
     * group values insert "Group_" right after "Newsfeed_", as in
     * Newsfeed_Group_Reply_GreetingCard.
     */
    const val Newsfeed_Reply_GreetingCard = "Newsfeed_Reply_GreetingCard"
    const val Newsfeed_Group_Send_GreetingCard = "Newsfeed_Group_Send_GreetingCard"
    const val Newsfeed_Group_Reply_GreetingCard = "Newsfeed_Group_Reply_GreetingCard"


    /**
     * These eleven Notify kinds are repeated below with _Second and then _Multiple appended to the
     * value, in the same order, e.g. Newsfeed_Notify_Birthday, Newsfeed_Notify_Birthday_Second and
     * Newsfeed_Notify_Birthday_Multiple; the base value is a prefix of both variants.
     */
    const val Newsfeed_Notify_Promotion = "Newsfeed_Notify_Promotion"
    const val Newsfeed_Notify_Transfer = "Newsfeed_Notify_Transfer"
    const val Newsfeed_Notify_RewardInitiative = "Newsfeed_Notify_RewardInitiative"
    const val Newsfeed_Notify_EmployeeHired = "Newsfeed_Notify_EmployeeHired"
    const val Newsfeed_Notify_EmployeeTrial = "Newsfeed_Notify_EmployeeTrial"
    const val Newsfeed_Notify_EmployeeHasChild = "Newsfeed_Notify_EmployeeHasChild"
    const val Newsfeed_Notify_EmployeeTermination = "Newsfeed_Notify_EmployeeTermination"
    const val Newsfeed_Notify_EmployeeIncident = "Newsfeed_Notify_EmployeeIncident"
    const val Newsfeed_Notify_EmployeeBoredNews = "Newsfeed_Notify_EmployeeBoredNews"
    const val Newsfeed_Notify_Married = "Newsfeed_Notify_Married"
    const val Newsfeed_Notify_Birthday = "Newsfeed_Notify_Birthday"
    /**
     * Deleting and unpublishing a post have separate codes that share only the Newsfeed_ prefix
     * and the word Post.
     */
    const val Newsfeed_DeletePost = "Newsfeed_DeletePost"
    const val Newsfeed_UnpublishPost = "Newsfeed_UnpublishPost"
    const val Newsfeed_LikedPost = "Newsfeed_LikedPost"
    /**
     * Newsfeed_LikedPost holds its own name, but Newsfeed_LikedComment holds
     * "Newsfeed_LikeComment" without the d, so a string written from the constant's name would not
     * equal this value.
     */
    const val Newsfeed_LikedComment = "Newsfeed_LikeComment"

    /**
     * Tagging, commenting and replying here have no Group_ part; their group counterparts
     * Newsfeed_Group_CommentPost and Newsfeed_Group_ReplyComment are declared further down.
     */
    const val Newsfeed_TagInPost = "Newsfeed_TagInPost"
    const val Newsfeed_CommentPost = "Newsfeed_CommentPost"
    const val Newsfeed_TagInComment = "Newsfeed_TagInComment"

    const val Newsfeed_ReplyComment = "Newsfeed_ReplyComment"

    /**
     * The _Second list repeats the eleven kinds above in the same order, each value being the base
     * value with "_Second" appended.
     */
    const val Newsfeed_Notify_Promotion_Second = "Newsfeed_Notify_Promotion_Second"
    const val Newsfeed_Notify_Transfer_Second = "Newsfeed_Notify_Transfer_Second"
    const val Newsfeed_Notify_RewardInitiative_Second =
        "Newsfeed_Notify_RewardInitiative_Second"
    const val Newsfeed_Notify_EmployeeHired_Second =
        "Newsfeed_Notify_EmployeeHired_Second"
    const val Newsfeed_Notify_EmployeeTrial_Second =
        "Newsfeed_Notify_EmployeeTrial_Second"
    const val Newsfeed_Notify_EmployeeHasChild_Second =
        "Newsfeed_Notify_EmployeeHasChild_Second"
    const val Newsfeed_Notify_EmployeeTermination_Second =
        "Newsfeed_Notify_EmployeeTermination_Second"
    const val Newsfeed_Notify_EmployeeIncident_Second =
        "Newsfeed_Notify_EmployeeIncident_Second"
    const val Newsfeed_Notify_EmployeeBoredNews_Second =
        "Newsfeed_Notify_EmployeeBoredNews_Second"
    const val Newsfeed_Notify_Married_Second = "Newsfeed_Notify_Married_Second"
    const val Newsfeed_Notify_Birthday_Second = "Newsfeed_Notify_Birthday_Second"

    /**
     * The _Multiple list repeats the same eleven kinds in the same order, each value being the
     * base value with "_Multiple" appended.
     */
    const val Newsfeed_Notify_Promotion_Multiple = "Newsfeed_Notify_Promotion_Multiple"
    const val Newsfeed_Notify_Transfer_Multiple = "Newsfeed_Notify_Transfer_Multiple"
    const val Newsfeed_Notify_RewardInitiative_Multiple =
        "Newsfeed_Notify_RewardInitiative_Multiple"
    const val Newsfeed_Notify_EmployeeHired_Multiple =
        "Newsfeed_Notify_EmployeeHired_Multiple"
    const val Newsfeed_Notify_EmployeeTrial_Multiple =
        "Newsfeed_Notify_EmployeeTrial_Multiple"
    const val Newsfeed_Notify_EmployeeHasChild_Multiple =
        "Newsfeed_Notify_EmployeeHasChild_Multiple"
    const val Newsfeed_Notify_EmployeeTermination_Multiple =
        "Newsfeed_Notify_EmployeeTermination_Multiple"
    const val Newsfeed_Notify_EmployeeIncident_Multiple =
        "Newsfeed_Notify_EmployeeIncident_Multiple"
    const val Newsfeed_Notify_EmployeeBoredNews_Multiple =
        "Newsfeed_Notify_EmployeeBoredNews_Multiple"
    const val Newsfeed_Notify_Married_Multiple = "Newsfeed_Notify_Married_Multiple"
    const val Newsfeed_Notify_Birthday_Multiple = "Newsfeed_Notify_Birthday_Multiple"

    /**
     * Nine group membership and group configuration codes; the administrator ones are spelled
     * "Adminstrator" in both name and value, so that spelling is what an exact match needs.
     */
    const val Newsfeed_People_Join_Group = "Newsfeed_People_Join_Group"
    const val Newsfeed_Change_Config_Group = "Newsfeed_Change_Config_Group"
    const val Newsfeed_Reject_Join_Group = "Newsfeed_Reject_Join_Group"
    const val Newsfeed_Request_Join_Group = "Newsfeed_Request_Join_Group"
    const val Newsfeed_Delete_Adminstrator_Group = "Newsfeed_Delete_Adminstrator_Group"
    const val Newsfeed_Delete_People_Group = "Newsfeed_Delete_People_Group"
    const val Newsfeed_Add_Adminstrator_Group = "Newsfeed_Add_Adminstrator_Group"
    const val Newsfeed_Upload_Post_Group = "Newsfeed_Upload_Post_Group"
    const val Newsfeed_Add_People_Group = "Newsfeed_Add_People_Group"

    /**
     * Group reactions use one code each for a post and a comment, whereas the plain feed splits
     * reactions into one code per emotion further down.
     */
    const val Newsfeed_Group_CommentPost = "Newsfeed_Group_CommentPost"
    const val Newsfeed_Group_ReplyComment = "Newsfeed_Group_ReplyComment"
    const val Newsfeed_Group_Reaction_Post = "Newsfeed_Group_Reaction_Post"
    const val Newsfeed_Group_Reaction_Comment = "Newsfeed_Group_Reaction_Comment"
    /**
     * The two Merge values insert "Merge_" after "Newsfeed_" into Newsfeed_People_Join_Group and
     * Newsfeed_Request_Join_Group, so they are distinct strings and do not start with the unmerged
     * values.
     */
    const val Newsfeed_Merge_People_Join_Group = "Newsfeed_Merge_People_Join_Group"
    const val Newsfeed_Merge_Request_Join_Group = "Newsfeed_Merge_Request_Join_Group"

    /**
     * Approval of a join and an invitation to join end the group codes; both end in "_Join_Group"
     * like the membership codes above.
     */
    const val Newsfeed_Approval_Join_Group = "Newsfeed_Approval_Join_Group"
    const val Newsfeed_Invite_Me_Join_Group = "Newsfeed_Invite_Me_Join_Group"

    /**
     * Six comment reactions, Love, Haha, Sad, Angry, Wow and Yay, each value ending in the
     * reaction word after the last underscore, e.g. Newsfeed_ReactedComment_Wow splits there into
     * "Wow".
     */
    const val Newsfeed_ReactedComment_Love = "Newsfeed_ReactedComment_Love"
    const val Newsfeed_ReactedComment_Haha = "Newsfeed_ReactedComment_Haha"
    const val Newsfeed_ReactedComment_Sad = "Newsfeed_ReactedComment_Sad"
    const val Newsfeed_ReactedComment_Angry = "Newsfeed_ReactedComment_Angry"
    const val Newsfeed_ReactedComment_Wow = "Newsfeed_ReactedComment_Wow"
    const val Newsfeed_ReactedComment_Yay = "Newsfeed_ReactedComment_Yay"
    /**
     * The post reactions list the same six words in the same order, with ReactedPost_ instead of
     * ReactedComment_.
     */
    const val Newsfeed_ReactedPost_Love = "Newsfeed_ReactedPost_Love"
    const val Newsfeed_ReactedPost_Haha = "Newsfeed_ReactedPost_Haha"
    const val Newsfeed_ReactedPost_Sad = "Newsfeed_ReactedPost_Sad"
    const val Newsfeed_ReactedPost_Angry = "Newsfeed_ReactedPost_Angry"
    const val Newsfeed_ReactedPost_Wow = "Newsfeed_ReactedPost_Wow"
    const val Newsfeed_ReactedPost_Yay = "Newsfeed_ReactedPost_Yay"

    /**
     * Poll codes come in four values: voted and changed, each in a plain and a group form; the
     * group form inserts "Group_" after "Newsfeed_".
     */
    const val Newsfeed_Group_Voted_Poll_Option = "Newsfeed_Group_Voted_Poll_Option"
    const val Newsfeed_Voted_Poll_Option = "Newsfeed_Voted_Poll_Option"
    const val Newsfeed_Changed_Poll_Option = "Newsfeed_Changed_Poll_Option"
    const val Newsfeed_Group_Changed_Poll_Option = "Newsfeed_Group_Changed_Poll_Option"

    /**
     * Accomplishment follows the base, _Second and _Multiple pattern but is kept apart from the
     * eleven earlier kinds.
     */
    const val Newsfeed_Notify_Accomplishment = "Newsfeed_Notify_Accomplishment"
    const val Newsfeed_Notify_Accomplishment_Second = "Newsfeed_Notify_Accomplishment_Second"
    const val Newsfeed_Notify_Accomplishment_Multiple = "Newsfeed_Notify_Accomplishment_Multiple"
    
    /**
     * Every AccomplishmentDepartment value begins with "Newsfeed_Notify_Accomplishment", so a
     * prefix test on the Accomplishment value also accepts all three department codes, while ==
     * keeps them apart.
     */
    const val Newsfeed_Notify_AccomplishmentDepartment = "Newsfeed_Notify_AccomplishmentDepartment"
    const val Newsfeed_Notify_AccomplishmentDepartment_Second = "Newsfeed_Notify_AccomplishmentDepartment_Second"
    const val Newsfeed_Notify_AccomplishmentDepartment_Multiple = "Newsfeed_Notify_AccomplishmentDepartment_Multiple"
    
    /**
     * Here "Multiple" sits in the middle, "Newsfeed_Notify_Approve_Multiple_Post", not at the end
     * as in the _Multiple lists, so a check for the "_Multiple" suffix would miss it.
     */
    const val Newsfeed_Notify_Approve_Post = "Newsfeed_Notify_Approve_Post"
    const val Newsfeed_Notify_Approve_Multiple_Post = "Newsfeed_Notify_Approve_Multiple_Post"
    
    /**
     * Rejecting, approving and requesting approval of an initiative are three separate codes with
     * no shared suffix.
     */
    const val Newsfeed_Notify_Reject_Initiative = "Newsfeed_Notify_Reject_Initiative"

    const val Newsfeed_Notify_Approve_Initiative = "Newsfeed_Notify_Approve_Initiative"
    const val Newsfeed_Request_Me_Approve_Initiative = "Newsfeed_Request_Me_Approve_Initiative"

    /**
     * The Authorization trio lists _Multiple before _Second, which has no effect since const vals
     * do not depend on declaration order; the values follow the usual suffix pattern.
     */
    const val Newsfeed_Notify_Authorization =  "Newsfeed_Notify_Authorization"
    const val Newsfeed_Notify_Authorization_Multiple =  "Newsfeed_Notify_Authorization_Multiple"
    const val Newsfeed_Notify_Authorization_Second =  "Newsfeed_Notify_Authorization_Second"


    //Timekeeping
    const val Timesheet_UpdateTimeKeeper_Created = "Timesheet_UpdateTimeKeeper_Created"
    /**
     * The value of Timesheet_UpdateTimeKeeper_Update is a prefix of
     * Timesheet_UpdateTimeKeeper_Update_Employee, so only an exact comparison tells them apart.
     */
    const val Timesheet_UpdateTimeKeeper_Update_Employee = "Timesheet_UpdateTimeKeeper_Update_Employee"
    const val Timesheet_UpdateTimeKeeper_Update = "Timesheet_UpdateTimeKeeper_Update"

    /**
     * ChangeShift has both a plain Created and a Created_Approver code, the first value being a
     * prefix of the second, plus a ShiftChanger code that neither of the other request kinds here
     * has.
     */
    const val Timesheet_ChangeShift_Created = "Timesheet_ChangeShift_Created"
    const val Timesheet_ChangeShift_Created_Approver = "Timesheet_ChangeShift_Created_Approver"
    const val Timesheet_ChangeShift_ShiftChanger = "Timesheet_ChangeShift_ShiftChanger"
    const val Timesheet_ChangeShift_Update_Employee = "Timesheet_ChangeShift_Update_Employee"
    const val Timesheet_ChangeShift_Update = "Timesheet_ChangeShift_Update"

    /**
     * MissionAllowance has no plain Created code, only Created_Approver, and adds EmployeeMission,
     * Supporter and Relation codes.
     */
    const val Timesheet_MissionAllowance_Created_Approver = "Timesheet_MissionAllowance_Created_Approver"
    const val Timesheet_MissionAllowance_EmployeeMission = "Timesheet_MissionAllowance_EmployeeMission"
    const val Timesheet_MissionAllowance_Supporter = "Timesheet_MissionAllowance_Supporter"
    const val Timesheet_MissionAllowance_Relation = "Timesheet_MissionAllowance_Relation"
    const val Timesheet_MissionAllowance_Update_Employee = "Timesheet_MissionAllowance_Update_Employee"
    const val Timesheet_MissionAllowance_Update = "Timesheet_MissionAllowance_Update"


    /**
     * LateInEarlyOut keeps four codes: Created_Approver, Relation, Update_Employee and Update.
     */
    const val Timesheet_LateInEarlyOut_Created_Approver = "Timesheet_LateInEarlyOut_Created_Approver"
    const val Timesheet_LateInEarlyOut_Relation = "Timesheet_LateInEarlyOut_Relation"
    const val Timesheet_LateInEarlyOut_Update_Employee = "Timesheet_LateInEarlyOut_Update_Employee"
    const val Timesheet_LateInEarlyOut_Update = "Timesheet_LateInEarlyOut_Update"

    /**
     * OverTime has Relation only in its _V2 form, Update in both a plain and a _V2 form, and
     * Update_Employee only in its plain form.
     */
    const val Timesheet_OverTime_Created_Approver = "Timesheet_OverTime_Created_Approver"
    const val Timesheet_OverTime_Relation_V2 = "Timesheet_OverTime_Relation_V2"
    const val Timesheet_OverTime_Update = "Timesheet_OverTime_Update"
    const val Timesheet_OverTime_Update_V2 = "Timesheet_OverTime_Update_V2"
    const val Timesheet_OverTime_Update_Employee = "Timesheet_OverTime_Update_Employee"

    /**
     * Each of the five Attendance codes has a twin whose value appends "_V2", giving ten
     * constants, e.g. Timesheet_Attendance_Substitute and Timesheet_Attendance_Substitute_V2.
     */
    const val Timesheet_Attendance_Created_Approver = "Timesheet_Attendance_Created_Approver"
    const val Timesheet_Attendance_Created_Approver_V2 = "Timesheet_Attendance_Created_Approver_V2"
    const val Timesheet_Attendance_Relation = "Timesheet_Attendance_Relation"
    const val Timesheet_Attendance_Relation_V2 = "Timesheet_Attendance_Relation_V2"
    const val Timesheet_Attendance_Update_Employee = "Timesheet_Attendance_Update_Employee"
    const val Timesheet_Attendance_Update_Employee_V2 = "Timesheet_Attendance_Update_Employee_V2"
    const val Timesheet_Attendance_Update = "Timesheet_Attendance_Update"
    const val Timesheet_Attendance_Update_V2 = "Timesheet_Attendance_Update_V2"
    const val Timesheet_Attendance_Substitute = "Timesheet_Attendance_Substitute"
    const val Timesheet_Attendance_Substitute_V2 = "Timesheet_Attendance_Substitute_V2"

    /**
     * The three TimeKeeperSummary codes cover revoke confirm, created and request confirm.
     */
    const val Timesheet_TimeKeeperSummary_Revoke_Confirm = "Timesheet_TimeKeeperSummary_Revoke_Confirm"
    const val Timesheet_TimeKeeperSummary_Created = "Timesheet_TimeKeeperSummary_Created"
    const val Timesheet_TimeKeeperSummary_Request_Confirm = "Timesheet_TimeKeeperSummary_Request_Confirm"

    //HR
    const val HR_Move_TimesheetSummary_ToPayroll = "HR_Move_TimesheetSummary_ToPayroll"
    /**
     * Apart from the two summary codes, these HR values are all _V2 attendance codes, split into
     * EmployeeSelf and Orther endings for approve and reject, plus Created codes for Approver,
     * Relation and Substitute.
     */
    const val HR_Create_TakeLeavePlanSummary= "HR_Create_TakeLeavePlanSummary"
    const val HR_Attendance_Approved_EmployeeSelf_V2 = "HR_Attendance_Approved_EmployeeSelf_V2"
    const val HR_Attendance_Approved_Orther_V2 = "HR_Attendance_Approved_Orther_V2"
    const val HR_Attendance_Reject_EmployeeSelf_V2 = "HR_Attendance_Reject_EmployeeSelf_V2"
    const val HR_Attendance_Reject_Orther_V2 = "HR_Attendance_Reject_Orther_V2"
    const val HR_Created_Attendance_Approver_V2 = "HR_Created_Attendance_Approver_V2"
    const val HR_Created_Attendance_Relation_V2 = "HR_Created_Attendance_Relation_V2"
    const val HR_Created_Attendance_Substitute_V2 = "HR_Created_Attendance_Substitute_V2"


    //Manager
    const val Manager_Create_RegisterShift = "Manager_Create_RegisterShift"
    /**
     * Creating and editing a shift registration have one code each.
     */
    const val Manager_Edit_RegisterShift = "Manager_Edit_RegisterShift"

    //Employee
    // Lương
    const val Confirm_Promissory_Salary = "Confirm_Promissory_Salary"
    /**
     * Confirm, HR_Update, HR_Feedback and Employee_Question each have a plain and a _V2 value,
     * while Retrieval_Promissory_Salary, Salary_Has_Been_Paid and
     * Update_Confirm_Date_Promissory_Salary have only a plain one.
     */
    const val Confirm_Promissory_Salary_V2 = "Confirm_Promissory_Salary_V2"
    const val Retrieval_Promissory_Salary = "Retrieval_Promissory_Salary"
    const val HR_Update_Promissory_Salary = "HR_Update_Promissory_Salary"
    const val HR_Update_Promissory_Salary_V2 = "HR_Update_Promissory_Salary_V2"
    const val HR_Feedback_Promissory_Salary = "HR_Feedback_Promissory_Salary"
    const val HR_Feedback_Promissory_Salary_V2 = "HR_Feedback_Promissory_Salary_V2"
    const val Employee_Question_Salary = "Employee_Question_Salary"
    const val Employee_Question_Salary_V2 = "Employee_Question_Salary_V2"
    const val Salary_Has_Been_Paid = "Salary_Has_Been_Paid"
    const val Update_Confirm_Date_Promissory_Salary = "Update_Confirm_Date_Promissory_Salary"

    // Thưởng
    const val Confirm_Promissory_Bonus_V2 = "Confirm_Promissory_Bonus_V2"
    /**
     * Bonus codes exist only in their _V2 form and mirror the four salary _V2 codes, with Bonus in
     * place of Salary.
     */
    const val Employee_Question_Bonus_V2 = "Employee_Question_Bonus_V2"
    const val HR_Update_Promissory_Bonus_V2 = "HR_Update_Promissory_Bonus_V2"
    const val HR_Feedback_Promissory_Bonus_V2 = "HR_Feedback_Promissory_Bonus_V2"

    /**
     * Twelve ChangeShift codes with endings EmployeeSelf, ShiftChanger, HR and Orther, plus Update
     * and RequestTime.
     */
    const val Employee_ChangeShift_Approved_EmployeeSelf = "Employee_ChangeShift_Approved_EmployeeSelf"
    const val Employee_ChangeShift_Reject_EmployeeSelf = "Employee_ChangeShift_Reject_EmployeeSelf"
    const val Employee_ChangeShift_ChangeApprover_EmployeeSelf = "Employee_ChangeShift_ChangeApprover_EmployeeSelf"
    const val Employee_ChangeShift_Approved_ShiftChanger = "Employee_ChangeShift_Approved_ShiftChanger"
    const val Employee_ChangeShift_Reject_ShiftChanger = "Employee_ChangeShift_Reject_ShiftChanger"
    const val Employee_ChangeShift_Update = "Employee_ChangeShift_Update"
    const val Employee_ChangeShift_Created_HR = "Employee_ChangeShift_Created_HR"
    const val Employee_ChangeShift_Approved_HR = "Employee_ChangeShift_Approved_HR"
    const val Employee_ChangeShift_Reject_HR = "Employee_ChangeShift_Reject_HR"
    const val Employee_ChangeShift_Approved_Orther = "Employee_ChangeShift_Approved_Orther"
    const val Employee_ChangeShift_RequestTime = "Employee_ChangeShift_RequestTime"
    const val Employee_ChangeShift_Reject_Orther = "Employee_ChangeShift_Reject_Orther"

    /**
     * MissionAllowance has a Created_HR code but no HR approve or reject codes, unlike
     * ChangeShift.
     */
    const val Employee_MissionAllowance_Approved_EmployeeSelf = "Employee_MissionAllowance_Approved_EmployeeSelf"
    const val Employee_MissionAllowance_Reject_EmployeeSelf = "Employee_MissionAllowance_Reject_EmployeeSelf"
    const val Employee_MissionAllowance_ChangeApprover_EmployeeSelf = "Employee_MissionAllowance_ChangeApprover_EmployeeSelf"
    const val Employee_MissionAllowance_Update = "Employee_MissionAllowance_Update"

    const val Employee_MissionAllowance_Created_HR = "Employee_MissionAllowance_Created_HR"
    const val Employee_MissionAllowance_Approved_Orther = "Employee_MissionAllowance_Approved_Orther"
    const val Employee_MissionAllowance_RequestTime = "Employee_MissionAllowance_RequestTime"
    const val Employee_MissionAllowance_Reject_Orther = "Employee_MissionAllowance_Reject_Orther"

    /**
     * LateInEarlyOut has no HR codes at all; otherwise it follows the same seven-code pattern as
     * MissionAllowance.
     */
    const val Employee_LateInEarlyOut_Approved_EmployeeSelf = "Employee_LateInEarlyOut_Approved_EmployeeSelf"
    const val Employee_LateInEarlyOut_Reject_EmployeeSelf = "Employee_LateInEarlyOut_Reject_EmployeeSelf"
    const val Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf = "Employee_LateInEarlyOut_ChangeApprover_EmployeeSelf"
    const val Employee_LateInEarlyOut_Update = "Employee_LateInEarlyOut_Update"
    const val Employee_LateInEarlyOut_Approved_Orther = "Employee_LateInEarlyOut_Approved_Orther"
    const val Employee_LateInEarlyOut_RequestTime = "Employee_LateInEarlyOut_RequestTime"
    const val Employee_LateInEarlyOut_Reject_Orther = "Employee_LateInEarlyOut_Reject_Orther"


    /**
     * OverTime adds _V2 twins only for Update, Approved_Orther and Reject_Orther, and has a
     * Created_Together code that no other kind here has.
     */
    const val Employee_OverTime_Approved_EmployeeSelf = "Employee_OverTime_Approved_EmployeeSelf"
    const val Employee_OverTime_Reject_EmployeeSelf = "Employee_OverTime_Reject_EmployeeSelf"
    const val Employee_OverTime_ChangeApprover_EmployeeSelf = "Employee_OverTime_ChangeApprover_EmployeeSelf"
    const val Employee_OverTime_Update = "Employee_OverTime_Update"
    const val Employee_OverTime_Update_V2 = "Employee_OverTime_Update_V2"
    const val Employee_OverTime_Created_Together = "Employee_OverTime_Created_Together"
    const val Employee_OverTime_Approved_Orther = "Employee_OverTime_Approved_Orther"
    const val Employee_OverTime_Approved_Orther_V2 = "Employee_OverTime_Approved_Orther_V2"
    const val Employee_OverTime_RequestTime = "Employee_OverTime_RequestTime"
    const val Employee_OverTime_Reject_Orther = "Employee_OverTime_Reject_Orther"
    const val Employee_OverTime_Reject_Orther_V2 = "Employee_OverTime_Reject_Orther_V2"

    /**
     * Attendance has a _V2 twin for every code except Employee_Attendance_RequestTime.
     */
    const val Employee_Attendance_Approved_EmployeeSelf = "Employee_Attendance_Approved_EmployeeSelf"
    const val Employee_Attendance_Approved_EmployeeSelf_V2 = "Employee_Attendance_Approved_EmployeeSelf_V2"
    const val Employee_Attendance_Reject_EmployeeSelf = "Employee_Attendance_Reject_EmployeeSelf"
    const val Employee_Attendance_Reject_EmployeeSelf_V2 = "Employee_Attendance_Reject_EmployeeSelf_V2"
    const val Employee_Attendance_ChangeApprover_EmployeeSelf = "Employee_Attendance_ChangeApprover_EmployeeSelf"
    const val Employee_Attendance_ChangeApprover_EmployeeSelf_V2 = "Employee_Attendance_ChangeApprover_EmployeeSelf_V2"
    const val Employee_Attendance_Update = "Employee_Attendance_Update"
    const val Employee_Attendance_Update_V2 = "Employee_Attendance_Update_V2"
    const val Employee_Attendance_Approved_Orther = "Employee_Attendance_Approved_Orther"
    const val Employee_Attendance_Approved_Orther_V2 = "Employee_Attendance_Approved_Orther_V2"
    const val Employee_Attendance_RequestTime = "Employee_Attendance_RequestTime"
    const val Employee_Attendance_Reject_Orther = "Employee_Attendance_Reject_Orther"
    const val Employee_Attendance_Reject_Orther_V2 = "Employee_Attendance_Reject_Orther_V2"

    /**
     * The remote timekeeping value is a prefix of both its Approved and its Reject values.
     */
    const val Employee_Time_Keeping_Remote = "Employee_Time_Keeping_Remote"
    const val Employee_Time_Keeping_Remote_Approved = "Employee_Time_Keeping_Remote_Approved"
    const val Employee_Time_Keeping_Remote_Reject = "Employee_Time_Keeping_Remote_Reject"





    /**
     * UpdateTimeKeeper has HR codes for created, approved and rejected but no Orther codes.
     */
    const val Employee_UpdateTimeKeeper_Approved_EmployeeSelf = "Employee_UpdateTimeKeeper_Approved_EmployeeSelf"
    const val Employee_UpdateTimeKeeper_Reject_EmployeeSelf = "Employee_UpdateTimeKeeper_Reject_EmployeeSelf"
    const val Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf = "Employee_UpdateTimeKeeper_ChangeApprover_EmployeeSelf"
    const val Employee_UpdateTimeKeeper_Update = "Employee_UpdateTimeKeeper_Update"
    const val Employee_UpdateTimeKeeper_Created_HR = "Employee_UpdateTimeKeeper_Created_HR"
    const val Employee_UpdateTimeKeeper_Approved_HR = "Employee_UpdateTimeKeeper_Approved_HR"
    const val Employee_UpdateTimeKeeper_Reject_HR = "Employee_UpdateTimeKeeper_Reject_HR"
    const val Employee_UpdateTimeKeeper_RequestTime = "Employee_UpdateTimeKeeper_RequestTime"

    const val  Employee_TimeKeeperSummary_Confirm = "Employee_TimeKeeperSummary_Confirm"

    /**
     * PushEmployeeSendRequestUniform starts with the whole value of PushEmployeeSendRequest, so a
     * prefix check on the shorter one accepts both.
     */
    const val PushEmployeeSendRequest = "PushEmployeeSendRequest"
    const val PushEmployeeSendRequestUniform = "PushEmployeeSendRequestUniform"
    /**
     * Push_Employee_Request holds the same string as PushEmployeeSendRequest, so the two compare
     * equal; in a when over a String, whichever of them is listed first takes that value.
     */
    const val Push_Employee_Request = "PushEmployeeSendRequest"

    const val PushEmployeeStopGetRequest = "PushEmployeeStopGetRequest"
    const val PushEmployeeStopGetRequestUniform = "PushEmployeeStopGetRequestUniform"
    /**
     * Push_Employee_Stop_Get_Request likewise holds the same string as PushEmployeeStopGetRequest,
     * so a when can tell the two names apart only by branch order.
     */
    const val Push_Employee_Stop_Get_Request =
        "PushEmployeeStopGetRequest"

    /**
     * These two values keep the PushTo prefix of their names; PushToEmployeeUpdateProfile is a
     * different string from EmployeeUpdateProfile under Processes.
     */
    const val PushToEmployeeUpdateProfile = "PushToEmployeeUpdateProfile"
    const val PushToEmployeeMissingAttachment = "PushToEmployeeMissingAttachment"

    //Run Schedule Job
    const val Auto_Remind_Approve_Request = "Auto_Remind_Approve_Request"
    /**
     * HR_Remind_Without_Working and Remind_Without_Working_CurrentDay share the text
     * "Remind_Without_Working" but neither value is a prefix of the other.
     */
    const val HR_Remind_Approve_Request = "HR_Remind_Approve_Request"
    const val HR_Remind_Without_Working = "HR_Remind_Without_Working"
    const val Remind_Without_Working_CurrentDay = "Remind_Without_Working_CurrentDay"

    //Processes
    const val RunScheduleProcess = "RunScheduleProcess"
    /**
     * These values carry no module prefix; each WithReason value extends its plain reject value,
     * e.g. RejectEmployeeSelfServiceWithReason starts with RejectEmployeeSelfService, so a prefix
     * check on the plain value accepts both.
     */
    const val StatusACT = "StatusACT"
    const val StatusTask = "StatusTask"
    const val RejectAllEmployeeSelfService = "RejectAllEmployeeSelfService"
    const val RejectAllEmployeeSelfServiceWithReason = "RejectAllEmployeeSelfServiceWithReason"
    const val EmployeeUpdateProfile = "EmployeeUpdateProfile"
    const val ApprovalAllEmployeeSelfService = "ApprovalAllEmployeeSelfService"
    const val RejectEmployeeSelfService = "RejectEmployeeSelfService"
    const val RejectEmployeeSelfServiceWithReason = "RejectEmployeeSelfServiceWithReason"
    const val EditEmployeeSelfService = "EditEmployeeSelfService"
    const val ApprovalEmployeeSelfService = "ApprovalEmployeeSelfService"
    /**
     * RejectAndBackRelatedUser pairs by name with Request_RejectAndBackAuthor but lacks the
     * Request_ prefix in its value.
     */
    const val RejectAndBackRelatedUser = "RejectAndBackRelatedUser"

    // Timesheet
    const val Aprrover_OverTime_Limited_AppoveTime = "Aprrover_OverTime_Limited_AppoveTime"
    /**
     * Each approver kind has a Limited and an Expired code, spelled with "Aprrover" and
     * "AppoveTime" in names and values alike, which exact matches must follow.
     */
    const val Aprrover_OverTime_Expired_AppoveTime = "Aprrover_OverTime_Expired_AppoveTime"

    const val Aprrover_ChangeShift_Limited_AppoveTime =
        "Aprrover_ChangeShift_Limited_AppoveTime"
    const val Aprrover_ChangeShift_Expired_AppoveTime =
        "Aprrover_ChangeShift_Expired_AppoveTime"

    const val Aprrover_LateInEarlyOut_Limited_AppoveTime =
        "Aprrover_LateInEarlyOut_Limited_AppoveTime"
    const val Aprrover_LateInEarlyOut_Expired_AppoveTime =
        "Aprrover_LateInEarlyOut_Expired_AppoveTime"

    const val Aprrover_MissionAllowance_Limited_AppoveTime =
        "Aprrover_MissionAllowance_Limited_AppoveTime"
    const val Aprrover_MissionAllowance_Expired_AppoveTime =
        "Aprrover_MissionAllowance_Expired_AppoveTime"

    const val Aprrover_Attendance_Limited_AppoveTime = "Aprrover_Attendance_Limited_AppoveTime"
    const val Aprrover_Attendance_Expired_AppoveTime = "Aprrover_Attendance_Expired_AppoveTime"

    /**
     * Update_Other and Update_Employee pairs exist for six kinds; only OverTime's Update_Other and
     * both Attendance codes also have a value ending in "_V2".
     */
    const val Aprrover_OverTime_Update_Other = "Aprrover_OverTime_Update_Other"
    const val Aprrover_OverTime_Update_Other_V2 = "Aprrover_OverTime_Update_Other_V2"

    const val Aprrover_OverTime_Update_Employee = "Aprrover_OverTime_Update_Employee"
    const val Aprrover_LateInEarlyOut_Update_Other = "Aprrover_LateInEarlyOut_Update_Other"
    const val Aprrover_LateInEarlyOut_Update_Employee = "Aprrover_LateInEarlyOut_Update_Employee"

    const val Aprrover_MissionAllowance_Update_Other = "Aprrover_MissionAllowance_Update_Other"
    const val Aprrover_MissionAllowance_Update_Employee = "Aprrover_MissionAllowance_Update_Employee"

    const val Aprrover_ChangeShift_Update_Other = "Aprrover_ChangeShift_Update_Other"
    const val Aprrover_ChangeShift_Update_Employee = "Aprrover_ChangeShift_Update_Employee"

    const val Aprrover_Attendance_Update_Other = "Aprrover_Attendance_Update_Other"
    const val Aprrover_Attendance_Update_Other_V2 = "Aprrover_Attendance_Update_Other_V2"
    const val Aprrover_Attendance_Update_Employee = "Aprrover_Attendance_Update_Employee"
    const val Aprrover_Attendance_Update_Employee_V2 = "Aprrover_Attendance_Update_Employee_V2"
    /**
     * UpdateTimeKeeper's Limited, Expired and Update codes sit together at the end rather than
     * beside the other kinds, which has no effect on their values.
     */
    const val Aprrover_UpdateTimeKeeper_Limited_AppoveTime = "Aprrover_UpdateTimeKeeper_Limited_AppoveTime"
    const val Aprrover_UpdateTimeKeeper_Expired_AppoveTime = "Aprrover_UpdateTimeKeeper_Expired_AppoveTime"
    const val Aprrover_UpdateTimeKeeper_Update_Employee = "Aprrover_UpdateTimeKeeper_Update_Employee"
    const val Aprrover_UpdateTimeKeeper_Update_Other = "Aprrover_UpdateTimeKeeper_Update_Other"
}
