/*
 * Shows one employee's review in a review period and lets the viewer approve, reject or forward
 * it, with next and previous arrows to step through a list of employees. newInstance puts the
 * employee, period, view flag, list and dismiss callback into fields. initView then gives the
 * period to the presenter, registers on EventBus, finds the current index and loads the detail.
 * The presenter fills the screen through the view callbacks here: mapEmployee, drawFormLayout,
 * mapSummaryOfConclusions, the shimmer pair and onSuccessCallApiAction. The period's isNotify flag
 * chooses between closing the whole activity and popping the back stack, and it also chooses the
 * container that child screens go into.
 */
package com.cyretro.amis.screen.reviews.approval.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.review.addreview.EStatusEmployeeReviews
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.extensions.addTextChange
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClickView
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.extensions.toLinkAvatarReview
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.reviews.ChildTargetBottomSheet
import com.cyretro.amis.screen.reviews.approval.chooseoption.ChooseOptionReviewFragment
import com.cyretro.amis.screen.reviews.approval.delegate.DetailApprovalReviewDelegate
import com.cyretro.amis.screen.reviews.approval.delegate.FieldReviewDelegate
import com.cyretro.amis.screen.reviews.approval.dialog.DialogConfirmRejectReview
import com.cyretro.amis.screen.reviews.approval.dialog.ReviewForwardDialog
import com.cyretro.amis.screen.reviews.ireview.chooseemployee.ChooseEmployeeReviewFragment
import com.cyretro.amis.screen.reviews.ireview.chooseemployee.OnSaveReviewEmployee
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * detail  đánh giá nhân sự
 * */
class DetailApprovalReviewFragment : BaseFragment<DetailApprovalReviewPresenter>(),
    IDetailApprovalReviewContact.IDetailApprovalReviewView {
    /**
     * Adapter for the form-field rows in rvField. initRecyclerViewField replaces this instance
     * with one bound to itemDelegate, and drawFormLayout refills it from the presenter's
     * formFieldsList.
     */
    private var adapter = MultiTypeAdapter()
    /**
     * The list the arrows step through. When it is null or empty, initHeader shows the full-screen
     * block instead of the name strip, the required markers stay hidden, and every successful
     * action closes the activity.
     */
    private var listEmployee: ArrayList<EmployeeReviewsEntity>? = null
    /**
     * The employee shown now; each arrow tap rewrites it. getData and the approve and reject
     * buttons read it.
     */
    private var employeeReviewsEntity: EmployeeReviewsEntity? = null
    /**
     * Period given by the opener. In notify mode, onSuccessDetailReviewPeriod replaces it with the
     * fetched copy but keeps the original isNotify value.
     */
    private var reviewPeriod: ReviewPeriod? = null
    /**
     * When true, mapEmployee hides the employee info card and its label.
     */
    private var isView = false
    /**
     * Invoked after a successful reject or forward; approval does not invoke it.
     */
    private var dismissConsumer: (() -> Unit)? = null
    /**
     * Kept so that the dialog's own pick-employee callback can dismiss it before it opens the
     * picker screen.
     */
    private var dialog: ReviewForwardDialog? = null

    /**
     * One delegate shared by every form-field row. drawFormLayout sets its result, result list and
     * form list before it refreshes, so all rows bind to the detail loaded last.
     */
    private val itemDelegate = FieldReviewDelegate()

    companion object {
        // Values go into fields rather than the arguments Bundle, so they exist only in this
        // instance and are not carried into a fragment the system rebuilds.
        fun newInstance(
            employeeReviewsEntity: EmployeeReviewsEntity,
            reviewPeriod: ReviewPeriod?,
            isView: Boolean = false,
            listEmployee: ArrayList<EmployeeReviewsEntity>? = null,
            dismissConsumer: (() -> Unit)?
        ): DetailApprovalReviewFragment {
            val fragment = DetailApprovalReviewFragment()
            fragment.setEmployeeReviewsEntity(employeeReviewsEntity)
            fragment.setReviewPeriod(reviewPeriod)
            fragment.setView(isView)
            fragment.setListEmployee(listEmployee)
            fragment.dismissConsumer = dismissConsumer
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the review and period its
        // opener handed in: it leaves the back stack, back on the screen that opens it (in the
        // detail sheet, the sheet closes and takes it along).
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Unregisters only when registered, because registration happens in initView. Without this the
     * bus would keep delivering OnSaveReviewEmployee to a destroyed fragment.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun mapEmployee(employee: EmployeeReviewsEntity?) {
        // In notify mode, a missing employee means the review is gone: a message shows and the
        // activity closes before any view is touched. Outside notify mode, a null employee is not
        // stopped here.
        if (employee == null && mPresenter.reviewPeriod?.isNotify == true) {
            showMessage(getString(R.string.review_delete_system))
            mActivity.finish()
            return
        }
        requireView().findViewById<MaterialCardView>(R.id.cardEmployeeInfo).visibility =
            if (!isView) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvInfoEmployee).visibility =
            if (!isView) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvFullName).text =
            employee?.fullName
        requireView().findViewById<AppCompatTextView>(R.id.tvEmployeeName).text =
            "${employee?.fullName} (${employee?.employeeCode})"
        // The job line stays empty when the entity has no position name.
        val job = buildString {
            if (employee?.jobPositionName != null) append(employee.jobPositionName)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvJobPosition).text = job
        requireView().findViewById<AvatarView>(R.id.ivAvatar)
            .setAvatarFromUrl(employee?.employeeID?.toLinkAvatarReview())
        // initHeader runs again so that the notify-mode toolbar title picks up the employee name
        // from the presenter's detailEntity as it stands now.
        initHeader()
    }

    /**
     * Both cases use the same toast template and fill in the caption of the form that failed
     * validation, conclusion or comment. Any other EValidate value shows nothing.
     */
    override fun showMessageValidateApproval(error: EValidate) {
        if (error == EValidate.CONCLUSION) {
            showMessage(
                getString(
                    R.string.review_show_toast_validate_detail,
                    mPresenter.conclusionsForm?.caption
                )
            )
        }
        if (error == EValidate.COMMENT) {
            showMessage(
                getString(
                    R.string.review_show_toast_validate_detail,
                    mPresenter.commentForm?.caption
                )
            )
        }

    }

    override fun onSuccessCallApiAction(action: EActionReviewDetail) {
        when (action) {
            // After approval, the click on ivNext hands control to the next-arrow handler from
            // initAction, which raises currentIndex, swaps in the next employee and requests its
            // detail.
            EActionReviewDetail.APPROVAL -> {
                showMessage(getString(R.string.review_show_toast_approval))
                requireView().findViewById<AppCompatImageView>(R.id.ivNext).performClick()
            }
            EActionReviewDetail.REJECT -> {
                showMessage(getString(R.string.review_show_toast_reject))
                dismissConsumer?.invoke()
            }
            EActionReviewDetail.FORWARD -> {
                showMessage(getString(R.string.review_show_toast_forward))
                dismissConsumer?.invoke()
            }
            else -> {
            }
        }
        // In notify mode, or when there is no list to move through, any successful action closes
        // the activity. getData still runs afterwards, and it requests the employee that is
        // current by then.
        if (mPresenter.reviewPeriod?.isNotify == true) {
            mActivity.finish()
        } else if (listEmployee == null || listEmployee?.isNullOrEmpty() == true) {
            mActivity.finish()
        }
        getData()
    }

    /**
     * Clears lnTable first and then inflates one block per entry in mPresenter.mListTable, so a
     * reload for another employee does not stack tables. Each block has its own adapter, whose
     * DetailApprovalReviewDelegate is bound to that table entity. Tapping a child target opens
     * ChildTargetBottomSheet, and the table title is hidden when the table has no rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun drawFormLayout() {
        // Only a warning: the form is still drawn for an employee whose status matches
        // NOT_APPROVAL.
        if (mPresenter.detailEntity?.employee?.status == EStatusEmployeeReviews.NOT_APPROVAL.value) {
            showMessage(getString(R.string.review_show_toast_not_allowed_yet))
        }
        requireView().findViewById<LinearLayout>(R.id.lnTable).removeAllViews()
        mPresenter.mListTable.forEach { entity ->
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_table_review, null)
            val tvTitleTable = view.findViewById<AppCompatTextView>(R.id.tvTitleTable)
            val rvListReview = view.findViewById<RecyclerView>(R.id.rvListReview)
            tvTitleTable.text = entity.caption
            rvListReview.layoutManager = LinearLayoutManager(context)
            val itemAdapter = MultiTypeAdapter()
            itemAdapter.register(
                JsonObject::class.java,
                DetailApprovalReviewDelegate(mPresenter.detailEntity, entity) {
                    ChildTargetBottomSheet.newInstance(it).show(parentFragmentManager)
                }
            )
            itemAdapter.items = mPresenter.getListDataReview(entity)
            rvListReview.adapter = itemAdapter
            tvTitleTable.isVisible = mPresenter.getListDataReview(entity).isNotEmpty()
            requireView().findViewById<LinearLayout>(R.id.lnTable).addView(view)
        }
        itemDelegate.resultReviewEntity = mPresenter.resultTarget
        // The employee's result is turned into JSON and parsed back into a JsonObject so the
        // delegate can read it by key. A null result leaves the delegate's result null.
        itemDelegate.result = mPresenter.detailEntity?.employee?.result?.toJson()
            ?.let {
                MISACommon.convertJsonToObject(
                    it,
                    JsonObject::class.java
                )
            }
        itemDelegate.listResult = mPresenter.detailEntity?.resultDatas
        itemDelegate.listForm = mPresenter.detailEntity?.formFields
        // A full refresh is needed because the delegate data just set changes how every row binds,
        // not only the list contents.
        adapter.items = mPresenter.formFieldsList
        adapter.notifyDataSetChanged()
        showHidePreviousNext()


    }

    /**
     * Keeps the isNotify flag of the period that opened this screen, because initHeader, the back
     * button and addFragment branch on it. mPresenter.reviewPeriod is not reassigned here and
     * still holds the object set in initView.
     */
    override fun onSuccessDetailReviewPeriod(response: ReviewPeriod?) {
        response?.isNotify = reviewPeriod?.isNotify
        reviewPeriod = response
        initHeader()
    }

    override fun getPresenter(): DetailApprovalReviewPresenter {
        return DetailApprovalReviewPresenter(
            this,
            compositeDisposable
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_approval_review
    }

    override fun initView(view: View) {
        // The presenter needs the period before any request it makes, including
        // getDetailReviewPeriod just below.
        mPresenter.reviewPeriod = reviewPeriod
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (reviewPeriod?.isNotify == true) mPresenter.getDetailReviewPeriod()
        // The index is resolved from the list before the first load, so the first arrow tap steps
        // from the right position.
        mPresenter.getCurrentIndexEmployee(listEmployee, employeeReviewsEntity)
        initUI()
        initAction()
        getData()
    }

    /**
     * Requests nothing when no employee is set, for example when an arrow tap yields a null
     * current employee.
     */
    private fun getData() {
        employeeReviewsEntity?.let {
            mPresenter.getDetailApproval(it, getReviewPeriod())
        }
    }

    private fun initAction() {
        requireView().findViewById<AppCompatTextView>(R.id.tvForward).onClickView {
            openDialogForward()
        }
        // Reject asks for confirmation first. The dialog passes its value (it) to rejectEmployee
        // together with the current employee.
        requireView().findViewById<CardView>(R.id.btnReject).onClickView {
            DialogConfirmRejectReview {
                mPresenter.rejectEmployee(
                    getEmployeeReviewsEntity(),
                    it
                )
            }.show(parentFragmentManager)
        }
        requireView().findViewById<CardView>(R.id.btnApproval).onClickView {
            mPresenter.approvalEmployee(getEmployeeReviewsEntity())
        }
        // The arrows change currentIndex here rather than in the presenter, then reload and redraw
        // the arrows. Staying in bounds depends on showHidePreviousNext making the arrow invisible
        // at each end, and invisible views receive no taps.
        requireView().findViewById<AppCompatImageView>(R.id.ivNext).onClickView {
            mPresenter.currentIndex = mPresenter.currentIndex + 1
            setEmployeeReviewsEntity(mPresenter.getCurrentEmployee(listEmployee))
            getData()
            showHidePreviousNext()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).onClickView {
            mPresenter.currentIndex = mPresenter.currentIndex - 1
            setEmployeeReviewsEntity(mPresenter.getCurrentEmployee(listEmployee))
            getData()
            showHidePreviousNext()
        }
        // The conclusion picker opens as a stacked screen through addFragment. On a pick, the
        // presenter stores the choice and the summary is redrawn.
        requireView().findViewById<RelativeLayout>(R.id.rlConclusion).onClickView {
            addFragment(
                ChooseOptionReviewFragment.newInstance(mPresenter.conclusionsForm) {
                    mPresenter.getResultConclusion(it)
                    mapSummaryOfConclusions()
                })
        }
        // The comment is kept in mPresenter.resultConclusion as it is typed, with each change
        // overwriting the last.
        requireView().findViewById<AppCompatEditText>(R.id.edtComment).addTextChange {
            mPresenter.resultConclusion.comment = it.toString()
        }
        // In notify mode, back closes the activity. Otherwise it pops one back-stack entry.
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClickView {
            if (getReviewPeriod()?.isNotify == true) {
                mActivity.finish()
            } else {
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each arrow's space, so the header does not shift between
     * employees.
     */
    override fun showHidePreviousNext() {
        requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility =
            if (mPresenter.isShowNext(listEmployee, employeeReviewsEntity)) View.VISIBLE
            else View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility =
            if (mPresenter.isShowPrevious(
                    listEmployee,
                    employeeReviewsEntity
                )
            ) View.VISIBLE
            else View.INVISIBLE
    }

    private fun initUI() {
        initRecyclerViewField()
        initHeader()
    }


    /**
     * init header thay đổi thông tin headẻ
     * */
    private fun initHeader() {
        // In notify mode the toolbar shows the employee name from the loaded detail, which is null
        // before the load, and the period row is hidden. This method never makes that row visible
        // again.
        if (reviewPeriod?.isNotify == true) {
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text =
                mPresenter.detailEntity?.employee?.fullName
            requireView().findViewById<RelativeLayout>(R.id.rlPeriod).gone()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text =
                getString(R.string.review_title_result)
        }
        // The name strip and the full-screen block exclude each other, and listEmployee being null
        // or empty picks which one shows.
        requireView().findViewById<LinearLayout>(R.id.lnNameEmployee).visibility =
            if (listEmployee.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFullScreen).visibility =
            if (listEmployee.isNullOrEmpty()) View.VISIBLE else View.GONE

        requireView().findViewById<AppCompatTextView>(R.id.tvReviewTitle).text =
            reviewPeriod?.reviewPeriodName
        // When deadLine is null or empty, the label is followed by a colon and nothing. Otherwise
        // the date is converted with the pattern dd/MM/yyyy.
        requireView().findViewById<AppCompatTextView>(R.id.tvDueDate).text =
            "${getString(R.string.review_deadline)}: ${if (reviewPeriod?.deadLine
                    .isNullOrEmpty()
            ) "" else DateTimeUtil.convertDateTime(reviewPeriod?.deadLine ?: "", "dd/MM/yyyy")}"

    }

    /**
     * mở dialog chuyển tiếp
     * */
    private fun openDialogForward() {
        // The first lambda confirms the forward through the presenter. The second dismisses the
        // dialog and opens ChooseEmployeeReviewFragment in its own activity, seeded with the
        // current forward target. The chosen employee comes back through EventBus to onEvent,
        // which builds a new dialog.
        dialog = ReviewForwardDialog(mPresenter.employeeForward,
            {
                mPresenter.forwardEmployee()
            }) {
            dialog?.dismissAllowingStateLoss()
            AloneFragmentActivity.with(mActivity)
                .parameters(ChooseEmployeeReviewFragment.newBundle(mPresenter.employeeForward))
                .start(ChooseEmployeeReviewFragment::class.java)
        }
        dialog?.show(parentFragmentManager)
    }

    private fun initRecyclerViewField() {
        requireView().findViewById<RecyclerView>(R.id.rvField).layoutManager =
            LinearLayoutManager(context)
        adapter = MultiTypeAdapter().apply {
            // Every FormFieldsEntity row is bound by the shared itemDelegate, so rows show only
            // what drawFormLayout last put on it.
            register(FormFieldsEntity::class.java, itemDelegate)
        }
        adapter.items = mPresenter.formFieldsList
        requireView().findViewById<RecyclerView>(R.id.rvField).adapter = adapter

    }

    /**
     * The container depends on isNotify: frMainReview or flRoot. Adding rather than replacing
     * keeps this screen and its state underneath. commitAllowingStateLoss avoids the exception
     * that a plain commit throws once state has been saved.
     */
    fun addFragment(fragment: Fragment) {
        parentFragmentManager
            .beginTransaction()
            .add(
                if (getReviewPeriod()?.isNotify == true) R.id.frMainReview else R.id.flRoot,
                fragment
            )
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }


    override fun mapSummaryOfConclusions() {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitleComment).text =
            mPresenter.commentForm?.caption
        requireView().findViewById<AppCompatTextView>(R.id.tvTitleConclusions).text =
            mPresenter.conclusionsForm?.caption
        requireView().findViewById<AppCompatTextView>(R.id.tvCommentView).text =
            mPresenter.resultTarget?.comment ?: "--"
        // The text prefers the saved resultTarget, then the pick in resultConclusion, then "--".
        // For example, with no resultTarget and a fresh pick, the pick shows; with neither, "--"
        // shows. A saved conclusion text hides a fresh pick.
        requireView().findViewById<AppCompatTextView>(R.id.tvConclusionsView).text =
            mPresenter.resultTarget?.conclusion_Text
                ?: mPresenter.resultConclusion.conclusion_Text ?: "--"
        requireView().findViewById<AppCompatTextView>(R.id.tvConclusions).text =
            mPresenter.resultTarget?.conclusion_Text
                ?: mPresenter.resultConclusion.conclusion_Text ?: "--"
        // Required markers appear only when the bottom actions are shown and there is a list of
        // employees. Otherwise both markers are gone.
        if (mPresenter.isShowBottom() && !listEmployee.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvRequireConclusions).visibility =
                if (mPresenter.conclusionsForm?.isRequired == true) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvRequireComment).visibility =
                if (mPresenter.commentForm?.isRequired == true) View.VISIBLE else View.GONE

        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvRequireConclusions).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvRequireComment).gone()
        }
        // isShowBottom switches between read-only texts and the editors: the comment field and the
        // conclusion picker replace the view texts.
        requireView().findViewById<AppCompatTextView>(R.id.tvConclusionsView).visibility =
            if (!mPresenter.isShowBottom()) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvCommentView).visibility =
            if (!mPresenter.isShowBottom()) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatEditText>(R.id.edtComment).visibility =
            if (mPresenter.isShowBottom()) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlConclusion).visibility =
            if (mPresenter.isShowBottom()) View.VISIBLE else View.GONE
    }

    override fun hideShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).gone()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visible()
        // The bottom action card is decided only when loading ends, through isShowBottom.
        requireView().findViewById<CardView>(R.id.cardBottom).visibility =
            if (mPresenter.isShowBottom()) View.VISIBLE else View.GONE
    }

    override fun showShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visible()
        // Hides the content while the shimmer runs. The bottom card is left as it was and is only
        // updated in hideShimer.
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).hide()
    }

    fun getAdapter(): MultiTypeAdapter {
        return adapter
    }

    fun setAdapter(adapter: MultiTypeAdapter) {
        this.adapter = adapter
    }

    fun getListEmployee(): ArrayList<EmployeeReviewsEntity>? {
        return listEmployee
    }

    fun setListEmployee(listEmployee: ArrayList<EmployeeReviewsEntity>?) {
        this.listEmployee = listEmployee
    }

    fun getEmployeeReviewsEntity(): EmployeeReviewsEntity? {
        return employeeReviewsEntity
    }

    /**
     * Setting the employee does not reload anything. The arrow handlers call getData themselves
     * after this.
     */
    fun setEmployeeReviewsEntity(employeeReviewsEntity: EmployeeReviewsEntity?) {
        this.employeeReviewsEntity = employeeReviewsEntity
    }

    fun getReviewPeriod(): ReviewPeriod? {
        return reviewPeriod
    }

    fun setReviewPeriod(reviewPeriod: ReviewPeriod?) {
        this.reviewPeriod = reviewPeriod
    }

    fun isView(): Boolean {
        return isView
    }

    fun setView(view: Boolean) {
        isView = view
    }

    fun getDialog(): ReviewForwardDialog? {
        return dialog
    }

    fun setDialog(dialog: ReviewForwardDialog?) {
        this.dialog = dialog
    }

    /**
     * Stores the picked employee as the forward target first, so the dialog rebuilt in
     * openDialogForward starts with it. The reopen is posted 100 ms later on the current thread's
     * looper rather than run inside the event call.
     */
    @Subscribe
    fun onEvent(event: OnSaveReviewEmployee) {
        mPresenter.employeeForward = event.employee
        Handler().postDelayed({
            openDialogForward()
        }, 100)
    }
}
