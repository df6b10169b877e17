/*
 * Shows a process's step executions in a bottom sheet, with steps that share a parallel group
 * shown as their group instead. initView takes the last active step and flags the visible steps up
 * to it with isShow. It sets each advisor's allowEdit and each advisory detail's isHighlight from
 * the cached user, attaches visible steps to their groups, then builds the adapter items in step
 * order. Both binders dismiss the sheet before passing an edited advisor to onEditAdvisor. The
 * objects in flatList and stepGroups are changed in place, so callers see these flags afterwards.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.AdvisorStatusEnum
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.detailprocess.StepGroup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.detailprocess.delegate.ProcessStepBinder
import com.cyretro.amis.screen.process.detailprocess.delegate.ProcessStepGroupBinder
import kotlinx.android.synthetic.main.bottomsheet_step_execution_history.*

/**
 * Class tiến trình thực hiện
 */
class StepExecutionBottomSheet(val flatList: ArrayList<StepExecution>, val stepGroups: ArrayList<StepGroup>,
                               val consumer: (stepExecution: StepExecution) -> Unit,
                               val onEditAdvisor: (advisorObj: AdvisorObj) -> Unit) :
    BaseBottomSheetDialogFragment() {

    val listStep = arrayListOf<StepExecution>()

    /**
     * Lấy chiều cao màn hình
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        // With no context the metrics are never filled, so the height returned is 0; a context
        // that is not an Activity makes the cast throw.
        val display = DisplayMetrics()
        this.context?.let {
            (it as Activity).windowManager?.defaultDisplay?.getMetrics(display)
         }

        return display.heightPixels
    }

    override fun getLayoutId(): Int {
        return  R.layout.bottomsheet_step_execution_history
    }

    override fun initView(rootView: View) {
        try {
            icClose.onClick {
                this.dismissAllowingStateLoss()
            }
            // Both binders get the same consumer, and both edit callbacks dismiss the sheet before
            // invoking onEditAdvisor, so the edit screen opens after the sheet is gone.
            val adapter = MultiTypeAdapter()
            adapter.register(
                StepExecution::class.java,
                ProcessStepBinder(true,  consumer){ advisorObj->
                    this.dismissAllowingStateLoss()
                    onEditAdvisor.invoke(advisorObj)
                })
            adapter.register(
                StepGroup::class.java,
                ProcessStepGroupBinder(true, consumer) { advisorObj ->
                    this.dismissAllowingStateLoss()
                    onEditAdvisor.invoke(advisorObj)
                })
            val listStep = flatList.toMutableList()
            // A step whose isActive is null counts as inactive; when several are active, the one
            // latest in the list wins.
            val currentExecution= listStep.lastOrNull{
                it.isActive ?: false
            }
            // Comparing with false drops steps whose isHidden is null as well as hidden ones, so
            // those steps are neither shown nor grouped.
            val visibleSteps = listStep.filter { it.isHidden == false }
            val handlingIndex = listStep.indexOf(currentExecution)
            // isShow is true only for visible steps whose position in the full list is at or before
            // handlingIndex. With no active step the index is -1, so every step gets false.
            visibleSteps.forEach { stepExecution ->
                stepExecution.isShow = listStep.indexOf(stepExecution) <= handlingIndex
            }

            listStep.forEach { item ->
                //Nếu user không phải executor k được sửa góp kiến lã góp kiến chưa xử lí
                item.executor?.executorDetail?.firstOrNull()?.userID.let {
                    if(it != AppPreferences.cacheUser.userID) {
                        item.listAdvisors?.forEach { advisorObj ->
                            run {
                                advisorObj.allowEdit = false
                            }
                        }
                    } else {
                        item.listAdvisors?.forEach { advisorObj ->
                            run {
                                // Editing stays allowed only while every advisory detail is still
                                // WAITING; a null or empty details list leaves it true, and one
                                // non-waiting detail out of three makes it false.
                                var allowEdit = true
                                //Nếu có 1 người đã xử lý k được edit
                                advisorObj.listAdvisoryDetails?.forEach { advisoryDetailObj ->
                                    if (advisoryDetailObj.advisorStatus != AdvisorStatusEnum.WAITING.rawValue) {
                                        allowEdit = false
                                    }
                                }
                                advisorObj.allowEdit = allowEdit
                            }
                        }
                    }
                }

                //Đánh dấu nổi bật nếu user là executor, là người góp ý hoặc bước không còn chờ thực hiện
                item.listAdvisors?.forEach { advisorObj ->
                    run {
                        advisorObj.listAdvisoryDetails?.forEach {
                            // Set on every detail regardless of allowEdit, so a locked advice can
                            // still be highlighted.
                            it.isHighlight = (item.executor?.executorDetail?.firstOrNull()?.userID == AppPreferences.cacheUser.userID
                                    || it.advisorID ==  AppPreferences.cacheUser.userID)
                                        || item.processStepExecutionStatus != EnumProcessStepExecutionStatus.WaitingToExecute.value
                        }
                    }
                }


            }

            var items = arrayListOf<Any>()

            // Each group's steps are replaced with its visible members in flatList order before
            // buildStatus, so the status ignores hidden steps; a group with no visible member gets
            // an empty list.
            for (stepGroup in stepGroups) {
                val steps = visibleSteps.filter { it.parallelStepGroupID == stepGroup.stepGroupID }
                stepGroup.steps = ArrayList(steps)
                stepGroup.buildStatus()
            }

            // Items keep step order, and a group is added once, where its first visible member
            // sits: steps A, B(g1), C(g1), D give A, g1, D. A step whose group ID matches no group
            // is dropped.
            for (step in visibleSteps) {
                if(!step.parallelStepGroupID.isNullOrEmpty()) {
                    val stepGroup = stepGroups.firstOrNull { it.stepGroupID == step.parallelStepGroupID }

                    if(stepGroup != null && !items.contains(stepGroup)) {
                        items.add(stepGroup)
                    }
                } else {
                    items.add(step)
                }
            }


            rvData.layoutManager = LinearLayoutManager(context)
            adapter.items = items
            rvData.adapter = adapter
        } catch (e: Exception) {
            // Any failure during setup is handed to handleException, which can leave the list
            // empty while the sheet stays open.
            MISACommon.handleException(e)
        }
    }

    /**
     * Override onCreateView để thiết lập chiều cao màn  view hiển thị
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog may not be a BottomSheetDialog yet, in which case nothing is set; otherwise
        // the peek height becomes the full display height in pixels, before the base class
        // inflates the view.
        val dialog = dialog as? BottomSheetDialog
        dialog?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
