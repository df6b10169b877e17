/*
 * Binds each TimeKeepRemoteEntity to an item_time_keep_remote2 row that shows the check time, the
 * work shift and the approver as label-value HTML text. Entries not flagged isTypeOfMe also get a
 * sender block. onCreateViewHolder inflates the row, and bindData fills it on every bind and wires
 * the row and its two option icons to the three ItemListener callbacks. Each tapped view is handed
 * to MISACommon.disableView before its callback runs.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_time_keep_remote2.view.*

class TimeKeepRemoteHolder(var listener: TimeKeepRemoteHolder.ItemListener) : ItemViewBinder<TimeKeepRemoteEntity, TimeKeepRemoteHolder.Holder>() {

    // Exceptions from bindData are sent to MISACommon.handleException, so a failed bind does not
    // propagate into RecyclerView.
    override fun onBindViewHolder(holder: Holder, item: TimeKeepRemoteEntity) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The row is inflated unattached because RecyclerView adds it to the parent itself.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_time_keep_remote2, parent, false)
        return Holder(view, listener)
    }

    // onOwnerOption and onClickOption receive the tapped icon together with the entity, while
    // onClickItem receives only the entity.
    interface ItemListener {
        fun onClickOption(optionView: View, entity: TimeKeepRemoteEntity)
        fun onOwnerOption(optionView: View, entity: TimeKeepRemoteEntity)
        fun onClickItem(entity: TimeKeepRemoteEntity)
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {

        fun bindData(entity: TimeKeepRemoteEntity, listener: ItemListener) {
            try {
                itemView.apply {
                    // All three lines use one template: the localized label, a colon, then the
                    // value in black bold, so label L and value V give L:<font color='black'>
                    // <b>V</b></font>. A null checkTime is passed to convertDateTime as an empty
                    // string, and the result uses the dd/MM/yyyy HH:mm pattern.
                    val timeResult = "%s:<font color='black'> <b>%s</b></font>".format(
                        context.getString(R.string.check_time),
                        DateTimeUtil.convertDateTime(
                            entity.checkTime ?: "",
                            "dd/MM/yyyy HH:mm"
                        )
                    )
                    // Html.fromHtml turns the markup into styled text, so the value renders bold
                    // and black after the plain label.
                    tvTime.text = Html.fromHtml(timeResult)

                    val shiftResult = "%s:<font color='black'> <b>%s</b></font>".format(
                        context.getString(R.string.time_update_view_work_shift),
                        entity.workingShiftName ?: ""
                    )
                    tvShift.text = Html.fromHtml(shiftResult)

                    val aiResult = "%s:<font color='black'> <b>%s</b></font>".format(
                        context.getString(R.string.authenticator),
                        entity.approvalName ?: ""
                    )
                    tvAuthenticator.text = Html.fromHtml(aiResult)
                    // The approver line is filled on every bind but is hidden when
                    // isNullOrEmptyOrBlankValue reports that the name has no value. Setting
                    // visibility each time stops a recycled row from keeping the previous item's
                    // state.
                    tvAuthenticator.isVisible =
                        !entity.approvalName.isNullOrEmptyOrBlankValue()
                    // For entries not flagged isTypeOfMe, the avatar gets text from the employee
                    // name in the default avatar color, and setAvatarCAndBFromId is then called
                    // with the employee ID on the returned view.
                    if (!entity.isTypeOfMe) {
                        viewTmp.isVisible = true
                        rlSender.isVisible = true
                        av.setTextAvatar(entity.employeeName, ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarCAndBFromId(entity.employeeID)
                        tvSenderName.text = entity.employeeName
                        // Calling toString() on a null organizationUnitName yields the text null
                        // rather than an empty label.
                        tvSenderJobPosition.text = entity.organizationUnitName.toString()
                    } else {
                        viewTmp.isVisible = false
                        rlSender.isVisible = false
                        viewTmp.isVisible = false
                    }
                    // The second option icon shows only when MISACommon.isMisa() returns true;
                    // this code never changes ivOption's visibility, so it keeps its state from
                    // the layout.
                    ivOptionV2.isVisible = MISACommon.isMisa()
                    ivOption.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onOwnerOption(it, entity) }
                    ivOptionV2.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onClickOption(it, entity) }
                    // The whole row reports onClickItem. The option icons have their own click
                    // listeners, so a tap on an icon reaches only that icon's callback.
                    setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onClickItem(entity)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
