/*
 * Hosts two timekeeping lists in a tabbed ViewPager, a MineFragment tab and a ToMeFragment tab. It
 * runs a multi-select mode on the second tab and fetches the user's face data over gRPC before
 * opening the face chooser. initView wires the toolbar buttons, builds the tabs, then restores the
 * last tab saved in AppPreferences. Selection state lives in isSelectAble, isSelectAll and
 * selectedItems, and the selectedItems list object is handed to ToMeFragment, so both work on the
 * same instance. Toolbar handlers and item callbacks go through setVisibleSelectItem and
 * setSelectedNumberItemCount to keep labels, the count and the adapter's choosingMode in step,
 * while getPersonGrpc caches the person record as JSON for isSettingFace to read.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.chooseface.ChooseFaceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MineFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MyTimekeepOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.ToMeFragment
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import mface.MFaceGrpc
import mface.Mface
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

class TimeKeepingOnAppFragment :
    BaseFragment<TimeKeepingOnAppPresenter>() {
    /**
     * Child tabs built in initTabAndViewpager; they stay null until initView runs, so later uses
     * go through safe calls.
     */
    var mineFragment: MineFragment? = null
    var toMeFragment: ToMeFragment? = null
    /**
     * When true, the option icon that leads to face settings is shown on the first tab (see
     * setUpToolbarView).
     */
    var requireFace = false
    /**
     * Passed unchanged to ToMeFragment.newInstance.
     */
    private var thisMonthToMeWaitingApprovalCount = 0
    /**
     * Run by the back button just before this fragment is popped.
     */
    private var mConsumer : (() -> Unit)? = null

    /**
     * Per-item selection record for the second tab, keyed by timekeepingRemoteID. Deselected
     * entries stay in the list with isSelected false, so its size is not the selected count;
     * getItemSelected gives that. The same list object is passed to ToMeFragment.
     */
    var selectedItems = ArrayList<TimeKeepRemoteEntity>()
    /**
     * Upserts by timekeepingRemoteID: a matching entry only gets its isSelected flag copied from
     * item, otherwise a clone of item is appended, so later changes to the adapter's object do not
     * reach the stored copy. If a null item matches nothing, item!! throws and the exception goes
     * to handleException.
     */
    private fun addItemSelected(item: TimeKeepRemoteEntity?) {
        try {
            var isValid = false
            for (i in selectedItems.indices) {
                if (selectedItems[i].timekeepingRemoteID == item?.timekeepingRemoteID) {
                    selectedItems[i].isSelected = item?.isSelected == true
                    isValid = true
                    break
                }
            }
            if (!isValid) {
                selectedItems.add(MISACommon.cloneObject(item!!, TimeKeepRemoteEntity::class.java))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Filters selectedItems to entries whose isSelected is true, e.g. stored flags true, false,
     * true give a list of two; the result shares the entry objects.
     */
    private fun getItemSelected() : ArrayList<TimeKeepRemoteEntity>{
        val newList =ArrayList<TimeKeepRemoteEntity>()
        selectedItems.forEach{
            if (it.isSelected == true) {
                newList.add(it)
            }
        }
        return newList
    }

    companion object {
        /**
         * The count, face flag and back callback are stored directly on the new instance's fields;
         * the arguments Bundle is left empty.
         */
        fun newInstance(thisMonthToMeWaitingApprovalCount : Int, requireFace: Boolean, runnable: (() -> Unit)? = null) = TimeKeepingOnAppFragment().apply {
            arguments = Bundle()
            this.requireFace = requireFace
            this.thisMonthToMeWaitingApprovalCount = thisMonthToMeWaitingApprovalCount
            this.mConsumer = runnable
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_keeping_on_app
    }

    override fun getPresenter(): TimeKeepingOnAppPresenter {
        return TimeKeepingOnAppPresenter(this,compositeDisposable)
    }

    /**
     * isSelectAble is true while the second tab is in multi-select mode; isSelectAll mirrors
     * whether every item in the ToMe adapter counts as selected.
     */
    var isSelectAll = false
    var isSelectAble = false

    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }
            // The popup action first refreshes the cached person record, then opens
            // ChooseFaceFragment with isSettingFace() read from that cache. When the chooser is
            // done the record is fetched again with no follow-up action. Because getPersonGrpc
            // runs its callback on failure too, the chooser still opens after a failed lookup,
            // using whatever was cached before.
            requireView().findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener {
                MISACommon.disableView(it)
                val myTimekeepOptionPopup = MyTimekeepOptionPopup(mActivity) {
                    getPersonGrpc {
                        navigator.addFragment(
                            R.id.frFaceData,
                            ChooseFaceFragment.newInstance(isSettingFace(), false, done = {
                                getPersonGrpc {}
                            })
                        )
                    }
                }
                myTimekeepOptionPopup.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                myTimekeepOptionPopup.showAsDropDown(
                    requireView().findViewById<AppCompatImageView>(R.id.ivOption),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(myTimekeepOptionPopup)
            }
            // Toggles select-all: choosingMode is turned on without a redraw, then
            // setListSelectedAll flags every adapter item and redraws. Example: with 5 items and
            // isSelectAll going from false to true, selectedCount is 5, setSelectedNumberItemCount
            // recomputes isSelectAll as 5 == 5 and shows the remove label; toggling back gives 0
            // and the select-all label.
            requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
                MISACommon.disableView(it)
                isSelectAble = true
                isSelectAll =!isSelectAll
                setListSelectedState(true,false)

                setListSelectedAll()
                var selectedCount = 0;
                if (isSelectAll) {
                    selectedCount = toMeFragment?.adapter?.getItemCount() ?: 0
                }
                setSelectedNumberItemCount(selectedCount)
            }
            // Leaves selection mode. After the clear, setListSelectedAll(false) with isSelectAll
            // false marks every adapter item unselected and re-adds each to selectedItems as an
            // unselected copy without redrawing; setVisibleSelectItem then redraws through
            // setListSelectedState and shows a count of 0.
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                MISACommon.disableView(it)
                selectedItems.clear()
                isSelectAble =false
                isSelectAll = false
                setListSelectedAll(false)
                setVisibleSelectItem(isSelectAble)

            }
            // Enters selection mode with an empty selectedItems; unlike select-all it leaves the
            // adapter items' own isSelected flags as they are.
            requireView().findViewById<TextView>(R.id.tvSelect).setOnClickListener {
                MISACommon.disableView(it)
                selectedItems.clear()
                isSelectAble = true
                isSelectAll= false
                setVisibleSelectItem(isSelectAble )

            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }



    /**
     * On a plain item click, both tabs open DetailAttachmentFragment, the first with both flags
     * false and the second with both true, and each reload callback refreshes both lists.
     */
    private fun initTabAndViewpager() {
        try {
            mineFragment = MineFragment.newInstance(onItemClickConsumer = {
                navigator.addFragment(
                    R.id.frFaceData,
                    DetailAttachmentFragment.newInstance(
                        false,
                        false,
                        it,
                        consumerReload = {
                            mineFragment?.getData(false)
                            toMeFragment?.getData(false)
                        }
                    )
                )
            })
            // The two unnamed callbacks both press Cancel, which leaves selection mode. An item
            // click toggles that item's selection while isSelectAble is set and opens the detail
            // screen otherwise; a long click turns selection mode on and records the item.
            toMeFragment = ToMeFragment.newInstance(thisMonthToMeWaitingApprovalCount, {
                requireView().findViewById<TextView>(R.id.tvCancel).performClick()
            }, {
                requireView().findViewById<TextView>(R.id.tvCancel).performClick()
            }, selectedItems = selectedItems,onItemClickConsumer = {
                if (isSelectAble) {
                    addItemSelected(it)
                    setSelectedNumberItemCount(getItemSelected().size)
                } else {
                    navigator.addFragment(
                        R.id.frFaceData,
                        DetailAttachmentFragment.newInstance(
                            true,
                            true,
                            it,
                            consumerReload = {
                                toMeFragment?.getData(false)
                                mineFragment?.getData(false)
                            }
                        )
                    )
                }
            }, onLongClickConsumer = { item->
                isSelectAble = true
                addItemSelected(item)
                setVisibleSelectItem(isSelectAble)
            })

            // Tabs are added in order, so position 0 is MineFragment and 1 is ToMeFragment; the
            // titles, setUpToolbarView and updateWaitingApprovalBadge all depend on this order.
            val mSectionsPagerAdapter = SectionsPagerAdapter(
                childFragmentManager,
                requireContext()
            )
            mSectionsPagerAdapter.addFragment(mineFragment!!)
            mSectionsPagerAdapter.addFragment(toMeFragment!!)
            requireView().findViewById<ViewPager>(R.id.vp).setAdapter(mSectionsPagerAdapter)
            val tabTitles = ArrayList<String>()
            tabTitles.add(requireContext().getString(R.string.of_me))
            tabTitles.add(requireContext().getString(R.string.me_approve))
            mSectionsPagerAdapter.setListTitle(tabTitles)

            requireView().findViewById<ViewPager>(
                R.id.vp).setAdapter(
                mSectionsPagerAdapter
            )

            requireView().findViewById<ViewPager>(R.id.vp)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Each page change updates the toolbar and saves the position, which initView
                    // and the final setCurrentItem read back when the screen is rebuilt. Returning
                    // to the first tab turns off choosingMode on MineFragment's adapter.
                    override fun onPageSelected(position: Int) {
                        setUpToolbarView(position)
                        AppPreferences.setInt(
                            "TIMEKEEPING_ON_APP_TAB_POSITION",
                            position
                        )
                        if (position == 0) {
                            val myTimeAdapter = mineFragment?.adapter
                            myTimeAdapter?.choosingMode = false
                        }

                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
            requireView().findViewById<TabLayout>(R.id.tabCustomize)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))

            // Runs after the listener is attached, so a saved position different from the current
            // page fires onPageSelected; when it equals the current page no callback fires, which
            // is why initView also calls setUpToolbarView itself.
            requireView().findViewById<ViewPager>(R.id.vp)
                .setCurrentItem(AppPreferences.getInt("TIMEKEEPING_ON_APP_TAB_POSITION"))

        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * True when the cached person JSON is not blank and either has at least one image URL or the
     * IS_HAS_FACE preference is set; a blank cache gives false even if that preference is true.
     * The key imageUrls_ matches because the cache is a Gson dump of the protobuf message, whose
     * generated fields end in an underscore; the casts expect a JSON object holding that array.
     */
    fun isSettingFace(): Boolean {
        val userGRPC = AppPreferences.cacheGetPersonGRPC
        if (!userGRPC.isNullOrEmptyOrBlankValue()) {
            val jsonElement = JsonParser().parse(userGRPC)
            val imageUrls = (jsonElement as JsonObject).get("imageUrls_") as JsonArray
            if (imageUrls.size() > 0 || AppPreferences.getBoolean(MISAConstant.IS_HAS_FACE)) {
                return true
            }
        }
        return false
    }

    /**
     * Fetches the current user's person record asynchronously and caches it as JSON in
     * AppPreferences.cacheGetPersonGRPC. runnable runs on the UI thread whether the call succeeds,
     * returns an error or throws during setup; only success updates the cache, so callers see the
     * previous or blank value after a failure.
     */
    fun  getPersonGrpc(runnable: () -> Unit) {
        try {
            showDialogLoading()
            val request = Mface.GetPersonRequest.newBuilder()
                .setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID)
                .setPersonId(AppPreferences.cacheUserCAndB?.userInfo?.userID)
                .build()
            Log.e("dev_call_getperson", Gson().toJson(request).toString())
            // Each call builds a new TLS channel to port 9900 that trusts the certificate read
            // from the credentialGrpc asset; onCompleted or onError shuts it down.
            val channel =
                Grpc.newChannelBuilderForAddress(
                    MISACommon.ipGrpc, 9900,
                    TlsChannelCredentials.newBuilder()
                        .apply { FileInputStream(MISACommon.assetFilePath(mActivity, MISACommon.credentialGrpc)).use { trustManager(it) } }
                        .build()
                )
                    .keepAliveTimeout(20, TimeUnit.SECONDS)
                    .build()
            // The 20-second deadline bounds the whole call; running past it ends in onError, which
            // still runs runnable.
            val stub = MFaceGrpc.newStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS)
            stub.getPerson(request, object : StreamObserver<Mface.GetPersonResponse> {
                override fun onCompleted() {
                    channel.shutdown()
                    hideDialogLoading()
                }

                // The dialog, cache write and callback are posted to the UI thread because gRPC
                // delivers observer callbacks on its own executor threads.
                override fun onNext(value: Mface.GetPersonResponse?) {
                    mActivity.runOnUiThread {
                        hideDialogLoading()
                        val person = Gson().toJson(value)
                        AppPreferences.cacheGetPersonGRPC = person
                        runnable()
                    }
                }

                // After an error the cache keeps its previous value, yet runnable still runs
                // before the error text is shown.
                override fun onError(t: Throwable?) {
                    channel.shutdown()
                    mActivity.runOnUiThread {
                        hideDialogLoading()
                        runnable()
                        showMessage("onError -- " + (t?.message ?: ""))
                    }
                }
            })
        } catch (e: Exception) {
            // Setup failures, such as a missing certificate file, end here and take the same path
            // as onError: hide the dialog, run the callback, show the message.
            mActivity.runOnUiThread {
                hideDialogLoading()
                runnable()
                showMessage("Exception -- " + (e.message ?: ""))
            }
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds listeners and tabs, then sets the toolbar for the saved tab directly, covering the
     * case where restoring the tab fires no page callback.
     */
    override fun initView(view: View) {
        try {
            initListener()
            initTabAndViewpager()
            setUpToolbarView(AppPreferences.getInt("TIMEKEEPING_ON_APP_TAB_POSITION"))
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * Sets the ToMe adapter's choosingMode; isCheck decides whether to redraw now, so callers can
     * leave the redraw to a later step.
     */
    private fun setListSelectedState(state: Boolean, isCheck: Boolean) {
        try {
            toMeFragment?.adapter?.choosingMode = state
            if (isCheck) {
                toMeFragment?.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Copies isSelectAll onto every item of the ToMe adapter and records each one through
     * addItemSelected; redraws only when isCheck is true, which is the default.
     */
    private fun setListSelectedAll(isCheck: Boolean = true) {
        try {
            toMeFragment?.adapter?.list?.forEach {
                it?.isSelected = isSelectAll
                addItemSelected(it)
            }
            if (isCheck) {
                toMeFragment?.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    /**
     * Formats the count into selected_number_count and derives isSelectAll from it. Example: 3 of
     * 5 items gives false and the select-all label, 5 of 5 gives true. With no adapter the
     * comparison is against null, so isSelectAll becomes false.
     */
    private fun setSelectedNumberItemCount(itemCount: Int) {
        try {
            val init = getString(R.string.selected_number_count)
            val format = String.format(init, itemCount)
            requireView().findViewById<TextView>(R.id.tvSelectNumber).text = format
            isSelectAll = itemCount == toMeFragment?.adapter?.getItemCount()
            setTextViewSelectedAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }
    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.remove_select_all)
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.select_all)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * isStateDefault true shows the selection toolbar (select all, cancel, count) and
     * ToMeFragment's first bottom view; false restores the title, the Select button and the second
     * bottom view. Every caller passes isSelectAble, and the trailing calls resync choosingMode,
     * the count and the label from isSelectAble and selectedItems, not from the argument.
     */
    private fun setVisibleSelectItem(isStateDefault: Boolean) {
        try {
            if (isStateDefault) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).visible()
                requireView().findViewById<TextView>(R.id.tvSelect).gone()
                requireView().findViewById<TextView>(R.id.tvTitleDetail).gone()
                requireView().findViewById<TextView>(R.id.tvCancel).visible()
                requireView().findViewById<TextView>(R.id.tvSelectNumber).visible()
                toMeFragment?.setVisibleBottomView(true)
                toMeFragment?.setVisibleBottomV2(false)

            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).gone()
                requireView().findViewById<TextView>(R.id.tvSelect).visible()
                requireView().findViewById<TextView>(R.id.tvTitleDetail).visible()
                requireView().findViewById<TextView>(R.id.tvCancel).gone()
                requireView().findViewById<TextView>(R.id.tvSelectNumber).gone()
                toMeFragment?.setVisibleBottomView(false)
                toMeFragment?.setVisibleBottomV2(true)
            }
            setListSelectedState(isSelectAble,true)
            setSelectedNumberItemCount(getItemSelected().size)
            setTextViewSelectedAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Tab 0 always hides Select and shows the option icon only when requireFace is set; tab 1
     * hides the icon and shows Select. If selection mode is on when tab 0 is shown, tvSelect's
     * handler runs, which empties selectedItems and redisplays the selection toolbar with a count
     * of 0.
     */
    private fun setUpToolbarView(position: Int) {
        try {
            if (position == 0) {
                if (requireFace) {
                    requireView().findViewById<AppCompatImageView>(R.id.ivOption).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.ivOption).visibility =
                        View.GONE
                }
                requireView().findViewById<TextView>(R.id.tvSelect).visibility = View.GONE
                if(isSelectAble){
                    requireView().findViewById<TextView>(R.id.tvSelect).performClick()
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ivOption).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvSelect).visibility = View.VISIBLE
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
    }
    /**
     * Shows total on the badge of tab 1, the ToMe tab, with a red background, e.g. 4 displays 4;
     * zero or a negative total hides it. getOrCreateBadge creates the badge on first use.
     */
    fun updateWaitingApprovalBadge(total: Int) {
        val badge = requireView().findViewById<TabLayout>(R.id.tabCustomize).getTabAt(1)?.orCreateBadge
        if (total > 0) {
            badge!!.setVisible(true)
            badge!!.setNumber(total)
            badge?.setBackgroundColor(context?.resources?.getColor(R.color.color_button_red)!!)
        }else{
            badge!!.isVisible = false
        }
    }
}
