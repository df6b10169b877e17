/*
 * Turns a note typed by the current user into an approval of an advisor request and sends it
 * through the fragment's presenter. The fragment calls the object as a one-argument function with
 * the note text. The object finds the matching step execution in the loaded process data to fill
 * in the executor, then passes everything to executeAdvisor.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.AdvisorStatusEnum
import com.cyretro.amis.data.entities.process.advisor.ExecuteAdvisorParam
import com.cyretro.amis.data.storage.sharef.AppPreferences

class ApproveAdvisorCallback(
    private val fragment: ProcessDetailFragment,
    private val advisor: AdvisorObj
) : (String) -> Unit {
    override fun invoke(text: String) {
        approveWithNote(text)
    }

    private fun approveWithNote(text: String) = with(fragment) {
        // The step is matched by processStepExecutionID. If the process data is not loaded or no
        // step matches, step is null and executorID is sent as null.
        val step = mPresenter.mData?.stepExecution
            ?.find { it.processStepExecutionID == advisor.processStepExecutionID }
        mPresenter.executeAdvisor(
            ExecuteAdvisorParam(
                advisorTopicID = advisor.advisorTopicID,
                advisorID = AppPreferences.cacheUser.userID,
                processExecutionID = advisor.processExecutionID,
                advisorStatus = AdvisorStatusEnum.APPROVED.rawValue,
                advisorComment = text,
                processExecutionTitle = mPresenter.mData?.processExecution?.processName,
                executorID = step?.executor?.executorDetail?.firstOrNull()?.userID

            )
        )
    }
}
