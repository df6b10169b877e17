package com.cyretro.amis.screen.process.detailprocess

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.advisor.AdvisorDetailObj
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.AdvisorStatusEnum
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.enum_.EActivityLog

// Helpers that find the active advisor or advisory person for the current user,
// load and show the activity log, and send the automation step check request.
// Members used here, declared elsewhere in the class:
//   private fun validateButtonShowMoreActivity(total: Int)
//   val adapterActivity: MultiTypeAdapter
//   val allActivityList: ArrayList<Any>
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
	IProcessDetailContact.IProcessDetailView {
	private var data: FormInputDataTypeObject? = null
	private var adapter: FormAddProcessDelegate? = null
	private var commentPage: Int = 1
	private var typeActivityLog = EActivityLog.all
	private var mIdProcess: Int? = null

	/**
	 * Returns the advisor holding the first WAITING detail for the current user, searching steps,
	 * advisors, then details in list order; null if none.
	 */
	private fun findExecAdvisor(): AdvisorObj? {
		// A null isActive or isHidden counts as excluded, since the checks compare with true and
		// false.
		mPresenter.getMData()?.stepExecution?.filter { it.isActive == true && it.isHidden == false }
			?.let { stepExecutionList ->
				stepExecutionList.forEach { stepExecution ->
					stepExecution.listAdvisors?.forEach { advisor ->
						advisor.listAdvisoryDetails?.forEach {
							if (it.advisorID == AppPreferences.cacheUser.userID && it.advisorStatus == AdvisorStatusEnum.WAITING.rawValue) {
								return advisor
							}
						}
					}
				}
			}
		return null
	}

	/**
	 * Same search as findExecAdvisor, but returns the matching detail rather than its advisor.
	 */
	private fun findExecAdvisoryPerson(): AdvisorDetailObj? {
		mPresenter.getMData()?.stepExecution?.filter { it.isActive == true && it.isHidden == false }
			?.let { stepExecutionList ->
				stepExecutionList.forEach { stepExecution ->
					stepExecution.listAdvisors?.forEach { advisor ->
						advisor.listAdvisoryDetails?.forEach {
							if (it.advisorID == AppPreferences.cacheUser.userID && it.advisorStatus == AdvisorStatusEnum.WAITING.rawValue) {
								return it
							}
						}
					}
				}
			}
		return null
	}

	private fun getAllActivityLog() {
		// Hidden before loading; validateButtonShowMoreActivity decides its state once the total
		// is known.
		view!!.findViewById<TextView>(R.id.tvShowMoreActivity).visibility = View.GONE
		mPresenter.gettAllActivityLog(typeActivityLog, mIdProcess, commentPage) { data, totalCount ->
			allActivityList.addAll(data)
			adapterActivity.notifyDataSetChanged()
			validateButtonShowMoreActivity(totalCount)
			// The empty view follows the reported total, not the list size.
			if (totalCount == 0) {
				view!!.findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
			} else {
				view!!.findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
			}

		}
	}

	private fun getAutomationStepChecking() {
		val listInput = arrayListOf<Any>()
		adapter?.data?.let { listInput.addAll(it) }

		// Add the saved inputs that the form does not already hold
		val inputDatas: List<InputConfig> = mPresenter.getMData()?.processExecution?.data ?: listOf()
		inputDatas.forEach {
			// Form entries come first, so a saved input is added only when no form entry has its
			// inputCode; the form value wins. Every item must be an InputConfig or the cast
			// throws.
			if (listInput.none { item -> (item as InputConfig).inputCode == it.inputCode }) {
				listInput.add(it)
			}
		}

		val processExecutionID = mPresenter.getMData()?.processExecution?.processExecutionID
		val processVersionID = mPresenter.getMData()?.processVersion?.processVersionID
		mPresenter.automationStepChecking(
			ParamGetNextStep(
				null,
				null,
				processExecutionID,
				null,
				null,
				processVersionID,
				null,
				listInput
			)
		)
	}

}
