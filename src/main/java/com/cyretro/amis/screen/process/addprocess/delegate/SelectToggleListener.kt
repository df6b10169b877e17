/*
 * Handles a job position row tap by flipping its selection, redrawing every row, then notifying
 * the delegate's consumer, in that order.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class SelectToggleListener(
    private val entity: JobPositionEntity,
    private val delegate: ProcessJobPositionDelegate
) : (View) -> Unit {
    override fun invoke(view: View) {

        entity.isSelect = !entity.isSelect
        delegate.adapter.notifyDataSetChanged()
        delegate.consumer.invoke(entity)
    }
}
