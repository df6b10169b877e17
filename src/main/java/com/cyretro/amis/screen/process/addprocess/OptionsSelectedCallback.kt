/*
 * Takes the chosen option list, records the first checked option's name in a shared reference,
 * seeds the bottom sheet's search with it and shows the sheet.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import kotlin.jvm.internal.Ref

class OptionsSelectedCallback(
    val selectedName: Ref.ObjectRef<String?>,
    val distribution: Ref.ObjectRef<DistributionNormsBottomSheet?>,
    val fragment: AddProcessFragment
) : (ArrayList<Option>) -> Unit {
    override fun invoke(options: ArrayList<Option>) {
        // With no checked option the name becomes null.
        selectedName.element = options.firstOrNull { it.isChecked }?.OptionInputName
        distribution.element?.search = selectedName.element
        distribution.element?.show(fragment.parentFragmentManager)
    }
}
