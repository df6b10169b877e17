/*
 * Dialog for adding one pick-list entry from a name and content field; it posts the entry through
 * ServiceRetrofit only when no existing entry has the same name. initView runs checkVaild and then
 * initListener, and the name field's watcher re-runs checkVaild on each edit, so approve is
 * enabled only while the name is non-blank. Approve starts the request and dismisses the dialog at
 * once, so callBackPickList runs after the dialog has closed.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.PickList
import com.cyretro.amis.data.param.AddEditPickListParam
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

class AddSpentMoney : BaseDialogFragment() {
    /**
     * Invoked after the add request ends, on both success and failure; when it is null, nothing is
     * notified.
     */
    var callBackPickList: (() -> Unit)? = null
    /**
     * Existing entries used for the duplicate-name check; when it is null, the check finds no
     * match and the request is sent.
     */
    var pickLists: ArrayList<PickList>? = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.dialog_add_spent_money
    }

    override fun getLayoutWidth(): Int {
        // Width is the screen width less the _24sdp dimension, leaving a margin beside the dialog.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        checkVaild()
        initListener()
    }

    private fun addEditPickList() {
        try {
            val name = requireView().findViewById<EditText>(R.id.edName).text.toString()
            val content = requireView().findViewById<EditText>(R.id.edContent).text.toString()
            val pickList =
                PickList(pickListValue = name, description = content)
            // Despite its name, isValid becomes true when an existing entry matches, meaning the
            // name is already taken.
            var isValid = false
            pickLists?.forEach {
                // Names are compared trimmed and upper-cased with Locale.ROOT; e.g. an existing "
                // Taxi " and an entered "taxi" both become "TAXI" and count as a match.
                if (it.pickListValue?.trim()?.toString()?.toUpperCase(Locale.ROOT) == pickList.pickListValue?.trim()?.toString()?.toUpperCase(Locale.ROOT)) {
                    isValid = true
                }
            }
            if (!isValid) {
                val param = AddEditPickListParam(
                    "MissionAllowance", "PaymentID", arrayListOf(pickList)
                )
                // The request is subscribed on a new CompositeDisposable created here, not on one
                // held by the dialog.
                BaseModel().async(CompositeDisposable(), ServiceRetrofit.newInstance().addEditPickLists(param), object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        callBackPickList?.invoke()
                    }

                    override fun onFail(error: String?) {
                        // On failure the error toast is shown and the callback still runs, so the
                        // caller refreshes either way.
                        MISACommon.showToastError(mActivity, mActivity.getString(R.string.error_retry))
                        callBackPickList?.invoke()
                    }
                })
            } else {
                // A duplicate name shows an error toast, sends no request, and never invokes the
                // callback.
                MISACommon.showToastError(mActivity, mActivity.getString(R.string.error_spent_money))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the save row's opacity and enabled state, and the approve button's enabled state, from
     * whether the name field is blank.
     */
    private fun checkVaild() {
        try {
            if (requireView().findViewById<EditText>(R.id.edName).text.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<LinearLayout>(R.id.llSaveCancel).alpha = 0.5f
                requireView().findViewById<LinearLayout>(R.id.llSaveCancel).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.llSaveCancel).alpha = 1f
                requireView().findViewById<LinearLayout>(R.id.llSaveCancel).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            // dismiss follows addEditPickList without waiting, so the response arrives after the
            // dialog is gone and its toast goes through mActivity.
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                addEditPickList()
                dismiss()
            }
            requireView().findViewById<EditText>(R.id.edName)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Re-checks after every edit so the approve button follows the current
                        // name text.
                        checkVaild()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Sets the list and callback as fields on a new instance; both default to an empty list
         * and no callback.
         */
        fun newInstance(pickList: ArrayList<PickList>? = arrayListOf(), callBackPickList: (() -> Unit)? = null): AddSpentMoney {
            val dialog = AddSpentMoney()
            dialog.callBackPickList = callBackPickList
            dialog.pickLists = pickList
            return dialog
        }
    }
}
