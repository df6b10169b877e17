/*
 * Receives the options picked on the select-option screen and stores the search text in a shared
 * reference. It then pushes that text into the shared bottom sheet and shows the sheet again.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import kotlin.jvm.internal.Ref

internal class OptionSelectedHandler(
    private val searchText: Ref.ObjectRef<String>,
    private val bottomSheet: Ref.ObjectRef<DistributionNormsBottomSheet>,
    private val fragment: ProcessDetailFragment
) : (ArrayList<Option>) -> Unit {
    override fun invoke(options: ArrayList<Option>) {
        // The first checked option's input name becomes the search text
        searchText.element = options.firstOrNull { it.isChecked }?.OptionInputName
        bottomSheet.element?.search = searchText.element
        bottomSheet.element?.show(fragment.parentFragmentManager)
    }
}
