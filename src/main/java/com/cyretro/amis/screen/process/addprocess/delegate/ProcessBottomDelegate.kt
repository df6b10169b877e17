/*
 * Binds an InputConfig into a member section: up to three of its listMember entries appear in a
 * nested RecyclerView, a "view more" label shows how many are left, and a row asks for a member to
 * be added. The owner sets the three callback properties. RemoveMemberAction and ViewMoreAction
 * receive this holder and call notifySetChange and viewMore through it, while the add row calls
 * consumer directly. Removals edit entity.listMember in place, so the list changes only through
 * the owner's refresh.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.drakeet.multitype.MultiTypeAdapter

class ProcessBottomDelegate(itemView: View) :
    BaseViewHolder<InputConfig>(itemView) {

    // sự kiện view more component
    var viewMore: ((list: ArrayList<ProcessEmployee>) -> Unit)? = null

    // sự kiện add member
    var consumer: ((InputConfig) -> Unit)? = null

    // sự kiện bên activity, tác động lên ui
    var notifySetChange: (() -> Unit)? = null


    /**
     * One adapter per holder, reused by every bind of this holder.
     */
    val adapterMember = MultiTypeAdapter()

    override fun bindData(entity: InputConfig, position: Int) {
        try {
            with(itemView) {
                Log.e("log_nguoilienquan", "true")
                findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
                // Registration runs on each bind, so the remove action is built around the entity
                // of the current bind.
                adapterMember.register(
                    ProcessEmployee::class.java,
                    ProcessEmployeeDelegate(true, null, RemoveMemberAction(entity, this@ProcessBottomDelegate))
                )

                // thay đổi giao diện cho phù hợp
                findViewById<AppCompatImageView>(R.id.ivWarning).gone()
                // Visible only above three members, so a null or empty list hides it.
                findViewById<TextView>(R.id.tvViewMorePeople).visibility =
                    if ((entity.listMember?.size ?: 0) > 3) View.VISIBLE else View.GONE
                // For example, 5 members give "2", the count beyond the three shown.
                findViewById<TextView>(R.id.tvViewMorePeople).text =
                    context.getString(
                        R.string.view_more_number, (entity.listMember?.size?.minus(3)).toString()
                    )
                // With more than three members only the first three are shown; subList is a view
                // backed by listMember, not a separate list.
                adapterMember.items =
                    if ((entity.listMember?.size ?: 0) > 3) entity.listMember?.subList(0, 3)
                        ?: arrayListOf() else entity.listMember ?: arrayListOf()
                findViewById<RecyclerView>(R.id.rvData).adapter = adapterMember

                //view more component
                findViewById<TextView>(R.id.tvViewMorePeople).onClick(
                    ViewMoreAction(entity, this@ProcessBottomDelegate)
                )
                findViewById<AppCompatTextView>(R.id.tvTextButton).text = context.getString(R.string.relater)
                // add member
                findViewById<LinearLayout>(R.id.lnAddMember).onClick {
                    // Passes the entity so the owner knows which config gets the new member.
                    consumer?.invoke(entity)
                }
            }
        } catch (e: Exception) {
            // Any exception during binding goes to handleException instead of propagating.
            MISACommon.handleException(e)
        }
    }
}
