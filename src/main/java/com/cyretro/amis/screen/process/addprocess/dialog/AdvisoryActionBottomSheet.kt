/*
 * Bottom sheet that offers edit and delete actions and returns the chosen EAdvisorOption to
 * selectItemConsumer. onCreate applies the BottomSheetDialog style and onCreateView inflates the
 * layout. onViewCreated then fills items from getOptions, registers AdvisorOptionViewHolder with
 * the adapter and attaches it to rvData. Picking a row passes its type to the consumer and then
 * dismisses the sheet.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.bottom_sheet_post_option.*

class AdvisoryActionBottomSheet(
    private val selectItemConsumer: ((EAdvisorOption) -> Unit)? = null
) : BottomSheetDialogFragment() {
    private val adapter = MultiTypeAdapter()
    private var items = arrayListOf<AdvisorOption>()
    // Builds two options, edit first and delete second, both unselected; getString needs an
    // attached fragment, so this runs only from onViewCreated.
    private fun getOptions(): ArrayList<AdvisorOption> {
        return arrayListOf<AdvisorOption>().apply {
            add(
                AdvisorOption(
                    R.drawable.ic_edit,
                    getString(R.string.edit_action),
                    EAdvisorOption.EDIT,
                    false
                )
            )
            add(
                AdvisorOption(
                    R.drawable.ic_delete_r_24,
                    getString(R.string.delete),
                    EAdvisorOption.DELETE,
                    false
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog itself is built later in the
        // lifecycle.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.bottom_sheet_post_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            items.addAll(getOptions())
            rvData.layoutManager = LinearLayoutManager(context)
            adapter.register(AdvisorOption::class.java, AdvisorOptionViewHolder(requireContext()) {
                selectItemConsumer?.invoke(it.type)
                // dismissAllowingStateLoss lets the sheet close even if the host has already saved
                // its state.
                dismissAllowingStateLoss()
            })

            adapter.items = items
            rvData.adapter = adapter
            if (items.size == 0)
                dismiss()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
