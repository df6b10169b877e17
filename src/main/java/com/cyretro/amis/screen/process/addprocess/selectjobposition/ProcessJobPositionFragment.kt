/*
 * Loads job positions through the presenter, one request per search, and shows them in a list
 * whose isSelect flags mark the choices. In multiple mode, listChosen keeps choices across
 * searches: before a new result replaces the list, syncChosen folds the ticks of the current page
 * into it, and the new page's flags are then restored from it by jobPositionID. In single mode a
 * tap clears the other flags and finishes at once. Either way done closes the screen first, then
 * hands a fresh list to callback.
 */
package com.cyretro.amis.screen.process.addprocess.selectjobposition

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.addprocess.delegate.ProcessJobPositionDelegate

/**
 * Picks job positions for a form input, with a search by name. One choice ends at the tap; with
 * [multiSelection] Done hands the ticked positions to [callback].
 */
class ProcessJobPositionFragment : BaseFragment<ProcessJobPositionPresenter>(),
    IProcessJobPositionContact.IProcessJobPositionView {
    /**
     * Read in initView to decide whether Done shows and whether taps finish, so it must be set
     * before the view is built, as newInstance does.
     */
    var multiSelection = false
    /**
     * In multiple mode the running set of chosen positions, matched by jobPositionID; it also
     * pre-ticks rows of every result in both modes.
     */
    var listChosen: ArrayList<JobPositionEntity> = arrayListOf()
    var callback: ((ArrayList<JobPositionEntity>) -> Unit)? = null
    private val adapter = MultiTypeAdapter()
    private val listJobPosition = arrayListOf<JobPositionEntity>()

    companion object {
        fun newInstance(
            multiSelection: Boolean,
            listChosen: ArrayList<JobPositionEntity>?,
            callback: ((ArrayList<JobPositionEntity>) -> Unit)?
        ) = ProcessJobPositionFragment().apply {
            this.multiSelection = multiSelection
            this.listChosen = listChosen ?: arrayListOf()
            this.callback = callback
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_process_job_position

    override fun getPresenter(): ProcessJobPositionPresenter = ProcessJobPositionPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        val rvJobPosition = view.findViewById<RecyclerView>(R.id.rvJobPosition)
        rvJobPosition.layoutManager = LinearLayoutManager(context)
        adapter.register(JobPositionEntity::class.java, ProcessJobPositionDelegate {
            if (!multiSelection) {
                // Every other loaded position is unticked by identity, leaving only the tapped
                // item's flag as the delegate left it.
                listJobPosition.forEach { item -> if (item !== it) item.isSelect = false }
                done()
            }
        })
        adapter.items = listJobPosition
        rvJobPosition.adapter = adapter
        view.findViewById<TextView>(R.id.tvDone).visibility = if (multiSelection) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ivBack).onClick { mActivity.onBackPressed() }
        view.findViewById<View>(R.id.tvDone).onClick { done() }
        view.findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = search(s?.toString()?.trim().orEmpty())
        })
        search("")
    }

    private fun search(text: String) {
        // Blank text becomes a null quickSearch, so the unfiltered list is requested; only the
        // first 100 results are ever fetched.
        mPresenter.getJobPosition(BaseParamCAB(pageIndex = 1, pageSize = 100, quickSearch = text.takeIf { it.isNotEmpty() }))
    }

    private fun done() {
        mActivity.onBackPressed()
        // Folds in the current page before copying, so positions unticked here drop out while
        // ticks from earlier searches stay; single mode instead returns the ticked items of the
        // current page.
        if (multiSelection) syncChosen()
        callback?.invoke(if (multiSelection) ArrayList(listChosen) else ArrayList(listJobPosition.filter { it.isSelect }))
    }

    private fun syncChosen() {
        // Example: chosen {A, B}, the page shows B and C with C ticked and B not: A stays (not on
        // the page), B drops, C is added, giving {A, C}.
        listChosen = ArrayList(listChosen.filter { c -> listJobPosition.none { it.jobPositionID == c.jobPositionID } } +
            listJobPosition.filter { it.isSelect })
    }

    override fun onSuccessListJobPosition(response: ArrayList<JobPositionEntity>?) {
        // Must run before clear, while listJobPosition still holds the page whose ticks the user
        // changed.
        if (multiSelection) syncChosen()
        listJobPosition.clear()
        response?.forEach { item ->
            item.isSelect = listChosen.any { it.jobPositionID == item.jobPositionID }
            listJobPosition.add(item)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onFail() {
        // Ticks are saved even on failure, then the list is emptied.
        if (multiSelection) syncChosen()
        listJobPosition.clear()
        adapter.notifyDataSetChanged()
    }
}
