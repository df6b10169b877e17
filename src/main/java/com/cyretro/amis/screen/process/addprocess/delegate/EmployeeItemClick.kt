/*
 * Click handler for an employee entry in a process table row. In profile mode it passes the input
 * config to the holder's updateProfile callback. Otherwise, for employees not marked new, it
 * copies the option's brief type onto the config and passes the config and employee to the
 * holder's downloadFile callback. The employee is read through a Ref, so the value current at
 * click time is used. Either callback may be unset, and then nothing is invoked.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import kotlin.jvm.internal.Ref

class EmployeeItemClick(
    private val isProfile: Boolean,
    private val holder: ProcessItemTableHolder,
    private val config: InputConfig,
    private val employeeRef: Ref.ObjectRef<ProcessEmployee>,
    private val option: Option,
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (isProfile) {
            holder.updateProfile?.invoke(config)
        } else {
            // Only isNew == true skips. A null employee or null isNew falls through to the else
            // branch.
            if (employeeRef.element?.isNew == true) {
                // new employees are skipped
            } else {
                // The shared config is changed before the download so the callback sees the
                // option's typeBrief. A null option setting writes null here.
                config.dataTypeSetting?.typeProfile = option.dataTypeSetting?.typeBrief
                employeeRef.element?.let {
                    holder.downloadFile?.invoke(config, it)
                }
            }
        }
    }
}
