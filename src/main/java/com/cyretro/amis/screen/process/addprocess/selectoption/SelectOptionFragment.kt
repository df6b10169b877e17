/*
 * Copies the input's options into its own list, whose isChecked flags carry the choice, and shows
 * a filtered view of it through a small inner adapter. Search only changes which options are
 * shown; taps change flags on the Option objects themselves, so checks made under one search
 * survive the next. finish closes the screen first and then passes the whole unfiltered list to
 * consumer. Because the copy holds the same Option references, flags set here are also seen on the
 * input setting's objects.
 */
package com.cyretro.amis.screen.process.addprocess.selectoption

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.extensions.onClick

/**
 * Picks among the options of an input (its setting's listOption), by name, with a search. A single
 * choice ends at the tap; a multiple choice (MultipleSelect, Checkbox) ends with Done. The consumer
 * gets every option, the chosen ones checked.
 */
class SelectOptionFragment : BaseFragment<IBasePresenter>() {
    var inputConfig: InputConfig? = null
    var consumer: ((ArrayList<Option>) -> Unit)? = null
    private var options = arrayListOf<Option>()
    /**
     * What the adapter shows: the full options list or the last search result; adapter positions
     * index into this, not into options.
     */
    private var shown = listOf<Option>()

    /**
     * Computed on each read from the current inputConfig; any other data type, or a null input,
     * counts as a single choice.
     */
    private val isMultiple: Boolean
        get() = inputConfig?.dataType == EDataTypeProcess.MultipleSelect.value || inputConfig?.dataType == EDataTypeProcess.Checkbox.value

    companion object {
        fun newInstance(inputConfig: InputConfig?, consumer: ((ArrayList<Option>) -> Unit)?) =
            SelectOptionFragment().apply {
                this.inputConfig = inputConfig
                this.consumer = consumer
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_process_select_option

    override fun getPresenter(): IBasePresenter = object : IBasePresenter {}

    override fun initView(view: View) {
        // A missing input, setting or option list gives an empty list and an empty screen.
        options = ArrayList(inputConfig?.dataTypeSetting?.listOption.orEmpty())
        shown = options
        view.findViewById<TextView>(R.id.tvTitle).text = inputConfig?.inputName ?: getString(R.string.choose)
        view.findViewById<TextView>(R.id.tvDone).visibility = if (isMultiple) View.VISIBLE else View.GONE
        val rvOption = view.findViewById<RecyclerView>(R.id.rvOption)
        rvOption.layoutManager = LinearLayoutManager(context)
        rvOption.adapter = OptionAdapter()
        view.findViewById<View>(R.id.ivBack).onClick { mActivity.onBackPressed() }
        view.findViewById<View>(R.id.tvDone).onClick { finish() }
        view.findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim().orEmpty()
                // Case-insensitive substring match on the name; blank text matches everything, and
                // a null name counts as empty, so it shows only while the search is blank.
                // Example: "ban" matches "Banking" and "Urban".
                shown = options.filter { it.OptionInputName.orEmpty().contains(text, ignoreCase = true) }
                rvOption.adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun onChoose(option: Option) {
        if (isMultiple) {
            // Toggles only this option; the whole list is redrawn since the row's position in
            // shown is not tracked here.
            option.isChecked = !option.isChecked
            view?.findViewById<RecyclerView>(R.id.rvOption)?.adapter?.notifyDataSetChanged()
        } else {
            // Compared by identity, so exactly the tapped object stays checked even when two
            // options share a name.
            options.forEach { it.isChecked = it === option }
            finish()
        }
    }

    private fun finish() {
        mActivity.onBackPressed()
        // Called after onBackPressed, so the consumer runs once this screen has been asked to
        // close.
        consumer?.invoke(options)
    }

    private inner class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_process_select_option, parent, false)
        ) {}

        override fun getItemCount(): Int = shown.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val option = shown[position]
            holder.itemView.findViewById<TextView>(R.id.tvOptionName).text = option.OptionInputName
            // INVISIBLE rather than GONE keeps the icon's space in the row whether checked or not.
            holder.itemView.findViewById<ImageView>(R.id.ivOptionCheck).visibility = if (option.isChecked) View.VISIBLE else View.INVISIBLE
            // The listener is replaced on each bind, so a recycled row acts on the option it now
            // shows.
            holder.itemView.onClick { onChoose(option) }
        }
    }
}
