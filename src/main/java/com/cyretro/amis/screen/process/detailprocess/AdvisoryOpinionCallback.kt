/*
 * Callback that receives a chosen employee list and opens the fragment's advisory-opinion bottom
 * sheet with that list and the opinion text fixed at construction.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class AdvisoryOpinionCallback(
    private val fragment: ProcessDetailFragment,
    private val opinionText: String
) : (ArrayList<ProcessEmployee>?) -> Unit {
    override fun invoke(p1: ArrayList<ProcessEmployee>?) {
        // A null selection becomes an empty list, so the bottom sheet always receives a non-null
        // list.
        requestAdvisoryOpinion(p1 ?: arrayListOf())
    }

    private fun requestAdvisoryOpinion(it: ArrayList<ProcessEmployee>) {
        fragment.showRequestAdvisoryOpinionBottomSheet(it, opinionText)
    }
}
