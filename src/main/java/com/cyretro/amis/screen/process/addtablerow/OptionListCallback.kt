/*
 * Replaces the option list in one input's type settings and rebinds the fragment's rows; nothing
 * is stored when dataTypeSetting is null.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option

internal class OptionListCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (ArrayList<Option>) -> Unit {
    override fun invoke(it: ArrayList<Option>) {
        config.dataTypeSetting?.listOption = it
        fragment.adapter?.notifyDataSetChanged()
    }
}
