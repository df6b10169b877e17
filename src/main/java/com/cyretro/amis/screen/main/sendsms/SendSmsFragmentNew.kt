/*
 * Lets the user write one birthday SMS and send it to one or more HRNotifyItem recipients, one
 * after another, through the device's SMS app. Recipients arrive as JSON in the arguments; the
 * presenter then loads message templates and, for a single recipient, that person's profile,
 * answering through the view callbacks. While typing, an '@' fragment at the cursor shows matching
 * merge-field buttons; choosing one swaps the fragment for the field text, and
 * processFillColorToMixingField recolours every field. Sending uses the head of items, and
 * onActivityResult removes it and moves to the next. The text watcher is detached around
 * programmatic edits, because setText would otherwise call it again.
 */
package com.cyretro.amis.screen.main.sendsms

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ChoosePhoneNumberDialog
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewFeedBirthdayAdapter
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment_send_sms.*

/**
 * Màn hình chỉnh sửa sinh nhật tin nhắn
 */
class SendSmsFragmentNew : BaseFragment<SendSmsPresenter>(), ISendSmsContact.ISendSmsView {
    // Builds the presenter with this fragment as its view and the base class's
    // compositeDisposable.
    override fun getPresenter(): SendSmsPresenter = SendSmsPresenter(this, compositeDisposable)

    // Created only when there is more than one recipient, for the horizontal member strip.
    var adapter: NewFeedBirthdayAdapter? = null

    /**
     * Danh sách user gửi sinh nhật
     */
    var items: ArrayList<HRNotifyItem>? = null

    /**
     * Template hiện tại của user
     */
    var smsTemplate: SmsTemplate? = null
    /**
     * Thông tin user hiện tại
     */
    var user: UserInfoNewFeed? = null

    /**
     * Danh sách tin nhắn gợi ý
     */
    var listSms: ArrayList<SmsTemplate> = arrayListOf()

    /**
     * Tiêu đề hiển thị
     */
    var titleExtra: String = ""

    /**
     * TH check trạng thái gán hay không gán cho nội dung button template
     */
    var isSetDefaultContent = true

    /**
     * Nội dung mặc định
     */
    var defaultMessage: String = ""

    // One phone entry per item in items, rebuilt on every send; only index 0 is ever read, so it
    // always belongs to the current head recipient.
    private var listMobile: ArrayList<String>? = arrayListOf()

    companion object {
        /**
         * biến keyItem khi khởi tạo màn hình
         */
        const val KEY_ITEM = "KEY_ITEM"

        /**
         * biến title khi khởi tạo màn hình
         */
        const val TITLE = "TITLE_EXTRA"

        /**
         * biến DEFAULT_CONTENT khi khởi tạo màn hình
         */
        const val DEFAULT_CONTENT = "DEFAULT_CONTENT"

        /**
         * biến DEFAULT_MESSAGE khi khởi tạo màn hình
         */
        const val DEFAULT_MESSAGE = "DEFAULT_MESSAGE"

        /**
         * Request code của event send sms
         */
        const val REQUEST_CODE_SEND_SMS = 1505

        /**
         * Tạo bundle
         */
        fun newBundle(item: ArrayList<HRNotifyItem>?, titleExtra: String, isSetDefaultContent: Boolean = true): Bundle {
            // The list goes in as a JSON string; a null list stores null under KEY_ITEM, and
            // getDataBundle then closes the activity.
            return bundleOf(KEY_ITEM to item?.toJson(), TITLE to titleExtra, DEFAULT_CONTENT to isSetDefaultContent)
        }

        /**
         * Tạo bundle
         */
        fun newBundle(item: ArrayList<HRNotifyItem>?, titleExtra: String, isSetDefaultContent: Boolean = false, defaultMessage: String): Bundle {
            // Unlike the other overload, this one also stores the text that
            // onSuccessGetTemplateMessage shows instead of a template when isSetDefaultContent is
            // false.
            return bundleOf(KEY_ITEM to item?.toJson(), TITLE to titleExtra, DEFAULT_MESSAGE to defaultMessage, DEFAULT_CONTENT to isSetDefaultContent)
        }
    }

    /**
     * textChangeListener
     */
    private val textChangeListener: TextWatcher = object : TextWatcher {

        /**
         * xử lý  khi text change
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * xử lý trước khi text change
         */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Xử lý sau khi text change
         */
        override fun afterTextChanged(s: Editable) {
            // The watcher removes itself first because processFillColorToMixingField calls
            // setText, which would fire afterTextChanged again and loop forever.
            try {
                edContentMessage.removeTextChangedListener(this)
                checkEnableSave()
                // For "Hi @ab" with the cursor at the end, this gives "@ab"; it gives an empty
                // string when the cursor is not inside an '@' word.
                val currentWord = getCurrentWordStartWithKey() ?: ""
                if (!MISACommon.isNullOrEmpty(currentWord)) {
                    // A button shows only when its field text contains the typed fragment but is
                    // not equal to it, so a field that is already typed in full offers no
                    // suggestion.
                    val isHaveFirstName =
                        getString(R.string.send_sms_mixing_first_name).contains(currentWord) && getString(
                            R.string.send_sms_mixing_first_name
                        ) != currentWord
                    val isHaveName =
                        getString(R.string.send_sms_mixing_name).contains(currentWord) && getString(
                            R.string.send_sms_mixing_name
                        ) != currentWord
                    val isHaveFullName =
                        getString(R.string.send_sms_mixing_full_name).contains(currentWord) && getString(
                            R.string.send_sms_mixing_full_name
                        ) != currentWord
                    tvMixingFirstName.visibility = if (isHaveFirstName) View.VISIBLE else View.GONE
                    tvMixingName.visibility = if (isHaveName) View.VISIBLE else View.GONE
                    tvMixingFullName.visibility = if (isHaveFullName) View.VISIBLE else View.GONE
                    tvMixingPrefix.visibility = View.GONE
                    tvMixingPosition.visibility = View.GONE
                    // Prefix and position buttons are never offered while typing, so they count
                    // only through the three flags here; when none matches, the whole bar is
                    // hidden.
                    if (!isHaveFirstName && !isHaveName && !isHaveFullName) {
                        lnListMixingField.visibility = View.GONE
                    } else {
                        tvToolTip.visibility = View.GONE
                        lnListMixingField.visibility = View.VISIBLE
                    }
                    // Recolouring runs on every edit that has an '@' fragment, so fields the user
                    // typed by hand are coloured too.
                    processFillColorToMixingField()
                } else {
                    lnListMixingField.visibility = View.GONE
                }
                // Re-attached here, so the setText above has already finished without calling the
                // watcher.
                edContentMessage.addTextChangedListener(this)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * mixingListener
     */
    private val mixingListener: View.OnClickListener = View.OnClickListener {
        try {
            // The watcher is detached so that the edits below do not run the suggestion logic
            // again.
            edContentMessage.removeTextChangedListener(textChangeListener)
            // Only the text before the cursor is searched, so the '@' that is removed is the one
            // that started the word being typed.
            val text = edContentMessage.text.toString().substring(0, edContentMessage.selectionStart)
            // For "Hi @ab" with the cursor at 6, the last '@' is at 3, so characters 3..6 go and
            // the cursor ends at 3, where the field text is inserted. With no '@' before the
            // cursor the index is -1, replace throws, and the catch block below still re-attaches
            // the watcher.
            edContentMessage.text.replace(text.lastIndexOf("@"), text.length, "")
            // The clicked view's id picks which field string is inserted; any other id inserts
            // nothing, but the '@' fragment has already been removed.
            when (it?.id) {
                R.id.tvMixingFirstName -> edContentMessage.text.insert(
                    edContentMessage.selectionStart,
                    getString(R.string.send_sms_mixing_first_name_value)
                )
                R.id.tvMixingName -> edContentMessage.text.insert(
                    edContentMessage.selectionStart,
                    getString(R.string.send_sms_mixing_name_value)
                )
                R.id.tvMixingFullName -> edContentMessage.text.insert(
                    edContentMessage.selectionStart,
                    getString(R.string.send_sms_mixing_full_name_value)
                )
                R.id.tvMixingPrefix -> edContentMessage.text.insert(
                    edContentMessage.selectionStart,
                    getString(R.string.send_sms_mixing_prefix_value)
                )
                R.id.tvMixingPosition -> edContentMessage.text.insert(
                    edContentMessage.selectionStart,
                    getString(R.string.send_sms_mixing_position_value)
                )
            }
            // Insertion adds plain text, so the whole message is recoloured before the bar is
            // hidden.
            processFillColorToMixingField()
            lnListMixingField.visibility = View.GONE
            edContentMessage.addTextChangedListener(textChangeListener)
        } catch (e: Exception) {
            // Removing before adding keeps a single copy of the watcher, whichever step failed.
            edContentMessage.removeTextChangedListener(textChangeListener)
            edContentMessage.addTextChangedListener(textChangeListener)
            MISACommon.handleException(e)
        }
    }

    /**
     * checkEnableSave
     * text.size cần lớn hơn 0
     */
    private fun checkEnableSave() {
        try {
            // Empty text dims the send icon to half alpha and disables it; tvSave is not switched
            // here.
            if (edContentMessage.text == null || edContentMessage.text.isNullOrEmpty()) {
                ivSend.alpha = 0.5f
                ivSend.isEnabled = false
            } else {
                ivSend.alpha = 1f
                ivSend.isEnabled = true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * getDataBundle
     */
    private fun getDataBundle() {
        try {
            // A missing key gives an empty default message.
            defaultMessage = arguments?.getString(DEFAULT_MESSAGE) ?: ""
            // The JSON is turned back into a mutable list, since sending later removes handled
            // recipients from it.
            items = arguments?.getString(KEY_ITEM)?.let {
                MISACommon.convertJsonToList(
                    it, object : TypeToken<ArrayList<HRNotifyItem>>() {}.type
                )
            }
            titleExtra = arguments?.getString(TITLE) ?: ""
            // Bundle.getBoolean gives false when the key is missing; the true fallback applies
            // only when there are no arguments at all.
            isSetDefaultContent = arguments?.getBoolean(DEFAULT_CONTENT) ?: true
            // With no recipient list the screen cannot send, so the host activity is closed.
            if (items == null) {
                activity?.finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initListener
     */
    private fun initListener() {
        try {
            // Attached only after loadData has been called in initView.
            edContentMessage.addTextChangedListener(textChangeListener)
            tvCancel.setOnClickListener {
                mActivity.onBackPressed()
            }
            tvSave.setOnClickListener {
                processMessage()
            }
            ivSend.setOnClickListener {
                processMessage()
            }
            tvMixingFirstName.setOnClickListener(mixingListener)
            tvMixingName.setOnClickListener(mixingListener)
            tvMixingFullName.setOnClickListener(mixingListener)
            tvMixingPrefix.setOnClickListener(mixingListener)
            tvMixingPosition.setOnClickListener(mixingListener)
            // Opens the template picker over this screen, passing the list that
            // onSuccessGetTemplateMessage stored, with one callback for a chosen template and one
            // for closing.
            tvTemplateMessage.setOnClickListener {
                (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(true)
                (mActivity as? AloneFragmentActivity)?.addFragment(
                    MessageTemplateFragment.newInstance(
                        listSms,
                        {
                            (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
                            // The chosen template becomes current, and its stored text is
                            // converted by convertSmsContentWithOldMixingField before it replaces
                            // the editor content.
                            smsTemplate = it
                            edContentMessage.setText(
                                MISACommon.convertSmsContentWithOldMixingField(
                                    requireContext(),
                                    smsTemplate?.tempateMessageContent ?: ""
                                )
                            )
                            processFillColorToMixingField()
                        },
                        {
                            (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
                        }
                    )
                )
            }
            // The preview gets the raw editor text wrapped in a new SmsTemplate, together with the
            // same items list that sending consumes.
            tvPreview.setOnClickListener {
                (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(true)
                (mActivity as? AloneFragmentActivity)?.addFragment(
                    PreviewSmsFragment.newInstance(
                        null,
                        true,
                        SmsTemplate(tempateMessageContent = edContentMessage.text.toString()),
                        items,
                        {
                            (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
                        }
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initRvMember
     */
    private fun initRvMember() {
        try {
            // Horizontal list, one entry per recipient, used only in multi-recipient mode.
            rvMember.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvMember.setHasFixedSize(true)
            // Stays null when the fragment has no context.
            adapter = context?.let { NewFeedBirthdayAdapter(it, items, true, null) }
            rvMember.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initUser
     */
    private fun initUser(response: UserInfoNewFeed?) {
        try {
            tvName.text = response?.fullName
            // Both parts are joined with " - ", missing ones as empty strings.
            val department = String.format(
                "%s - %s",
                response?.jobPositionName ?: "",
                response?.organizationUnitName ?: ""
            )
            tvDepartment.text = department

            // When either part is empty the separator is dropped: job "" and unit "Sales" give " -
            // Sales", which becomes "Sales", and both empty give "".
            if (response?.jobPositionName.isNullOrEmpty() || response?.organizationUnitName.isNullOrEmpty()) {
                tvDepartment.text = department.replace(" - ", "")
            }
            // The avatar shows text built from the full name in the default colour, then loads by
            // user id.
            ic.setTextAvatar(response?.fullName, ContextCompat.getColor(requireContext(), R.color.default_color_avatar))
                .setAvatarFromId(response?.userID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * loadData
     */
    private fun loadData() {
        try {
            mPresenter.getTemplateMessage()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * processMessage
     * xử lý hành động khi gửi sinh nhật
     */
    private fun processMessage() {
        try {
            // Cleared so that index 0 always belongs to the current head recipient.
            listMobile?.clear()
            // Merge fields are filled from the first recipient only; each later recipient gets its
            // own content in onActivityResult, and an empty HRNotifyItem is used if there is none.
            val contentNotify = MISACommon.getSmsContentWithMixingFieldNew(
                requireContext(),
                edContentMessage.text.toString(),
                items?.firstOrNull() ?: HRNotifyItem()
            )
            // Each recipient's own mobile is preferred, then the mobile of its first
            // listOriginEmployee, otherwise an empty string, so the list stays the same length as
            // items.
            items?.let {
                for (item in it) {
                    if (item.mobile.isNullOrEmpty()) {
                        listMobile?.add(
                            item.listOriginEmployee?.firstOrNull()?._Mobile ?: ""
                        )
                    } else {
                        listMobile?.add(item.mobile ?: "")
                    }
                }
            }
            // Only the first recipient is sent to here; the rest follow one by one through
            // onActivityResult.
            startIntentSendSms(listMobile?.get(0), contentNotify)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý sự kiện gửi tin nhắn cho từng user
     */
    private fun startIntentSendSms(phoneNumber: String?, smsContent: String?) {
        try {
            if (phoneNumber != null && phoneNumber.trim().isNotEmpty()) {
                // One entry may hold several numbers separated by "/" or ";", so both become ";"
                // before splitting.
                val listPhone = phoneNumber.replace("/", ";").split(";")
                // With several recipients the first non-empty number is used without asking, so
                // the chain keeps moving; a null list counts as a single recipient.
                if ((items?.size ?: 1) > 1) {
                    listPhone.first { it.isNotEmpty() }.let {
                        val intentSMS = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$it"))
                        intentSMS.putExtra("sms_body", smsContent)
                        intentSMS.putExtra("exit_on_sent", true)
                        startActivityForResult(intentSMS, REQUEST_CODE_SEND_SMS)
                    }
                } else {
                    // For a single recipient the user picks one of the split numbers in
                    // ChoosePhoneNumberDialog before the SMS app opens.
                    fragmentManager?.let { manager ->
                        ChoosePhoneNumberDialog(
                            ArrayList(listPhone),
                            {
                                val intentSMS = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$it"))
                                intentSMS.putExtra("sms_body", smsContent)
                                intentSMS.putExtra("exit_on_sent", true)
                                startActivityForResult(intentSMS, REQUEST_CODE_SEND_SMS)
                            }
                        ).show(
                            manager
                        )
                    }
                }
            } else {
                // A recipient without a number is dropped and the next is tried, unless it is the
                // last one, which shows the no-phone message instead.
                if ((items?.size ?: 0) > 1) {
                    items?.removeAt(0)
                    processMessage()
                } else {
                    showMessage(getString(R.string.not_have_phone))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * afterInitView
     */
    private fun afterInitView() {
        try {
            // Each touch listener returns false, so the touch is not consumed and normal click
            // handling still runs.
            ivSend.setOnTouchListener { _, _ ->
                false
            }
            tvMixingFirstName.setOnTouchListener { _, _ ->
                false
            }
            tvMixingName.setOnTouchListener { _, _ ->
                false
            }
            tvMixingFullName.setOnTouchListener { _, _ ->
                false
            }
            tvMixingPrefix.setOnTouchListener { _, _ ->
                false
            }
            tvMixingPosition.setOnTouchListener { _, _ ->
                false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * getCurrentWordStartWithKey
     * Vì text sau khi nhập trả về v hiện tại nên cần xử lý
     */
    fun getCurrentWordStartWithKey(): String? {
        val text = edContentMessage.text
        val curCursorPosition = edContentMessage.selectionStart
        // Finds every run of non-whitespace characters, with start and end offsets.
        val wordsWithLocations = Pattern.compile("\\S+").matcher(text)
        var currentWord = ""
        // Words are split by whitespace, so the cursor lies in at most one of them; the others
        // leave currentWord unchanged.
        while (wordsWithLocations.find()) {
            // If the word location contains the cursor, return the word
            if (wordsWithLocations.start() <= curCursorPosition && curCursorPosition <= wordsWithLocations.end()) {
                currentWord = text.subSequence(wordsWithLocations.start(), wordsWithLocations.end()).toString()
                // A word without '@' gives no fragment.
                if (currentWord.contains("@")) {
                    // The fragment is kept only when its last '@' is before the cursor: in "ab@cd"
                    // starting at 0 with the cursor at 5, '@' at 2 gives "@cd", but the cursor at
                    // 2 gives "".
                    if (wordsWithLocations.start() + currentWord.lastIndexOf("@") < curCursorPosition) {
                        currentWord = currentWord.substring(currentWord.lastIndexOf("@"), currentWord.length)
                    } else {
                        currentWord = ""
                    }
                } else {
                    currentWord = ""
                }
            }
        }
        return currentWord
    }

    /**
     * getUserNewFeedInfoDone
     */
    override fun getUserNewFeedInfoDone(isSuccess: Boolean?, response: UserInfoNewFeed?) {
        try {
            // On success the fetched profile replaces user; on failure an existing user is kept.
            if (isSuccess == true) {
                user = response
            } else {
                // Fallback profile: each value comes from the first recipient, or else from that
                // recipient's first listOriginEmployee.
                if (user == null) {
                    user = UserInfoNewFeed().apply {
                        userID =
                            items?.firstOrNull()?.employeeID ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._EmployeeID
                        fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                        fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                        organizationUnitName = items?.firstOrNull()?.organizationUnitName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._OrganizationUnitName
                        jobPositionName = items?.firstOrNull()?.jobPositionName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._JobPositionName
                    }
                }
            }
            initUser(user)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initView
     */
    override fun initView(view: View) {
        try {
            (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
            MISACommon.setFullStatusBarLight(mActivity)
            getDataBundle()
            titleExtra = getString(R.string.choose_sms_type)
            tvTitleSendSMS.text = titleExtra
            lnRoot.setPadding(0, 0, 0, 0)
            ivChecked.visibility = View.GONE
            // Exactly one recipient shows a profile card filled through getUserNewFeedInfoDone;
            // any other count shows the member strip instead.
            if (items?.size == 1) {
                mPresenter.getUserNewFeedInfo(
                    items?.firstOrNull()?.employeeID ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._EmployeeID ?: ""
                )
                rlUser.visibility = View.VISIBLE
                rvMember.visibility = View.GONE
            } else {
                rlUser.visibility = View.GONE
                rvMember.visibility = View.VISIBLE
                initRvMember()
            }
            // Templates are requested every time; onSuccessGetTemplateMessage or
            // onFailGetTemplateMessage answers.
            loadData()
            initListener()
            afterInitView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_send_sms

    /**
     * Xử lý kết quả sau khi gửi tin nhắn, tiếp tục gửi cho user tiếp theo
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for any result code, so backing out of the SMS app without sending also moves on to
        // the next recipient.
        when (requestCode) {
            REQUEST_CODE_SEND_SMS -> {
                try {
                    // No recipients left means the chain is done, so the screen closes.
                    if (items.isNullOrEmpty()) {
                        mActivity.onBackPressed()
                    } else {
                        try {
                            listMobile?.clear()
                            // The recipient just handled is removed; when none remain the screen
                            // goes back.
                            items?.removeAt(0)
                            if (items.isNullOrEmpty()) {
                                mActivity.onBackPressed()
                            }
                            // The same editor text is filled in again for the new head recipient,
                            // so each message gets that person's own values.
                            val contentNotify = MISACommon.getSmsContentWithMixingFieldNew(
                                requireContext(),
                                edContentMessage.text.toString(),
                                items?.firstOrNull() ?: HRNotifyItem()
                            )
                            items?.let {
                                for (item in it) {
                                    if (item.mobile.isNullOrEmpty()) {
                                        listMobile?.add(
                                            item.listOriginEmployee?.firstOrNull()?._Mobile ?: ""
                                        )
                                    } else {
                                        listMobile?.add(item.mobile ?: "")
                                    }
                                }
                            }
                            // This loops back into startIntentSendSms, which launches the next SMS
                            // intent with the same request code, so the chain ends only when items
                            // is empty.
                            startIntentSendSms(listMobile?.get(0), contentNotify)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
        }
    }

    /**
     * onFailGetTemplateMessage
     */
    override fun onFailGetTemplateMessage(error: String?) {
        try {
            // A failed template load still fills the profile card, built from the first
            // recipient's data when no profile arrived.
            if (user == null) {
                user = UserInfoNewFeed().apply {
                    userID =
                        items?.firstOrNull()?.employeeID ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._EmployeeID
                    fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                    fullName = items?.firstOrNull()?.fullName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._FullName
                    organizationUnitName = items?.firstOrNull()?.organizationUnitName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._OrganizationUnitName
                    jobPositionName = items?.firstOrNull()?.jobPositionName ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._JobPositionName
                }
            }
            initUser(user)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * onSuccessGetTemplateMessage
     */
    override fun onSuccessGetTemplateMessage(response: ArrayList<SmsTemplate>?) {
        response?.let {
            try {
                // Kept for the template picker, and the first template becomes current.
                listSms = it
                smsTemplate = it.firstOrNull()
                // Only the template path recolours; the default message is put in as plain text,
                // although the attached watcher may colour it once an '@' word is at the cursor.
                if (isSetDefaultContent) {
                    edContentMessage.setText(
                        MISACommon.convertSmsContentWithOldMixingField(
                            requireContext(),
                            smsTemplate?.tempateMessageContent ?: ""
                        )
                    )
                    processFillColorToMixingField()
                } else {
                    edContentMessage.setText(defaultMessage)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Xử lý hàm fill màu cho @Mixing
     */
    fun processFillColorToMixingField() {
        // Before the stored text is handled below, htmlEncode escapes characters such as '<' and
        // '&', so user text is not read as HTML markup by Html.fromHtml.
        val message = edContentMessage.text.toString()
        // Newlines become <br> and spaces a stand-in mark before Html.fromHtml, because HTML
        // parsing would collapse them; the marks are turned back into spaces after it.
        var messageFomatMixingField = TextUtils.htmlEncode(message).replace(" ", "\uE000").replace(Regex("\n"), "<br>")
        // Saved before setText moves the cursor, so it can be put back afterwards.
        val endPositionSelection = edContentMessage.selectionStart
        // Each field string is used as a regular expression and each match becomes its coloured
        // HTML form; the replacements run in turn on the already changed string, so later patterns
        // also see markup added by earlier ones.
        messageFomatMixingField = Regex(getString(R.string.send_sms_mixing_full_name)).replace(
            messageFomatMixingField,
            getString(R.string.send_sms_mixing_full_name_color)
        )
        messageFomatMixingField = Regex(getString(R.string.send_sms_mixing_first_name)).replace(
            messageFomatMixingField,
            getString(R.string.send_sms_mixing_first_name_color)
        )
        messageFomatMixingField = Regex(getString(R.string.send_sms_mixing_name)).replace(
            messageFomatMixingField,
            getString(R.string.send_sms_mixing_name_color)
        )
        messageFomatMixingField = Regex(getString(R.string.send_sms_mixing_prefix)).replace(
            messageFomatMixingField,
            getString(R.string.send_sms_mixing_prefix_color)
        )
        messageFomatMixingField = Regex(getString(R.string.send_sms_mixing_position)).replace(
            messageFomatMixingField,
            getString(R.string.send_sms_mixing_position_color)
        )
        // Html.fromHtml turns the coloured markup into styled spans, and the builder allows
        // editing in place.
        val colouredMessage = SpannableStringBuilder(Html.fromHtml(messageFomatMixingField))
        // Each replacement swaps one character for one character, so the indices stay valid while
        // the loop runs.
        for (i in 0 until colouredMessage.length) if (colouredMessage[i] == '\uE000') colouredMessage.replace(i, i + 1, " ")
        edContentMessage.setText(colouredMessage)
        // The new text can be shorter than before, so the saved cursor is clamped: 20 with a
        // length of 18 goes to 18.
        if (endPositionSelection > edContentMessage.length()) {
            edContentMessage.setSelection(edContentMessage.length())
        } else {
            edContentMessage.setSelection(endPositionSelection)
        }
    }
}
