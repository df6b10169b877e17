/*
 * Binds the header row of the revenue-sale dashboard list, which holds a settings icon, a refresh
 * icon and the name of an organization unit. Each time a view holder is created, the binder reads
 * the saved revenue-sale cache from preferences and keeps it in a field. Binding therefore uses
 * the cache as it was when the latest holder was created. During binding, both icons pass their
 * clicks to the constructor lambdas. The unit name comes from a separately stored default unit or
 * from the cache, depending on the cached report role.
 */
package com.cyretro.amis.screen.main.dashboard.revenuesale.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.amis.screen.main.dashboard.revenuesale.EReportTypeByRole

/**
 * Both clicks are handed to the owner through these lambdas, so the binder itself only wires them
 * up.
 */
class RevenueSaleSettingBinder(
    private val refreshConsumer: () -> Unit,
    private val settingClickConsumer: () -> Unit
) :
    ItemViewBinder<ItemRevenueSaleSetting, RevenueSaleSettingBinder.ViewHolder>() {

    /*@Des: view holder*/
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /*override func*/
    override fun onBindViewHolder(holder: ViewHolder, item: ItemRevenueSaleSetting) {
        try {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivSetting)
                .setOnClickListener {
                    settingClickConsumer.invoke()
                }
            holder.itemView.findViewById<ImageView>(R.id.icRefresh)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    refreshConsumer.invoke()
                }
            // For the two BOD roles the name comes from the stored default unit. For any other
            // role it comes from the cached current unit, and so does a null cache, because both
            // comparisons then fail.
            val organizationEntity : OrganizationEntity?
            if(cache?.reportRole == EReportTypeByRole.BOD_FINANCE_REPORT || cache?.reportRole == EReportTypeByRole.BOD_SALE_REVENUE){
                 // A missing default-unit preference is passed on as an empty string, and a null
                 // parse result leaves the label blank.
                 organizationEntity = MISACommon.convertJsonToObject(
                    AppPreferences.getString("DEFAULT_UNIT") ?: "",
                    OrganizationEntity::class.java
                )
                holder.itemView.findViewById<TextView>(R.id.tvOrganizationName)
                    .text = organizationEntity?.organizationUnitName ?: ""
            }else{
                holder.itemView.findViewById<TextView>(R.id.tvOrganizationName)
                    .text = cache?.currentUnit?.organizationUnitName ?: ""
            }
        } catch (e: Exception) {
            // Listeners attached before an exception stay in place, so the row can end up partly
            // bound instead of crashing the list.
            MISACommon.handleException(e)
        }
    }

    /*@Des: dữ liệu doanh số đã lưu trong cache*/
    private var cache : CacheRevenueSale? = null

    /*override func*/
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        try{
            // An absent preference sets cache to null. If parsing throws, the assignment never
            // happens and the earlier value stays.
            cache = AppPreferences.getString("CACHE_REVENUE_SALE")?.let {
                MISACommon.convertJsonToObject(it,CacheRevenueSale::class.java)
            }
        }catch (e : Exception){
            MISACommon.handleException(e)
        }
        return ViewHolder(
            inflater.inflate(
                R.layout.item_revenue_sale_setting,
                parent, false
            )
        )
    }
}
