/*
 * Binds one profile-type form input into a list row. It shows the title (wrapped in a
 * required-field string when required) and an optional guide icon, and fills a nested RecyclerView
 * of ProcessEmployee entries rebuilt from the input's listData. bindData works out whether those
 * entries can be removed or downloaded from isScreenDetail, isTable, isAllowChange and whether
 * stepCurrent is among the input's step IDs. It then styles the row for table or form mode and
 * labels the add button. User actions leave through the callback fields, and any exception during
 * binding is printed, leaving the row partly bound.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EProcessProfile
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * The three flags are fixed per holder, while every entity-dependent view state is recomputed on
 * each bindData call.
 */
class ProcessProfileDelegate(
        itemView: View,
        // là màn hình chi tiết
        val isScreenDetail: Boolean,
        // trường hợp màn chi tiết hoặc màn bước, đang ở tổng bước hiện tại hay chưa
        val stepCurrent: String?,
        //có phải là input của table ko
        val isTable: Boolean,
) : BaseViewHolder<InputConfig>(itemView) {

    /**
     * gửi về nguồn thêm mới
     */
    var consumer: ((InputConfig?) -> Unit)? = null

    /**
     * Receives the title or content text on long press; the listeners return false, so the long
     * press is not reported as consumed.
     */
    var copyConsumer: ((String?) -> Unit)? = null

    /**
     * Receives entity.guide as a string when the guide icon is tapped.
     */
    var warningConsumer: ((String?) -> Unit)? = null

    /**
     * Reached through the nested binder's downloadConsumer, with the bound input and the tapped
     * employee.
     */
    var downloadFile: ((InputConfig, ProcessEmployee) -> Unit)? = null

    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.apply {
                val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
                val tvContent = findViewById<AppCompatTextView>(R.id.tvContent)
                val tvDescription = findViewById<AppCompatTextView>(R.id.tvDescription)
                val ivWarning = findViewById<AppCompatImageView>(R.id.ivWarning)
                val lnAddProfile = findViewById<LinearLayout>(R.id.lnAddProfile)
                val cardList = findViewById<LinearLayout>(R.id.cardList)
                val rvData = findViewById<RecyclerView>(R.id.rvData)
                val tvTextButton = findViewById<AppCompatTextView>(R.id.tvTextButton)
                val ivIconButton = findViewById<AppCompatImageView>(R.id.ivIconButton)
                val ivEdit = findViewById<AppCompatImageView>(R.id.ivEdit)
                val tvEmpty = findViewById<AppCompatTextView>(R.id.tvEmpty)
                val rlData = findViewById<RelativeLayout>(R.id.rlData)
                val ivRight = findViewById<AppCompatImageView>(R.id.ivRight)
                tvTitle.setOnLongClickListener {
                    copyConsumer?.invoke(tvTitle.text.toString())
                    false
                }
                tvContent.setOnLongClickListener {
                    copyConsumer?.invoke(tvContent.text.toString())
                    false
                }
                // The description is always hidden here, although its text is still filled from
                // the guide below.
                tvDescription.gone()
                // A non-empty guide shows the icon; on the detail screen isAllowChange must also
                // not be false, and null counts as allowed.
                ivWarning.isVisible = if (isScreenDetail) {
                    (entity.guide.isNullOrEmpty().not() && entity.isAllowChange!=false)
                } else {
                    entity.guide.isNullOrEmpty().not()
                }
                ivWarning.onClick {
                    warningConsumer?.invoke(entity.guide.toString())
                }
                tvDescription.text = HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
                tvTitle.text = entity.inputName?.trim()
                // True only when dataTypeSetting and listStepID exist and one step ID equals
                // stepCurrent.
                val stepCurrentIsExist = entity.dataTypeSetting?.listStepID?.firstOrNull { it == stepCurrent } != null
                // On the detail screen the required marker also needs isAllowChange not false;
                // elsewhere isRequired alone decides.
                if (isScreenDetail) {
                    //kiểm tra xem cần kiểm tra bắt buộc hay không
                    if (entity.isRequired?.isBoolean() == true && entity.isAllowChange!=false) {
                        tvTitle.text = HtmlCompat.fromHtml(context.getString(R.string.require_title_process, entity.inputName), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    } else {
                        tvTitle.text = entity.inputName
                    }
                } else {
                    //kiểm tra xem cần kiểm tra bắt buộc hay không
                    if (entity.isRequired?.isBoolean() == true) {
                        tvTitle.text = HtmlCompat.fromHtml(context.getString(R.string.require_title_process, entity.inputName), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    } else {
                        tvTitle.text = entity.inputName
                    }
                }
                lnAddProfile.onClick { consumer?.invoke(entity) }
                val list = arrayListOf<ProcessEmployee>()
                // Example: detail screen, isAllowChange null, stepCurrent found in listStepID
                // gives false; outside detail and table it stays true.
                var isEnableAction = true
                // màn hình chi tiết hoặc bảng: không cho sửa khi không được phép thay đổi hoặc đang ở bước hiện tại
                if (isScreenDetail || isTable) {
                    if (entity.isAllowChange == false) {
                        isEnableAction = false
                    }
                    if (stepCurrentIsExist) {
                        isEnableAction = false
                    }
                }
                val adapter = MultiTypeAdapter()
                // Removal drops every entry with the same userID and writes the list back to
                // inputValue.listData, so the next bind starts from the reduced data.
                val binder = ProcessEmployeeDelegate(isEnableAction, null) { employee ->
                    if (isEnableAction) {
                        list.removeIf { it.userID == employee.userID }
                        entity.inputValue?.listData = list
                        adapter.notifyDataSetChanged()
                    }
                }
                if (isTable) {
                    binder.isDownloadFile = false
                } else {
                    // Outside table mode this is true only on the detail screen with isAllowChange
                    // == false and stepCurrent not in the step list.
                    binder.isDownloadFile = isEnableAction.not() && stepCurrentIsExist.not()
                }
                binder.downloadConsumer = {
                    downloadFile?.invoke(entity, it)
                }
                adapter.register(ProcessEmployee::class.java, binder)
                if (entity.inputValue?.listData != null) {
                    if (entity.inputValue?.listData is ArrayList<*>) {
                        // isNull is also true for an empty list (0 equals 0), so empty or all-null
                        // data skips conversion and leaves the list empty.
                        val isNull = (entity.inputValue?.listData as ArrayList<*>).filter { it == null }.size == (entity.inputValue?.listData as ArrayList<*>).size
                        if (isNull.not()) {
                            //convert gson thành list exits
                            val json = MISACommon.convertObjectToJson(entity.inputValue?.listData!!)
                            //khi xóa phần tử khỏi source thì object, list bị xóa luôn phần tử, chuyển sang kiểu string thì ko xóa nữa
                            val objectCloned = arrayListOf<Any?>()
                            // The JSON round trip turns whatever element type listData holds into
                            // ProcessEmployee objects; a null parse result becomes an empty list.
                            val employeeType = object : TypeToken<ArrayList<ProcessEmployee>>() {}
                            val listEmployee =
                                MISACommon.convertJsonToList<ProcessEmployee>(json, employeeType.type) ?: arrayListOf()
                            // Keeps the first entry per userID, so parsed A, B, A yields A, B.
                            listEmployee.forEach { processEmployee ->
                                if (list.firstOrNull { it.userID == processEmployee.userID } == null)
                                    list.add(processEmployee)
                            }
                            //trường hợp nhận danh sách từ màn source hoặc cấu hình cntt
                            if (arrayListOf(EProcessProfile.PROFILE_CNTT.value, EProcessProfile.PROFILE_SOURCE.value)
                                    .contains(entity.dataTypeSetting?.optionValueType?.type)
                            ) {
                                entity.inputValue?.listData = list
                            }
                        }
                    }
                }
                // The "- -" placeholder needs an empty list on the detail screen with
                // isAllowChange false or null; otherwise the content view is cleared and hidden.
                if(list.isEmpty()&&isScreenDetail&&entity.isAllowChange!=true){
                    tvContent.text="- -"
                    tvContent.visible()
                } else {
                    tvContent.text = ""
                    tvContent.gone()
                }
                // The card hides only when all three hold: change forbidden, detail screen, empty
                // list.
                cardList.isGone = entity.isAllowChange == false && isScreenDetail && list.isEmpty()
                adapter.items = list
                rvData.adapter = adapter
                // Recycled holders keep earlier state, so button color, icon, edit icon, empty
                // text and padding are reset before the branches below set them.
                tvTextButton.setTextColor(Color.parseColor("#02a3ec"))
                ivIconButton.setImageResource(R.drawable.ic_add_member_process)
                ivEdit.gone()
                tvEmpty.gone()
                rvData.setPadding(0, 0, 0, 0)
                val layoutParamsRl = rlData.layoutParams as LinearLayout.LayoutParams
                //màn hình nhập liệu step và bảng tổng hợp
                if (isTable) {
                    layoutParamsRl.marginStart = resources.getDimensionPixelOffset(R.dimen._15sdp)
                    layoutParamsRl.marginEnd = resources.getDimensionPixelOffset(R.dimen._15sdp)
                    rlData.minimumHeight = resources.getDimensionPixelOffset(R.dimen._48sdp)
                    lnAddProfile.gone()
                    ivRight.isVisible = entity.isAllowChange != false
                    rvData.setPadding(
                            resources.getDimensionPixelOffset(R.dimen._5sdp),
                            resources.getDimensionPixelOffset(R.dimen._5sdp),
                            resources.getDimensionPixelOffset(R.dimen._12sdp),
                            resources.getDimensionPixelOffset(R.dimen._5sdp)
                    )
                    rlData.setBackgroundResource(if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell)
                } else {
                    layoutParamsRl.marginStart = 0
                    layoutParamsRl.marginEnd = 0
                    rlData.minimumHeight = 0
                    // The add row hides only on the detail screen with isAllowChange == false.
                    lnAddProfile.isVisible = (entity.isAllowChange == false && isScreenDetail).not()
                    rlData.setBackgroundResource(0)
                    ivRight.gone()
                }
                rlData.layoutParams = layoutParamsRl
                // In table mode, tapping the list or the cell forwards to the hidden add row, so
                // consumer still fires when change is allowed.
                rvData.onClick {
                    if (isTable && entity.isAllowChange != false) lnAddProfile.performClick()
                }
                rlData.onClick {
                    if (isTable && entity.isAllowChange != false) lnAddProfile.performClick()
                }
                val layoutParams = ivIconButton.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = resources.getDimensionPixelOffset(R.dimen._5sdp)
                // At the current step the button reflects update state: a green label and edit
                // icon when isUpDateProfile is true, otherwise an update prompt.
                if (stepCurrentIsExist) {
                    //khi ở bước là bước hiện tại
                    if (entity.isUpDateProfile == true) {
                        //khi hồ sơ đang là mới nhất trong danh mục
                        tvTextButton.setTextColor(Color.parseColor("#53d475"))
                        tvTextButton.text = context.getString(R.string.process_updated)
                        ivIconButton.setImageResource(R.drawable.ic_done_profile)
                        ivEdit.visible()
                    } else {
                        //hồ sơ cũ, không còn trong danh mục
                        tvTextButton.text = context.getString(R.string.update_new_version_apply)
                        ivIconButton.setImageResource(R.drawable.ic_update_profile)
                        // An outdated profile with no entries hides the add row and shows the
                        // empty text instead.
                        if (list.isEmpty()) {
                            lnAddProfile.gone()
                            tvEmpty.visible()
                        }
                    }
                    // Replaces the 5sdp start margin set above, only at the current step.
                    layoutParams.marginStart = resources.getDimensionPixelOffset(R.dimen._50sdp)
                } else {
                    //không ở bước hiện tại
                    tvTextButton.text = if (entity.dataTypeSetting?.optionValueType?.type == EProcessProfile.PROFILE_CNTT.value) context.getString(R.string.process_add_profile_cntt) else context.getString(
                            R.string.process_add_profile_source
                    )
                }
                ivIconButton.layoutParams = layoutParams
                // Outside table mode, rows whose type is neither CNTT nor source are bound but
                // hidden.
                itemView.isVisible = arrayListOf(EProcessProfile.PROFILE_CNTT.value, EProcessProfile.PROFILE_SOURCE.value)
                        .contains(entity.dataTypeSetting?.optionValueType?.type) || isTable
            }
        } catch (e: Exception) {
            // Failures, such as a layout lacking one of the looked-up views or non-LinearLayout
            // params, are only printed.
            e.printStackTrace()
        }
    }

}
