/*
 * Lists the executors of one next step so the user can pick one, with a search by name. Callers
 * build it through newInstance. initView then fills each executor from the matching step
 * execution, binds the full executor list to the RecyclerView and attaches the search listener. A
 * tap marks only the chosen employee as selected, passes the whole nextStepData to callBack and
 * closes the screen, so the caller reads the choice from the isSelected flags.
 */
package com.cyretro.amis.screen.process.addprocess.choosestep

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.extensions.deAccent
import com.cyretro.amis.screen.process.addprocess.choosestep.delegate.ChooseStepDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ChooseStepFragment : BaseFragment<ChooseStepPresenter>(),
    IChooseStepContact.IChooseStepView {

    var nextStepData: NextStepData? = null
    var stepExecutions: ArrayList<StepExecution>? = null

    val adapter = MultiTypeAdapter()

    override fun getPresenter(): ChooseStepPresenter {
        return ChooseStepPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_step
    }

    var callBack: ((NextStepData?) -> Unit)? = null

    override fun initView(view: View) {
        initData()
        initRecyclerView()
        initListener()
    }

    private fun initData() {
        // Each employee is matched to a step execution by processStepID. When none matches, or the
        // match has no executor, every copied field, processStepNameLocal included, becomes null
        // and replaces what the employee held.
        nextStepData?.executor?.executorDetail?.forEach { executorDetail ->
            val stepExecution =
                stepExecutions?.firstOrNull { it.processStepID == executorDetail.processStepID }
            // Only the first executor of the matched execution is copied, so employees sharing a
            // processStepID all get the same details.
            val item = stepExecution?.executor?.executorDetail?.firstOrNull()

            executorDetail.apply {
                userID = item?.userID
                fullName = item?.fullName
                Email = item?.Email
                officeEmail = item?.officeEmail
                contactEmail = item?.contactEmail
                jobPositionName = item?.jobPositionName
                jobPositionID = item?.jobPositionID
                organizationUnitName = item?.organizationUnitName
                organizationUnitID = item?.organizationUnitID

                processStepNameLocal = stepExecution?.processStepName
            }
        }
        requireView().findViewById<SearchView>(R.id.searchView).apply {
            etSearch.hint = getString(R.string.search_process)
            etSearch.setHintTextColor(Color.parseColor("#9ea3a5"))
            setBackgroundResource(R.drawable.bg_search_step_process)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initListener() {
        requireView().findViewById<SearchView>(R.id.searchView)
            .setOnTextChangeConsumer { text ->
                val list = nextStepData?.executor?.executorDetail?.filter {
                    // Compares the deAccent forms of the name and the query. Employees with a null
                    // fullName never match, and a null executor list gives an empty result.
                    it.fullName?.deAccent()?.contains(text.deAccent()) == true
                }?.let { it as ArrayList<ProcessEmployee> } ?: arrayListOf<ProcessEmployee>()
                adapter.items = list
                // The whole items list is replaced, so the adapter is told that all of its data
                // changed.
                adapter.notifyDataSetChanged()
            }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvData).apply {
            layoutManager = LinearLayoutManager(this@ChooseStepFragment.context)
            // The tapped employee's flag is set after clearing the full executorDetail list, not
            // just the filtered rows, so only one employee stays selected even after a search.
            this@ChooseStepFragment.adapter.register(ChooseStepDelegate(consumer = {
                nextStepData?.executor?.executorDetail?.forEach { employee ->
                    employee.isSelected = false
                }

                it.isSelected = true
                callBack?.invoke(nextStepData)
                mActivity.onBackPressed()
            }))
            // Falls back to an empty list when nextStepData has no executors.
            this@ChooseStepFragment.adapter.items = nextStepData?.executor?.executorDetail ?: arrayListOf<ProcessEmployee>()
            this.adapter = this@ChooseStepFragment.adapter
        }
    }

    companion object {
        /**
         * The values are stored as plain properties that initView reads, so they must be set
         * before the fragment's view is created.
         */
        fun newInstance(
            nextStepData: NextStepData?,
            stepExecutions: ArrayList<StepExecution>?,
            callBack: ((NextStepData?) -> Unit)?
        ): ChooseStepFragment {
            val chooseStepFragment = ChooseStepFragment()
            chooseStepFragment.nextStepData = nextStepData
            chooseStepFragment.stepExecutions = stepExecutions
            chooseStepFragment.callBack = callBack
            return chooseStepFragment
        }
    }

}
