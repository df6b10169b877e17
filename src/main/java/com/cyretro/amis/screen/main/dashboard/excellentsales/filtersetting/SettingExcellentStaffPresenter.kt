/*
 * Supplies the data for a settings screen that filters a staff ranking: it checks whether the user
 * has the HRM app, loads organization units from the news feed API, and builds popup option lists
 * for quantity, revenue source and time period. The network calls go through model?.async with a
 * callback, and results reach either the view or a caller-supplied lambda, with failures reported
 * as null lists or false. The option builders run synchronously and build new ObjectPopup lists on
 * each call, so a caller can mark selections without touching any shared state.
 */
package com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EFilterQuantity
import com.cyretro.amis.data.entities.newsfeed.report.EFilterRevenueBy
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter that implements the excellent-staff contract on top of BasePresenter, with the view
 * and a CompositeDisposable passed to the base class.
 */
class SettingExcellentStaffPresenter(
    view: IExcellentStaffContract.IExcellentStaffView, disposable: CompositeDisposable
) : BasePresenter<IExcellentStaffContract.IExcellentStaffView, BaseModel>(view, disposable),
    IExcellentStaffContract.IExcellentStaffPresenter {

    /**
     * Answers through haveHrmApp whether the user data holds an HRM app version; a throw while
     * starting the request, a parse error in onSuccess and onFail all answer false.
     */
    override fun checkHrmAppVersion(haveHrmApp: (Boolean) -> Unit) {
        try {
            model?.async(this, apiService.getUserData(), object : ICallbackResponse<JsonObject> {
                override fun onSuccess(response: JsonObject?) {
                    try {
                        // The HRM app is considered present when the user data carries a non-blank HRMAppVersion
                        val hrmAppVersion = response?.get("HRMAppVersion")?.asString
                        haveHrmApp(!hrmAppVersion.isNullOrEmptyOrBlankValue())
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        haveHrmApp(false)
                    }
                }

                override fun onFail(error: String?) {
                    haveHrmApp(false)
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            haveHrmApp(false)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Same callback handling as getOrganization, but fetches the full OU list from the getAllOU
     * endpoint.
     */
    override fun getAllOU(isShowDialog: Boolean) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getAllOU(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view?.getOrganizationSuccess(response, isShowDialog)
                    }

                    override fun onFail(error: String?) {
                        // Failure uses the one-argument form without isShowDialog, so the view
                        // receives null and must handle a missing list.
                        view?.getOrganizationSuccess(null)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads the organizations used by the news feed, passing isShowDialog through to the view on
     * success.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(this, NewFeedAPIClient.newInstance().getOrganizationNewsFeed(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view?.getOrganizationSuccess(response, isShowDialog)
                    }

                    override fun onFail(error: String?) {
                        view?.getOrganizationSuccess(null)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns six fixed quantity options in ascending enum order, each labelled with the string
     * form of its own code, and none marked selected.
     */
    override fun getQuantityOptions(): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(code = EFilterQuantity.FIVE.code, text = EFilterQuantity.FIVE.code.toString()),
            ObjectPopup(code = EFilterQuantity.TEN.code, text = EFilterQuantity.TEN.code.toString()),
            ObjectPopup(code = EFilterQuantity.FIFTEEN.code, text = EFilterQuantity.FIFTEEN.code.toString()),
            ObjectPopup(code = EFilterQuantity.TWENTY.code, text = EFilterQuantity.TWENTY.code.toString()),
            ObjectPopup(code = EFilterQuantity.TWENTY_FIVE.code, text = EFilterQuantity.TWENTY_FIVE.code.toString()),
            ObjectPopup(code = EFilterQuantity.THIRTY.code, text = EFilterQuantity.THIRTY.code.toString()))
    }

    /**
     * Builds the three revenue sources with localized titles and marks the one whose code matches
     * currentRevenueBy as selected.
     */
    override fun getRevenueOptions(
        context: Context, currentRevenueBy: ObjectPopup?
    ): ArrayList<ObjectPopup> {
        return try {
            val opportunity = ObjectPopup(
                code = EFilterRevenueBy.OPPORTUNITY.code,
                text = context.getString(EFilterRevenueBy.OPPORTUNITY.title)
            )
            val order = ObjectPopup(
                code = EFilterRevenueBy.ORDER.code,
                text = context.getString(EFilterRevenueBy.ORDER.title)
            )
            val parentOrder = ObjectPopup(
                code = EFilterRevenueBy.PARENT_ORDER.code,
                text = context.getString(EFilterRevenueBy.PARENT_ORDER.title)
            )
            val list = arrayListOf(opportunity, order, parentOrder)
            if (currentRevenueBy != null) {
                // The break stops at the first match, so at most one entry is selected; if
                // currentRevenueBy has no matching code, the list comes back with nothing
                // selected.
                for (i in list.indices) {
                    if (list[i].code == currentRevenueBy.code) {
                        list[i].selected = true
                        break
                    }
                }
                list
            } else {
                list
            }
        } catch (ex: Exception) {
            // Any error, such as a failed string lookup, yields an empty list rather than a
            // partial one.
            MISACommon.handleException(ex)
            arrayListOf()
        }
    }

    /**
     * Returns nine time options in a fixed order (current periods, then previous periods, then
     * custom); unlike getRevenueOptions, nothing is marked selected and no exception is caught
     * here.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(code = TimeFilterEnum.THIS_WEEK.code, text = context.getString(TimeFilterEnum.THIS_WEEK.title)),
            ObjectPopup(
                code = TimeFilterEnum.THIS_MONTH.code, text = context.getString(TimeFilterEnum.THIS_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_QUARTER.code, text = context.getString(TimeFilterEnum.THIS_QUARTER.title)
            ),
            ObjectPopup(code = TimeFilterEnum.THIS_YEAR.code, text = context.getString(TimeFilterEnum.THIS_YEAR.title)),
            ObjectPopup(code = TimeFilterEnum.LAST_WEEK.code, text = context.getString(TimeFilterEnum.LAST_WEEK.title)),
            ObjectPopup(
                code = TimeFilterEnum.LAST_MONTH.code, text = context.getString(TimeFilterEnum.LAST_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_QUARTER.code, text = context.getString(TimeFilterEnum.LAST_QUARTER.title)
            ),
            ObjectPopup(code = TimeFilterEnum.LAST_YEAR.code, text = context.getString(TimeFilterEnum.LAST_YEAR.title)),
            ObjectPopup(code = TimeFilterEnum.CUSTOM.code, text = context.getString(TimeFilterEnum.CUSTOM.title))
        )
    }

}
