/*
 * Shows a list of tags in a RecyclerView in either a browse mode or a sort mode. newInstance
 * builds a sort-mode fragment whose list is stored as JSON in its arguments. initView reads the
 * mode and list back, builds the adapter (with a drag helper only in sort mode), wires the click
 * listeners and switches which header and action views are visible. In sort mode, apply hands the
 * adapter's current order to callback and pops the back stack, while cancel pops without
 * reporting. In browse mode, back finishes the hosting activity.
 */
package com.cyretro.amis.screen.main.tag

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.SwipeAndDragHelper
import com.cyretro.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.screen.main.tag.adapter.TagManagerAdapter
import kotlinx.android.synthetic.main.fragment_tag_manager.*
import kotlin.random.Random

class TagManagerFragment : BaseFragment<TagManagerPresenter>(), TagManagerContract.ITagManagerView {

    /**
     * The host must assign this before apply is tapped; if it is unset, the access throws,
     * handleException catches it, and the pop after it never runs.
     */
    lateinit var callback: SortListener

    /**
     * Replaced in initView by the list decoded from arguments, and by sample data in
     * initRecyclerView when it is still empty.
     */
    var listData = ArrayList<TagEntity>()

    lateinit var adapter: TagManagerAdapter
    private val listener = object : TagManagerAdapter.ITagManagerCallback {}
    /**
     * newInstance sets this to true; initView then overwrites it with the EXTRA_SORT_MODE
     * argument, keeping the current value when that key is absent.
     */
    var isModeSort = false
    private var swipeAndDragHelper: SwipeAndDragHelper? = null
    /**
     * Assigned only in the sort-mode branch of initRecyclerView, so it must not be read in browse
     * mode.
     */
    private lateinit var touchHelper: ItemTouchHelper

    override fun getPresenter(): TagManagerPresenter =
         TagManagerPresenter()

    override fun getLayoutId(): Int =
         R.layout.fragment_tag_manager

    /**
     * In sort mode the fragment was pushed onto a back stack, so back returns to the previous
     * screen; otherwise back closes the whole activity.
     */
    private val backListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            if (isModeSort) {
                fragmentManager?.popBackStack()
            } else {
                mActivity.finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private val sortListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            // Re-sets the adapter with its own current data list.
            adapter.setNewData(adapter.data)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private val addTagListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            AddEditTagDialog.newInstance(null, false, object : AddEditTagDialog.DialogListener {
                override fun onAddSuccess(tagEntity: TagEntity?) {
                    TODO("not implemented")
                }

                override fun onEditSuccess(tagEntity: TagEntity?) {
                    TODO("not implemented")
                }
            }).show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private val cancelListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Reports whatever order dragging left in the adapter's list, then leaves the screen.
     */
    private val applyListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            callback.onSortDone(adapter.data)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Implemented by whoever opens the fragment in sort mode, to receive the reordered tags.
     */
    interface SortListener {
        fun onSortDone(listData: ArrayList<TagEntity>)
    }

    // Sample tags used when no list was passed in
    private fun getDataFake(): ArrayList<TagEntity> {
        var list: ArrayList<TagEntity> = arrayListOf()
        // Each count is drawn from 0 to 19, since the upper bound is exclusive, so the counts
        // differ every time the sample is built.
        list.add(TagEntity("Gần đây", Random.nextInt(0, 20)))
        list.add(TagEntity("Yêu thích", Random.nextInt(0, 20)))
        list.add(TagEntity("Khối sản xuất", Random.nextInt(0, 20)))
        list.add(TagEntity("VP Hà Nội", Random.nextInt(0, 20)))
        list.add(TagEntity("VP HCM", Random.nextInt(0, 20)))
        return list
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener(backListener)
            tvSort.setOnClickListener(sortListener)
            lnAddTag.setOnClickListener(addTagListener)
            btnCancel.setOnClickListener(cancelListener)
            btnApply.setOnClickListener(applyListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This method assigns the lateinit adapter, so it must run before any listener or initView
     * step reads adapter.
     */
    private fun initRecyclerView() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            adapter = TagManagerAdapter(mActivity, listener)
            adapter.isSortMode = isModeSort

            if (isModeSort) {
                // The same ItemTouchHelper is given to the adapter and attached to rcvData, so
                // drag handling exists only when sort mode is on.
                swipeAndDragHelper = SwipeAndDragHelper(adapter, false, true).also {
                    touchHelper = ItemTouchHelper(it)
                    adapter.touchHelper = touchHelper
                    touchHelper.attachToRecyclerView(rcvData)
                }
            }
            // For example, newInstance with an empty list still shows the five sample tags.
            if (listData.isNullOrEmpty()) {
                listData = getDataFake()
            }
            adapter.setNewData(listData)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // After recreation the fields fall back to their defaults, and only these arguments
            // restore the mode and the list.
            arguments?.let { args ->
                isModeSort = args.getBoolean(EXTRA_SORT_MODE, isModeSort)
                args.getString(EXTRA_TAG_MANAGER)?.let {
                    // The TypeToken keeps the generic element type, so Gson builds TagEntity
                    // objects rather than plain maps.
                    listData = Gson().fromJson(it, object : TypeToken<ArrayList<TagEntity>>() {}.type)
                }
            }
            initRecyclerView()
            initListener()
            // Sort mode hides the sort and add-tag entries and shows the cancel/apply row; browse
            // mode does the reverse.
            if (isModeSort) {
                tvSort.visibility = View.GONE
                lnAddTag.visibility = View.GONE
                lnActionSort.visibility = View.VISIBLE
            } else {
                tvSort.visibility = View.VISIBLE
                lnAddTag.visibility = View.VISIBLE
                lnActionSort.visibility = View.GONE
            }
            adapter.isSortMode = isModeSort
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        private const val EXTRA_TAG_MANAGER = "EXTRA_TAG_MANAGER"
        private const val EXTRA_SORT_MODE = "EXTRA_SORT_MODE"
        /**
         * Only the list is stored here, so a fragment given just this bundle opens in browse mode
         * unless EXTRA_SORT_MODE is added.
         */
        fun newBundle(listData: ArrayList<TagEntity>): Bundle {
            val bundle = Bundle()
            val rs = Gson().toJson(listData)
            bundle.putString(EXTRA_TAG_MANAGER, rs)
            return bundle
        }

        /**
         * Every fragment built here starts in sort mode.
         */
        fun newInstance(listData: ArrayList<TagEntity>): TagManagerFragment {
            var fragment = TagManagerFragment()
            // The list and sort mode are also kept in the arguments so they survive recreation.
            fragment.listData = listData
            fragment.isModeSort = true
            val bundle = newBundle(listData)
            bundle.putBoolean(EXTRA_SORT_MODE, true)
            fragment.arguments = bundle
            return fragment
        }
    }

}
