package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.advisor.AdvisorObj

/**
 * Class: AdvisorSelectNoOp
 * Trạng thái: Không làm gì cả (lambda rỗng).
 */
object AdvisorSelectNoOp : (AdvisorObj) -> Unit {

    /**
     * Singleton sink for advisor selections; the chosen advisor is ignored.
     */
    override fun invoke(advisor: AdvisorObj) {
        onAdvisorSelected(advisor)
    }

    fun onAdvisorSelected(advisor: AdvisorObj) {
        // Để trống
    }
}
