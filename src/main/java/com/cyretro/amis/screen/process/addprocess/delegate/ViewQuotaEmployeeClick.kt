/*
 * Click handler that hands the employee held in the Ref to the holder's viewQuotaEmployee
 * callback.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View

import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import kotlin.jvm.internal.Ref

class ViewQuotaEmployeeClick(private val employeeRef: Ref.ObjectRef<ProcessEmployee>, private val holder: ProcessItemTableHolder) : (View) -> Unit {
    override fun invoke(view: View) {
        // The Ref is read at click time. A null employee or an unset callback means nothing is
        // invoked.
        employeeRef.element?.let {
            holder.viewQuotaEmployee?.invoke(it)
        }
    }
}
