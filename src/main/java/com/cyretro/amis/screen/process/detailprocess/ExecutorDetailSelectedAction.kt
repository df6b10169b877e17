/*
 * Receives the employees picked as executors, stores them on the next step's executor, then shows
 * the reassign dialog on the parent fragment manager.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Applies the selected executor detail to the step and shows [DialogReassigned].
 */
class ExecutorDetailSelectedAction(
    private val data: NextStepData?,
    private val reassigned: DialogReassigned?,
    private val fragment: ProcessDetailFragment
) : (ArrayList<ProcessEmployee>?) -> Unit {
    override fun invoke(details: ArrayList<ProcessEmployee>?) = applyExecutorDetail(details ?: arrayListOf())

    private fun applyExecutorDetail(details: ArrayList<ProcessEmployee>) {
        // A missing executor is created with type 3 before assignment; if data itself is null
        // nothing is stored, but the dialog still shows.
        if (data?.executor == null) {
            data?.executor = Executor()
            data?.executor?.executorType = 3
        }
        data?.executor?.executorDetail = details
        reassigned?.show(fragment.parentFragmentManager, null)
    }
}
