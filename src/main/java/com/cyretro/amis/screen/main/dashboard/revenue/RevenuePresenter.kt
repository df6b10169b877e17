/*
 * Builds the option lists that the revenue dashboard's pickers show, and asks the server for the
 * organization list on behalf of the view. The organization request goes through the model's async
 * helper with a callback that forwards the result to the view, or null when the request fails.
 * Each list builder creates fresh ObjectPopup entries with names taken from Context string
 * resources, marks the entry whose code matches the caller's current item as selected, and returns
 * an empty list if anything throws. getTimeOptions differs in that it builds a fixed eight-entry
 * list with no selection and no exception handling. The builders keep no state of their own
 * between calls, so they can be called in any order.
 */
package com.cyretro.amis.screen.main.dashboard.revenue

import android.content.Context
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EAnalyticBy
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class RevenuePresenter(
    view: IRevenueContract.IRevenueView,
    disposable: CompositeDisposable
) :
    BasePresenter<IRevenueContract.IRevenueView, BaseModel>(view, disposable),
    IRevenueContract.IRevenuePresenter {
    /**
     * Supplies the model for the base presenter; a plain BaseModel is used because the only
     * request here hands its API observable straight to async.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * isShowDialog reaches the view only on the success path; the failure path calls
     * getOrganizationSuccess with just the null list.
     */
    override fun getOrganization(isShowDialog:Boolean) {
        try {
            // Safe call: when the model is null, no request is made and the view gets no callback
            // at all.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getAllOU(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response, isShowDialog)
                    }

                    // The error text is dropped, and the same view method is used as on success,
                    // with a null list marking the failure.
                    override fun onFail(error: String?) {
                        view.getOrganizationSuccess(null)
                    }

                })
        } catch (e: Exception) {
            // Catches exceptions thrown while the request is being set up; they are passed to
            // handleException and the view is not notified.
            MISACommon.handleException(e)
        }
    }

    override fun getAnalyticBy(
        context: Context,
        currentItem: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            // The entries are created anew on every call, so setting selected below never changes
            // a list returned earlier; ORDER comes first and ORDER_NOTE second.
            var listAnalyticBy: ArrayList<ObjectPopup> = arrayListOf(
                ObjectPopup(
                    code = EAnalyticBy.ORDER.code,
                    name = context.getString(EAnalyticBy.ORDER.title)
                ),
                ObjectPopup(
                    code = EAnalyticBy.ORDER_NOTE.code,
                    name = context.getString(EAnalyticBy.ORDER_NOTE.title)
                ),
            )
            // Selection matches on code and marks only the first match before stopping. A null
            // currentItem or an unknown code leaves every entry unselected; for example, an item
            // carrying ORDER_NOTE's code selects index 1.
            currentItem?.let {
                for (i in listAnalyticBy.indices) {
                    if (listAnalyticBy[i].code == it.code) {
                        listAnalyticBy[i].selected = true
                        break
                    }
                }
            }
            return listAnalyticBy
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // An exception yields an empty list rather than null, so the caller can iterate the
            // result without a null check.
            return ArrayList()
        }
    }

    override fun getViewRevenueBy(
        context: Context,
        currentItem: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            // Base order is OPPORTUNITY, ORDER, PARENT_ORDER at indices 0 to 2.
            var listViewRevenueBy: ArrayList<ObjectPopup> = arrayListOf(
                ObjectPopup(
                    code = EViewRevenueBy.OPPORTUNITY.code,
                    name = context.getString(EViewRevenueBy.OPPORTUNITY.title)
                ),
                ObjectPopup(
                    code = EViewRevenueBy.ORDER.code,
                    name = context.getString(EViewRevenueBy.ORDER.title)
                ),
                ObjectPopup(
                    code = EViewRevenueBy.PARENT_ORDER.code,
                    name = context.getString(EViewRevenueBy.PARENT_ORDER.title)
                ),
            )
            // When isMisa returns true, REVENUE is appended as a fourth entry at index 3.
            // Otherwise the list has three entries, and a current item with REVENUE's code then
            // matches nothing and leaves all entries unselected.
            if(MISACommon.isMisa()){
                listViewRevenueBy.add(ObjectPopup(
                    code = EViewRevenueBy.REVENUE.code,
                    name = context.getString(EViewRevenueBy.REVENUE.title)
                ))
            }
            // Same first-match selection as the other builders, applied after the optional REVENUE
            // entry is added, so that entry can also be selected.
            currentItem?.let {
                for (i in listViewRevenueBy.indices) {
                    if (listViewRevenueBy[i].code == it.code) {
                        listViewRevenueBy[i].selected = true
                        break
                    }
                }
            }
            return listViewRevenueBy
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    override fun getUnitOfAccount(
        context: Context,
        currentItem: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            // BILLION comes first and MILLION second. Selection follows the same first-match rule,
            // comparing each entry against currentItem's code.
            var listUnitAccount = arrayListOf(
                ObjectPopup(
                    code = EUnitOfCount.BILLION.code,
                    name = context.getString(EUnitOfCount.BILLION.title)
                ),
                ObjectPopup(
                    code = EUnitOfCount.MILLION.code,
                    name = context.getString(EUnitOfCount.MILLION.title)
                ),
            )
            currentItem?.let {
                for (i in listUnitAccount.indices) {
                    if (listUnitAccount[i].code == currentItem!!.code) {
                        listUnitAccount[i].selected = true
                        break
                    }
                }
            }
            return listUnitAccount
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Builds the report-grouping choices TIME, UNIT and ITEM, in that order. It marks the match
     * for currentItem in the same way as the other builders.
     */
    override fun getReportBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup> {
        try {
            var listViewRevenueBy = arrayListOf(
                ObjectPopup(
                    code = EViewReportRevenueBy.TIME.code,
                    name = context.getString(EViewReportRevenueBy.TIME.title)
                ),
                ObjectPopup(
                    code = EViewReportRevenueBy.UNIT.code,
                    name = context.getString(EViewReportRevenueBy.UNIT.title)
                ),
                ObjectPopup(
                    code = EViewReportRevenueBy.ITEM.code,
                    name = context.getString(EViewReportRevenueBy.ITEM.title)
                ),
            )
            currentItem?.let {
                for (i in listViewRevenueBy.indices) {
                    if (listViewRevenueBy[i].code == it.code) {
                        listViewRevenueBy[i].selected = true
                        break
                    }
                }
            }
            return listViewRevenueBy
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    override fun getReportingPeriod(
        context: Context,
        currentItem: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        try {
            // Only MONTH and QUARTER are offered. A current item with any other code leaves both
            // entries unselected.
            var listReportingPeriod = arrayListOf(
                ObjectPopup(
                    code = EReportingPeriod.MONTH.code,
                    name = context.getString(EReportingPeriod.MONTH.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.QUARTER.code,
                    name = context.getString(EReportingPeriod.QUARTER.title)
                ),
            )
            currentItem?.let {
                for (i in listReportingPeriod.indices) {
                    if (listReportingPeriod[i].code == it.code) {
                        listReportingPeriod[i].selected = true
                        break
                    }
                }
            }
            return listReportingPeriod
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * Unlike the other builders, this method takes no current item and has no try/catch, so the
     * caller must mark the active choice itself, and exceptions from getString propagate to the
     * caller. Entries run from the current week, month, quarter and year to the previous week,
     * month, quarter and year.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                code =TimeFilterEnum.THIS_WEEK.code,
                name = context.getString(TimeFilterEnum.THIS_WEEK.title)
            ),
            ObjectPopup(
                code =TimeFilterEnum.THIS_MONTH.code,
                name = context.getString(TimeFilterEnum.THIS_MONTH.title)
            ),
            ObjectPopup(
                code =TimeFilterEnum.THIS_QUARTER.code,
                name = context.getString(TimeFilterEnum.THIS_QUARTER.title)
            ),
            ObjectPopup(
                code =TimeFilterEnum.THIS_YEAR.code,
                name = context.getString(TimeFilterEnum.THIS_YEAR.title)
            ),
            ObjectPopup(
                code =TimeFilterEnum.LAST_WEEK.code,
                name = context.getString(TimeFilterEnum.LAST_WEEK.title)
            ),
            ObjectPopup(
                code =TimeFilterEnum.LAST_MONTH.code,
                name = context.getString(TimeFilterEnum.LAST_MONTH.title)
            ),
            ObjectPopup(
                code =TimeFilterEnum.LAST_QUARTER.code,
                name = context.getString(TimeFilterEnum.LAST_QUARTER.title)
            ),
            ObjectPopup(
                code =TimeFilterEnum.LAST_YEAR.code,
                name = context.getString(TimeFilterEnum.LAST_YEAR.title)
            ),
        )
    }
}
