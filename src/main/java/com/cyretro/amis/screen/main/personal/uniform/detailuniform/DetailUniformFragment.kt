/*
 * Shows one uniform registration: it loads the detail by id through the presenter, then fills a
 * status and header block and a list of uniform items. initView calls getDetail, and the presenter
 * answers in getDetailUniformProcessSuccess, which runs bindFirstBlock and then bindSecondBlock.
 * bindFirstBlock decides canEdit. Tapping an item opens EditUniformFragment with that flag, and
 * the edited item comes back through updateItem, which changes the shared items list in place. The
 * confirm button sends every item back with registerUpdate, and on success the caller's consumer
 * runs before the screen pops.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.amis.data.param.uniform.MasterData
import com.cyretro.amis.data.param.uniform.RegisterUniformParam
import com.cyretro.amis.data.param.uniform.Size
import com.cyretro.amis.data.param.uniform.Uniform
import com.cyretro.amis.data.param.uniform.UniformProcess
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.uniform.adapter.UniformAdapter
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.edituniform.EditUniformFragment

class DetailUniformFragment : BaseFragment<DetailUniformPresenter>(),
    IDetailUniformContact.IDetailUniformView {
    companion object {
        /**
         * Sets the fields straight on the new instance. A non-null idFromNoty takes priority as
         * the id to load, and with the default UniformProcess() the id can fall all the way back
         * to 0.
         */
        fun newInstance(idFromNoty: Int? = null, uniformProcess: UniformProcess = UniformProcess(), consumer: (() -> Unit)? = null): DetailUniformFragment {
            val fragment = DetailUniformFragment()
            fragment.uniformProcess = uniformProcess
            fragment.consumer = consumer
            fragment.idFromNoty = idFromNoty

            return fragment
        }
    }
    /**
     * Runs only after a register or update succeeds, just before this screen pops.
     */
    private var consumer: (() -> Unit)? = null
    /**
     * When set, this id is loaded instead of the uniformProcess ids, and an invalid detail
     * finishes the whole activity instead of popping this fragment.
     */
    var idFromNoty : Int? = null
    var uniformAdapter : UniformAdapter? = null

    private var uniformProcess: UniformProcess = UniformProcess()
    /**
     * Replaced by each load result, even a null one.
     */
    var detailUniform: DetailUniformProcess? = DetailUniformProcess()
    /**
     * Overwritten on each item tap with the sizes parsed from that item.
     */
    var listSize = arrayListOf<Size>()
    /**
     * Shared list: the adapter shows it, updateItem edits its elements in place and registerUpdate
     * copies from it.
     */
    var items : ArrayList<Uniform>? = arrayListOf()
    /**
     * Starts true and is only ever set to false, by bindFirstBlock. A refresh does not set it back
     * to true.
     */
    var canEdit : Boolean = true
    /**
     * bind view block 1
     */
    @SuppressLint("SetTextI18n")
    private fun bindFirstBlock() {
        try {
            val masterData = detailUniform?.masterData?: MasterData()
            // The first non-null value wins: uniformProcess.sendRequest, then
            // masterData.sendRequest, then registerStatus. Example: if both sendRequest values are
            // null and registerStatus is 2, the first branch is taken.
            val status = uniformProcess.sendRequest?:masterData.sendRequest?:masterData.registerStatus
            when (status) {
                // In status 2, editing is off and the button bar is hidden whatever the expiry.
                // statusRegisterID 2 shows "registered", and any other value shows "expired".
                2 -> {
                    when(masterData.statusRegisterID){
                        2 ->{
                            requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.registered_uniform)
                            requireView().findViewById<TextView>(R.id.tvStatus).setBackgroundColor(requireContext().getColor(R.color.color_green_background))
                            requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(requireContext().getColor(R.color.text_green_background))
                            requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility = View.GONE
                            canEdit = false
                        }
                        else ->{
                            requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.expired_register_uniform)
                            requireView().findViewById<TextView>(R.id.tvStatus).setBackgroundColor(requireContext().getColor(R.color.color_bg_process))
                            requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(requireContext().getColor(R.color.textColorCancelProcess))
                            requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility= View.GONE
                            canEdit = false
                        }
                    }
                }
                else -> {
                    val tvStatus = requireView().findViewById<TextView>(R.id.tvStatus)
                    // isExpired == false is true only for false, so a null isExpired takes the
                    // expired path. A statusRegisterID other than 1 or 2 leaves the label, the
                    // button bar and canEdit as they were.
                    when(masterData.statusRegisterID){
                        1 ->{
                            if(masterData.isExpired == false){
                                tvStatus.text = getString(R.string.waiting_register_uniform)
                                tvStatus.setBackgroundColor(tvStatus.context.getColor(R.color.color_blue_background))
                                tvStatus.setTextColor(tvStatus.context.getColor(R.color.calendar_hours))
                                requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility = View.VISIBLE
                            }else{
                                tvStatus.text = getString(R.string.expired_register_uniform)
                                tvStatus.setBackgroundColor(tvStatus.context.getColor(R.color.color_bg_process))
                                tvStatus.setTextColor(tvStatus.context.getColor(R.color.textColorCancelProcess))
                                requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility = View.GONE
                                canEdit = false
                            }
                        }
                        2 ->{
                            tvStatus.text = getString(R.string.registered_uniform)
                            tvStatus.setBackgroundColor(tvStatus.context.getColor(R.color.color_green_background))
                            tvStatus.setTextColor(tvStatus.context.getColor(R.color.text_green_background))
                            if(masterData.isExpired == false){
                                requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility = View.VISIBLE
                            }else{
                                requireView().findViewById<LinearLayout>(R.id.llBackgroundButton).visibility = View.GONE
                                canEdit = false
                            }
                        }
                    }
                }
            }

            /*
            * Bind view
            * */
            requireView().findViewById<TextView>(R.id.tvNameContent).text = masterData.distributionUniformName?:masterData.uniformPeriodName?:"--"
            // Builds the period text from whichever parts exist. Example: period 3 and year null
            // gives the period label followed by "3". Both null gives "--".
            when {
                masterData.period == null -> {
                    if( masterData.year == null){
                        requireView().findViewById<TextView>(R.id.tvPeriodContent).text = "--"
                    }else{
                        requireView().findViewById<TextView>(R.id.tvPeriodContent).text = "${requireContext().getString(R.string.year_uniform)} ${masterData.year}"
                    }
                }
                masterData.year == null -> {
                    requireView().findViewById<TextView>(R.id.tvPeriodContent).text = "${requireContext().getString(R.string.period_uniform)} ${masterData.period}"
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tvPeriodContent).text = "${requireContext().getString(R.string.period_uniform)} ${masterData.period} - ${requireContext().getString(R.string.year_uniform)} ${masterData.year}"
                }
            }
            // A missing deadline is passed as an empty string, together with the pattern
            // "dd/MM/yyyy HH:mm".
            requireView().findViewById<TextView>(R.id.tvTime).text = DateTimeUtil.convertDateTime(masterData.registrationDeadline?:"","dd/MM/yyyy HH:mm")
            // statusRegisterID 1 gets the send-request label. Every other value, null included,
            // gets the update label.
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).text = when(masterData.statusRegisterID){
                1 -> {
                    requireContext().getString(R.string.send_request_uniform)
                }
                else -> {
                    requireContext().getString(R.string.update_uniform)
                }
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * bind view block 2
     */
    private fun bindSecondBlock(){
        try {
            // Takes the loaded list, or an empty one, and rebuilds the adapter on every load, so a
            // refresh drops edits made before it.
            items = detailUniform?.dataUniform?: arrayListOf()
            requireView().findViewById<RecyclerView>(R.id.rvUniform).layoutManager = LinearLayoutManager(requireContext())
            uniformAdapter = UniformAdapter(items ?: arrayListOf()){
                // The tapped item is found by indexOf, so the first element equal to it decides
                // which size list is read.
                val position = items?.indexOf(it)
                // The norm flag reads isOverNorm when isMisa() is true and isAllowedNorm
                // otherwise. It is true only when the value is 1.
                val isOverNorm = if(MISACommon.isMisa())(detailUniform?.masterData?: MasterData()).isOverNorm == 1
                else (detailUniform?.masterData?: MasterData()).isAllowedNorm == 1
                // The item's size field holds a JSON array of Size. A missing field is parsed as
                // an empty string, and a null parse result becomes an empty list.
                listSize = MISACommon.convertJsonToList(position?.let { index -> items?.get(index)?.size } ?:"",object : TypeToken<java.util.ArrayList<Size>>() {}.type)?: arrayListOf()
                // The edit screen gets updateItem as its consumer, so saved edits come back into
                // items.
                navigator.addFragment(
                    containerId = R.id.flRootUniform,
                    EditUniformFragment.newInstance(
                        uniform = it,
                        listSize =listSize,
                        canEdit =canEdit ,
                        isAllowedNorm = isOverNorm,
                        isRegisterSize = (detailUniform?.masterData?: MasterData()).isRegisterSize == 1,
                        isRegisterQuantity = (detailUniform?.masterData?: MasterData()).isRegisterQuantity == 1,
                        consumer = this::updateItem
                    )
                )
            }
            requireView().findViewById<RecyclerView>(R.id.rvUniform).adapter = uniformAdapter
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * update the matching item with the values from the edit screen
     */
    private fun updateItem(dataEntity: Uniform) {
        // Every element whose key matches is updated and redrawn at its indexOf position. The key
        // is uniformEmployeeDetailID when isMisa() is true and employeeAllocationUniformID
        // otherwise. Only the first mode also copies uniformPeriodID.
        items?.forEach {
            if (MISACommon.isMisa()){
                if(it.uniformEmployeeDetailID == dataEntity.uniformEmployeeDetailID){
                    it?.quantity = dataEntity.quantity
                    it?.sizeID = dataEntity.sizeID
                    it?.sizeName = dataEntity.sizeName
                    it?.note = dataEntity.note
                    it?.uniformPeriodID = dataEntity.uniformPeriodID
                    items?.indexOf(it)?.let { index -> uniformAdapter?.notifyItemChanged(index) }
                }
            }else{
                if(it.employeeAllocationUniformID == dataEntity.employeeAllocationUniformID){
                    it?.quantity = dataEntity.quantity
                    it?.sizeID = dataEntity.sizeID
                    it?.sizeName = dataEntity.sizeName
                    it?.note = dataEntity.note
                    items?.indexOf(it)?.let { index -> uniformAdapter?.notifyItemChanged(index) }
                }
            }
        }
    }

    /**
     * get detail uniform
     */
    private fun getDetail(){
        try {
            // Uses the first non-null id: idFromNoty, then uniformID, then uniformPeriodID. If all
            // are null it uses 0.
            mPresenter.getDetailUniformProcess(idFromNoty?:uniformProcess.uniformID?:uniformProcess.uniformPeriodID?:0)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    private fun initListener(){
        try {
            // An empty listener makes the root clickable, so taps stop here and don't reach views
            // beneath this added fragment.
            requireView().findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {  }
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
                registerUpdate()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }
            // Pull to refresh reloads the detail. The spinner is stopped in
            // getDetailUniformProcessSuccess.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlMain).setOnRefreshListener {
                getDetail()
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    private fun registerUpdate(){
        try{
            // Each item is copied into a new Uniform that carries only these seven fields. The
            // list is then serialized to JSON as details.
            val list = arrayListOf<Uniform>()
            items?.map{
                Uniform(
                    note = it?.note,
                    employeeAllocationUniformID = it?.employeeAllocationUniformID,
                    quantity = it?.quantity,
                    sizeID = it?.sizeID,
                    sizeName = it?.sizeName,
                    uniformEmployeeDetailID = it?.uniformEmployeeDetailID,
                    uniformPeriodID = it?.uniformPeriodID
                )
            }?.let { list.addAll(it) }
            // When isMisa() is true this parameter is sent, with uniformPeriodName. uniformID
            // always comes from uniformProcess, not from the loaded detail.
            val param = RegisterUniformParam(
                requestUniformID = detailUniform?.masterData?.uniformEmployeeID,
                uniformID= uniformProcess.uniformID,
                employeeID = detailUniform?.masterData?.employeeID,
                details = list.toJson(),
                uniformPeriodName = detailUniform?.masterData?.uniformPeriodName
            )
            if (MISACommon.isMisa()) mPresenter.regisUpdateUniformProcess(param)
            else {
                // The other mode sends distributionUniformName in place of uniformPeriodName.
                val param = RegisterUniformParam(
                    requestUniformID = detailUniform?.masterData?.uniformEmployeeID,
                    uniformID= uniformProcess.uniformID,
                    employeeID = detailUniform?.masterData?.employeeID,
                    distributionUniformName = detailUniform?.masterData?.distributionUniformName,
                    details = list.toJson()
                )
                mPresenter.regisUpdateUniformProcess(param)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getDetailUniformProcessSuccess(detailUniform: DetailUniformProcess?) {
        try {
            // The spinner is stopped first, so it ends even when the result is invalid.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlMain).isRefreshing = false
            this.detailUniform = detailUniform
            // A result without masterData is treated as invalid: an error toast shows, then the
            // activity finishes when the screen was opened with idFromNoty, or the fragment pops
            // otherwise.
            if(detailUniform?.masterData != null){
                // bindFirstBlock must run first, because it may clear canEdit before the item list
                // can be tapped.
                bindFirstBlock()
                bindSecondBlock()
            }else{
                MISACommon.showToastError(requireContext(),getString(R.string.invalid_uniform))
                if(idFromNoty != null) activity?.finish()
                else navigator.popFragment()
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<NestedScrollView>(R.id.nested).isNestedScrollingEnabled = false
            // The load only starts here. The data arrives later through
            // getDetailUniformProcessSuccess, after the listeners are set.
            getDetail()
            initListener()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun regisUpdateUniformProcessSuccess(isSuccess: Boolean) {
        try {
            // On success the caller is notified and the screen closes. On failure a generic error
            // dialog shows and the screen stays open, so the user can retry.
            if(isSuccess){
                consumer?.invoke()
                navigator.popFragment()
            }else{
                val dialog = ModernDialogInfo.newInstance(null, mActivity.getString(R.string.ApplicationError))
                dialog.show(childFragmentManager)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): DetailUniformPresenter {
        // The presenter is given this view and the base fragment's compositeDisposable.
        return DetailUniformPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_uniform
    }

}
