/*
 * Turns a note typed by the current user into a rejection of an advisor request and sends it
 * through the fragment's presenter. It looks up the matching step execution in the loaded process
 * data to fill in the executor, then passes everything to executeAdvisor.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.AdvisorStatusEnum
import com.cyretro.amis.data.entities.process.advisor.ExecuteAdvisorParam
import com.cyretro.amis.data.storage.sharef.AppPreferences

class RejectAdvisorCallback(
    private val fragment: ProcessDetailFragment,
    private val advisor: AdvisorObj
) : (String) -> Unit {
    override fun invoke(text: String) {
        rejectWithNote(text)
    }

    private fun rejectWithNote(text: String) = with(fragment) {
        // The step is matched by processStepExecutionID. If the data is not loaded or no step
        // matches, executorID is sent as null.
        val step = mPresenter.mData?.stepExecution
            ?.find { it.processStepExecutionID == advisor.processStepExecutionID }
        mPresenter.executeAdvisor(
            ExecuteAdvisorParam(
                advisorTopicID = advisor.advisorTopicID,
                advisorID = AppPreferences.cacheUser.userID,
                processExecutionID = advisor.processExecutionID,
                advisorStatus = AdvisorStatusEnum.REJECT.rawValue,
                advisorComment = text,
                processExecutionTitle = mPresenter.mData?.processExecution?.processName,
                executorID = step?.executor?.executorDetail?.firstOrNull()?.userID
            )
        )
    }
}
