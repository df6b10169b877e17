/*
 * Form screen for adding a supplier, with required name, tax code and address fields plus optional
 * bank and bank account fields. On save, the fragment asks AddSupplierPresenter.isValidate to
 * check the required fields. The presenter reports the first empty one back through
 * showMessageValidate, which marks that field red, shakes it and shows a message. When all three
 * are filled, the presenter builds a SupplierEntity, the fragment hands it to the consumer
 * callback given to newInstance, and the screen closes. Typing in a flagged field clears its error
 * styling.
 */
package com.cyretro.amis.screen.process.addprocess.supplier.add

import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.fragment_add_supplier.*

class AddSupplierFragment : BaseFragment<AddSupplierPresenter>(), IAddSupplierContact.IAddSupplierView {

    // Receives the built supplier on save; when it is null, a valid save only closes the screen.
    var consumer: ((SupplierEntity?) -> Unit)? = null

    private fun initAction() {
        ivBack.onClick {
            mActivity.onBackPressed()
        }

        tvCancel.onClick {
            mActivity.onBackPressed()
        }

        tvSave.onClick {
            val nameSupplier = edNameSupplier.text.toString()
            val taxCode = edTaxCode.text.toString()
            val address = edAddress.text.toString()
            // The fields are read again for getSupplier below, and the bank and account text are
            // passed even though getSupplier builds the entity from only the name, tax code and
            // address.
            if (mPresenter.isValidate(nameSupplier, taxCode, address)) {
                consumer?.invoke(
                    mPresenter.getSupplier(
                        edNameSupplier.text.toString(),
                        edTaxCode.text.toString(),
                        edAddress.text.toString(),
                        edBank.text.toString(),
                        edAccountBank.text.toString()
                    )
                )
                // The screen closes only after the consumer has run, so the callback sees the
                // fragment still attached.
                mActivity.onBackPressed()
            }
        }
        // Any edit clears this field's error look, even one that empties the field, and the next
        // save validates again.
        edNameSupplier.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                statusViewError(false, edNameSupplier, tvNameSupplier)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        edTaxCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                statusViewError(false, edTaxCode, tvTaxCode)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        edAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                statusViewError(false, edAddress, tvAddress)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    // Sets the three required-field titles from HTML string resources so that their markup is
    // rendered rather than shown as raw text.
    private fun initData() {
        tvNameSupplier.text =
            Html.fromHtml(getString(R.string.process_name_supplier), Html.FROM_HTML_MODE_COMPACT)
        tvTaxCode.text =
            Html.fromHtml(getString(R.string.process_tax_code_input), Html.FROM_HTML_MODE_COMPACT)
        tvAddress.text =
            Html.fromHtml(getString(R.string.process_address), Html.FROM_HTML_MODE_COMPACT)

    }

    // With isError true the field gets the error background, a red title and a shake. With isError
    // false the field gets the normal border and a grey title. The false branch also calls
    // initData, which resets the text of all three titles but leaves the other titles' colours
    // alone, because setting text does not change text colour.
    private fun statusViewError(
        isError: Boolean,
        editText: AppCompatEditText,
        textTitle: AppCompatTextView
    ) {
        if (isError) {
            editText.setBackgroundResource(R.drawable.bg_process_error_validate)
            textTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.textRed))
            editText.startAnimation(MISACommon.shakeError())
        } else {
            textTitle.setTextColor(Color.parseColor("#616265"))
            editText.setBackgroundResource(R.drawable.style_edittext_border)
            initData()
        }
    }

    override fun initView(view: View) {
        initData()
        initAction()
    }

    // Called by the presenter, and at most once per save, because isValidate stops at the first
    // empty field.
    override fun showMessageValidate(validate: ESupplierValidate) {
        when (validate) {
            ESupplierValidate.SUPPLIER_NAME -> {
                statusViewError(true, edNameSupplier, tvNameSupplier)
                showMessage(getString(R.string.process_validate_supplier))
            }

            ESupplierValidate.TAX_CODE -> {
                statusViewError(true, edTaxCode, tvTaxCode)
                showMessage(getString(R.string.process_validate_tax_code))
            }

            ESupplierValidate.ADDRESS -> {
                statusViewError(true, edAddress, tvAddress)
                showMessage(getString(R.string.process_validate_address))
            }
        }
    }

    //    khoi tao presenter
    override fun getPresenter(): AddSupplierPresenter {
        // The presenter gets this fragment as its view and shares the fragment's
        // compositeDisposable.
        return AddSupplierPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_supplier
    }

    companion object {
        /**
         * Sets the callback directly on the new instance instead of passing it through arguments.
         */
        fun newInstance(
            consumer: ((SupplierEntity?) -> Unit)?

        ): AddSupplierFragment {
            val addSupplierFragment = AddSupplierFragment()
            addSupplierFragment.consumer = consumer
            return addSupplierFragment
        }
    }


}
