/*
 * Holds one boolean per newsfeed and report permission for the current user and builds these flags
 * from a server NewfeedPermission object. The companion's setUserNewFeedPermission reads the first
 * entry of newsfeed_Permission and checks its post, comment, management and viewReport collections
 * for fixed permission names. It then stores a new instance on
 * AMISApplication.mInstance.userNewFeedPermission, the shared slot this class writes to. Every
 * flag starts false, so any permission the server omits stays denied. canViewDashBroad then folds
 * all the report flags into one check.
 */
package com.cyretro.amis.data.entities

import com.cyretro.amis.AMISApplication

class UserNewFeedPermission {
    /**
     * The flags from canInsertStatus to canModifiedOtherPost, plus canPinPost, are filled from the
     * post collection; the comment flags come from comment, and the two management flags from
     * management. canViewInitiativeReport is read from viewReport.
     */
    var canViewInitiativeReport : Boolean = false
    var canInsertStatus: Boolean = false
    var canInsertInnovation: Boolean = false
    var canInsertPoll: Boolean = false
    var canInsertPost: Boolean = false
    var canViewPost: Boolean = false
    var canPinPost: Boolean = false
    var canModifiedSelfPost: Boolean  = false
    var canModifiedOtherPost: Boolean = false
    var canInsertComment: Boolean = false
    var canModifiedSelfComment: Boolean = false
    var canDeleteOtherComment: Boolean = false
    var canManagementCategory: Boolean = false
    var canManagementUser: Boolean = false

    /**
     * These thirteen flags, together with canViewInitiativeReport, are all read from viewReport
     * and are exactly the set that canViewDashBroad combines.
     */
    var canViewBestSeller: Boolean = false
    var canViewHumanReport: Boolean = false
    var canViewRevenueReport: Boolean = false
    var Accountant: Boolean = false
    var canViewRevenueAnalysis: Boolean = false
    var canViewRevenueSale: Boolean = false
    var canViewRevenueAnalysisBoardOfDirectors: Boolean = false
    var canViewRevenueAnalysisBoardOfCEO: Boolean = false
    var canViewRevenueAnalysisOfficeDirector: Boolean = false
    var canViewRevenueAnalysisCenterDirector: Boolean = false
    var canViewRevenueSaleBoardOfDirectors: Boolean = false
    var canViewRevenueSaleOfficeDirector: Boolean = false
    var canViewRevenueSaleCenterDirector: Boolean = false

    /**
     * Leaves every flag false; setUserNewFeedPermission stores this when the server sends no
     * permission entries.
     */
    constructor() {}
    /**
     * The arguments are positional and all Boolean, so a caller that swaps two of them still
     * compiles but grants the wrong permission. The call in setUserNewFeedPermission passes them
     * in exactly this order.
     */
    constructor(canViewInitiativeReport: Boolean,
        canInsertStatus: Boolean,
        canInsertInnovation: Boolean,
        canInsertPoll: Boolean,
        canInsertPost: Boolean,
        canViewPost: Boolean,
        canPinPost: Boolean,
        canModifiedSelfPost: Boolean,
        canModifiedOtherPost: Boolean,
        canInsertComment: Boolean,
        canModifiedSelfComment: Boolean,
        canDeleteOtherComment: Boolean,
        canManagementCategory: Boolean,
        canManagementUser: Boolean,

        canViewBestSeller: Boolean,
        canViewHumanReport : Boolean,
        canViewRevenueReport : Boolean,
        Accountant : Boolean,
        canViewRevenueAnalysis : Boolean,
        canViewRevenueSale : Boolean,
        canViewRevenueAnalysisBoardOfDirectors : Boolean,
        canViewRevenueAnalysisBoardOfCEO: Boolean,
        canViewRevenueAnalysisOfficeDirector: Boolean,
        canViewRevenueAnalysisCenterDirector: Boolean,
        canViewRevenueSaleBoardOfDirectors: Boolean,
        canViewRevenueSaleOfficeDirector: Boolean,
        canViewRevenueSaleCenterDirector: Boolean) {
        this.canViewInitiativeReport=canViewInitiativeReport
        this.canInsertStatus=canInsertStatus
        this.canInsertInnovation=canInsertInnovation
        this.canInsertPoll=canInsertPoll
        this.canInsertPost=canInsertPost
        this.canViewPost=canViewPost
        this.canPinPost=canPinPost
        this.canModifiedSelfPost=canModifiedSelfPost
        this.canModifiedOtherPost=canModifiedOtherPost
        this.canInsertComment=canInsertComment
        this.canModifiedSelfComment=canModifiedSelfComment
        this.canDeleteOtherComment=canDeleteOtherComment
        this.canManagementCategory=canManagementCategory
        this.canManagementUser=canManagementUser

        this.canViewBestSeller = canViewBestSeller
        this.canViewHumanReport  = canViewHumanReport
        this.canViewRevenueReport  = canViewRevenueReport
        this.Accountant  = Accountant
        this.canViewRevenueAnalysis  = canViewRevenueAnalysis
        this.canViewRevenueSale  = canViewRevenueSale
        this.canViewRevenueAnalysisBoardOfDirectors  = canViewRevenueAnalysisBoardOfDirectors
        this.canViewRevenueAnalysisBoardOfCEO = canViewRevenueAnalysisBoardOfCEO
        this.canViewRevenueAnalysisOfficeDirector = canViewRevenueAnalysisOfficeDirector
        this.canViewRevenueAnalysisCenterDirector = canViewRevenueAnalysisCenterDirector
        this.canViewRevenueSaleBoardOfDirectors = canViewRevenueSaleBoardOfDirectors
        this.canViewRevenueSaleOfficeDirector = canViewRevenueSaleOfficeDirector
        this.canViewRevenueSaleCenterDirector = canViewRevenueSaleCenterDirector
    }

    companion object {
        /**
         * Rebuilds the current user's feed permissions from the server object and stores them on
         * AMISApplication.mInstance, replacing whatever was stored before.
         */
        fun setUserNewFeedPermission(permissionObj: NewfeedPermission) {
            // It is declared as var so that the null fallback below can replace it with a non-null
            // default, after which the checks need no null test on the detail object itself.
            var permissionDetailNewfeed: PermissionDetailNewfeed?

            if (permissionObj.newsfeed_Permission.isNullOrEmpty()) {
                // A null or empty list means no permissions, so the stored object is reset to all
                // false rather than left holding the previous values.
                AMISApplication.mInstance.userNewFeedPermission = UserNewFeedPermission()
                return
            } else { //PermissionDetail có data
                val listPermission = permissionObj.newsfeed_Permission
                // Only the first entry's detail is used; any further entries in
                // newsfeed_Permission are ignored.
                permissionDetailNewfeed = listPermission[0].permissionDetail
            }

            //Nếu obj quyền chi tiết null -> gán obj rỗng, k check if else
            permissionDetailNewfeed = permissionDetailNewfeed ?: PermissionDetailNewfeed()

            //gán vào UserNewFeedPermission
            val canInsertPoll = permissionDetailNewfeed.post?.contains("InsertPoll") ?: false
            // Each flag is true only when its name is found in the matching collection, and a null
            // collection gives false through ?: false. For example, post holding ViewPost and
            // PinPost sets canViewPost and canPinPost true and leaves the other post flags false.
            val canInsertInnovation = permissionDetailNewfeed.post?.contains("InsertInnovation") ?: false
            val canInsertStatus = permissionDetailNewfeed.post?.contains("InsertStatus") ?: false
            val canInsertPost = permissionDetailNewfeed.post?.contains("InsertPost") ?: false
            val canViewPost = permissionDetailNewfeed.post?.contains("ViewPost") ?: false
            val canModifiedSelfPost = permissionDetailNewfeed.post?.contains("ModifiedSelfPost") ?: false
            val canModifiedOtherPost = permissionDetailNewfeed.post?.contains("ModifiedOtherPost") ?: false
            // Comment rights read the comment collection, not post.
            val canInsertComment = permissionDetailNewfeed.comment?.contains("InsertComment") ?: false
            val canModifiedSelfComment = permissionDetailNewfeed.comment?.contains("ModifiedSelfComment") ?: false
            val canDeleteOtherComment = permissionDetailNewfeed.comment?.contains("DeleteOtherComment") ?: false
            // canPinPost is also read from post, even though it sits after the comment checks.
            val canPinPost = permissionDetailNewfeed.post?.contains("PinPost") ?: false
            // Both management rights read the management collection.
            val canManagementCategory = permissionDetailNewfeed.management?.contains("ManagementCategory") ?: false
            val canManagementUser = permissionDetailNewfeed.management?.contains("ManagementUser") ?: false

            // Every report and dashboard flag reads viewReport. For example, viewReport holding
            // only HumanReport makes canViewHumanReport true and leaves every other report flag
            // false.
            val canViewBestSeller = permissionDetailNewfeed.viewReport?.contains("BestSeller") ?: false
            val canViewHumanReport = permissionDetailNewfeed.viewReport?.contains("HumanReport") ?: false
            val canViewRevenueReport = permissionDetailNewfeed.viewReport?.contains("RevenueReport") ?: false
            val Accountant = permissionDetailNewfeed.viewReport?.contains("Accountant") ?: false
            val canViewRevenueAnalysis = permissionDetailNewfeed.viewReport?.contains("RevenueAnalysis") ?: false
            val canViewRevenueSale = permissionDetailNewfeed.viewReport?.contains("RevenueSale") ?: false
            val canViewRevenueAnalysisBoardOfDirectors = permissionDetailNewfeed.viewReport?.contains("RevenueAnalysisBoardOfDirectors") ?: false
            val canViewRevenueAnalysisBoardOfCEO = permissionDetailNewfeed.viewReport?.contains("RevenueAnalysisBoardOfCEO") ?: false
            val canViewRevenueAnalysisOfficeDirector = permissionDetailNewfeed.viewReport?.contains("RevenueAnalysisOfficeDirector") ?: false
            val canViewRevenueAnalysisCenterDirector = permissionDetailNewfeed.viewReport?.contains("RevenueAnalysisCenterDirector") ?: false
            val canViewRevenueSaleBoardOfDirectors = permissionDetailNewfeed.viewReport?.contains("RevenueSaleBoardOfDirectors") ?: false
            val canViewRevenueSaleOfficeDirector = permissionDetailNewfeed.viewReport?.contains("RevenueSaleOfficeDirector") ?: false
            val canViewRevenueSaleCenterDirector = permissionDetailNewfeed.viewReport?.contains("RevenueSaleCenterDirector") ?: false

            // canViewInitiativeReport also comes from viewReport and is passed first to the
            // constructor.
            val canViewInitiativeReport = permissionDetailNewfeed.viewReport?.contains("InitiativeReport") ?: false

            // A new instance replaces the shared one as a whole, so an object taken from mInstance
            // earlier keeps its old flags.
            AMISApplication.mInstance.userNewFeedPermission = (UserNewFeedPermission(canViewInitiativeReport,canInsertStatus, canInsertInnovation, canInsertPoll, canInsertPost, canViewPost, canPinPost, canModifiedSelfPost, canModifiedOtherPost, canInsertComment, canModifiedSelfComment, canDeleteOtherComment, canManagementCategory, canManagementUser,
                canViewBestSeller, canViewHumanReport, canViewRevenueReport, Accountant, canViewRevenueAnalysis, canViewRevenueSale, canViewRevenueAnalysisBoardOfDirectors, canViewRevenueAnalysisBoardOfCEO, canViewRevenueAnalysisOfficeDirector, canViewRevenueAnalysisCenterDirector,
                canViewRevenueSaleBoardOfDirectors, canViewRevenueSaleOfficeDirector, canViewRevenueSaleCenterDirector))
        }
    }
    /**
     * Returns true when any of the fourteen viewReport-based flags is set. With viewReport holding
     * only HumanReport this returns true, while the all-false default returns false. The post,
     * comment and management flags play no part.
     */
    fun canViewDashBroad() :Boolean{
        return canViewBestSeller || canViewHumanReport || canViewRevenueReport || Accountant || canViewRevenueAnalysis || canViewRevenueSale
                ||  canViewRevenueAnalysisBoardOfDirectors || canViewRevenueAnalysisBoardOfCEO || canViewRevenueAnalysisOfficeDirector
                || canViewRevenueAnalysisCenterDirector || canViewRevenueSaleBoardOfDirectors || canViewRevenueSaleOfficeDirector || canViewRevenueSaleCenterDirector || canViewInitiativeReport
    }

}
