/*
 * Shows the process steps a request can be sent back to and reports the one the user picks.
 * initView first runs mapData, which copies state from stepExecution onto processStepVersion and
 * collects the inactive steps before the first active one into listStep. It then appends a default
 * NextStepData and binds listStep to the RecyclerView. Tapping a row leaves only that item
 * selected, hands it to consumer and closes the screen.
 */
package com.cyretro.amis.screen.process.addprocess.backstep

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.extensions.onClick

/**
 * currentStepExecution sets the parallel group to leave out, currentStep sets the row to
 * pre-select, and consumer receives the tapped step.
 */
class BackStepProcessFragment(
    val mData: DetailProcessResponse? = null,
    val currentStepExecution: StepExecution? = null,
    val currentStep: NextStepData? = null,
    val consumer: ((NextStepData) -> Unit) = {}
) : BaseFragment<BackStepProcessPresenter>(), IBackStepProcessContact.IBackStepProcessView {

    val adapter = MultiTypeAdapter()
    val listStep = arrayListOf<NextStepData>()

    override fun getPresenter(): BackStepProcessPresenter {
        return BackStepProcessPresenter(this, compositeDisposable);
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_back_step_process
    }

    override fun initView(view: View) {
        try {
            initEvent()
            mapData()
            // Added after mapData, so this default entry is always the last row, which is the one
            // picked when nothing else is selected.
            listStep.add(NextStepData())
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFail() {

    }

    private fun initEvent() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager =
                LinearLayoutManager(
                    context
                )
            adapter.register(
                BackStepProcessDelegate(consumer = {
                    adapter.items.forEach { item ->
                        if (item is NextStepData) {
                            // Clearing every item first keeps at most one row marked after a tap,
                            // whatever mapData selected earlier.
                            item.isSelect = false
                        }
                    }
                    it.isSelect = true
                    consumer.invoke(it)
                    mActivity.onBackPressed()
                })
            )
            // Select the last step when no step is selected
            if (!listStep.any { it.isSelect }) {
                // For example, with steps A and C collected and no match for currentStep, the list
                // is A, C, default entry, and the default entry gets marked.
                listStep.lastOrNull()?.isSelect = true
            }
            adapter.items = listStep
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun mapData() {
        try {
            // The two lists are paired by position: entry i of stepExecution writes isActive and
            // executor onto entry i of processStepVersion.
            mData?.stepExecution?.forEachIndexed { i, stepExecution ->
                mData.processStepVersion?.get(i)?.isActive = stepExecution.isActive
                mData.processStepVersion?.get(i)?.executor = stepExecution.executor
            }
            // Lọc ra danh sách step của quy trình có isActive = false
            mData?.processStepVersion?.forEach { data ->
                // Dừng lại khi gặp step đang active
                if (data.isActive != true) {
                    // Bỏ qua step cùng nhóm song song với step hiện tại
                    if (currentStepExecution?.parallelStepGroupID != null && data.parallelStepGroupID == currentStepExecution.parallelStepGroupID) {

                    } else {
                        // Mark step trùng với step hiện tại
                        if (currentStep?.processStepID == data.processStepID) {
                            // The flag is set on the step object inside mData, so the mark also
                            // stays on mData.
                            data.isSelect = true
                        }
                        // Chọn step không có processStepID khi step hiện tại không có processStepID
                        if ((currentStep?.processStepID == null && data.processStepID == null) || (currentStep == null && data.processStepID == null)) {
                            data.isSelect = true
                        }
                        listStep.add(data)
                    }
                } else {
                    // forEach is inline, so this return leaves mapData entirely, and a null
                    // isActive counts as inactive. For example, A, B and C inactive followed by D
                    // active collects only A, B and C, minus any step in the current parallel
                    // group.
                    return
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
