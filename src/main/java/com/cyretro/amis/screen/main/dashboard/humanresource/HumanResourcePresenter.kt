/*
 * Builds the choice lists for the human-resource dashboard pickers and loads organizations for its
 * view. getOrganization picks an endpoint by MISACommon.isMisa() and runs it through the model's
 * async helper. It passes the result to view.getOrganizationSuccess, or passes a null list on
 * failure. The three report pickers each build a fixed list of ObjectPopup entries whose names
 * come from enum titles resolved through the Context, then mark the entry whose code matches the
 * caller's current choice. getTimeOptions builds eight time filters with nothing marked.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import android.content.Context

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportByHumanResource
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

class HumanResourcePresenter(
    view: IHumanResourceContract.IHumanResourceView,
    disposable: CompositeDisposable
) : BasePresenter<IHumanResourceContract.IHumanResourceView, BaseModel>(
    view,
    disposable
), IHumanResourceContract.IHumanResourcePresenter {

    /**
     * Returns a new BaseModel each time it is called; it has no screen-specific setup.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * isShowDialog reaches the view unchanged only on success; a failed request always reports
     * false with a null list, so the view never gets a dialog request together with an error.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            // When model returns null, no request is made and the view is never called back.
            model?.async(
                this,
                if (MISACommon.isMisa()) {
                    NewFeedAPIClient.newInstance().getOrganizationNewsFeed()
                } else {
                    NewFeedAPIClient.newInstance().getAllOU()
                },
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    // The error text is dropped; the view only learns of the failure through the
                    // null list.
                    override fun onFail(error: String?) {

                        view.getOrganizationSuccess(null, false)
                    }

                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {

                        view.getOrganizationSuccess(response, isShowDialog)
                    }

                }
            )
        } catch (e: Exception) {
            // An exception raised inside this block is logged here, and the method returns without
            // notifying the view from this path.
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns TIME then UNIT, in that fixed order. The selection is matched by code, not by object
     * identity, so the caller may pass an entry taken from an earlier list: one carrying UNIT's
     * code marks the second entry. A null or unknown code leaves both entries unselected.
     */
    override fun getReportBy(
        context: Context,
        currentReportBy: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val data = ArrayList<ObjectPopup>()
            data.add(
                ObjectPopup(
                    name = context.getString(EViewReportByHumanResource.TIME.title),
                    code = EViewReportByHumanResource.TIME.code
                )
            )
            data.add(
                ObjectPopup(
                    name = context.getString(EViewReportByHumanResource.UNIT.title),
                    code = EViewReportByHumanResource.UNIT.code
                )
            )
            if (currentReportBy != null) {
                // find stops at the first match, so at most one entry is marked even if two codes
                // were equal.
                data.find { it.code == currentReportBy.code }?.isSelected = true
            }
            return data
        } catch (e: Exception) {
            // Any failure, such as a missing string resource, yields an empty list, so callers
            // must cope with zero options.
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Same pattern as getReportBy with QUANTITY then VARY: matching is by code, and a null or
     * unknown current choice leaves nothing selected.
     */
    override fun getReportType(
        context: Context,
        currentReportType: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val data = ArrayList<ObjectPopup>()
            data.add(
                ObjectPopup(
                    name = context.getString(EReportTypeHumanResource.QUANTITY.title),
                    code = EReportTypeHumanResource.QUANTITY.code
                )
            )
            data.add(
                ObjectPopup(
                    name = context.getString(EReportTypeHumanResource.VARY.title),
                    code = EReportTypeHumanResource.VARY.code
                )
            )
            if (currentReportType != null) {
                data.find { it.code == currentReportType.code }?.isSelected = true
            }
            return data
        } catch (e: Exception) {
            // An empty list is returned on failure, as in getReportBy.
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Returns MONTH, QUARTER, YEAR in that order and marks the one whose code equals
     * currentPeriod's; null marks none.
     */
    override fun getReportingPeriod(
        context: Context,
        currentPeriod: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            val data = ArrayList<ObjectPopup>()
            data.add(
                ObjectPopup(
                    name = context.getString(EReportingPeriod.MONTH.title),
                    code = EReportingPeriod.MONTH.code
                )
            )
            data.add(
                ObjectPopup(
                    name = context.getString(EReportingPeriod.QUARTER.title),
                    code = EReportingPeriod.QUARTER.code
                )
            )
            data.add(
                ObjectPopup(
                    name = context.getString(EReportingPeriod.YEAR.title),
                    code = EReportingPeriod.YEAR.code
                )
            )
            if (currentPeriod != null) {
                data.find { it.code == currentPeriod.code }?.isSelected = true
            }
            return data
        } catch (e: Exception) {
            // An empty list is returned on failure, as in the other pickers.
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Unlike the other pickers, nothing is marked as selected here and there is no try block, so
     * an exception from getString reaches the caller. The order is the four current periods
     * followed by the four previous ones.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                code = TimeFilterEnum.THIS_WEEK.code,
                name = context.getString(TimeFilterEnum.THIS_WEEK.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_MONTH.code,
                name = context.getString(TimeFilterEnum.THIS_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_QUARTER.code,
                name = context.getString(TimeFilterEnum.THIS_QUARTER.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_YEAR.code,
                name = context.getString(TimeFilterEnum.THIS_YEAR.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_WEEK.code,
                name = context.getString(TimeFilterEnum.LAST_WEEK.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_MONTH.code,
                name = context.getString(TimeFilterEnum.LAST_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_QUARTER.code,
                name = context.getString(TimeFilterEnum.LAST_QUARTER.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_YEAR.code,
                name = context.getString(TimeFilterEnum.LAST_YEAR.title)
            )
        )
    }


}
