package com.cyretro.amis.screen.process.detailprocess

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TagEditTextSpan
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.detailprocess.StepGroup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.detailprocess.delegate.ProcessStepBinder
import com.cyretro.amis.screen.process.detailprocess.delegate.ProcessStepGroupBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    companion object {

        /**
         * Either id may be null, and the null is kept in the bundle under its key.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        /**
         * The id and callback are set on fields directly, not passed through the arguments bundle.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    var mProcessStepExecutionId: Int? = null

    private fun initRequest() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvRequest).layoutManager =
                LinearLayoutManager(context)
            adapterRequest.register(
                StepExecution::class.java, ProcessStepBinder(false, {
                    // A tapped step opens the current step only when the screen was opened for the
                    // whole process, with no specific step execution. This matches the arrow being
                    // hidden below.
                    if (mProcessStepExecutionId == null) {
                        requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).performClick()
                    }
                }, { })
            )

            adapterRequest.register(
                StepGroup::class.java, ProcessStepGroupBinder(false, {
                    if (mProcessStepExecutionId == null) {
                        requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).performClick()
                    }
                }, { })
            )

            requireView().findViewById<RecyclerView>(R.id.rvRequest).adapter = adapterRequest
            if (mProcessStepExecutionId != null) {
                requireView().findViewById<AppCompatImageView>(R.id.ivArrowForward).hide()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initTitle() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).text =
                mPresenter.mData?.getProcessExecution()?.getProcessName()


            // The title is turned into HTML and written back into the model, then rendered with
            // fromHtml. If it is null, the process name is used, and then an empty string.
            mPresenter.mData?.getProcessExecution() ?.setProcessExecutionTitle(
                mPresenter.mData?.getProcessExecution()?.processExecutionTitle?.toHtml()
            )
            requireView().findViewById<TextView?>(R.id.tvTitle).text =
                HtmlCompat.fromHtml(
                    mPresenter.mData?.getProcessExecution()?.getProcessExecutionTitle() ?: (mPresenter.mData?.getProcessExecution()?.getProcessName() ?: "") , HtmlCompat.FROM_HTML_MODE_COMPACT
                )

            // The edit icon shows only when the process version allows title editing and no step
            // execution exists yet (the list is null or empty).
            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (mPresenter.mData?.getProcessVersion()?.isAllowEditingTitle == true && mPresenter.mData?.getStepExecution().isNullOrEmpty())
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_edit_title_process
                    ) else null,
                null
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private val adapterRequest = MultiTypeAdapter()
    private var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    val adapterPeopleInvolved = MultiTypeAdapter()
    var listEmployee: ArrayList<ProcessEmployee> = ArrayList()

    private fun initRvPeopleInvolved() {
        requireView().findViewById<RecyclerView>(R.id.rvPeopleInvolved).layoutManager =
            LinearLayoutManager(context)
        peopleInvolvedHolder = ProcessEmployeeInvolvedDelegate {
            // Removes every entry with the tapped user's userID, not only the first one.
            listEmployee.removeIf { x -> x.userID == it.userID }
            adapterPeopleInvolved.notifyDataSetChanged()
        }
        adapterPeopleInvolved.register(
            ProcessEmployee::class.java,

            peopleInvolvedHolder as ProcessEmployeeInvolvedDelegate
        )
        // The adapter holds this exact list instance, so the in-place removeIf, clear and addAll
        // calls show up after notifyDataSetChanged. Assigning a new list to listEmployee would
        // leave the adapter on the old one.
        adapterPeopleInvolved.items = listEmployee
        requireView().findViewById<RecyclerView>(R.id.rvPeopleInvolved).adapter =
            adapterPeopleInvolved

        requireView().findViewById<LinearLayout>(R.id.lnAddMember).onClick {
            navigator.addFragment(
                R.id.flRoot,
                ChooseProcessEmployeeFragment.newInstance(
                    null,
                    listEmployee,
                    EnumChooseEmployeeMode.MULTIPLE_MODE,
                    requireContext().getString(R.string.relater),
                    null,
                    { employees ->
                        // Replace the involved people with the chosen ones
                        val selected = ArrayList(employees)
                        // The chosen list is copied before clearing because listEmployee itself
                        // was handed to the chooser, and the callback may return that same
                        // instance, which clear() would empty.
                        listEmployee.clear()
                        listEmployee.addAll(selected)
                        adapterPeopleInvolved.notifyDataSetChanged()
                    }
                )
            )
        }
    }
    private var mentionKeyWord: String = ""
    private var listMentionTemp: ArrayList<MentionUser> = ArrayList()

    private fun initRvMention() {
        try {
            rvMentionUser = requireView().findViewById<ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>>(R.id.rvMention)
            rvMentionUser.apply {
                rvRecyclerView.layoutManager =
                    LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
                mentionAdapter = MentionAdapter(mActivity, null,
                    onClick = { mentionUser ->
                        if (mentionUser != null) {
                            // Removes the partial "@keyword" the user typed, from the last "@"
                            // before the cursor up to the cursor, so that the chosen name replaces
                            // it. Text after the cursor is left untouched.
                            try {
                                val text =
                                    requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                                        .substring(
                                            0,
                                            requireView().findViewById<EditText>(R.id.edtComment).selectionStart
                                        )
                                if (MISACommon.isNullOrEmpty(text) == false && text.contains("@")) {
                                    requireView().findViewById<EditText>(R.id.edtComment).text.replace(
                                        text.lastIndexOf("@"),
                                        text.length,
                                        ""
                                    )
                                }
                                val spannableStringBuilder =
                                    SpannableStringBuilder("")
                                // This is read after the removal above, so the cursor already sits
                                // where the "@" was and the mention's start matches where the tag
                                // is inserted below.
                                mentionUser.setStartPosition(
                                    requireView().findViewById<EditText>(R.id.edtComment).selectionStart
                                )
                                // The stored length is the raw full name's length and leaves out
                                // the trailing space appended below.
                                mentionUser.setLenght(mentionUser.fullName?.length ?: 0)
                                listMentionTemp.add(mentionUser)
                                // Keeps the mentions ordered by their start position in the
                                // comment text, so later code can walk them from left to right.
                                if (listMentionTemp.size > 1)
                                    listMentionTemp.sortWith { o1, o2 -> o1.startPosition - o2.startPosition }
                                TagEditTextSpan.addText(
                                    mActivity,
                                    spannableStringBuilder,
                                    0,
                                    MISACommon.getStringData(mentionUser.fullName ?: "")
                                )
                                spannableStringBuilder.append(" ")
                                requireView().findViewById<EditText>(R.id.edtComment).text.insert(
                                    requireView().findViewById<EditText>(R.id.edtComment).selectionStart,
                                    spannableStringBuilder
                                )
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                            }
                        }
                        rvMentionUser.visibility = View.GONE
                    })
                // Each load-more request continues from the keyword of the last debounced search.
                rvMentionUser.setPageSize(20)
                    .setLoadMoreListener {
                        loadMentions(mentionKeyWord, false)
                    }
                    .setAdapter(mentionAdapter)
                    .build()

                // Two equal texts in a row are ignored, and a search only starts once typing
                // pauses for 500 ms. skip(1) drops the first value that gets past the debounce,
                // which is normally the text already present when the subscription starts.
                mPresenter.compositeDisposable.add(
                    RxTextView.textChanges(requireView().findViewById<EditText>(R.id.edtComment))
                        .map { it.toString() }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .distinctUntilChanged()
                        .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .skip(1)
                        .subscribeWith(object : DisposableObserver<String>() {
                            override fun onComplete() {
                                Log.e("MENTION", "complete")
                            }

                            override fun onError(e: Throwable) {
                                Log.e("MENTION", e.toString())
                            }

                            override fun onNext(t: String) {
                                if (t.isNotEmpty()) {
                                    // Only the word under the cursor that starts with "@" triggers
                                    // a search. With any other word, or an empty field, the
                                    // suggestion list is hidden.
                                    val key = ProcessCommon.getCurrentWordStartWithKey(
                                        requireView().findViewById<EditText>(
                                            R.id.edtComment
                                        )
                                    )
                                    if (key.isNotEmpty()) {
                                        // Every "@" is stripped, so a bare "@" gives an empty
                                        // keyword and no request is made.
                                        var keyWord = key.replace("@".toRegex(), "")
                                        // No more suggestions are fetched once more than
                                        // MAX_MENTION mentions have been added.
                                        if (keyWord.isNotEmpty() && listMentionTemp.size <= MAX_MENTION) {
                                            mentionKeyWord = keyWord
                                            loadMentions(mentionKeyWord, true)

                                        }

                                    } else {
                                        rvMentionUser.visibility = View.GONE
                                    }
                                } else {
                                    rvMentionUser.visibility = View.GONE
                                }
                            }
                        })
                )
            }
        } catch (ex: java.lang.Exception) {
            Log.e("MENTION", ex.toString())
            MISACommon.handleException(ex)
        }
    }

    /**
     * isRefreshData true replaces the suggestion list and false appends a page to it. The
     * adapter's current item count is passed as the number already loaded.
     */
    private fun loadMentions(keyWord: String, isRefreshData: Boolean) {
        mPresenter.getMentionUsers(
            keyWord,
            mentionAdapter.itemCount,
            AppPreferences.getCacheUser().userID ?: "",
            isRefreshData, listMentionTemp
        ) { listUser, isRefresh ->
            run {
                try {
                    if (isRefresh) {
                        rvMentionUser.setItemList(listUser ?: arrayListOf<MentionUser>())
                    } else {
                        rvMentionUser.addItems(listUser ?: arrayListOf<MentionUser>())
                    }
                    // An empty page hides the list, even when it comes from a load-more call.
                    rvMentionUser.visibility = if ((listUser?.size ?: 0) > 0) View.VISIBLE else View.GONE
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }
            }
        }
    }
}
