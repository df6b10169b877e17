/*
 * Opens the select-option screen in the R.id.flRoot container for a search type and a list of
 * allocation norms. The result goes to an OptionSelectedHandler that holds the same search-text
 * and bottom-sheet references, so the picked option flows back into that sheet.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.detailprocess.AllocationNormEntity
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import kotlin.jvm.internal.Ref

internal class SelectOptionLauncher(
    private val fragment: ProcessDetailFragment,
    private val searchText: Ref.ObjectRef<String>,
    private val bottomSheet: Ref.ObjectRef<DistributionNormsBottomSheet>
) : (String?, ArrayList<AllocationNormEntity>?) -> Unit {
    override fun invoke(searchType: String?, options: ArrayList<AllocationNormEntity>?) {
        fragment.navigator.addFragment(
            R.id.flRoot,
            SelectOptionFragment.newInstance(
                ProcessCommon.mapInputConfigAsset(fragment.context, searchType, options),
                OptionSelectedHandler(searchText, bottomSheet, fragment)
            )
        )
    }
}
