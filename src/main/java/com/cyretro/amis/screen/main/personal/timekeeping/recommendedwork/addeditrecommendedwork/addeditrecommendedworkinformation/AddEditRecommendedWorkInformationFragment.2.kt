/*
 * Shows a recommended-work record and lets the user approve, deny, edit or remove it, with a note
 * section and option panel on the same screen. newIntent packs the record, flags and approver id
 * into the fragment arguments, and onClick reads them back when a decision is sent. Taps go
 * through onClick to presenter calls after a loading dialog opens. The presenter answers through
 * loadDetailRecommendedWork, approverRecommendedWork, denyRecommendedWork and showNotifyDialog,
 * which close the dialog and update the form. The field detailRecommendedWork, the state flag, and
 * the visibility of lnOption and pwAddAndEditRecommendedWork are shared across these methods, and
 * Dexter permission checks guard file uploads and note photos.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

// The other copy of AddEditRecommendedWorkInformationFragment merged into the main file: the members
// of a form built on another base (assignEvents, setUpDI, initVariables, newIntent with argument keys).
// Nothing in this program calls them; kept out of the build (staged).

class AddEditRecommendedWorkInformationFragment {
    companion object {
        /**
         * Builds the fragment with all inputs in its arguments Bundle so they stay with the
         * fragment when Android recreates it; isRepresent goes under KEY_BOOLEAN and approverId
         * may be null.
         */
        fun newIntent(
            idAllowance: Int,
            isManager: Int,
            intentType: Int,
            isRepresent: Boolean,
            state: Int,
            recommendedWorkEntity: RecommendedWorkEntity,
            approverId: String?,
            isNoteAccess: Boolean,
            isCommentAccess: Boolean
        ): AddEditRecommendedWorkInformationFragment {
            val args = Bundle()
            val fragment = AddEditRecommendedWorkInformationFragment()
            args.putInt(Constant.KEY_ID, idAllowance)
            args.putInt(Constant.KEY_MANAGE, isManager)
            args.putInt(Constant.KEY_INTENT_TYPE, intentType)
            args.putInt(Constant.KEY_STATE, state)
            args.putBoolean(Constant.KEY_BOOLEAN, isRepresent)
            args.putBoolean(Constant.KEY_NOTE_ACCESS, isNoteAccess)
            args.putBoolean(Constant.KEY_COMMENT_ACCESS, isCommentAccess)
            // The record is stored through putSerializable, so RecommendedWorkEntity has to be
            // Serializable for the Bundle to take it.
            args.putSerializable(
                Constant.KEY_RECOMMENDED_WORK,
                recommendedWorkEntity
            )
            // onClick reads this back under KEY_EXTRA on approve and deny; a null approverId
            // leaves approverID null on the sent entity.
            args.putString(Constant.KEY_EXTRA, approverId)
            fragment.arguments = args
            return fragment
        }
    }

// region hàm đã implement
    override fun assignEvents() {
        // The fragment itself is the listener for these views, so every tap lands in onClick and
        // is routed by view id; lnOption is registered later, in the option show and hide methods.
        btnBack.setOnClickListener(this)
        imvOption.setOnClickListener(this)
        btnDenied.setOnClickListener(this)
        btnAccepted.setOnClickListener(this)
        scrollViewRoot.setScrollViewListener(this)
        // Turning off nested scrolling lets the note image list scroll with the outer scroll view
        // instead of taking the gesture itself.
        rcImgNote.isNestedScrollingEnabled = false
    }

    override fun becomePrivate() {
        btnBack.transitionName = Constant.TRANSITION_FAKE
        btnAccepted.transitionName = Constant.TRANSITION_FAKE
        btnDenied.transitionName = Constant.TRANSITION_FAKE

    }

    override fun enableView() {
        // Each call here passes false: title, status, employee details, created date and both
        // decision buttons. showCancelEditDialog calls this on the EDIT path before the saved
        // detail is bound again.
        setViewAndEnableView(R.id.tvTitleToolBar, false)
        setViewAndEnableView(R.id.tvStatus, false)
        setViewAndEnableView(R.id.tvEmployeeName, false)
        setViewAndEnableView(R.id.tvPosition, false)
        setViewAndEnableView(R.id.tvCreatedDate, false)
        setViewAndEnableView(R.id.btnAccepted, false)
        setViewAndEnableView(R.id.btnDenied, false)
    }

    override fun initData(r: Runnable?) {
        // Runs the wifi check before the note fragment is built; initNoteFragment catches its own
        // exceptions, so a failure there does not reach the caller.
        checkAndTurnWifi()
        initNoteFragment()
    }

    override fun initVariables() {
    }

    override fun initView() {
        onFocusNesteScrollView()
    }

    override fun setUpDI(): AddEditRecommendedWorkInformationPresenter {
        // The presenter gets this fragment as its view, which is how its results come back through
        // the override callbacks below.
        return AddEditRecommendedWorkInformationPresenter(this)
    }

    override fun onClick(v: View?) {
        try {
            // The ripple runs for every tapped view, even ones that match no branch. A null v
            // gives a null id, which matches nothing and falls to the empty else; any exception
            // goes to handleException.
            ripple(v, Ripple.DEFAULT)
            when (v?.id) {
                btnBack.id -> {
                    onBackPressed()
                }
                btnAccepted.id -> {
                    // Opens the loading dialog, then copies the approver id from the arguments and
                    // the typed note into detailRecommendedWork before the presenter call; the
                    // presenter callbacks below close the dialog.
                    showDialogLoading()
                    detailRecommendedWork.approverID = arguments?.getString(KEY_EXTRA)
                    detailRecommendedWork.note = edtNote.text.toString()
                    mPresenter.approverMissionAllowance(detailRecommendedWork)
                }
                btnDenied.id -> {
                    // Same fields as approve, filled the same way, but sent to the deny call.
                    showDialogLoading()
                    detailRecommendedWork.approverID = arguments?.getString(KEY_EXTRA)
                    detailRecommendedWork.note = edtNote.text.toString()
                    mPresenter.denyMissionAllowance(detailRecommendedWork)
                }
                lnEdit.id -> {
                    enableEdit()
                }
                lnRemove.id -> {
                    // Removal needs a confirmation first: only the OK lambda shows loading and
                    // calls the presenter, and the cancel callback is null.
                    showNotifyDialogWithBtnTwoOption(
                        requireContext(),
                        null,
                        getString(R.string.remove_recommended_work),
                        getString(R.string.remove),
                        getString(R.string.cancel),
                        {
                            showDialogLoading()
                            // The `!!` needs both recommendedWorkEntity and its missionAllowanceID
                            // to be non-null when OK is pressed.
                            mPresenter.removeRecommendedWorkEntity(recommendedWorkEntity?.missionAllowanceID!!)
                        },
                        null
                    )

                }
                imvOption.id -> {
                    // Works as a toggle: a gone panel is shown, and a panel in any other state is
                    // hidden.
                    if (lnOption.isGone) showAddEditRecommendedWorkOption() else hideAddEditRecommendedWorkOption()
                }
                pwAddAndEditRecommendedWork.id -> {
                    // A tap on the panel's overlay closes the options.
                    hideAddEditRecommendedWorkOption()
                }
                btnAcceptAndClose.id -> {
                    sendNote()
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBackPressed() {
        try {
            // An open option panel takes the back press: it is closed and the screen stays. A null
            // lnOption makes the check false, so the normal back runs.
            if (lnOption?.isVisible == true) {
                hideAddEditRecommendedWorkOption()
                return
            }
            super.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onStop() {
        // Hides the overlay and panel before stopping. Unlike hideAddEditRecommendedWorkOption, it
        // does not set the click listener again.
        hiddenPopupWindow()
        super.onStop()
    }

// endregion

// region Hàm do mình viết

    override fun showNotifyDialog(data: ArrayList<ErrorFieldsEntity>?) {
        // Called for validation errors: the loading dialog closes before the fields are marked.
        hideDialogLoading()
        setErrorValidateForView(data)
    }

    override fun loadDetailRecommendedWork(item: DetailRecommendedWorkEntity?) {
        try {
            hideDialogLoading()
            val item = item
            if (item != null) {
                // Only a non-null item replaces detailRecommendedWork, which approve, deny and
                // cancel-edit reuse. A null item keeps the old detail, but the loading dialog
                // still closes.
                detailRecommendedWork = item
                loadDetailRecommendedWork(detailRecommendedWork)
                loadStatus()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun approverRecommendedWork() {
        // Refreshes the list only when targetFragment is a RecommendedWorkFragment, because the
        // as? cast gives null otherwise, and then goes back.
        hideDialogLoading()
        (targetFragment as? RecommendedWorkFragment)?.loadDataFirst()
        onBackPressed()
    }

    override fun denyRecommendedWork() {
        // Same steps as approverRecommendedWork, run after a deny succeeds.
        hideDialogLoading()
        (targetFragment as? RecommendedWorkFragment)?.loadDataFirst()
        onBackPressed()
    }

    private fun enableEdit() {
        // Setting state to EDIT is what makes showCancelEditDialog reload the saved detail instead
        // of leaving the screen.
        setViewAndEnableView(R.id.viewEnabled, true)
        state = EntityState.EDIT
        pwAddAndEditRecommendedWork.visibility = View.VISIBLE
        return
    }

    private fun setReplyNote(note: Note?) {
        // Does nothing while the fragment is detached. Otherwise a non-null note sets the
        // cancel-reply edit flag, shows that view and sets imgNote.editNote; a null note clears
        // all three.
        context?.let {
            if (note != null) {
                true
            } else {
                false
            }.let { it1 -> imvCancelReply.setEditNote(it1) }
            imvCancelReply.showView(if (note != null) true else false)
            imgNote.editNote = if (note != null) true else false
        }
    }

    private fun requestFileExternalPermission(uriInput: Uri?) {
        // Uploads only when every file permission is granted; any denial opens the settings
        // prompt, and Dexter errors go to handleException.
        Dexter.withContext(requireContext())
            .withPermissions(
                getFileExternalPermission()
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(p0: MutableList<PermissionRequest>?, p1: PermissionToken?) {}
                override fun onPermissionsChecked(p0: MultiplePermissionsReport?) {
                    if (p0?.areAllPermissionsGranted() == true) {
                        onUploadIntentData(uriInput)
                    } else {
                        openDialogSetting()
                    }
                }
            }).withErrorListener { MISACommon.handleException(it) }
            .check()
    }

    private fun onUploadIntentData(uriInput: Uri?) {
        try {
            // A null uri shows the an_error_occurred toast and makes no presenter call.
            uriInput?.let {
                mPresenter.uploadIntentData(it, requireContext())
            } ?: kotlin.run {
                showToast(R.string.an_error_occurred)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun openDialogSetting() {
        try {
            // Both the OK button and the don't-ask-again callback, when it reports true, open this
            // app's details page in system Settings through a package: uri.
            showNotifyDialog(requireContext(),
                title = getString(R.string.file_permission_title),
                content = getString(R.string.file_permission_message),
                cancelTitle = getString(R.string.not_now),
                okTitle = getString(R.string.setting),
                callbackAskDontAgain = {
                    if (it) {
                        requireContext().startActivityWithData(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireContext().packageName, null)
                            )
                        )
                    }
                }, callbackOk = {
                    requireContext().startActivityWithData(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().packageName, null)
                        )
                    )
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initNoteFragment() {
        try {
            // The current time in milliseconds is the session id, so each call, including the one
            // from the cancel-edit path, makes a note fragment with a new id.
            val idSession = System.currentTimeMillis()
            noteFragment = NoteFragmentForAllApplication.newInstance(
                true,
                isCommentAccess,
                isNoteAccess,
                Constant.PAGE_SOURCE_SALARY_INCOME_TAX,
                medTaTaxSalary?.incomeTaxSummaryID.toString(),
                idSession
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * While the keyboard is up, the fake note row replaces the real one. When it hides, the rows
     * swap back and imgNote loses focus.
     */
    override var onKeyboardShowListener: OnKeyboardShowListener? =
        object : OnKeyboardShowListener {
            override fun onKeyboardHidden() {
                lnFakeNote.gone()
                lnNote.visible()
                imgNote.clearFocus()
            }

            override fun onKeyboardShown() {
                lnFakeNote.visible()
                lnNote.gone()
            }
        }

    private fun requestCameraPermission(uriInput: Uri?) {
        // No permission is asked here; the uri goes straight to the upload path, so a null uri
        // still ends in the error toast.
        return onUploadIntentData(uriInput)
    }

    private fun Date?.convertDateToDateDetail(): String {
        // A null date gives Constant.EMPTY; a non-null date is formatted with the detail-screen
        // pattern.
        return this?.let { DateTimeUtil.convertDateToString(it, DateTimeUtil.FORMAT_DATE_DETAIL_RECOMMENDED_WORK) } ?: Constant.EMPTY
    }

    private fun Date?.convertDateToServer(): String {
        // A null date gives an empty string; a non-null date is formatted with the server pattern.
        return this?.let { DateTimeUtil.convertDateToString(it, DateTimeUtil.FORMAT_DATE_SERVER) } ?: ""
    }

    private fun setErrorValidateForView(data: ArrayList<ErrorFieldsEntity>?) {
        try {
            // A null list does nothing. Otherwise the list scrolls to the top and the option icon
            // is hidden before fields are marked.
            data?.let {
                rootScroll.scrollToPosition(0)
                imvOption.showView(false)
                var firstView: View? = null
                for (item in it) {
                    // Field names are lowercased with the default locale before matching, so the
                    // constants must be lowercase. A null or unknown field matches no branch and
                    // is skipped.
                    when (item.field?.toLowerCase()) {
                        // Only the two name fields mark edtTitle with the error colour and set
                        // firstView; the date, receipt, total, reason and document fields use
                        // neutral500 and do not take focus. For example, errors on start_date then
                        // recommended_name mark edtStartDate grey, mark edtTitle red, and make
                        // edtTitle firstView.
                        Constant.RECOMMENDED_NAME -> {
                            edtTitle.setError(
                                item.messageVn,
                                MISACommon.getColorInApp(requireContext(), R.color.error_color)
                            )
                            if (firstView == null) {
                                firstView = edtTitle
                            }
                        }
                        Constant.RECIPIENT_NAME -> {
                            edtTitle.setError(
                                item.messageVn,
                                MISACommon.getColorInApp(requireContext(), R.color.error_color)
                            )
                            if (firstView == null) {
                                firstView = edtTitle
                            }
                        }
                        Constant.START_DATE -> edtStartDate.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.END_DATE -> edtEndDate.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.RECEIPT -> edtReceipt.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.TOTAL_DAYS -> edtTotal.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.REASON -> edtReason.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.DOCUMENT -> edtDocument.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.ALLOWANCE_TYPE_NAME, Constant.ALLOWANCE_TYPE_ID -> edtTitle.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.error_color)
                        )
                    }
                }
                firstView?.let {
                    // A focusable first field takes focus. Otherwise edtTitle's message is
                    // replaced with validate_input_employee_shared.
                    if (it.isFocusable) {
                        it.requestFocus()
                    } else {
                        edtTitle.setError(
                            R.string.validate_input_employee_shared,
                            MISACommon.getColorInApp(requireContext(), R.color.error_color)
                        )

                    }
                }
                rootScroll.scrollToPosition(0)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showCancelEditDialog() {
        // Cancel does nothing. On OK, ADD leaves the screen, and EDIT runs enableView, binds the
        // saved detail and status again, and reruns initData, which checks wifi and builds a new
        // note fragment. Any other state does nothing.
        showNotifyDialogWithBtnTwoOption(requireContext(),
            content = getString(R.string.content_cancel_create_leave_letter),
            cancelTitle = getString(R.string.not_cancel),
            okTitle = getString(R.string.cancel),
            callbackCancel = {},
            callbackOk = {
                when(state) {
                    EntityState.ADD -> {
                        onBackPressed()
                    }
                    EntityState.EDIT -> {
                        enableView()
                        loadDetailRecommendedWork(detailRecommendedWork)
                        loadStatus()
                        initData()
                    }
                }
            })

    }

    private fun showAddEditRecommendedWorkOption() {
        // Both show and hide register the fragment as lnOption's click listener, so taps on the
        // panel reach onClick; here the overlay and panel become visible.
        lnOption.setOnClickListener(this)
        pwAddAndEditRecommendedWork.visibility = View.VISIBLE
        lnOption.visibility = View.VISIBLE
    }

    private fun hideAddEditRecommendedWorkOption() {
        lnOption.setOnClickListener(this)
        pwAddAndEditRecommendedWork.visibility = View.GONE
        lnOption.visibility = View.GONE
    }

    private fun hiddenPopupWindow() {
        pwAddAndEditRecommendedWork.visibility = View.GONE
        lnOption.visibility = View.GONE
    }

    private fun onFocusNesteScrollView() {
        try {

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun requestNotePermission(callbackGranted: (() -> Unit)?) {
        try {
            // Asks only for the camera permission, as a one-item list. When it is granted, the
            // callback runs, and a null callback does nothing; a denial goes to
            // onPermissionDenied.
            Dexter.withContext(requireContext())
                .withPermissions(Collections.singletonList(getCameraPermission()))
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(p0: MultiplePermissionsReport?) {
                        if (p0?.areAllPermissionsGranted() == true) {
                            callbackGranted?.invoke()
                        } else {
                            onPermissionDenied()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        p0: MutableList<PermissionRequest>?,
                        p1: PermissionToken?
                    ) {
                    }
                }).withErrorListener { MISACommon.handleException(it) }
                .check()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onPermissionDenied() {
        // postValue is LiveData's call for posting from any thread, so the snackbar text reaches
        // observers on the main thread. When activitySharedViewModel is null, nothing is shown.
        activitySharedViewModel?.messageSnackBar
            ?.postValue(getString(R.string.uncheck_notification_photo))
    }

}
