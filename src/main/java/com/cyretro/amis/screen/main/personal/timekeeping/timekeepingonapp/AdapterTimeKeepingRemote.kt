/*
 * Renders a list of remote timekeeping entries as RecyclerView rows and manages a multi-select
 * "choosing mode". For each row, onBindViewHolder sets a status badge, labelled detail lines built
 * as small HTML snippets, and either a sender block or an authenticator line, depending on
 * showSender. choosingMode is shared adapter state: a long press sets it to true on every row and
 * rebinds the list, after which taps toggle each entity's isSelected instead of opening it.
 * Clicks, option taps and long presses are handed back through the constructor callbacks, and
 * consumer is invoked after each selection toggle.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.enums.ETimeKeepingRemoteStatus
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_time_keep_remote.view.*

class AdapterTimeKeepingRemote(
    var filterStatus: Int = 99,
    var choosingMode: Boolean,
    val onOptionClickConsumer: ((View, TimeKeepRemoteEntity?) -> Unit),
    val showSender: Boolean,
    val list: ArrayList<out TimeKeepRemoteEntity?>,
    val onClickConsumer: (TimeKeepRemoteEntity?) -> Unit,
    val onLongClickConsumer: (TimeKeepRemoteEntity?) -> Unit,
    var consumer: (() -> Unit)? = null
) :
    RecyclerView.Adapter<AdapterTimeKeepingRemote.ViewHolder>() {

    val cache = AppPreferences.getCacheUserCAndB()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = list.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding a row goes to MISACommon.handleException instead of crashing
        // the list.
        try {
            val entity = list[position]

            holder.itemView.apply {
                // The status badge row appears only when MISACommon.isMisa() is true and
                // filterStatus equals the ALL code; filtering to one status hides it.
                lnStatus.visibility =
                    if (MISACommon.isMisa() && filterStatus == ETimeKeepingRemoteStatus.ALL.code) View.VISIBLE else View.GONE

                // Each known status code picks its own label, background drawable and text colour;
                // a null entity or any other code matches no branch.
                when (entity?.status) {
                    ETimeKeepingRemoteStatus.WAITING_APPROVE.code -> {
                        tvStatus.text = context.getString(R.string.waiting_approve)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.waiting_approve_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#185AE9"))
                    }

                    ETimeKeepingRemoteStatus.APPROVED.code -> {
                        tvStatus.text = context.getString(R.string.approved)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.approve_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                    }

                    ETimeKeepingRemoteStatus.REJECTED.code -> {
                        tvStatus.text = context.getString(R.string.rejected)
                        tvStatus.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.reject_background,
                            null
                        )
                        tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                    }
                }

                // Each detail line is "label: <b>value</b>" passed through Html.fromHtml, so only
                // the value is bold; for example, 3 documents render as the label followed by a
                // bold 3.
                tvDoc.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.authentication_documents),
                        entity?.listDocuments?.size ?: "0"
                    )
                )

                // The document line is hidden when the list is null or empty, so the "0" fallback
                // above never shows.
                tvDoc.visibility = if (entity?.listDocuments.isNullOrEmpty()) View.GONE else View.VISIBLE

                tvGPS.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.gps),
                        entity?.GPSName ?: ""
                    )
                )
                tvGPS.visibility = if (entity?.GPSName.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE

                // A null checkTime becomes "" before being formatted with the dd/MM/yyyy HH:mm
                // pattern.
                tvTime.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.check_time),
                        DateTimeUtil.convertDateTime(entity?.checkTime ?: "", "dd/MM/yyyy HH:mm")
                    )
                )

                tvShift.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.time_update_view_work_shift),
                        entity?.workingShiftName ?: ""
                    )
                )

                tvAuthenticator.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.authenticator),
                        entity?.approvalName ?: ""
                    )
                )
                // This visibility can be overridden right below: the sender layout always hides
                // the authenticator line.
                tvAuthenticator.visibility =
                    if (entity?.approvalName.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE

                // In sender mode the row shows who submitted the entry (avatar, name, organization
                // unit) instead of the authenticator, and the right-hand icon is either a checkbox
                // or an option icon, depending on choosingMode.
                if (showSender) {
                    ivOptionV2.visibility = View.GONE
                    viewTmp.visibility = View.VISIBLE
                    rlSender.visibility = View.VISIBLE
                    tvAuthenticator.visibility = View.GONE
                    // The avatar text and sender name both use employeeName, falling back to
                    // fullName when it is null.
                    av.setTextAvatar(entity?.employeeName ?: entity?.fullName, ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarCAndBFromId(entity?.employeeID)

                    tvSenderName.text = entity?.employeeName ?: entity?.fullName
                    tvSenderJobPosition.text = entity?.organizationUnitName ?: ""

                    if (choosingMode) {
                        ivOption.visibility = View.GONE
                        ivSelected.visibility = View.VISIBLE
                        ivSelected.setImageResource(
                            if (entity?.isSelected == true) R.drawable.ic_checked else R.drawable.ic_uncheck
                        )
                    } else {
                        ivSelected.visibility = View.GONE
                        ivOption.visibility = View.VISIBLE
                    }
                } else {
                    rlSender.visibility = View.GONE
                    viewTmp.visibility = View.GONE
                    // The authenticator visibility is recomputed here because a recycled row may
                    // have been hidden by the sender branch.
                    tvAuthenticator.visibility =
                        if (entity?.approvalName.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
                    // The second option icon is shown only when isMisa() is true and the entry is
                    // still waiting for approval.
                    ivOptionV2.visibility = if (MISACommon.isMisa()) {
                        if (entity?.status == ETimeKeepingRemoteStatus.WAITING_APPROVE.code) View.VISIBLE
                        else View.GONE
                    } else View.GONE
                }

                // Both option icons call the same callback with the tapped view and this row's
                // entity.
                ivOption.setOnClickListener {
                    MISACommon.disableView(it)
                    onOptionClickConsumer(it, entity)
                }
                ivOptionV2.setOnClickListener {
                    MISACommon.disableView(it)
                    onOptionClickConsumer(it, entity)
                }

                // In choosing mode a tap flips isSelected, redraws only this row's checkbox and
                // then calls consumer; otherwise the entity goes to onClickConsumer.
                setOnClickListener {
                    MISACommon.disableView(it)
                    if (choosingMode) {
                        entity?.isSelected = !(entity?.isSelected ?: false)
                        if (choosingMode) {
                            ivOption.visibility = View.GONE
                            ivSelected.visibility = View.VISIBLE
                            ivSelected.setImageResource(
                                if (entity?.isSelected == true) R.drawable.ic_checked else R.drawable.ic_uncheck
                            )

                            consumer?.invoke()
                        } else {
                            ivSelected.visibility = View.GONE
                            ivOption.visibility = View.VISIBLE
                        }
                    } else {
                        onClickConsumer(entity)
                    }
                }

                if (choosingMode) {
                    // Returning false leaves the long press unconsumed, so it does not start
                    // another selection while already choosing.
                    setOnLongClickListener { false }
                } else {
                    // Long press selects the item and switches the whole list into choosing mode
                    setOnLongClickListener {
                        MISACommon.disableView(it)
                        entity?.isSelected = true
                        // choosingMode belongs to the whole adapter, so setting it here changes
                        // how every row handles taps after the rebind below.
                        choosingMode = true
                        ivOption.visibility = View.GONE
                        ivSelected.visibility = View.VISIBLE
                        ivSelected.setImageResource(
                            if (entity?.isSelected == true) R.drawable.ic_checked else R.drawable.ic_uncheck
                        )

                        onLongClickConsumer(entity)

                        // notifyDataSetChanged rebinds every row so their listeners pick up the
                        // new choosingMode; returning true consumes the long press.
                        notifyDataSetChanged()
                        true
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_time_keep_remote, parent, false
            )
        )
    }

}
