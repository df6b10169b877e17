package com.cyretro.amis.screen.process.addprocess

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog

/**
 * Màn hình add process
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    var adapter: FormAddProcessDelegate? = null

    private fun initListener() {
        try {

            /**
             * click vào tvSend: gửi
             */
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                // The WeSign attachment check runs before any validation. The warning dialog ends
                // the send attempt.
                if (ProcessCommon.isAttachmentWeSign(true, adapter?.data)) {
                    val content = getString(R.string.process_message_wesign)
                    val labelButton = getString(R.string.notification_chat)
                    val dialog = WarningProcessDialog(content, labelButton, OpenBaseUrlCallback(this))
                    dialog.show(parentFragmentManager)
                    return@onClick
                }
                // A failed time check shows a message and stops before presenter validation.
                if (ProcessCommon.validateTimeWhenClickSendProcess(
                        listFormLayout,
                    )
                ) {
                    showMessage(getString(R.string.process_validate_time))
                    return@onClick
                }

                // When validation passes and the response sets the send-mail trigger, the trigger
                // emails are fetched and validateSend is skipped. Otherwise, even when validation
                // fails, the flow falls through to validateSend.
                if (mPresenter.validate(adapter?.data, mActivity)) {
                    if (mPresenter.dataResponse?.isTriggerSendMail?.isBoolean() == true) {
                        getTakeListTriggerEmail()
                        return@onClick
                    }
                }

                mPresenter.validateSend(adapter?.data, mActivity, callback = ProcessFocusValidateCallback(this))
            }

            /**
             * click vào ivBack: back
             */
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }

            /**
             * long click vào title: copy value
             */
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                // Returning false leaves the long press unconsumed.
                return@setOnLongClickListener false
            }

            /**
             * click vào tvDraft: save process
             */
            requireView().findViewById<AppCompatTextView>(R.id.tvDraft).onClick {
                // Before saving a draft, multi-line fields with both values set and not being
                // edited get their local text copied into valueInput.
                adapter?.data?.forEach {
                    if (it.dataType == EDataTypeProcess.MultipleLine.value
                        && it.inputValue?.valueInput != null && it.inputValue?.valueLocal != null
                        && (it.inputValue?.isEditMultiline != true || it.inputValue == null)
                    ) {
                        it.inputValue?.valueInput = it.inputValue?.valueLocal
                    }
                }
                mPresenter.saveProcess(
                    false, adapter?.data, ActionExecutionEnum.Draft.value, null,
                )
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
