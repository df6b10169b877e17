/*
 * Loads process data for an overview screen by handing request observables from a new
 * ProcessAPIClient to the model's async helper and forwarding results to the view. Three requests
 * share one pattern: an optional loading dialog shown at start, hidden on success, failure and
 * finish, with the swipe-refresh indicator cleared at finish. If model is null, no request is
 * sent. Exceptions raised while building a request go to MISACommon.handleException instead of
 * propagating.
 */
package com.cyretro.amis.screen.process

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.entities.process.ProcessAmountRes
import com.cyretro.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class OverviewProcessPresenter(
	view: IOverviewProcessContact.IOverviewProcessView,
	disposable: CompositeDisposable
) : BasePresenter<IOverviewProcessContact.IOverviewProcessView, BaseModel>(
	view, disposable
), IOverviewProcessContact.IOverviewProcessPresenter {

	override fun createModel(): BaseModel = BaseModel()

	override fun getAllProcess(param: BaseParams?) {
		try {
			model?.async(this, ProcessAPIClient.newInstance().getAllProcess(param), object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
				override fun onSuccess(response: BaseListResponse<ProcessEntity>?) {
					// Only the total count reaches the view. The list items in the response are
					// dropped, and a null response yields a null total.
					view.getProcessSuccess(response?.total)
				}

				override fun onFail(error: String?) {

				}
			})
		} catch (ex: Exception) {
			// This catches only errors thrown while building or subscribing the call. Request
			// failures arrive through onFail.
			MISACommon.handleException(ex)
		}
	}

	override fun getMyProcessFilter(isShowLoading: Boolean) {
		try {
			// The filter is scoped to the cached user; the id is sent as its string form.
			val userId = AppPreferences.getCacheUser().userID
			model?.async(this, ProcessAPIClient.newInstance().getMyProcessFilter(userId.toString()),
				object : ICallbackResponse<ArrayList<MyProcessFilter>> {
					override fun onStart() {
						super.onStart()
						// The dialog appears only for loads that ask for it, so a swipe refresh
						// can rely on its own indicator.
						if (isShowLoading) {
							view.showDialogLoading()
						}
					}

					override fun onFinish() {
						super.onFinish()
						view.hideDialogLoading()
						// The swipe indicator is cleared only here, not in onSuccess or onFail.
						view.hideSwipeRefreshLayout()
					}

					override fun onSuccess(response: ArrayList<MyProcessFilter>?) {
						view.hideDialogLoading()
						view.getMyProcessFilterSuccess(response)
					}

					override fun onFail(error: String?) {
						view.hideDialogLoading()
					}
				})
		} catch (ex: Exception) {
			MISACommon.handleException(ex)
		}
	}

	override fun getProcessAmount(isShowLoading: Boolean) {
		try {
			// This takes no parameters and mirrors getMyProcessFilter's loading and refresh
			// handling.
			model?.async(this, ProcessAPIClient.newInstance().getProcessAmount(), object : ICallbackResponse<ProcessAmountRes> {
				override fun onStart() {
					super.onStart()
					if (isShowLoading) {
						view.showDialogLoading()
					}
				}

				override fun onFinish() {
					super.onFinish()
					view.hideDialogLoading()
					view.hideSwipeRefreshLayout()
				}

				override fun onSuccess(response: ProcessAmountRes?) {
					view.hideDialogLoading()
					view.onSuccessProcessAmount(response)
				}

				override fun onFail(error: String?) {
					view.hideDialogLoading()
				}

			})
		}catch (e :Exception){
			MISACommon.handleException(e)
		}
	}
}
