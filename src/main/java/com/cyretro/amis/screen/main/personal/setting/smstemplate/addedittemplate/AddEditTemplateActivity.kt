/*
 * Add and edit screen for one SMS template, with a type, a name and content, on a shared presenter
 * that loads the types and saves or deletes the template. initView reads the IS_ADD extra; in edit
 * mode it parses the template from the SMS_TEMPLATE JSON extra and, for system templates, makes
 * the form read-only. As the user types, the content watcher finds an "@" fragment under the
 * cursor and shows matching field chips. mixingListener swaps that fragment for the chosen field
 * value, and processFillColorToMixingField re-renders the content as colored HTML. Both detach the
 * watcher while they edit so their own setText calls do not re-enter it, and checkEnableSave
 * refreshes the counters and save buttons after every edit.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.entities.smstemplate.SmsType
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.setting.smstemplate.AlertDialogFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_add_edit_template.*
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

class AddEditTemplateActivity : BaseActivity<AddEditTemplatePresenter>(),
    IAddEditTemplateContract.IAddEditTemplateView {
    override fun getLayoutID(): Int
        = R.layout.activity_add_edit_template
    /**
     * Each call builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): AddEditTemplatePresenter
        = AddEditTemplatePresenter(this, CompositeDisposable())

    /**
     * Set once from the IS_ADD extra. It decides whether save builds a new template in ADD state
     * or marks the loaded one EDIT, and whether a loaded type list overwrites the current type.
     */
    private var isAdd = false
    private var mCurrentTypeName: String? = null
    /**
     * Falls back to 1 when the template or the first loaded type has no id.
     */
    private var mCurrentTypeId = 1
    /**
     * Filled by onGetSmsTypeSuccess and handed to SmsTypeFragment when the type row is tapped.
     */
    private val listSmsType = ArrayList<SmsType>()
    /**
     * Stays null in add mode until save. In edit mode it is the parsed template, and validate
     * compares the form against it.
     */
    var mSmsTemplate: SmsTemplate? = null

    override fun initView() {
        try {
            // The type list is handled in onGetSmsTypeSuccess, which fills the type label in add
            // mode.
            mPresenter.getAllSmsType()
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, heightStatusBar)
            // Listeners are attached before the fields are filled, so the setText calls below
            // already run the content watcher and checkEnableSave.
            initListener()
            isAdd = intent.getBooleanExtra("IS_ADD", false)
            if (isAdd) {
                tvTitle.text = getString(R.string.add_sms_template_title)
                setEdittextTitleFormat(true)
            } else {
                mSmsTemplate = Gson().fromJson(
                    intent.getStringExtra("SMS_TEMPLATE"),
                    SmsTemplate::class.java
                )
                mSmsTemplate?.apply {
                    mCurrentTypeName = tempateMessageTypeName
                    mCurrentTypeId = tempateMessageType ?: 1
                    // For a system template the type icon, both save controls and delete are
                    // hidden and no field takes focus or clicks. For other templates delete is
                    // shown and btnSave is hidden, which leaves tvSave as the only save control.
                    ivType.visibility = if (IsSystem == true) View.GONE else View.VISIBLE
                    btnSave.visibility = if (IsSystem == true) View.GONE else View.VISIBLE
                    tvSave.visibility = if (IsSystem == true) View.GONE else View.VISIBLE
                    edtSmsContent?.isFocusable = IsSystem != true
                    edtSmsContent?.isClickable = IsSystem != true
                    edtSmsNameValue?.isClickable = IsSystem != true
                    edtSmsNameValue?.isFocusable = IsSystem != true
                    lnSmsType?.isClickable = IsSystem != true
                    lnSmsType?.isFocusable = IsSystem != true
                    if (IsSystem == true) {
                        tvTitle.text = getString(R.string.sms_template)
                        setEdittextTitleFormat(false)
                        btnDelete.visibility = View.GONE
                    } else {
                        tvTitle.text = getString(R.string.edit_sms_template)
                        setEdittextTitleFormat(true)
                        btnDelete.visibility = View.VISIBLE
                        btnSave.visibility = View.GONE
                    }
                }
                edtSmsNameValue.setText(mSmsTemplate!!.tempateMessageName)
                // Stored content goes through the same conversion that validate applies, so an
                // untouched form compares equal to the stored template.
                edtSmsContent.setText(
                    MISACommon.convertSmsContentWithOldMixingField(
                        this@AddEditTemplateActivity,
                        mSmsTemplate!!.tempateMessageContent ?: ""
                    )
                )
                processFillColorToMixingField()
            }
            // In add mode the name may still be null here, which keeps save disabled until
            // onGetSmsTypeSuccess sets it and checks again.
            tvSmsTypeValue.text = mCurrentTypeName
            checkEnableSave()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            ivClose.setOnClickListener {
                try {
                    // validate returns true whenever the form differs from the loaded template,
                    // and always in add mode because mSmsTemplate is null there. In either case
                    // the exit confirmation appears; otherwise the screen closes at once.
                    if (validate()) {
                        AlertDialogFragment(
                            mTitle = null,
                            mContent = getString(R.string.string_exit),
                            mPostiveContent = getString(R.string.string_OK),
                            mNegativeContent = getString(R.string.string_cancel),
                            mOnClickListener = object : AlertDialogFragment.OnClickListener {
                                override fun onClickPostive() {
                                    onBackPressed()
                                }

                                override fun onClickNegative() {
                                }

                                override fun cancel() {
                                }

                                override fun dismiss() {
                                }

                            }).show(supportFragmentManager, null)
                    } else {
                        onBackPressed()
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // The picker opens over the container with the current id and the loaded types. Its
            // callback stores the chosen id and name, updates the label and re-checks save.
            lnSmsType.setOnClickListener {
                navigator.addFragment(
                    vn.com.cyretro.ml.amis.R.id.container,
                    SmsTypeFragment(
                        mCurrentTypeId,
                        listSmsType
                    ) { typeId, typeName ->
                        mCurrentTypeId = typeId
                        mCurrentTypeName = typeName
                        tvSmsTypeValue.text = mCurrentTypeName
                        checkEnableSave()
                    }, true, 1
                )
            }
            // The content watcher is kept in a field so that mixingListener and the watcher itself
            // can remove and re-add it around their own edits.
            edtSmsContent.addTextChangedListener(textChangeListener)
            edtSmsNameValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    checkEnableSave()
                }
            })
            // All five chips share one listener, which branches on the tapped view's id.
            tvMixingFirstName.setOnClickListener(mixingListener)
            tvMixingName.setOnClickListener(mixingListener)
            tvMixingFullName.setOnClickListener(mixingListener)
            tvMixingPrefix.setOnClickListener(mixingListener)
            tvMixingPosition.setOnClickListener(mixingListener)
            tvSave.setOnClickListener(saveListener)
            btnSave.setOnClickListener(saveListener)

            btnDelete.setOnClickListener {
                try {
                    AlertDialogFragment(
                        mTitle = null,
                        mContent = getString(R.string.string_delete_temp),
                        mPostiveContent = getString(R.string.string_OK),
                        mNegativeContent = getString(R.string.string_cancel),
                        mOnClickListener = object : AlertDialogFragment.OnClickListener {
                            override fun onClickPostive() {
                                // Deletes by the loaded template's id, falling back to 1 when the
                                // id is null.
                                mPresenter.deleteSmsTemplate(mSmsTemplate!!.tempateMessageID ?: 1)
                            }

                            override fun onClickNegative() {
                            }

                            override fun cancel() {
                            }

                            override fun dismiss() {
                            }

                        }
                    )
                        .show(supportFragmentManager, null)
                } catch (e: Exception) {
                    MISACommon.handleException(e)

                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    /**
     * Add mode builds a fresh template in ADD state; edit mode reuses the loaded one in EDIT
     * state. Both then copy the form, with content taken as displayed and the name untrimmed,
     * before the presenter inserts or updates it.
     */
    private val saveListener = View.OnClickListener {
        try {

            if (isAdd) {
                mSmsTemplate = SmsTemplate()
                mSmsTemplate?.apply {
                    state = EntityState.ADD
                }
            } else {
                mSmsTemplate!!.apply {
                    state = EntityState.EDIT
                }

            }
            mSmsTemplate!!.apply {
                tempateMessageContent = edtSmsContent?.text.toString()
                tempateMessageName = edtSmsNameValue?.text.toString()
                tempateMessageType = mCurrentTypeId
                tempateMessageTypeName = mCurrentTypeName
            }
            mPresenter.callServiceInsertUpdateTemplate(mSmsTemplate ?: SmsTemplate())

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val mixingListener = View.OnClickListener {
        try {

            // Without this, the replace and insert below would fire the watcher and rerun
            // suggestion and coloring partway through.
            edtSmsContent.removeTextChangedListener(textChangeListener)

            // drop the "@..." key typed before the cursor, then insert the chosen field
            var beforeTypeString =
                edtSmsContent.text.toString().substring(0, edtSmsContent.selectionStart)
            // Example: with "Hi @fu" and the cursor at 6, lastIndexOf("@") is 3, so range 3..6 is
            // removed, leaving "Hi " with the cursor at 3, where the field value is inserted. This
            // relies on an "@" before the cursor, as there is when the watcher has shown the chip
            // list.
            edtSmsContent.text.replace(
                beforeTypeString.lastIndexOf("@"),
                beforeTypeString.length,
                ""
            )
            // Only the tapped chip's value string is inserted. The re-render below then colors
            // whatever matches the field patterns.
            when (it?.id) {
                vn.com.cyretro.ml.amis.R.id.tvMixingFirstName -> {
                    edtSmsContent.text.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_first_name_value)
                    )
                }
                vn.com.cyretro.ml.amis.R.id.tvMixingName -> {
                    edtSmsContent.text.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_name_value)
                    )
                }
                vn.com.cyretro.ml.amis.R.id.tvMixingFullName -> {
                    edtSmsContent.text.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_full_name_value)
                    )
                }
                vn.com.cyretro.ml.amis.R.id.tvMixingPrefix -> {
                    edtSmsContent.text.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_prefix_value)
                    )
                }
                vn.com.cyretro.ml.amis.R.id.tvMixingPosition -> {
                    edtSmsContent.text.insert(
                        edtSmsContent.selectionStart,
                        getString(R.string.send_sms_mixing_position_value)
                    )
                }
            }
            processFillColorToMixingField()
            // The chip list is hidden after a pick; the watcher shows it again on the next
            // matching fragment.
            lnListMixingField.visibility = View.GONE
            edtSmsContent.addTextChangedListener(textChangeListener)

        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }


    /**
     * Updates the character and SMS-part counters and enables both save controls only when type
     * name, name and content are all non-empty. Disabled controls are dimmed to half alpha.
     */
    private fun checkEnableSave() {
        try {
            val content = edtSmsContent?.text.toString()
            tvCharCount.text = String.format(
                getString(R.string.send_sms_char_count),
                content.length.toString()
            )
            // number of SMS parts, 70 characters each
            val countSms =
                if (content.length % 70 == 0) content.length / 70 else (content.length / 70 + 1)

            // Worked parts count: 0 characters gives 0, 70 gives 1, 71 gives 2, 140 gives 2 and
            // 141 gives 3.
            tvSmsCount.text = String.format(
                getString(R.string.send_sms_count),
                countSms.toString()
            )
            // Saving needs a type name, a name and content. This runs from initView, on content
            // and name edits, on type picks and when the type list loads.
            if (MISACommon.isNullOrEmpty(tvSmsTypeValue.text.toString())
                || MISACommon.isNullOrEmpty(edtSmsNameValue.text.toString())
                || MISACommon.isNullOrEmpty(edtSmsContent?.text.toString())
            ) {
                tvSave.isEnabled = false
                tvSave.alpha = 0.5f
                btnSave.isEnabled = false
                btnSave.alpha = 0.5f
            } else {
                tvSave.isEnabled = true
                tvSave.alpha = 1F
                btnSave.isEnabled = true
                btnSave.alpha = 1F
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * With true, the labels come from HTML resources rendered with Html.fromHtml and the type icon
     * shows. With false, the read-only labels are set in the gray description color, and the type
     * icon and mixing description are hidden.
     */
    private fun setEdittextTitleFormat(isEdited: Boolean) {
        try {
            if (isEdited) {
                tvSmsType.text = Html.fromHtml(
                    getString(R.string.add_sms_template_type)
                )
                tvSmsName.text =
                    Html.fromHtml(getString(R.string.add_sms_template_name))
                tvSmsContent.text =
                    Html.fromHtml(
                        getString(R.string.add_sms_template_content)
                    )
                ivType.visibility = View.VISIBLE
            } else {
                tvSmsType.text = getString(R.string.add_sms_template_type_view)
                tvSmsType.setTextColor(resources.getColor(R.color.color_text_gray_description))
                tvSmsName.text = getString(R.string.add_sms_template_name_view)
                tvSmsName.setTextColor(resources.getColor(R.color.color_text_gray_description))
                tvSmsContent.text = getString(R.string.add_sms_template_content_view)
                tvSmsContent.setTextColor(resources.getColor(R.color.color_text_gray_description))
                ivType.visibility = View.GONE
                tvMixingDescription.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Escapes markup characters and marks spaces that Html.fromHtml would drop as non-breaking.
    private fun escapeHtmlText(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("(?<![^ \\n]) ".toRegex(), "&nbsp;")

    /**
     * Rebuilds the content as HTML: it escapes the text, turns newlines into <br> and replaces
     * each field pattern with its colored markup. It then renders the result, turns non-breaking
     * spaces back into spaces, sets the text and restores the cursor. The five replacements run in
     * a fixed order, each on the previous output, so markup added earlier is visible to later
     * patterns.
     */
    fun processFillColorToMixingField() {
        // Escaping comes first so that user-typed "<" or "&" is not taken as markup. The field
        // patterns are therefore matched against escaped text.
        var strHtml = escapeHtmlText(edtSmsContent.text.toString())
        // Html.fromHtml collapses raw newlines as whitespace, so they become explicit <br> tags to
        // survive rendering.
        strHtml = strHtml.replace("\n".toRegex(), "<br>")
        // The cursor is saved now because setText below resets the selection.
        val cursor = edtSmsContent.selectionStart
        strHtml = strHtml.replace(
            getString(R.string.send_sms_mixing_full_name)
                .toRegex(), getString(R.string.send_sms_mixing_full_name_color)
        )
        strHtml = strHtml.replace(
            getString(R.string.send_sms_mixing_first_name)
                .toRegex(), getString(R.string.send_sms_mixing_first_name_color)
        )
        strHtml = strHtml.replace(
            getString(R.string.send_sms_mixing_name)
                .toRegex(), getString(R.string.send_sms_mixing_name_color)
        )
        strHtml = strHtml.replace(
            getString(R.string.send_sms_mixing_prefix)
                .toRegex(), getString(R.string.send_sms_mixing_prefix_color)
        )
        strHtml = strHtml.replace(
            getString(R.string.send_sms_mixing_position)
                .toRegex(), getString(R.string.send_sms_mixing_position_color)
        )
        val rendered = SpannableStringBuilder(Html.fromHtml(strHtml))
        // Each replacement swaps one character for one, so the indices stay valid. The stored
        // content keeps plain spaces, and any non-breaking space the user typed also becomes a
        // plain space.
        for (i in 0 until rendered.length) {
            if (rendered[i] == '\u00A0') rendered.replace(i, i + 1, " ")
        }
        edtSmsContent.setText(rendered)
        // The rendered text can be shorter than the saved offset, so the cursor is clamped to
        // the end.
        if (cursor > edtSmsContent.length()) {
            edtSmsContent.setSelection(edtSmsContent.length())
        } else {
            edtSmsContent.setSelection(cursor)
        }
    }

    /**
     * Handles every content edit. It removes itself first because processFillColorToMixingField
     * calls setText, which would otherwise call this watcher again.
     */
    private val textChangeListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            try {
                edtSmsContent.removeTextChangedListener(this)
                checkEnableSave()
                // A chip shows when its key contains the typed "@" fragment but is not equal to
                // it, so a fully typed key hides its own chip. The prefix and position chips are
                // always hidden here.
                val currentString = currentWordStartWithKey ?: ""
                if (!MISACommon.isNullOrEmpty(currentString)) {
                    val showMixingFirstName =
                        getString(R.string.send_sms_mixing_first_name).contains(currentString) && getString(
                            R.string.send_sms_mixing_first_name
                        ) != currentString
                    val showMixingName =
                        getString(R.string.send_sms_mixing_name).contains(currentString) && getString(
                            R.string.send_sms_mixing_name
                        ) != currentString
                    val showMixingFullName =
                        getString(R.string.send_sms_mixing_full_name).contains(currentString) && getString(
                            R.string.send_sms_mixing_full_name
                        ) != currentString

                    tvMixingFirstName.visibility =
                        if (showMixingFirstName) View.VISIBLE else View.GONE
                    tvMixingName.visibility = if (showMixingName) View.VISIBLE else View.GONE
                    tvMixingFullName.visibility =
                        if (showMixingFullName) View.VISIBLE else View.GONE
                    tvMixingPrefix.visibility = View.GONE
                    tvMixingPosition.visibility = View.GONE


                    // The list is hidden when no key matches the fragment. Otherwise it is shown,
                    // and the mixing description is hidden.
                    if (!showMixingFirstName && !showMixingName && !showMixingFullName) {
                        lnListMixingField.visibility = View.GONE
                    } else {
                        tvMixingDescription.visibility = View.GONE
                        lnListMixingField.visibility = View.VISIBLE
                        // The scroll is posted so it runs after the newly visible list has been
                        // laid out.
                        scrollMain.post {
                            try {
                                scrollMain.fullScroll(View.FOCUS_DOWN)
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }
                    }
                    // Re-coloring runs only while an "@" fragment is under the cursor, so plain
                    // typing leaves the current styling as it is.
                    processFillColorToMixingField()
                } else {
                    lnListMixingField.visibility = View.GONE
                }
                // Re-attached even when the steps above return early through the else branch, so
                // the watcher stays active for the next edit.
                edtSmsContent.addTextChangedListener(this)
            } catch (e: Exception) {
                MISACommon.handleException(e)

            }
        }
    }

    // the part from the last "@" of the word under the cursor, or "" if there is none
    val currentWordStartWithKey: String?
        get() {
            val data = edtSmsContent.text
            val cursor = edtSmsContent.selectionStart
            // Example: in "Hi a@fu x" with the cursor at 7, the token "a@fu" spans 3..7, the "@"
            // sits at 4 < 7, and the result is "@fu". With the cursor at 4 the result is ""
            // because the "@" is not before it. The token end is inclusive, so a cursor just after
            // a word still matches it. Every path returns a non-null string.
            val m = Pattern.compile("\\S+").matcher(data)
            var start = 0
            var end = 0
            while (m.find()) {
                start = m.start()
                end = m.end()
                if (start <= cursor && cursor <= end) {
                    val phone = data.subSequence(start, end).toString()
                    return if (phone.contains("@") && start + phone.lastIndexOf("@") < cursor) {
                        phone.substring(phone.lastIndexOf("@"), phone.length)
                    } else ""
                }
            }
            return ""
        }

    /**
     * Posts AddSmsSuccessEvent on the default EventBus and leaves through onBackPressed, skipping
     * the exit confirmation from ivClose.
     */
    override fun onAddSmsSuccess(smsTemplate: SmsTemplate) {
        EventBus.getDefault().post(AddSmsSuccessEvent())
        onBackPressed()
    }

    /**
     * The list contents are replaced on every load. In add mode the first type becomes current, so
     * a non-empty list is expected there.
     */
    override fun onGetSmsTypeSuccess(list: List<SmsType>) {
        listSmsType.clear()
        listSmsType.addAll(list)
        if (isAdd) {
            mCurrentTypeId = list[0].tempateMessageTypeID ?: 1
            mCurrentTypeName = list[0].tempateMessageTypeName
            tvSmsTypeValue.text = mCurrentTypeName
            checkEnableSave()
        }
    }

    // true when the form differs from the loaded template
    private fun validate(): Boolean {
        try {
            mSmsTemplate?.apply {
                // Returns false only when type, trimmed name and converted content all match the
                // loaded template. Example: changing the name "A" to "A " still counts as
                // unchanged. If the check throws, the handler runs and true is returned.
                if (tempateMessageType == mCurrentTypeId &&
                    tempateMessageName == edtSmsNameValue.text.toString().trim() &&
                    MISACommon.convertSmsContentWithOldMixingField(
                        this@AddEditTemplateActivity,
                        tempateMessageContent ?: ""
                    ) == edtSmsContent.text.toString()
                ) {
                    return false
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }
}
