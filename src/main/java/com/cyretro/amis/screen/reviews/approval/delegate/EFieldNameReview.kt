/*
 * Enum constant names serve as JSON keys when review rows are read; the delegate matches by
 * EmployeeReviewID and ProcessID.
 */
package com.cyretro.amis.screen.reviews.approval.delegate

enum class EFieldNameReview {
    Proportion,
    TargetChildren,
    EmployeeReviewID,
    TotalMark,
    TargetReviewMark,
    CriteriaReviewMark,
    ReviewMark,
    Conclusion,
    Comment,
    EmployeeCode,
    JobPositionName,
    FullName,
    ProcessID,
    ReviewPeriodProcessName,
    TargetParentID
}
