/*
 * Binds a list of ExecutorCell items into item_list_implementer rows on top of BaseListAdapter.
 * onBindViewHolder sends the final position to bindLastData and every other position to binData.
 * Both paths fill the name, avatar and expiry text the same way, but only the last row hides
 * viewImplementer. Each bind reads the environment base URL from CacheEnvironment and combines it
 * with the tenant values the holder captured from AppPreferences to build the avatar URL. Tapping
 * a row passes its item to the optional consumer, and any exception during binding goes to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.process.needprocess.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.model.ExecutorCell
import kotlinx.android.synthetic.main.item_list_implementer.view.*

class ExecutorAdapter(context: Context, var consumer: ((ExecutorCell) -> Unit)? = null):
    BaseListAdapter<ExecutorCell, ExecutorAdapter.ViewHolder>(context) {
    // Chooses the bind path by position: with three items, positions 0 and 1 go to binData and
    // position 2 goes to bindLastData, while a single-item list sends its only row to
    // bindLastData.
    override fun onBindViewHolder(holder: ExecutorAdapter.ViewHolder, position: Int) {
        try {
            val item = mData[position]
            if (position != mData.size - 1) {
                holder.binData(item, position)
            } else {
                holder.bindLastData(item, position)
            }
            // The listener is set again on every bind so a recycled row reports the item it now
            // shows; with no consumer the tap does nothing.
            holder.itemView.onClick {
                consumer?.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ExecutorAdapter.ViewHolder {
        // Inflates with attachToRoot false so that the parent attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_list_implementer, viewGroup, false)
        return ViewHolder(itemView)
    }
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<ExecutorCell>(itemView) {
        /**
         * Overwritten at the start of each bind from CacheEnvironment, falling back to the given
         * default when the key is absent and to an empty string if the lookup yields null.
         */
        var cdnConfig: String = ""

        /**
         * Read once when the holder is constructed, so a holder keeps the tenant values that were
         * cached at that moment.
         */
        var tenantId: String? = AppPreferences.cacheUser.tenantID
        var tenantCode: String? = AppPreferences.cacheUser.tenantCode

        fun bindLastData(entity: ExecutorCell, position: Int) {
            try {
                cdnConfig = CacheEnvironment.getString(
                    "URL_ENVIRONMENT",
                    "https://tenant.example"
                ) ?: ""
                with(itemView)
                {
                    // String.format writes null arguments as the text null, so an empty
                    // executorDetail list or a missing tenant value still yields a URL, with null
                    // in that slot.
                    val avtUrl = String.format(
                        "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                        cdnConfig, tenantId, tenantCode,
                        entity.executor.executorDetail.firstOrNull()?.userID
                    )
                    // Only the first executorDetail entry is shown and the rest are ignored.
                    tvName.text = entity.executor.executorDetail.firstOrNull()?.fullName
                    ivImplementer.setAvatarFromUrl(avtUrl)
                    var expiredTime = entity.expiredTime.expiredTime ?: ""
                    // Normalises the stored time toward ISO form, so 'yyyy-MM-dd HH:mm:ss.000000'
                    // becomes 'yyyy-MM-ddTHH:mm:ss.000000' here and the zoned copy becomes
                    // 'yyyy-MM-ddTHH:mm:ss.000+07:00'; values without the six-zero fraction get no
                    // offset.
                    expiredTime = expiredTime.replace(" ", "T")
                    val zonedExpiredTime = expiredTime.replace(".000000", ".000+07:00")
                    if (expiredTime.isNotEmpty()) {
                        // The zoned copy is parsed for the overdue check, while the display text
                        // is built from the copy without an offset.
                        val dateValue = DateTimeUtil.convertStringToDate(zonedExpiredTime)
                        tvCalendar.text =
                            DateTimeUtil.convertDateTime(expiredTime, "dd/MM/yyyy HH:mm")
                        // When checkCurrentDate returns true the date is drawn in color_red_v2,
                        // otherwise in textColor; setting a color in both branches keeps a
                        // recycled row from carrying over the previous color.
                        if (DateTimeUtil.checkCurrentDate(dateValue)) {
                            //Date đã quá hạn
                            tvCalendar.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.color_red_v2
                                )
                            )
                        } else {
                            //Còn hạn
                            tvCalendar.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.textColor
                                )
                            )
                        }

                    } else {
                        // A null or empty expiry shows the placeholder text, and the text color is
                        // left as it was.
                        tvCalendar.text = context.getString(R.string.text_is_emty)
                    }
                   // Hidden only here, and onBindViewHolder calls this method only for the final
                   // position.
                   viewImplementer.visibility = View.GONE
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
        /**
         * This binds the same fields as bindLastData but makes viewImplementer visible again.
         */
        override fun binData(entity: ExecutorCell, position: Int) {
           try {
               cdnConfig = CacheEnvironment.getString(
                   "URL_ENVIRONMENT",
                   "https://tenant.example"
               ) ?: ""
               with(itemView)
               {
                   val avtUrl = String.format(
                       "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                       cdnConfig, tenantId, tenantCode,
                       entity.executor.executorDetail.firstOrNull()?.userID
                   )
                   tvName.text = entity.executor.executorDetail.firstOrNull()?.fullName
                   ivImplementer.setAvatarFromUrl(avtUrl)
                   var expiredTime = entity.expiredTime.expiredTime ?: ""
                   expiredTime = expiredTime.replace(" ", "T")
                   val zonedExpiredTime = expiredTime.replace(".000000", ".000+07:00")
                   if (expiredTime.isNotEmpty()) {
                       val dateValue = DateTimeUtil.convertStringToDate(zonedExpiredTime)
                       tvCalendar.text =
                           DateTimeUtil.convertDateTime(expiredTime, "dd/MM/yyyy HH:mm")
                       if (DateTimeUtil.checkCurrentDate(dateValue)) {
                           //Date đã quá hạn
                           tvCalendar.setTextColor(
                               ContextCompat.getColor(
                                   context,
                                   R.color.color_red_v2
                               )
                           )
                       } else {
                           //Còn hạn
                           tvCalendar.setTextColor(
                               ContextCompat.getColor(
                                   context,
                                   R.color.textColor
                               )
                           )
                       }

                   } else {
                       tvCalendar.text = context.getString(R.string.text_is_emty)
                   }
                   // Resetting visibility matters because a holder that once bound the last row
                   // may be reused for an earlier one.
                   viewImplementer.visibility = View.VISIBLE
               }
           }catch (e:Exception){
               MISACommon.handleException(e)
           }
        }

        override fun findViewByID(itemView: View) {

        }
    }

}
