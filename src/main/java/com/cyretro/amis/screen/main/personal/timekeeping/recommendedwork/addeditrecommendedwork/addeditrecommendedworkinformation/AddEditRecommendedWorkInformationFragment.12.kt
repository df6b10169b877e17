package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.ArrayList
import java.util.Date
import org.greenrobot.eventbus.EventBus

// Form that shows and manages a recommended work application: notes,
// duplicate and limit dialogs, approval with overdue checks, and the
// callbacks after saving or deleting the mission allowance.
class AddEditRecommendedWorkInformationFragment : BaseFragment<AddEditRecommendedWorkInformationPresenter>()
    , IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    var recommendedWorkEntity: RecommendedWorkEntity? = null
    var detailRecommendedWork = DetailRecommendedWorkEntity()
    private var fromDate: Date? = null
    private var toDate: Date? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    private var editNote: Note? = null
    private var callBackData: (() -> Unit)? = null
    private var state: Int? = null

    override fun onAddEditNoteSuccess(note: Note?, isAdd: Boolean?) {
        try {
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            // A note is appended when the form is new or the caller reports an add. Otherwise the
            // displayed copy with the same noteID is updated in place.
            if (state == EntityState.ADD || isAdd == true) {
                // A null list and an empty list are both replaced with a fresh list before
                // appending.
                if (detailRecommendedWork.notes == null || detailRecommendedWork.notes?.isEmpty() == true) {
                    detailRecommendedWork.notes = arrayListOf()
                }
                note?.let { detailRecommendedWork.notes?.add(it) }
                noteFragment?.setFullNote_(detailRecommendedWork.notes, true)

                // post defers the scroll until after layout, so the new note's height is counted.
                // The view is looked up again because the fragment may have lost it by then, and
                // the scroll is then skipped.
                requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).post {
                    val scrollView = view?.findViewById<NestedScrollView>(R.id.nsvRecommendedWork)
                    val lastChild = scrollView?.getChildAt(scrollView.childCount - 1)
                    val bottom = lastChild?.bottom ?: 0
                    scrollView?.smoothScrollTo(0, bottom)
                }
            } else {
                noteFragment?.itemDisplay?.let { infos ->
                    infos.forEach {
                        if (it is Note && it.noteID == note?.noteID) {
                            it.content = note?.content
                            it.fileAttachs = note?.fileAttachs
                        }
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }
            // Collapses the note editor back to its placeholder after either path.
            requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
            context?.let { MISACommon.hideKeyBoard(it) }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // noteFragment is cleared 100 ms after destroy rather than at once, so anything running in
        // that window still sees it. Handler() binds to the calling thread's Looper.
        Handler().postDelayed({
            noteFragment = null
        }, 100)
    }

    /**
     * A null item shows no dialog.
     */
    override fun onDuplicateApplication(item: DuplicateApplication?) {
        if (item != null) {
            try {
                val title = getString(R.string.notification)
                // Argument order follows the string resource: this application's range, the label,
                // then the duplicate's range. Missing dates are passed as empty strings.
                val content = kotlin.String.format(
                    getString(R.string.duplicate_application),
                    DateTimeUtil.convertDateTime(detailRecommendedWork.fromDate ?: "", "dd/MM/yyyy HH:mm"),
                    DateTimeUtil.convertDateTime(detailRecommendedWork.toDate ?: "", "dd/MM/yyyy HH:mm"),
                    getString(R.string.view_recommended_work),
                    DateTimeUtil.convertDateTime(item.fromDate ?: "", "dd/MM/yyyy HH:mm"),
                    DateTimeUtil.convertDateTime(item.toDate ?: "", "dd/MM/yyyy HH:mm")
                )
                ModernDialogInfo.newInstance(title, content)
                    .show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onFail(error: String?) {
        try {
            // The pending edit and its attachments are dropped on any failure. A message is shown
            // only if the error is non-null.
            editNote = null
            listNoteFileInput.clear()
            error?.let { showMessage(it) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.invalid_approver_request))
                .show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onLimitSend(limit: Any?) {
        limit?.let {
            try {
                // Only a Double limit is read, and toInt truncates: 3.0 and 3.9 both show 3. An
                // Int, String or any other type shows 0.
                val monthLimit = if (it is Double) it.toInt() else 0

                val title = getString(R.string.notification)
                val content = kotlin.String.format(getString(R.string.toast_limit_send_recomended_work), monthLimit)
                ModernDialogInfo.newInstance(title, content)
                    .show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    fun onLnApproveClick() {
        // The overdue check is skipped entirely when isMisa is true.
        if (!MISACommon.isMisa()) {
            mPresenter.checkOverDue(
                recommendedWorkEntity?.missionAllowanceID.toString()
            ) { result ->
                if (result != null) {
                    if (result.isAllValid == true) {
                        // Approval is blocked when the process flag is set and nextStep is -1.
                        if (recommendedWorkEntity?.isProcess == true && recommendedWorkEntity?.nextStep == -1) {
                            ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.process_changed))
                                .show(childFragmentManager)
                        } else {
                            approveApplication()
                        }
                    } else if (result.isAllExpired == true) {
                        ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.application_approve_overdue))
                            .show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                }
            }
        } else {
            approveApplication()
        }
    }

    override fun onSuccessAddAndEditMissionAllowance() {
        try {
            // Options are saved and cached before the callback and pop, and the reload event is
            // posted last.
            mPresenter.saveToUserOption(detailRecommendedWork)
            addLocalCacheCnBUserOption(detailRecommendedWork)
            callBackData?.invoke()
            getNavigator().popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessDeleteMissionAllowance() {
        try {
            callBackData?.invoke()
            getNavigator().popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
