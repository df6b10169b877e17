/*
 * Opens the option picker: the selected config id and allocation-norm suggestions are turned into
 * an option list by ProcessCommon, and the picker is added to the root container with a callback
 * that carries the shared string and bottom-sheet references back to this fragment.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.detailprocess.AllocationNormEntity
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import kotlin.jvm.internal.Ref

class SelectOptionCallback(
    private val fragment: AddProcessFragment,
    private val stringRef: Ref.ObjectRef<String?>,
    private val bottomSheetRef: Ref.ObjectRef<DistributionNormsBottomSheet?>
) : Function2<String?, ArrayList<AllocationNormEntity>?, Unit> {

    override fun invoke(
        selectedConfigId: String?,
        suggestConfigs: ArrayList<AllocationNormEntity>?
    ) {
        openSelectOption(selectedConfigId, suggestConfigs)
    }

    /**
     * Mở màn hình chọn option
     */
    private fun openSelectOption(
        selectedConfigId: String?,
        suggestConfigs: ArrayList<AllocationNormEntity>?
    ) {
        // The fragment's context may be null here and is passed on unchecked.
        val list = ProcessCommon.mapInputConfigAsset(fragment.context, selectedConfigId, suggestConfigs)
        // The picker reports its choice through OptionsSelectedCallback, not through this class,
        // so the two references are what tie the result back.
        fragment.navigator.addFragment(
            com.cyretro.amis.R.id.flRoot,
            SelectOptionFragment.newInstance(list, OptionsSelectedCallback(stringRef, bottomSheetRef, fragment))
        )
    }

}
