/*
 * Shows one employee's review form for a review period and lets the current user fill it in, save
 * it as a draft or send it, and then step to other employees in the list. The presenter loads the
 * review detail, and getReviewDetailSuccess turns it into a mixed items list that a
 * MultiTypeAdapter draws with one binder per item type. Field binders open DataListReviewActivity,
 * and the activity-result callback writes the picked value back into those items. Paging uses the
 * presenter's currentIndex into listEmployee, which getData resets from the shown employee on
 * every load. isEdit, set on load and after saving, decides whether the bottom save/send bar is
 * shown and enabled.
 */
package com.cyretro.amis.screen.reviews.ireview.addreview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.KeyboardDismissingRecyclerView
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.process.ConcludeReviewsEntity
import com.cyretro.amis.data.entities.process.ReviewApprovalEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.EventBack
import com.cyretro.amis.data.entities.review.addreview.EventReloadData
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.entities.review.addreview.ReviewDetailResponse
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClickView
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.common.DataListReviewActivity
import com.cyretro.amis.screen.reviews.common.ReviewCommon
import com.cyretro.amis.screen.reviews.ireview.binder.ConcludeBinder
import com.cyretro.amis.screen.reviews.ireview.binder.DateTimeFieldBinder
import com.cyretro.amis.screen.reviews.ireview.binder.DecimalAndPercentFieldBinder
import com.cyretro.amis.screen.reviews.ireview.binder.EmployeeInfoBinder
import com.cyretro.amis.screen.reviews.ireview.binder.FormulaFieldBinder
import com.cyretro.amis.screen.reviews.ireview.binder.ListFieldBinder
import com.cyretro.amis.screen.reviews.ireview.binder.ParagraphFieldBinder
import com.cyretro.amis.screen.reviews.ireview.binder.ReviewApprovalBinder
import com.cyretro.amis.screen.reviews.ireview.binder.TitleBinder
import com.cyretro.amis.screen.reviews.ireview.binder.tablebinder.ReviewEmployeeTicketBinder
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.ReviewsStatusEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.TypeControlsEnum
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

import org.greenrobot.eventbus.EventBus

/**
 * Implements the view side of the add-review contract, while the presenter holds the paging index
 * and runs loading and saving.
 */
class AddReviewEmployeeFragment : BaseFragment<AddReviewEmployeePresenter>(),
    IAddReviewEmployeeContact.IAddReviewEmployeeView {

    /**
     * Employees the user can page through. initView rewrites each entry's isSentReview, and a send
     * rewrites it again; that flag decides which employee opens next.
     */
    var listEmployee: ArrayList<EmployeeReviewsEntity>? = null
    var mReviewPeriod: ReviewPeriod? = null
    /**
     * Employee whose review is currently shown; it is replaced by next/previous and after a save.
     */
    var mEmployeeReviewsEntity: EmployeeReviewsEntity? = null
    var personReviewEnum: PersonReviewEnum? = null
    /**
     * Last detail loaded, kept so checkHasDataEmployeeReview can look for a result that already
     * exists.
     */
    var reviewDetail: ReviewDetailResponse? = null
    val adapter = MultiTypeAdapter()
    /**
     * Backing list for adapter. The result callback and checkValidate read and change these same
     * objects, so edits made through the binders land here.
     */
    val items = arrayListOf<Any>()
    /**
     * Kept so the result callback can refresh this binder's inner adapter after writing a picked
     * value into a table row.
     */
    var reviewEmployeeTicketBinder: ReviewEmployeeTicketBinder? = null
    var listFieldBinder: ListFieldBinder? = null
    /**
     * Holds the conclusion item the user last opened a picker from. It is reset to a new empty
     * instance on every load and then set by the ConcludeBinder callback.
     */
    var concludeReviewsEntity: ConcludeReviewsEntity = ConcludeReviewsEntity()
    /**
     * True only while the shown employee's review is still unsent. It is nullable, but every check
     * compares it with == true.
     */
    var isEdit: Boolean? = false
    /**
     * Registered in onCreate; selectDataList launches through it.
     */
    var registerForActivityResultCallback: ActivityResultLauncher<Intent>? = null


    override fun getLayoutId(): Int = R.layout.fragment_add_review_employee
    override fun getPresenter(): AddReviewEmployeePresenter =
        AddReviewEmployeePresenter(this, compositeDisposable)

    companion object {
        fun newInstance(
            personReviewEnum: PersonReviewEnum? = null,
            reviewPeriod: ReviewPeriod? = null,
            employeeReviewsEntity: EmployeeReviewsEntity? = null,
            listEmployee: ArrayList<EmployeeReviewsEntity>? = null
        ): AddReviewEmployeeFragment {
            // The values are stored straight into fields, not into the arguments bundle, so they
            // live only as long as this instance.
            return AddReviewEmployeeFragment().apply {
                this.mReviewPeriod = reviewPeriod
                this.mEmployeeReviewsEntity = employeeReviewsEntity
                this.listEmployee = listEmployee
                this.personReviewEnum = personReviewEnum
            }
        }
    }

    override fun hideSwipeRefreshLayout() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the value picked in DataListReviewActivity to the matching field
        registerForActivityResultCallback =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val dataKey = result.data?.getStringExtra("KEY_SEND_DATA_REVIEW")
                // Both extras are read before the result code is checked; when the picker is
                // cancelled they are simply ignored.
                val dataKeyColumn = result.data?.getStringExtra("KEY_SEND_COLUMN")
                if (result.resultCode == Activity.RESULT_OK) {
                    val data =
                        MISACommon.convertJsonToObject(dataKey ?: "", SourceData::class.java)
                    val column =
                        MISACommon.convertJsonToObject(dataKeyColumn ?: "", Column::class.java)
                    // The conclusion picker updates the ConcludeReviewsEntity rather than a
                    // Column. indexOf finds that item because the ConcludeBinder callback stored
                    // the very list item in concludeReviewsEntity before opening the picker.
                    if (column.fieldName == "Conclusion") {
                        concludeReviewsEntity.concludeSelect = data.name
                        concludeReviewsEntity.concludeIDSelect = data.ID
                        val position = items.indexOf(concludeReviewsEntity)
                        adapter.notifyItemChanged(position)
                    } else {
                        // A column with a tableName belongs to a table block. The block is matched
                        // by tableID, then the column inside it by both tableName and fieldName,
                        // and the first match receives the picked name.
                        if (column.tableName != null) {
                            items.forEach {
                                if (it is BlockReviewsEntity) {
                                    if (it.ID == column.tableID) {
                                        val col =
                                            it.columns?.firstOrNull { col1 ->
                                                col1.tableName == it.tableName && col1.fieldName == column.fieldName
                                            }
                                        col?.result_2 = data.name
                                    }
                                }
                            }
                            // Only the table binder's inner adapter is refreshed, because the
                            // value lives inside a block and not in the outer list.
                            reviewEmployeeTicketBinder?.adapter?.notifyDataSetChanged()
                        } else {
                            // Plain fields are matched on fieldName alone, so every Column in
                            // items with that name receives the value.
                            items.forEach {
                                if (it is Column) {
                                    if (it.fieldName == column.fieldName) {
                                        it.result_2 = data.name
                                        // The refresh runs inside the loop, once for each matching
                                        // field.
                                        listFieldBinder?.adapter?.notifyDataSetChanged()

                                    }
                                }
                            }
                        }
                    }

                }
            }
        // Rebuilt by the system (rotation, process restore), it has lost the period, employee, list
        // and role its opener handed in: it leaves the back stack, back on the screen that opens
        // it (in the review sheet, the sheet closes and takes it along).
        if (savedInstanceState != null)
            // The pop only finds an entry if this fragment was added to the back stack under its
            // class simple name.
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun initView(view: View) {
        try {
            // Editable when the listEmployee entry with the shown employee's ID has status
            // NO_SEND. With no match the left side is null, so isEdit becomes false.
            isEdit =
                listEmployee?.firstOrNull { it.employeeID == mEmployeeReviewsEntity?.employeeID }?.status == ReviewsStatusEnum.NO_SEND.code
            // Seeds isSentReview from the listed status: any status other than NO_SEND counts as
            // already sent. A send during this session flips the flag locally.
            listEmployee?.forEach {
                it.isSentReview = it.status != ReviewsStatusEnum.NO_SEND.code
            }
            // When opened from a notification, only one employee is shown. The paging arrows are
            // taken away and a back button is shown instead.
            if (mReviewPeriod?.isNotify == true) {
                requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).gone()
                requireView().findViewById<AppCompatImageView>(R.id.ivNext).hide()
                requireView().findViewById<AppCompatImageView>(R.id.ivBack).visible()
            }
            // Shows the name passed in straight away; getReviewDetailSuccess later overwrites it
            // with the loaded employee's name.
            requireView().findViewById<AppCompatTextView>(R.id.tvFullName).text =
                mEmployeeReviewsEntity?.fullName ?: ""
            // The order matters: initRcv registers the binders before getData can lead to
            // getReviewDetailSuccess, which fills items and attaches the adapter.
            initEvent()
            initRcv()
            getData()
            showHidePreviousNext()
            // Passes false so this first pass never shows the not-allowed toast; the later call in
            // getReviewDetailSuccess may show it.
            checkEnableView(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Has three outcomes. When editable, the bar is shown with both buttons enabled. When the
     * status is NO_REVIEWS, the bar is shown with both buttons dimmed to half alpha and disabled,
     * with an optional toast. In any other state the bar is hidden.
     */
    private fun checkEnableView(isShowToast: Boolean = true) {
        try {
            if (isEdit == true) {
                requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = true
            } else
                if (mEmployeeReviewsEntity?.status == ReviewsStatusEnum.NO_REVIEWS.code) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                    requireView().findViewById<TextView>(R.id.tvSend).alpha = 0.5f
                    requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha = 0.5f
                    requireView().findViewById<TextView>(R.id.tvSend).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = false
                    if (isShowToast) {
                        MISACommon.showToastError(
                            requireContext(),
                            getString(R.string.review_show_toast_not_allowed_yet)
                        )
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }


    private fun initEvent() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivNext).onClickView {
                // Changes the index first and asks the presenter for the employee at that index.
                // getData then resets currentIndex from that employee, which keeps the two in
                // step.
                mPresenter.currentIndex = mPresenter.currentIndex + 1
                mEmployeeReviewsEntity = mPresenter.getCurrentEmployee(listEmployee)
                getData()
                showHidePreviousNext()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).onClickView {
                mPresenter.currentIndex = mPresenter.currentIndex - 1
                mEmployeeReviewsEntity = mPresenter.getCurrentEmployee(listEmployee)
                getData()
                showHidePreviousNext()
            }
            // Cancel only posts EventBack on the default EventBus; this fragment does nothing else
            // on that tap.
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                EventBus.getDefault().post(EventBack())
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClickView {
                // Back finishes the whole host activity, not just this fragment.
                mActivity.finish()
            }
            requireView().findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener {
                // A draft save passes status 1, and both buttons run the same required-field check
                // first.
                if (checkValidate())
                    saveAndSendReview(1)
                else
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.validate_form_review)
                    )
            }
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
                if (checkValidate())
                    // Send passes status 2, which saveReviewSuccess uses to mark the employee as
                    // sent.
                    saveAndSendReview(2)
                else
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.validate_form_review)
                    )
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns false at the first required value found blank. Table blocks, plain fields and the
     * conclusion are each checked in their own way.
     */
    private fun checkValidate(): Boolean {
        try {
            items.forEach { model ->
                when (model) {
                    is BlockReviewsEntity -> {
                        // Rows are iterated but not read, so the same block columns are checked
                        // once per row. A block with no rows under its tableName skips its checks,
                        // and TargetName and Proportion are never checked.
                        model.dataReview?.get(model.tableName)?.asJsonArray?.forEach { row ->
                            model.columns?.filter { it.fieldName != "TargetName" && it.fieldName != "Proportion" }
                                ?.forEach { col ->
                                    if (col.isRequired == true) {
                                        if (col.result_2 == null) {
                                            return false
                                        } else {
                                            // A value counts as blank when it is null or its
                                            // toString is empty. For example, 0 becomes "0" and
                                            // passes, while "" fails.
                                            if (col.result_2.toString().isEmpty()) {
                                                return false
                                            }
                                        }
                                    }
                                }
                        }
                    }
                    is Column -> {
                        if (model.isRequired == true) {
                            if (model.result_2 == null) {
                                return false
                            } else {
                                if (model.result_2.toString().isEmpty()) {
                                    return false
                                }
                            }
                        }
                    }
                    is ConcludeReviewsEntity -> {
                        // For the conclusion, the required flags come from its formFields. A
                        // required Conclusion_Text needs a selected conclusion, and a required
                        // Comment needs content.
                        model.formFields?.forEach { col ->
                            if (col.fieldName == "Conclusion_Text" && col.isRequired == true) {
                                if (model.concludeSelect == null) {
                                    return false
                                } else {
                                    if (model.concludeSelect.toString().isEmpty()) {
                                        return false
                                    }
                                }
                            }
                            if (col.fieldName == "Comment" && col.isRequired == true) {
                                if (model.concludeContent == null) {
                                    return false
                                } else {
                                    if (model.concludeContent.toString().isEmpty()) {
                                        return false
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // An exception is logged, and control then falls through to return true.
            MISACommon.handleException(ex)
        }
        return true
    }

    private fun showHidePreviousNext() {
        // In notify mode the arrows set up in initView are left as they are.
        if (mReviewPeriod?.isNotify == true) {
            return
        }
        // INVISIBLE rather than GONE keeps the arrows' space in the layout while paging.
        requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility =
            if (mPresenter.isShowNext(listEmployee, mEmployeeReviewsEntity)) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility =
            if (mPresenter.isShowPrevious(listEmployee, mEmployeeReviewsEntity)) View.VISIBLE else View.INVISIBLE
    }

    private fun initRcv() {
        try {
            // Both picker-based binders route taps to selectDataList and are kept in fields so
            // they can be refreshed later.
            reviewEmployeeTicketBinder = ReviewEmployeeTicketBinder({
                selectDataList(it)
            })
            listFieldBinder = ListFieldBinder({
                selectDataList(it)
            })
            adapter.register(EmployeeReviewsEntity::class.java, EmployeeInfoBinder())
            adapter.register(String::class.java, TitleBinder())
            adapter.register(
                BlockReviewsEntity::class.java, reviewEmployeeTicketBinder!!
            )
            // The conclusion binder hands back its item. It is stored before the picker opens so
            // the result callback can find it and update it.
            adapter.register(ConcludeReviewsEntity::class.java, ConcludeBinder({ column, data ->
                concludeReviewsEntity = data
                selectDataList(column)
            }))
            adapter.register(ReviewApprovalEntity::class.java,
                ReviewApprovalBinder {}
            )
            // Column maps to several binders, and the linker below picks one for each item from
            // its typeControl.
            adapter.register(Column::class)
                .to(
                    ParagraphFieldBinder(),
                    listFieldBinder!!,
                    DecimalAndPercentFieldBinder(),
                    DateTimeFieldBinder(),
                    FormulaFieldBinder()
                )
                .withKotlinClassLinker { position, item ->
                    when (item.typeControl) {
                        TypeControlsEnum.Text.code -> {
                            ParagraphFieldBinder::class
                        }
                        // Decimal, Percentage and Number share one binder, and List and ComboBox
                        // share the picker binder.
                        TypeControlsEnum.Decimal.code, TypeControlsEnum.Percentage.code, TypeControlsEnum.Number.code -> {
                            DecimalAndPercentFieldBinder::class
                        }
                        TypeControlsEnum.List.code, TypeControlsEnum.ComboBox.code -> {
                            ListFieldBinder::class
                        }
                        TypeControlsEnum.DateTime.code -> {
                            DateTimeFieldBinder::class
                        }
                        TypeControlsEnum.Formula.code -> {
                            FormulaFieldBinder::class
                        }
                        else -> {
                            // Any other typeControl, including codes not listed here, falls back
                            // to the paragraph binder.
                            ParagraphFieldBinder::class
                        }
                    }


                }
            val linearLayoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )
            // Only the layout manager is set here; the adapter is attached once data arrives in
            // getReviewDetailSuccess.
            requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.rcv).layoutManager =
                linearLayoutManager
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    private fun getData() {
        try {
            // Recomputes currentIndex from the shown employee before loading, so next/previous and
            // getEmployeeNoReview start from that employee's real position.
            mPresenter.currentIndex =
                mPresenter.getIndexEmployee(listEmployee, mEmployeeReviewsEntity)
            // mReviewPeriod must be set. If it is null, the !! throws inside the try and the
            // exception only reaches handleException.
            mPresenter.getData(mReviewPeriod!!, mEmployeeReviewsEntity, personReviewEnum)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    private fun saveAndSendReview(status: Int) {
        try {
            // The role's value is sent as the process ID.
            val processId = personReviewEnum?.value
            // When the user already has a result for this employee, that result is passed along
            // and the last argument becomes 2; otherwise it is 1.
            val review = checkHasDataEmployeeReview()
            mPresenter.sendAndSaveReview(
                review,
                mReviewPeriod,
                mEmployeeReviewsEntity,
                items,
                processId,
                status,
                if (review != null) 2 else 1
            ) {
                // The success toast is shown only while the fragment still has a context.
                context?.let { ctx -> MISACommon.showToastError(ctx, "Lưu thành công", 0) }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    // Finds the review result the current user already left for this employee, if any
    private fun checkHasDataEmployeeReview(): ResultReview? {
        try {
            // Runs only when the form has at least one table field with groupType 1. The first
            // such field returns from the method, so the body runs at most once. Each result
            // object is converted to a ResultReview and then split by processID.
            reviewDetail?.formFields?.filter { it.groupType == 1 && it.typeControl == TypeControlsEnum.Table.code }
                ?.forEach {
                    val resultReview = arrayListOf<ResultReview>()
                    reviewDetail?.resultDatas?.forEach { jsonObj ->
                        resultReview.add(
                            MISACommon.convertJsonToObject(
                                jsonObj.toJson(),
                                ResultReview::class.java
                            )
                        )
                    }
                    val resultReviewColleague = resultReview.filter {
                        it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value
                    }
                    val resultReviewManager = resultReview.filter {
                        it.processID == PersonReviewEnum.MANAGER_REVIEW.value
                    }
                    // Managers search the manager results and every other role searches the
                    // colleague results. The match is the result whose reviewer is the signed-in
                    // user's employeeID.
                    if (personReviewEnum == PersonReviewEnum.MANAGER_REVIEW) {
                        return resultReviewManager.firstOrNull { review ->
                            review.employeeReviewID ==
                                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        }
                    } else {
                        return resultReviewColleague.firstOrNull { review ->
                            review.employeeReviewID ==
                                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        }
                    }
                }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        // Null when no such table field exists, when no result matches, or when an exception
        // occurred.
        return null
    }

    /**
     * Returns the first employee after currentIndex whose isSentReview is false, and earlier
     * entries are never revisited. For example, with currentIndex 0 and entries [sent, sent,
     * unsent], the entry at index 2 is returned.
     */
    private fun getEmployeeNoReview(): EmployeeReviewsEntity? {
        try {
            listEmployee?.forEachIndexed { index, employeeReviewsEntity ->
                if (index > mPresenter.currentIndex) {
                    if (employeeReviewsEntity.isSentReview == false) {
                        return employeeReviewsEntity
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        return null
    }

    private fun selectDataList(column: Column) {
        try {
            // The column is sent as JSON. The callback later expects a column back under
            // KEY_SEND_COLUMN to know where to write the picked value.
            val intent = Intent(
                activity,
                DataListReviewActivity::class.java
            ).apply {
                putExtra("KEY_SEND_DATA_REVIEW", MISACommon.convertObjectToJson(column))
            }
            // Does nothing if the launcher has not been registered.
            registerForActivityResultCallback?.launch(intent)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun getReviewDetailSuccess(reviewDetail: ReviewDetailResponse?) {
        try {
            // In notify mode, a detail with no employee shows a message and ends the activity.
            if (reviewDetail?.employee == null && mReviewPeriod?.isNotify == true) {
                showMessage(getString(R.string.review_delete_system))
                mActivity.finish()
                return
            } else {
                // Stricter than the check in initView, because it also requires the local
                // isSentReview to be false. An employee sent during this session therefore stays
                // read-only, even though its status in listEmployee is still NO_SEND.
                isEdit =
                    listEmployee?.firstOrNull { it.employeeID == mEmployeeReviewsEntity?.employeeID }
                        ?.let {
                            it.status == ReviewsStatusEnum.NO_SEND.code
                        } == true && listEmployee?.firstOrNull {
                        it.employeeID == mEmployeeReviewsEntity?.employeeID
                    }?.isSentReview == false
                // Reset so that a conclusion picked for the previous employee is not looked up
                // among the new items.
                concludeReviewsEntity = ConcludeReviewsEntity()
                this.reviewDetail = reviewDetail
                requireView().findViewById<AppCompatTextView>(R.id.tvFullName).text =
                    reviewDetail?.employee?.fullName
                // Cleared and refilled from the grouped detail, with isEdit and the role passed
                // into the grouping.
                items.clear()
                items.addAll(
                    ReviewCommon.groupFormFieldReview(
                        isEdit, reviewDetail, personReviewEnum, requireContext()
                    )
                )
                adapter.items = items
                requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.rcv).adapter =
                    adapter
                // Uses the default flag, so an employee with NO_REVIEWS status shows the
                // not-allowed toast on each load.
                checkEnableView()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getReviewDetailFail() {
        // Guarded by context?.let, so a failure that arrives after detach shows nothing.
        context?.let { MISACommon.showToastError(it, getString(R.string.error_retry)) }
    }

    override fun saveReviewSuccess(status: Int) {
        try {
            // Posted for draft saves and sends alike.
            EventBus.getDefault().post(EventReloadData())
            // Only a send (2) marks the employee as sent. A draft leaves the employee unsent, but
            // getEmployeeNoReview still moves past it because it searches only later indexes.
            if (status == 2) {
                listEmployee?.forEach {
                    if (it.employeeID == mEmployeeReviewsEntity?.employeeID) {
                        it.isSentReview = true
                    }
                }
            }
            // Example: with three employees, current index 0 and a send, entry 0 becomes sent. If
            // entry 1 is unsent, it is loaded and currentIndex becomes 1.
            mEmployeeReviewsEntity = getEmployeeNoReview()
            if (mEmployeeReviewsEntity != null) {
                mPresenter.currentIndex =
                    mPresenter.getIndexEmployee(listEmployee, mEmployeeReviewsEntity)
                getData()
                showHidePreviousNext()
            } else {
                // No unsent employee is left after this one. The form is locked, which hides the
                // bar, or dims it when the status is NO_REVIEWS.
                isEdit = false
                checkEnableView()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun saveReviewFail() {
        context?.let {
            MISACommon.showToastError(it, getString(R.string.error_retry))
        }
    }

    override fun showShimer() {
        // The view callbacks show and hide the shimmer placeholder by toggling its visibility.
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visible()
    }

    override fun hideShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).gone()
    }
}
