/*
 * Shows the tag list screen: it loads tags through TagContactPresenter, filters them by the search
 * text and can flip their order. Each load ends in getTagSuccess, which sorts the tags by tagName
 * into listAllTag and rebuilds listTagDisplay from the current query and sort direction. The
 * search box, the sort toggle and several EventBus events change the displayed list or reload it.
 * Tapping a row opens TagDetailActivity with the tag passed as JSON.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.events.AddEmployeeWithTagEvent
import com.cyretro.amis.events.EventDeleteTag
import com.cyretro.amis.events.EventEditTag
import com.cyretro.amis.events.EventRemoveEmployeeTag
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.TagDetailActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_tag.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TagContactFragment : BaseFragment<TagContactPresenter>(), ITagContactContract.ITagContactContactView {
    /**
     * Null until initRvData runs, so each notifyDataSetChanged call uses a safe call.
     */
    var tagAdapter: TagAdapter? = null
    /**
     * All tags from the last non-empty load, sorted ascending by raw tagName; both filter paths
     * rebuild the display list from this one.
     */
    var listAllTag = arrayListOf<TagEntity>()

    /**
     * The adapter keeps this exact list instance, so it must only be changed in place with clear,
     * addAll and reverse; assigning a new list would leave the adapter showing the old rows.
     */
    var listTagDisplay = arrayListOf<TagEntity>()
    /**
     * True keeps ascending tagName order; false means listTagDisplay is the reverse of the
     * filtered list, for example C, B, A instead of A, B, C.
     */
    var sortAtoZ: Boolean = true


    private fun initRvData() {
        try {
            tagAdapter= TagAdapter(listTagDisplay,onClickListener = {
                navigateToTagDetailScreen(it)
            })
            rvData.adapter=tagAdapter
            rvData.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun initSearch() {
        try {
            // When an empty query is submitted and rows are still shown, only the empty-state
            // panel is hidden here; the list itself is rebuilt by the text-change consumer.
            searchView.setOnSearchConsumer {
                if (it.isEmpty() && listTagDisplay.isNotEmpty()) {
                    lnNoData.visibility = View.GONE
                }
            }

            searchView.setOnTextChangeConsumer {
                if (it.isNotEmpty()) {
                    // The query and each tagName both go through removeVietnameseSign and
                    // lowercase before the contains check, so the match ignores case.
                    val searchText = MISACommon.removeVietnameseSign(it).lowercase()

                    listTagDisplay.clear()
                    listTagDisplay.addAll( listAllTag.filter { e ->
                        val mName = MISACommon.removeVietnameseSign(e.tagName).lowercase()
                        mName.contains(searchText)
                    })

                    // Nếu lọc không tìm kiếm được gì sẽ hiển thị giao diện không có dữ liệu theo từ khóa tìm kiếm
                }
                else{
                    listTagDisplay.clear()
                    listTagDisplay.addAll(listAllTag)
                }
                // The filtered result always comes out in ascending order, so the reverse must run
                // again here to keep the current sort direction.
                if (!sortAtoZ) listTagDisplay.reverse()
                if (listTagDisplay.isNotEmpty()) {
                    lnNoData.visibility = View.GONE
                }
                else {
                    // An empty list with an empty query means no tags exist; with a query it means
                    // no tag matched, so a different image and text are shown.
                    if (searchView.query.isEmpty()) {
                        lnNoData.visibility = View.VISIBLE
                        ivNoData.setImageResource(R.drawable.ic_empty_tag)
                        tvNoData.text = getString(R.string.no_data_tag)
                    } else {
                        lnNoData.visibility = View.VISIBLE
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                }
                tagAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private  fun navigateToTagDetailScreen(it: TagEntity){
        var intent = Intent(mActivity, TagDetailActivity::class.java)
        // TagDetailActivity must read the tag under this same key and parse it from JSON.
        intent.putExtra("TAG_ENTITY_EXTRA",MISACommon.convertObjectToJson(it))
        navigator.startActivity(intent)
    }
    /**
     * All four event handlers only reload the tag list; the result then goes to getTagSuccess.
     */
    @Subscribe
    fun deleteTag(event: EventDeleteTag) {
        try {
            mPresenter.getTagList()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    @Subscribe
    fun editTag(event: EventEditTag) {
        try {
            mPresenter.getTagList()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    @Subscribe
    fun removeEmployeeTag(event: EventRemoveEmployeeTag) {
        try {
            mPresenter.getTagList()

        } catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * This overload shares the name editTag, but EventBus picks the handler by its parameter type,
     * so both handlers are called.
     */
    @Subscribe
    fun editTag(event: AddEmployeeWithTagEvent) {
        try {
            mPresenter.getTagList()

        } catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
    override fun getTagSuccess(listTag: ArrayList<TagEntity>?) {
        sflShimmer.visibility = View.GONE
        swipeMain.isRefreshing=false
        // A null or empty result goes to the else branch, which clears both lists whatever the
        // query is.
        if(listTag!=null && listTag.size>0) {
            listAllTag.clear()
            listAllTag.addAll(listTag.sortedBy {
                it.tagName
            })
            listTagDisplay.clear()
            // The current query is applied again, so a reload or refresh keeps the search results
            // instead of showing every tag.
            listTagDisplay.addAll(listAllTag.filter{
                MISACommon.removeVietnameseSign(it.tagName).lowercase().contains(MISACommon.removeVietnameseSign(searchView.query).lowercase())
            })
            if (listTagDisplay.isNotEmpty()) {
                lnNoData.visibility = View.GONE
            }
            else {
                if (searchView.query.isEmpty()) {
                    lnNoData.visibility = View.VISIBLE
                    ivNoData.setImageResource(R.drawable.ic_empty_tag)
                    tvNoData.text = getString(R.string.no_data_tag)
                } else {
                    lnNoData.visibility = View.VISIBLE
                    ivNoData.setImageResource(R.drawable.ic_empty_search)
                    tvNoData.text = getString(R.string.no_data_search)
                }
            }
            // The reverse runs after the empty-state check, which is fine because reversing does
            // not change the list size.
            if (!sortAtoZ) listTagDisplay.reverse()
            tagAdapter?.notifyDataSetChanged()
        }
        else{
            lnNoData.visibility = View.VISIBLE
            ivNoData.setImageResource(R.drawable.ic_empty_tag)
            tvNoData.text = getString(R.string.no_data_tag)
            listAllTag.clear()
            listTagDisplay.clear()
            tagAdapter?.notifyDataSetChanged()
        }
    }

    override fun initView(view: View) {
        MISACommon.setFullStatusBarColor(mActivity)
        // The fragment must be registered before any of the @Subscribe handlers can receive
        // events.
        EventBus.getDefault().register(this);

        searchView.setHint(R.string.search)
        sflShimmer.visibility = View.VISIBLE
        // The adapter is created before the first load, so the list that load fills is already the
        // one the adapter shows.
        initRvData()
        mPresenter.getTagList()

        swipeMain.setOnRefreshListener {
            mPresenter.getTagList()
        }
        lnCreateNewTag.setOnClickListener {
            // The null entity and false flag open the dialog for creating a tag; only onAddSuccess
            // reacts, and onEditSuccess is left empty.
            var addEditTagDialog= AddEditTagDialog.newInstance(null, false, object :
                AddEditTagDialog.DialogListener {
                override fun onAddSuccess(tagEntity: TagEntity?) {
                    if (tagEntity!=null){
                        // The swipe spinner serves as the loading indicator, and getTagSuccess
                        // turns it off again.
                        swipeMain.isRefreshing = true
                        mPresenter.getTagList()
                    }
                }

                override fun onEditSuccess(tagEntity: TagEntity?) {
                }
            })
            addEditTagDialog.show(mActivity.supportFragmentManager)
            MISACommon.disableView(it)
        }

        // Toggles the sort order of the displayed tags
        lnLabel.setOnClickListener { _ ->
            sortAtoZ = !sortAtoZ
            // Reversing the list in place flips the current order without filtering or sorting
            // again.
            listTagDisplay.reverse()
            if (sortAtoZ) ivSort.setImageResource(R.drawable.ic_nav_sort_down)
            else ivSort.setImageResource(R.drawable.ic_nav_sort_up)
            tagAdapter?.notifyDataSetChanged()
        }
        initSearch()
        ivCloseTagActivity.setOnClickListener {
            mActivity.finish()
        }
    }
    companion object {
        fun newInstance() = TagContactFragment()
    }


    override fun getPresenter(): TagContactPresenter {
        // Each call builds a new presenter with its own new CompositeDisposable.
        return TagContactPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tag
    }
}
