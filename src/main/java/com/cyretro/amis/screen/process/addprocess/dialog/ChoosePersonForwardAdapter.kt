/*
 * Shows one row per next process step in a picker dialog, with each row naming the step and the
 * person who will carry it out, plus that person's avatar. `onCreateViewHolder` reads the
 * environment base URL into `cdnConfig`, and `onBindViewHolder` then uses it with the cached
 * tenant values to build avatar image URLs. Whether a row looks tappable depends on the step's
 * executor type, but every row with data passes its `NextStepData` to `consumer` when tapped.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyretro.amis.R
import com.cyretro.amis.customview.image.CircleImageView
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick

/**
 * `listStep` may be null, in which case the list has no rows; `consumer` receives the step for
 * whichever row the user taps.
 */
class ChoosePersonForwardAdapter(
    val titleContent: String? = null,
    val listStep: ArrayList<NextStepData>?,
    var consumer: ((NextStepData) -> Unit)
) : RecyclerView.Adapter<ChoosePersonForwardAdapter.ViewHolder>() {

    /**
     * Stays empty until the first `onCreateViewHolder` call sets it; that always happens before
     * any bind, because a holder must exist before it can be bound.
     */
    var cdnConfig: String = ""
    /**
     * Read once, when the adapter is constructed.
     */
    var tenantId: String? = AppPreferences.cacheUser.tenantID
    var tenantCode: String? = AppPreferences.cacheUser.tenantCode

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount() = listStep?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = listStep?.get(position)
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvTitle).text = data?.processStepName
            findViewById<TextView>(R.id.tvTitleContent).text = titleContent
            // Only the first row shows `titleContent`, so it acts as a single header over the
            // whole list.
            findViewById<TextView>(R.id.tvTitleContent).visibility =
                if (position == 0) View.VISIBLE else View.GONE
            val isDirector = data?.executor?.executorType == EExecutorType.DirectorManagerment.value
            val isSelectFromPrevious = data?.executor?.executorType == EExecutorType.SelectFromPreviousStep.value
            // A row gets the selector look only when the executor type is neither
            // `DirectorManagerment` nor `SelectFromPreviousStep`; for example, a director step
            // gets no background, arrow or divider.
            val isSelectable = !isDirector && !isSelectFromPrevious
            findViewById<LinearLayout>(R.id.lnEmployee).setBackgroundResource(if (isSelectable) R.drawable.bg_white_gray_border_radius_small_selector else 0)
            findViewById<ImageView>(R.id.ivArrowDown).visibility =
                if (isSelectable) View.VISIBLE else View.GONE
            findViewById<View>(R.id.lineVertical).visibility =
                if (isSelectable) View.VISIBLE else View.GONE
            findViewById<AppCompatTextView>(R.id.tvSelectionGuide).visibility = if (data?.selectionGuide?.isNotEmpty() == true) View.VISIBLE else View.GONE
            findViewById<AppCompatTextView>(R.id.tvSelectionGuide).text =
                data?.selectionGuide?.let { StringBuilder(it).append(" ") }
            if (isSelectFromPrevious) {
                // Shows the detail entry flagged `isSelected`; if no entry is flagged, `select` is
                // null and the name is cleared.
                val select = data?.executor?.executorDetail?.find { it.isSelected }
                val avatarUrl = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                    cdnConfig,
                    tenantId,
                    tenantCode,
                    select?.userID
                )
                Glide.with(holder.itemView.context).load(avatarUrl)
                    .into(findViewById<CircleImageView>(R.id.ivAvatar))
                findViewById<TextView>(R.id.tvFullName).text =
                    select?.fullName
                // A single candidate cannot be changed, so hide the picker affordances
                if (data?.executor?.executorDetail?.size == 1) {
                    findViewById<LinearLayout>(R.id.lnEmployee).setBackgroundResource(0)
                    findViewById<ImageView>(R.id.ivArrowDown).gone()
                    findViewById<View>(R.id.lineVertical).gone()
                }

            } else {
                // Only the first executor detail is shown, and only when it has a non-empty
                // `userID`.
                if (data?.executor?.executorDetail?.firstOrNull()?.userID?.isNotEmpty() == true) {
                    val avatarUrl = String.format(
                        "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                        cdnConfig,
                        tenantId,
                        tenantCode,
                        data?.executor?.executorDetail?.firstOrNull()?.userID
                    )
                    Glide.with(holder.itemView.context).load(avatarUrl).into(findViewById<CircleImageView>(R.id.ivAvatar))
                    findViewById<TextView>(R.id.tvFullName).text = data?.executor?.executorDetail?.firstOrNull()?.fullName
                } else {
                    // Clearing matters because views are recycled, so a row without a user would
                    // otherwise keep the avatar and name of an earlier row.
                    Glide.with(holder.itemView.context).clear(findViewById<CircleImageView>(R.id.ivAvatar))
                    findViewById<TextView>(R.id.tvFullName).text = null
                }
            }
            // The listener is set again on every bind, so it always captures this position's
            // `data`.
            onClick {
                data?.let { consumer.invoke(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Re-read on each holder creation; a null result falls back to an empty string.
        cdnConfig = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://tenant.example"
        ) ?: ""
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.item_choose_performer, parent, false
            )
        )
    }
}
