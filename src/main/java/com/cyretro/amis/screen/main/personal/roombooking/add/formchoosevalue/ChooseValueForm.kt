/*
 * Shows a full-screen, searchable list of FieldValue options and returns the checked ones through
 * a callback. newInstance must set type, items and consumer before the view is created, because
 * initView and initRv read them. The adapter and the search handlers share the items list, so a
 * filtered view still holds the same FieldValue objects. Any row tap, or Done in multi-choice
 * mode, sends the checked items to consumer and pops the fragment.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.formchoosevalue

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.FieldValue
import com.cyretro.amis.screen.main.personal.roombooking.add.delegate.FieldValueAdapter
import kotlinx.android.synthetic.main.choose_value_form_custom_field.*
import java.util.Locale

class ChooseValueForm : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Decides whether Done is shown and whether a tap clears the other checks.
     */
    private var type = ChooseFormType.CHOOSE_ONE
    /**
     * This is the caller's list itself, so isChecked changes made here are visible to the caller
     * as well.
     */
    private var items = arrayListOf<FieldValue>()
    private var adapter : FieldValueAdapter? = null
    private var consumer : ((ArrayList<FieldValue>) -> Unit)? = null

    override fun getPresenter(): BaseEmptyPresenter {
       return  BaseEmptyPresenter(this,compositeDisposable)
    }
    override fun getLayoutId(): Int {
        return R.layout.choose_value_form_custom_field
    }

    override fun initView(view: View) {
        try {
            MISACommon.apply {
                setHeightStatusBar(mActivity,viewStatusBar)
                setFullStatusBarLight(mActivity)
            }
            // Single choice finishes on a tap, so only multi-choice needs a Done button.
            if (type == ChooseFormType.CHOOSE_ONE){
                tvDone.visibility = View.GONE
            }else{
                tvDone.visibility = View.VISIBLE
            }
            initRv()
            initListener()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
    private fun initRv() {
        try{
            adapter = FieldValueAdapter{
                // In single choice, every value in the full list whose id differs from the tapped
                // one is unchecked, even values hidden by the search.
                if (type == ChooseFormType.CHOOSE_ONE)  {
                    items.forEach {value ->
                        if (value.id != it.id ) {
                            value.isChecked = false
                        }
                    }
                }
                consumer?.invoke(getItemSelected())
                navigator.popFragment()
            }
            adapter?.run {
                // The adapter starts on the same list object, so clearing the search can restore
                // it without copying.
                this.items = this@ChooseValueForm.items
                this.typeChoose = this@ChooseValueForm.type
            }
            rvData.layoutManager = LinearLayoutManager(requireContext())
            rvData.adapter = adapter
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * Reads the full list, so checked items hidden by an active search are included.
     */
    private fun getItemSelected(): ArrayList<FieldValue> {
        try {
            val result = arrayListOf<FieldValue>()
            // Results keep the list order; when nothing is checked, an empty list is returned.
            items.forEach {
                if (it.isChecked) {
                    result.add(it)
                }
            }
            return result
        }catch (e:Exception){
            MISACommon.handleException(e)
            return arrayListOf()
        }
    }
    private fun initListener() {
        try{
            // An empty listener makes the container clickable, so taps do not fall through to the
            // views beneath this fragment.
            lnContainer.setOnClickListener {  }
            tvDone.setOnClickListener {
                consumer?.invoke(getItemSelected())
                navigator.popFragment()
            }
            ivBack.setOnClickListener {
                navigator.popFragment()
            }
            searchView.apply {
                setStyleInChooseForm(requireContext())
                setHint(R.string.search)
                setClearConsumer {
                    adapter?.items = items
                    adapter?.notifyDataSetChanged()
                }
                setOnTextChangeConsumer {text->
                    val result = items.filter { it.value?.lowercase(Locale.ROOT)?.trim()?.contains(text.lowercase(Locale.ROOT).trim())?:false }
                    try {
                        // The filtered list is a new ArrayList but keeps the same FieldValue
                        // objects, so checks made while filtering still reach getItemSelected.
                        adapter?.items = ArrayList(result)
                    }catch (e:Exception){
                        MISACommon.handleException(e)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }




    companion object{
        /**
         * The arguments are stored as plain fields rather than in a Bundle, and all three are in
         * place before the fragment's view exists.
         */
        fun newInstance(
            type : Int = ChooseFormType.CHOOSE_ONE,
            items : ArrayList<FieldValue> = arrayListOf(),
            consumer: ((ArrayList<FieldValue>) -> Unit)? = null): ChooseValueForm{
            return ChooseValueForm().apply {
                this.type = type
                this.consumer = consumer
                this.items = items
            }
        }
    }
}
