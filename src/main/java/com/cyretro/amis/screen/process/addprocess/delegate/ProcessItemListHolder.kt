/*
 * Binds one process input field (an InputConfig) into a shared item layout, picking a display mode
 * from its dataType: a sub-task checklist with progress, organization or job position tags, an
 * employee list, file attachments, or value-select options. bindData first resets visibility and
 * listeners left over from the previous entity. It then branches on dataType and either builds a
 * nested MultiTypeAdapter for rvData or inflates tag views into flexBoxTag. Last, it applies the
 * enabled state, background and validation shake. The constructor flags isScreenDetail and isTable
 * combine with entity.isAllowChange to decide editable versus read-only rendering, and user
 * actions leave through the nullable callback fields the owner assigns.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.detailprocess.EnumDocumentStatusWesign
import com.cyretro.amis.data.entities.process.detailprocess.ExecutionConnected
import com.cyretro.amis.extensions.enableView
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlin.math.roundToInt

/**
 * isScreenDetail and isTable are fixed when the holder is built, so every entity later bound to
 * this holder is drawn in the same screen and table mode. Only entity fields vary between binds.
 */
class ProcessItemListHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Called directly in this file only for EActionAddProcess.CHOOSE_DATA when cardItem is tapped.
     * The action objects built in bindData receive the holder itself rather than this lambda.
     */
    var consumer: ((actionType: EActionAddProcess, value: InputConfig) -> Unit)? = null
    /**
     * Receives entity.guide as text when ivWarning is tapped. The icon is only made visible when
     * guide is non-empty.
     */
    var warningConsumer: ((text: String) -> Unit)? = null
    /**
     * Takes no arguments. Each delete handler in bindData first writes the shortened list back
     * into entity.inputValue.listData and only then calls this. The chip view itself is not
     * removed here, so the screen only changes when the owner rebinds.
     */
    var removeConsumer: (() -> Unit)? = null
    /**
     * Receives the text currently shown in tvTitle or tvContent on a long press. This includes the
     * required-marker HTML rendering when the title uses it.
     */
    var copyConsumer: ((text: String) -> Unit)? = null
    /**
     * Forwarded from the ProcessEmployeeDelegate registered in the Employee branch. The forwarding
     * lambda reads this property when the tap happens, so assigning it after binding still works.
     */
    var viewQuotaEmployee : ((text: ProcessEmployee) -> Unit)? = null
    /**
     * Gets the whole parsed employee list, not the first-three slice shown in rvData. It is only
     * reachable when more than three employees exist, because tvViewMorePeople is hidden
     * otherwise.
     */
    var viewMore : ((list: ArrayList<ProcessEmployee>) -> Unit)? = null
    var viewQuotaOrganization : ((organization: OrganizationEntity) -> Unit)? = null
    /**
     * Receives the tapped attachment from AttachmentProcessDelegate's clickItem in the attachment
     * branch.
     */
    var clickItemFile : ((inputItem: UploadFileChatEntity) -> Unit)? = null
    /**
     * Looked up by inputCode to find the signing status of this field. While it is null, the
     * signing layout block is skipped and statusWesign is null everywhere below.
     */
    var executionConnectedList: ArrayList<ExecutionConnected>? = null
    /**
     * Every visibility, listener and background is assigned on each call, in both directions,
     * because the same views still carry the previous entity's state. Most steps below hide or
     * show a view for every case rather than only the one they care about.
     */
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            // Both long-press listeners return false, so the long click is not consumed. They read
            // the view text at press time rather than the entity.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
                false
            }
            // Resets the progress row, the view-more link and the description before branching.
            // Only the SubTasks and Employee branches turn the first two back on.
            itemView.findViewById<LinearLayout>(R.id.lnProgress).gone()
            itemView.findViewById<TextView>(R.id.tvViewMorePeople).gone()
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            // Visibility trace. With an empty guide the icon is GONE. With a guide on the detail
            // screen it is GONE only when isAllowChange is exactly false, so null counts as
            // changeable. With a guide elsewhere it is VISIBLE.
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                if (!entity.guide.isNullOrEmpty() && isScreenDetail) if (entity.isAllowChange == false) View.GONE else View.VISIBLE else if (!entity.guide.isNullOrEmpty()) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick { warningConsumer?.invoke(entity.guide.toString()) }
            // tvDescription is filled with the guide rendered as compact HTML and trimmed, but it
            // stays hidden from the reset above.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text =
                HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName?.trim()?.toString()
            // The plain trimmed title set above is always overwritten here. On the detail screen
            // the required-marker format R.string.require_title_process is used only when
            // isAllowChange is not false. On the add screen it is used whenever isRequired passes
            // isBoolean(). In every other case the untrimmed inputName is shown. The same rule is
            // evaluated again near the end of bindData when there is no validation error.
            if (isScreenDetail && entity.isRequired != null && entity.isRequired!!.isBoolean() && entity.isAllowChange != false)
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                    HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    ) else if (!isScreenDetail && entity.isRequired != null && entity.isRequired!!.isBoolean())
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                    HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    ) else itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // Default layout for every type: list container shown, the tappable cardItem hidden
            // and the signing status line hidden. Each data-type branch below then adjusts these.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
            itemView.findViewById<LinearLayout>(R.id.cardList).visible()
            itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
            itemView.findViewById<TextView>(R.id.tvStatusWeSign).gone()
            // Is null when executionConnectedList is null or has no entry with this inputCode. It
            // is read later by the signing block, by the attachment add-button rule and by the
            // SignComplete lock.
            val statusWesign = executionConnectedList?.firstOrNull {
                it.inputCode ==
                    entity.inputCode
            }
            // The cast assumes rvData sits directly inside a LinearLayout. A ClassCastException
            // here would fall to the catch at the end and stop the rest of the bind.
            val layoutParams = (itemView.findViewById<RecyclerView>(R.id.rvData).layoutParams as LinearLayout.LayoutParams)
            // Signing styling applies only on the detail screen, for LoadFile fields that have
            // stored list data and whose inputCode equals the matched execution's code. The
            // attachment background and 16sdp side margins are applied only in that case.
            if (isScreenDetail && executionConnectedList != null && entity.dataType == EDataTypeProcess.LoadFile.value && entity.inputValue?.listData != null && entity.inputCode == statusWesign?.inputCode) {
                itemView.findViewById<RecyclerView>(R.id.rvData).setBackgroundResource(R.drawable.ic_attachment_wesign)
                layoutParams.marginStart = itemView.context.resources.getDimensionPixelOffset(R.dimen._16sdp)
                layoutParams.marginEnd = itemView.context.resources.getDimensionPixelOffset(R.dimen._16sdp)
                // The stored list is round-tripped through JSON into a generic list only to test
                // emptiness. tvStatusWeSign is shown only when at least one item exists.
                val list = entity.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList<Any>(
                        it,
                        object : TypeToken<ArrayList<Any>>() {}.type
                    )
                }
                val statusArrayList = arrayListOf(
                    EnumDocumentStatusWesign.Processing.value,
                    EnumDocumentStatusWesign.SignComplete.value,
                )
                // Overwrites the shared entity's isAllowChange. It becomes false while the signing
                // status is Processing or SignComplete, and true for any other status including
                // Reject, Cancel or an unknown one. Every later check in this bind, and later
                // binds of the same entity, see the new value.
                entity.isAllowChange = !statusArrayList.contains(statusWesign?.status)
                itemView.findViewById<TextView>(R.id.tvStatusWeSign).isVisible = !list.isNullOrEmpty()
                // Builds an HTML line of the status label, ": " and a coloured status word.
                // Processing also adds a grey description after two line breaks. The final else
                // covers every status other than Processing, Reject and Cancel, so SignComplete
                // and unknown values both show the done2 text.
                val contentStatus = StringBuilder()
                contentStatus.append(itemView.context.getString(R.string.process_status_wesign)).append(": ")
                if (statusWesign?.status == EnumDocumentStatusWesign.Processing.value) {
                    contentStatus.append(
                        "<font color = '#0c9cdd'>${
                            itemView.context.getString(
                                R.string.process_not_done
                            )
                        }</font>"
                    )
                    contentStatus.append("<br><br><font color ='#616265'>${itemView.context.getString(R.string.process_description_wesign)}</font>")
                } else if (statusWesign?.status == EnumDocumentStatusWesign.Reject.value) {
                    contentStatus.append(
                        "<font color = '#ff5431'>${
                            itemView.context.getString(
                                R.string.reject
                            )
                        }</font>"
                    )
                } else if (statusWesign?.status == EnumDocumentStatusWesign.Cancel.value) {
                    contentStatus.append(
                        "<font color = '#9d9d9d'>${
                            itemView.context.getString(
                                R.string.process_cancel_wesign
                            )
                        }</font>"
                    )
                } else {
                    contentStatus.append(
                        "<font color = '#0bb739'>${
                            itemView.context.getString(
                                R.string.done2
                            )
                        }</font>"
                    )
                }
                itemView.findViewById<TextView>(R.id.tvStatusWeSign).text =
                    HtmlCompat.fromHtml(contentStatus.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
            } else {
                // Clears the signing background and margins so a holder reused from a signed field
                // does not keep that styling.
                itemView.findViewById<RecyclerView>(R.id.rvData).setBackgroundResource(0)
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
            }
            // Assigning the modified params back makes rvData re-lay out with the new margins. A
            // fresh LinearLayoutManager is attached on every bind.
            itemView.findViewById<RecyclerView>(R.id.rvData).layoutParams = layoutParams
            itemView.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(itemView.context)
            // Data types that show the lnAddMember button. On the detail screen the button also
            // needs isAllowChange to be exactly true, so null hides it. On the add screen the type
            // alone decides. The attachment branch later overrides this visibility again.
            var listType = arrayListOf(
                EDataTypeProcess.Employee.value,
                EDataTypeProcess.LoadFile.value,
                EDataTypeProcess.JobPosition.value,
                EDataTypeProcess.UploadFile.value
            )
            itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_arrow_right)
            if (isScreenDetail) {
                itemView.findViewById<LinearLayout>(R.id.lnAddMember).visibility =
                    if ((listType.contains(entity.dataType) && entity.isAllowChange == true)) View.VISIBLE else View.GONE
                // On the detail screen the arrow hides only when isAllowChange is false. Off the
                // detail screen it is always shown.
                itemView.findViewById<AppCompatImageView>(R.id.ivDate).visibility = if (entity.isAllowChange != false) View.VISIBLE else View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.lnAddMember).visibility =
                    if (listType.contains(entity.dataType)) View.VISIBLE else View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.ivDate).visible()
            }
            // The button action gets the entity and this holder. The cardItem tap, by contrast,
            // goes straight to consumer with CHOOSE_DATA.
            itemView.findViewById<LinearLayout>(R.id.lnAddMember).onClick(ChooseAttachmentAction(entity, this))
            itemView.findViewById<RelativeLayout>(R.id.cardItem).onClick {
                consumer?.invoke(EActionAddProcess.CHOOSE_DATA, entity)
            }
            itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).flexDirection = FlexDirection.ROW
            // Chip views are appended to flexBoxTag by several branches below. Clearing here stops
            // chips from the previous entity from piling up on a reused holder.
            itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).removeAllViews()
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
            // Employee fields get the add-member icon and the propose_add_new_relater label. All
            // other types get the attachment icon. Their label becomes the signing text when
            // dataTypeSetting carries a DocumentPublicSignRequest id, and the add-attachment text
            // otherwise.
            itemView.findViewById<AppCompatImageView>(R.id.ivIconButton).setImageResource(if (entity.dataType == EDataTypeProcess.Employee.value) R.drawable.ic_add_member_process else R.drawable.ic_attachment2)
            if (entity.dataType != EDataTypeProcess.Employee.value)
                itemView.findViewById<AppCompatTextView>(R.id.tvTextButton).text =
                    if (entity.dataTypeSetting?.DocumentPublicSignRequest?.id != null) itemView.context.getString(
                        R.string.process_wesign
                    ) else itemView.context.getString(
                        R.string.add_attachment_process
                    ) else itemView.findViewById<AppCompatTextView>(R.id.tvTextButton).text =
                itemView.context.getString(R.string.propose_add_new_relater)
            // Every type except ValueSelect goes through this branch, which renders into cardList,
            // rvData or flexBoxTag. ValueSelect is handled in the final else further down.
            if (entity.dataType != EDataTypeProcess.ValueSelect.value) {
                itemView.findViewById<LinearLayout>(R.id.cardList).visible()
                itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                itemView.findViewById<LinearLayout>(R.id.lnProgress).visibility =
                    if (entity.dataType == EDataTypeProcess.SubTasks.value) View.VISIBLE else View.GONE
                // A new adapter is built on each bind, and each branch registers only the item
                // type it displays.
                val adapter = MultiTypeAdapter()
                if (entity.dataType == EDataTypeProcess.SubTasks.value) {
                    // Stored sub-task state is parsed from listData, falling back to an empty
                    // list. Each configured option whose optionID appears there with isChecked
                    // true is marked checked. Options are only ever set to true here, never back
                    // to false, so checks already on the configured options stay.
                    val listOption = entity.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<Option>(
                            it,
                            object : TypeToken<ArrayList<Option>>() {}.type
                        )
                    } ?: arrayListOf()
                    entity.dataTypeSetting?.listOption?.forEach { item ->
                        if (listOption.firstOrNull { it.optionID == item.optionID } != null) {
                            val optionSelect =
                                listOption.firstOrNull { it.optionID == item.optionID }
                            if (optionSelect?.isChecked == true)
                                item.isChecked = true
                        }
                    }
                    // Percent is the share of checked options among all configured options. For
                    // example, 2 of 3 gives 66.67, which shows as "67%" via roundToInt while the
                    // bar gets the raw float. The empty case returns 0 because 0 divided by 0f is
                    // NaN, and roundToInt throws on NaN. The count covers all options even though
                    // the adapter below lists only those with checkBox true.
                    var percent = if ((entity.dataTypeSetting?.listOption ?: arrayListOf()).isEmpty()) 0f else ((entity.dataTypeSetting?.listOption ?: arrayListOf())
                        .count { it.isChecked } / (entity.dataTypeSetting?.listOption ?: arrayListOf()).size.toFloat() * 100)
                    itemView.findViewById<AppCompatTextView>(R.id.tvPercent).text = "${percent.roundToInt()}%"
                    itemView.findViewById<RoundCornerProgressBar>(R.id.progressBarImg).progress = percent
                    // On the detail screen the first argument is isAllowChange with null read as
                    // true; elsewhere it is true. CheckBoxProgressAction receives the percent
                    // computed at bind time together with itemView and this holder.
                    adapter.register(
                        Option::class.java,
                        ProcessItemOptionDelegate(
                            if (isScreenDetail) entity.isAllowChange ?: true else true,
                            entity.dataType == EDataTypeProcess.SubTasks.value,
                            consumer = CheckBoxProgressAction(entity, percent, itemView, this)
                        )
                    )
                    adapter.items = entity.dataTypeSetting?.listOption?.filter { it.checkBox == true } ?: arrayListOf()
                    itemView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
                } else if (entity.dataType == EDataTypeProcess.ApplicationUnit.value || entity.dataType == EDataTypeProcess.Organization.value) {
                    // cardList is hidden because organizations render as chips in flexBoxTag
                    // rather than in rvData.
                    itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                    // Converts only when the list is not made up of null items alone
                    val listOption = if (entity.inputValue?.listData != null && entity.inputValue?.listData is ArrayList<*>
                        && (entity.inputValue?.listData as ArrayList<*>).filter { it == null }.size != (entity.inputValue?.listData as ArrayList<*>).size)
                        // The stored value goes through JSON into OrganizationEntity items, and a
                        // null result becomes an empty list. This mutable list is the one each
                        // chip's delete handler edits.
                        entity.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(
                                it,
                                object :
                                    TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        } ?: arrayListOf() else arrayListOf<OrganizationEntity>()
                    val stringBValue = StringBuilder()
                    for (organization in listOption) {
                        // Each organization gets a freshly inflated item_select_process chip. It
                        // is added to flexBoxTag at the end of the loop.
                        val view = LayoutInflater.from(itemView.context)
                            .inflate(R.layout.item_select_process, null)
                        // The chip label prefers the parents name, then the unit name, then an
                        // empty string.
                        view.findViewById<AppCompatTextView>(R.id.tvOption).text =
                            organization.organizationUnitParentsName ?: (organization.organizationUnitName?:"")
                        // The delete icon shows unless isAllowChange is false. The quota link
                        // shows only when IsViewQuota is true, and tapping it passes this
                        // organization to viewQuotaOrganization.
                        view.findViewById<AppCompatImageView>(R.id.ivDelete).visibility =
                            if (entity.isAllowChange != false) View.VISIBLE else View.GONE
                        view.findViewById<AppCompatTextView>(R.id.tvNorm).visibility =
                            if (entity.IsViewQuota == true) View.VISIBLE else View.GONE
                        // Editable chips get the bordered background and 8sdp padding on all
                        // sides. Read-only chips have padding and background cleared, overriding
                        // whatever the inflated layout sets.
                        if(entity.isAllowChange != false){
                            view.findViewById<LinearLayout>(R.id.lnParentOrganization).setBackgroundResource(R.drawable.bg_select_process)
                            view.findViewById<LinearLayout>(R.id.lnParentOrganization).setPadding(
                                view.resources.getDimensionPixelOffset(R.dimen._8sdp),
                                view.resources.getDimensionPixelOffset(R.dimen._8sdp),
                                view.resources.getDimensionPixelOffset(R.dimen._8sdp),
                                view.resources.getDimensionPixelOffset(R.dimen._8sdp)
                                )
                        }else{
                            view.findViewById<LinearLayout>(R.id.lnParentOrganization).setPadding(0,0,0,0)
                            view.findViewById<LinearLayout>(R.id.lnParentOrganization).setBackgroundResource(0)
                        }
                        view.findViewById<AppCompatTextView>(R.id.tvNorm).onClick {
                            viewQuotaOrganization?.invoke(organization)
                        }
                        // The guard repeats the read-only rule in case the icon is somehow tapped.
                        // Every entry with the same organizationUnitID is removed, so duplicates
                        // go together. The shortened list then replaces listData before
                        // removeConsumer fires.
                        view.findViewById<AppCompatImageView>(R.id.ivDelete).onClick {
                            if (isScreenDetail && entity.isAllowChange == false)
                                return@onClick
                            listOption.removeIf { it.organizationUnitID == organization.organizationUnitID }
                            entity.inputValue?.listData = listOption
                            removeConsumer?.invoke()
                        }
                        // Names are joined with "; ". For units A and B the builder holds "A; B;
                        // ", which trim turns into "A; B;" and trimEnd(';') into "A; B".
                        stringBValue.append(
                            organization.organizationUnitParentsName ?: organization.organizationUnitName
                        ).append("; ")
                        itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).addView(view)
                    }
                    itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).visible()
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                        stringBValue.toString().trim().trimEnd(';')
                    itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                    // On the detail screen the read-only text shows when isAllowChange is null or
                    // false and hides when it is true. Off the detail screen it is always hidden.
                    if (isScreenDetail)
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                            if (entity.isAllowChange != true) View.VISIBLE else View.GONE
                    else
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
                    // With quota viewing on, cardItem is shown regardless of isAllowChange and
                    // both text views are hidden. Otherwise cardItem hides only for read-only
                    // fields on the detail screen.
                    if(entity.IsViewQuota==true){
                        itemView.findViewById<RelativeLayout>(R.id.cardItem).visible()
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).gone()
                    }else
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).visibility =
                        if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
                    // An empty list on the detail screen shows a blank text when editable.
                    // Otherwise it hides both containers and shows the "- -" placeholder. Every
                    // other case clears tvContentList.
                    if (listOption.isEmpty() && isScreenDetail){
                        if (entity.isAllowChange == true)
                            itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text =  ""
                        else{
                            itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                            itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                            itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text =  "- -"
                            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =  "- -"
                        }
                    }
                    else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text = ""

                    }
                } else if (entity.dataType == EDataTypeProcess.JobPosition.value) {
                    // Job positions follow the organization pattern. Differences: the label is
                    // jobPositionName, there is no quota link and no padding or background
                    // toggling, and deletion matches jobPositionID.
                    itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                    val listOption = if (entity.inputValue?.listData != null && entity.inputValue?.listData is ArrayList<*>
                       && (entity.inputValue?.listData as ArrayList<*>).filter { it == null }.size != (entity.inputValue?.listData as ArrayList<*>).size)
                        entity.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(
                                it,
                                object :
                                    TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        } ?: arrayListOf() else arrayListOf<JobPositionEntity>()
                    val stringBValue = StringBuilder()
                    for (jobPosition in listOption) {
                        val view = LayoutInflater.from(itemView.context)
                            .inflate(R.layout.item_select_process, null)
                        view.findViewById<AppCompatTextView>(R.id.tvOption).text =
                            jobPosition.jobPositionName
                        view.findViewById<AppCompatImageView>(R.id.ivDelete).visibility =
                            if (entity.isAllowChange != false) View.VISIBLE else View.GONE
                        view.findViewById<AppCompatImageView>(R.id.ivDelete).onClick {
                            if (isScreenDetail && entity.isAllowChange == false)
                                return@onClick
                            listOption.removeIf { it.jobPositionID == jobPosition.jobPositionID }
                            entity.inputValue?.listData = listOption
                            removeConsumer?.invoke()
                        }
                        // Names are joined with ";" and the builder is assigned as-is, so the
                        // trailing separator stays. For example, positions A and B give "A;B;".
                        stringBValue.append(jobPosition.jobPositionName).append(";")
                        itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).addView(view)
                    }
                    itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).visible()
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = stringBValue
                    itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).visibility =
                        if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
                    if (isScreenDetail)
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                            if (entity.isAllowChange != true) View.VISIBLE else View.GONE
                    else
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
                    if (listOption.isEmpty() && isScreenDetail){
                        if (entity.isAllowChange == true)
                            itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text =  ""
                        else{
                            itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                            itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                            itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text =  "- -"
                            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =  "- -"
                        }
                    }
                    else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text = ""

                    }
                } else if (entity.dataType == EDataTypeProcess.Employee.value) {
                    // The list is created empty before the adapter is registered so that
                    // RemoveEmployeeAction captures this same instance. It is filled later through
                    // clear and addAll, which keep the reference the action holds.
                    val listOption = arrayListOf<ProcessEmployee>()
                    // On the detail screen a read-only field disables the delegate. In table mode
                    // the value is recomputed as isAllowChange not false, whatever the screen. For
                    // example, detail plus table with a null isAllowChange ends up enabled.
                    var isEnable = true
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                    itemView.findViewById<LinearLayout>(R.id.cardList).visible()
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
                    if (isScreenDetail && entity.isAllowChange == false)
                        isEnable = false
                    if (isTable)
                        isEnable = entity.isAllowChange != false
                    adapter.register(
                        ProcessEmployee::class.java,
                        ProcessEmployeeDelegate(
                            isEnable,
                            entity.IsViewQuota,
                            RemoveEmployeeAction(
                                isEnable,
                                listOption,
                                entity,
                                adapter,
                                this
                            )
                        ).apply {
                            this.viewQuotaEmployee = { employee ->
                                this@ProcessItemListHolder.viewQuotaEmployee?.invoke(employee)
                            }
                        })
                    // Parsing runs only when listData is a list holding at least one non-null
                    // item. Otherwise the list stays empty.
                    if (entity.inputValue?.listData != null && entity.inputValue?.listData is ArrayList<*>
                        && (entity.inputValue?.listData as ArrayList<*>).filter { it == null }.size != (entity.inputValue?.listData as ArrayList<*>).size
                    ) {
                        listOption.clear()
                        listOption.addAll(
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                MISACommon.convertObjectToJson(entity.inputValue?.listData!!),
                                object :
                                    TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            ) ?: arrayListOf()
                        )
                    }
                    // An empty list on the detail screen that is not explicitly editable gets the
                    // "- -" placeholder in tvContent.
                    if (listOption.isEmpty() && isScreenDetail && entity.isAllowChange != true) {
                        itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                        itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text =  "- -"

                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =  "- -"
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).visible()
                    }
                    // This recomputes cardList and wins over the hide just above. cardList stays
                    // GONE only when isAllowChange is exactly false on the detail screen with no
                    // employees, so a null isAllowChange shows it again.
                    itemView.findViewById<LinearLayout>(R.id.cardList).visibility =
                        if (entity.isAllowChange == false && isScreenDetail && listOption.isEmpty()) View.GONE else View.VISIBLE
                    // At most three employees are shown. subList is a view over listOption rather
                    // than a copy. The link text counts the rest, so five employees give "2". For
                    // three or fewer the number can be zero or negative, but the link is hidden.
                    adapter.items =
                        if (listOption.size > 3) listOption.subList(0, 3) else listOption
                    itemView.findViewById<TextView>(R.id.tvViewMorePeople).visibility =
                        if (listOption.size > 3) View.VISIBLE else View.GONE
                    itemView.findViewById<TextView>(R.id.tvViewMorePeople).onClick {
                        viewMore?.invoke(listOption)
                    }
                    itemView.findViewById<TextView>(R.id.tvViewMorePeople).text =
                        itemView.context.getString(R.string.view_more_number, (listOption.size - 3).toString())
                    itemView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
                } else {
                    // This final branch handles LoadFile, UploadFile and any other type not
                    // matched above as file attachments of UploadFileChatEntity.
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
                    val listOption = if (entity.inputValue?.listData != null && entity.inputValue?.listData is ArrayList<*>
                       && (entity.inputValue?.listData as ArrayList<*>).filter { it == null }.size != (entity.inputValue?.listData as ArrayList<*>).size) {
                        val json = MISACommon.convertObjectToJson(entity.inputValue?.listData!!)
                        // Read-only items keep the extra data already attached to the value
                        if (entity.inputValue?.ListExtraData?.isNotEmpty() == true && entity.isAllowChange == false) {
                            // Uses the extra data list already on the value instead of parsing,
                            // and falls back to an empty list if it is null.
                            entity.inputValue?.ListExtraData ?: arrayListOf()
                        } else {
                            MISACommon.convertJsonToList<UploadFileChatEntity>(
                                json,
                                object :
                                    TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                            ) ?: arrayListOf()
                        }
                    } else {
                        arrayListOf<UploadFileChatEntity>()
                    }
                    var enableTable = true
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                    // cardList hides only when there are no stored files, no configured files, and
                    // the field is read-only on the detail screen.
                    itemView.findViewById<LinearLayout>(R.id.cardList).visibility =
                        if (listOption.isEmpty() && entity.dataTypeSetting?.listOption.isNullOrEmpty() && isScreenDetail && entity.isAllowChange == false) View.GONE else View.VISIBLE
                    if (isScreenDetail){
                        // On the detail screen removal is enabled only when isAllowChange is
                        // exactly true. An empty, non-editable list switches to the "- -"
                        // placeholder.
                        enableTable = entity.isAllowChange == true
                        if (listOption.isEmpty() && entity.isAllowChange != true) {
                            itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                            itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                            itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text =  "- -"
                            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =  "- -"
                            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visible()
                        }
                    }
                    // Table mode applies the same exact-true rule even off the detail screen.
                    // Non-detail, non-table fields keep removal enabled.
                    if (isTable)
                        enableTable = entity.isAllowChange == true
                    // Files configured on the field replace the stored files and always disable
                    // removal. clear and addAll keep the same list instance, and the copies carry
                    // only fileID, fileName and fileType. Container and placeholder visibility are
                    // then recomputed from the new contents.
                    if (entity.dataTypeSetting?.listOption?.isNotEmpty() == true) {
                        enableTable = false
                        listOption.clear()
                        listOption.addAll(entity.dataTypeSetting?.listOption?.map {
                            UploadFileChatEntity(
                                fileID = it.fileID,
                                fileName = it.fileName,
                                fileType = it.fileType
                            )
                        } ?: arrayListOf())
                        itemView.findViewById<LinearLayout>(R.id.cardList).visibility =
                            if (listOption.isNotEmpty()) View.VISIBLE else View.GONE
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).visibility =
                            if (listOption.isEmpty()) View.VISIBLE else View.GONE
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                            if (listOption.isEmpty()) View.VISIBLE else View.GONE
                    }
                    // The add button hides for read-only detail fields. For a Reject or Cancel
                    // signing status it shows only while no file is attached. The inner check
                    // there repeats the first condition, which cannot hold in that branch, so it
                    // yields VISIBLE. All other cases show the button.
                    if (entity.isAllowChange == false && isScreenDetail) {
                        itemView.findViewById<LinearLayout>(R.id.lnAddMember).gone()
                    } else if(arrayListOf(EnumDocumentStatusWesign.Reject.value, EnumDocumentStatusWesign.Cancel.value).contains(statusWesign?.status)){
                        if(listOption.isEmpty())
                        itemView.findViewById<LinearLayout>(R.id.lnAddMember).visibility = if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
                        else  itemView.findViewById<LinearLayout>(R.id.lnAddMember).gone()
                    }else{
                        itemView.findViewById<LinearLayout>(R.id.lnAddMember).visibility =
                            if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
                    }
                    // A completed signing locks removal, regardless of the rules above.
                    if(statusWesign?.status== EnumDocumentStatusWesign.SignComplete.value){
                        enableTable = false
                    }
                    // RemoveAttachmentAction receives the same list and adapter that are shown.
                    // clickItem's receiver is the tapped file, which is passed on to
                    // clickItemFile.
                    adapter.register(
                        UploadFileChatEntity::class.java,
                        AttachmentProcessDelegate(
                            enableTable,
                            RemoveAttachmentAction(
                                enableTable,
                                listOption,
                                adapter,
                                entity,
                                this
                            ),
                            clickItem = {
                                clickItemFile?.invoke(this)
                            }
                        )
                    )
                    adapter.items = listOption
                    itemView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
                }
            } else {
                // Value-select options with displayValueSelectType 2 are listed in rvData, limited
                // to options whose checkBox is true. The second delegate argument is true when
                // TypeSelect equals 4. OptionCheckAction receives the entity, this adapter and the
                // holder.
                if (entity.dataTypeSetting?.displayValueSelectType == 2) {
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).gone()
                    val adapter = MultiTypeAdapter()
                    adapter.register(
                        Option::class.java,
                        ProcessItemOptionDelegate(
                            if (isScreenDetail) entity.isAllowChange ?: true else true,
                            entity.dataTypeSetting?.TypeSelect == 4,
                            consumer = OptionCheckAction(
                                entity,
                                adapter,
                                this
                            )
                        )
                    )
                    adapter.items =
                        entity.dataTypeSetting?.listOption?.filter { it.checkBox == true } ?: arrayListOf()
                    // Checked option names are joined with ";". The trailing ";" is trimmed after
                    // the empty check, so "A;B;" becomes "A;B" and no checked options give "- -".
                    val string = StringBuilder()
                    entity.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach {
                        string.append(it.OptionInputName).append(";")
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                        string.toString().ifEmpty { "- -" }.trimEnd(';')
                    // The summary text hides only for editable fields on the detail screen. The
                    // option list hides only for read-only fields there.
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                        if (entity.isAllowChange == true && isScreenDetail) View.GONE else View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.cardList).visibility =
                        if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
                    itemView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
                } else {
                    // Every other value-select display draws no list. With TypeSelect 4 the
                    // checked options become chips; otherwise they become a single line of text.
                    itemView.findViewById<LinearLayout>(R.id.cardList).gone()
                    val string = StringBuilder()
                    if (entity.dataTypeSetting?.TypeSelect == 4) {
                        itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).visible()
                        // The placeholder text becomes INVISIBLE rather than GONE once any option
                        // is checked, so it keeps its space under the chips.
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).visibility =
                            if (entity.dataTypeSetting?.listOption?.filter { it.isChecked }
                                    ?.isNotEmpty() == true)
                                View.INVISIBLE else View.VISIBLE
                        var listData =
                            entity.dataTypeSetting?.listOption?.filter { it.isChecked }
                        listData?.forEach { item ->
                            val view = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_select_process, null)
                            view.findViewById<AppCompatTextView>(R.id.tvOption).text =
                                item.OptionInputName
                            // Each chip's delete goes to ClearOptionAction with that option. The
                            // delete icon's visibility is not set here, so it keeps the inflated
                            // layout's default.
                            view.findViewById<AppCompatImageView>(R.id.ivDelete).onClick(
                                ClearOptionAction(
                                    item,
                                    this
                                )
                            )
                            string.append(item.OptionInputName).append(";")
                            itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).addView(view)
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                            string.toString().ifEmpty { "- -" }.trimEnd(';')
                        // The summary shows only on the detail screen for a field that is not
                        // explicitly editable and that has at least one checked option.
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                            if (entity.isAllowChange != true && isScreenDetail && entity.dataTypeSetting?.listOption?.filter { it.isChecked }
                                    ?.isNotEmpty() == true)
                                View.VISIBLE else View.GONE
                        itemView.findViewById<RelativeLayout>(R.id.cardItem).visibility = if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
                    } else {
                        itemView.findViewById<FlexboxLayout>(R.id.flexBoxTag).gone()
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).visible()
                        // Checked names are concatenated with no separator. A checked option with
                        // a null name contributes the raw valueInput instead.
                        entity.dataTypeSetting?.listOption?.filter { it.isChecked }
                            ?.forEach { item ->
                                string.append(item.OptionInputName ?: entity.inputValue?.valueInput)
                            }
                        // When nothing was appended and TypeSelect is null, the stored valueInput
                        // is shown as the value.
                        if(string.isEmpty() && entity.dataTypeSetting?.TypeSelect==null){
                            string.append(entity.inputValue?.valueInput?:"")
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text = string.toString()
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = string.toString()
                        // A non-editable empty value on the detail screen shows "- -" in both text
                        // views.
                        if (isScreenDetail && entity.isAllowChange != true && string.isEmpty()) {
                            itemView.findViewById<AppCompatTextView>(R.id.tvContentList).text = "- -"
                            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "- -"
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                            if (entity.isAllowChange != true && isScreenDetail) View.VISIBLE else View.GONE
                        itemView.findViewById<RelativeLayout>(R.id.cardItem).visibility = if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
                    }
                }
            }
            // The add button is re-enabled on every bind. Only the table branch below can turn it
            // off again.
            itemView.findViewById<LinearLayout>(R.id.lnAddMember).enableView(true)
            if (isScreenDetail) {
                // On the detail screen, editable fields get the error or normal border and
                // read-only ones the white border. cardItem stays enabled when isAllowChange is
                // null.
                itemView.findViewById<RelativeLayout>(R.id.cardItem).setBackgroundResource(
                    if (entity.isAllowChange != false)
                        if (entity.isErrorValidate == true)
                            R.drawable.bg_process_error_validate
                        else
                            R.drawable.style_edittext_border
                    else
                        R.drawable.border_white_8dp
                )
                itemView.findViewById<RelativeLayout>(R.id.cardItem).isEnabled = entity.isAllowChange ?: true
            } else {
                // Off the detail screen tvContent is always hidden, overriding whatever the
                // branches above chose.
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).gone()
                if (isTable) {
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).isEnabled = entity.isAllowChange != false
                    // In table mode a locked cell gets the disabled background, and both the cell
                    // and the add button are disabled.
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).setBackgroundResource(
                        if (entity.isAllowChange != false) if (entity.isErrorValidate == true) R.drawable.bg_process_error_validate else R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell
                    )
                    itemView.findViewById<LinearLayout>(R.id.lnAddMember).enableView(entity.isAllowChange != false)
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnAddMember).enableView(true)
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).isEnabled = true
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).setBackgroundResource(
                        if (entity.isErrorValidate == true) R.drawable.bg_process_error_validate else R.drawable.style_edittext_border
                    )
                }
            }
            // A visible cardItem shakes. When it is hidden, the title turns red and shakes
            // instead, so the error is still noticeable.
            if (entity.isErrorValidate == true) {
                if (itemView.findViewById<RelativeLayout>(R.id.cardItem).visibility == View.VISIBLE)
                    itemView.findViewById<RelativeLayout>(R.id.cardItem).startAnimation(MISACommon.shakeError())
                else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.red
                        )
                    )
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).startAnimation(MISACommon.shakeError())
                }
            } else {
                // Resets the colour a reused holder may keep from an error bind, then re-applies
                // the required-title rule from the top. The signing block may have changed
                // isAllowChange since then, so a signed field's title can differ from its first
                // evaluation.
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(Color.parseColor("#1f2223"))
                if (isScreenDetail && entity.isRequired != null && entity.isRequired!!.isBoolean() && entity.isAllowChange != false)
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        HtmlCompat.fromHtml(
                            itemView.context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ), HtmlCompat.FROM_HTML_MODE_COMPACT
                        ) else if (!isScreenDetail && entity.isRequired != null && entity.isRequired!!.isBoolean())
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        HtmlCompat.fromHtml(
                            itemView.context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ), HtmlCompat.FROM_HTML_MODE_COMPACT
                        ) else itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            }
        } catch (exception: Exception) {
            // Any exception during binding, such as the layout params cast or JSON conversion, is
            // passed to handleException. Views keep whatever state the bind had reached.
            MISACommon.handleException(exception)
        }
    }
}
