/*
 * Updates a sub-task row's progress bar and percentage label when an option is toggled, then
 * reports the change to the holder. The percentage is recomputed from every option in the config
 * on each call, not from the option passed in.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class CheckBoxProgressAction(
    private val config: InputConfig,
    private var progress: Float,
    private val view: View,
    private val holder: ProcessItemListHolder,
) : (Option) -> Unit {
    override fun invoke(p1: Option) {
        updateProgress(p1)
    }

    private fun updateProgress(option: Option) {
        if (config.dataType == EDataTypeProcess.SubTasks.value) {
            val selectedCount = (config.dataTypeSetting?.listOption ?: ArrayList()).count { it.isChecked }
            // The stored progress is replaced on every call. For example, 3 checked out of 4
            // options gives 3 / 4 * 100 = 75, shown as "75%".
            progress =
                selectedCount.toFloat() / (config.dataTypeSetting?.listOption ?: ArrayList()).size * 100
            view.findViewById<RoundCornerProgressBar>(R.id.progressBarImg).setProgress(progress)
            view.findViewById<AppCompatTextView>(R.id.tvPercent).text =
                "${progress.roundToInt()}%"
        }
        // This runs for every data type, not only SubTasks, so the holder hears about each toggle.
        holder.consumer?.invoke(EActionAddProcess.CHECK_BOX, config)
    }
}
