/*
 * Declares the one call that loads the approval summary and hands the result, which may be null,
 * to a consumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval

/** Presenter contract of ToMePresenter. */
interface IToMePresenter : IBasePresenter {
    fun getApprovalRequest(consumer: (OverApproval?) -> Unit)
}
