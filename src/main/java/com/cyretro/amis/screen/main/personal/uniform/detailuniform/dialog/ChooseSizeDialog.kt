/*
 * Lists the sizes passed to the constructor in a full-width dialog and highlights the one whose ID
 * matches the current size. On a tap it closes itself and then passes the tapped size to consumer.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.data.param.uniform.Size

/**
 * Chooses the size of a uniform from the sizes it comes in; the current one is marked. A tap
 * hands the size on and closes the dialog.
 */
class ChooseSizeDialog(
    private val listSize: ArrayList<Size>,
    private val selected: Size?,
    private val consumer: (Size) -> Unit
) : BaseDialogFragment() {
    override fun getLayoutWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getLayoutId(): Int = R.layout.dialog_choose_size

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.rvSize).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_uniform_size, parent, false)
                    ) {}

                override fun getItemCount(): Int = listSize.size

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val size = listSize[position]
                    (holder.itemView as TextView).apply {
                        text = size.value
                        // Sizes are matched by ID rather than by object, so a Size built elsewhere
                        // with the same ID is still highlighted.
                        setBackgroundResource(if (size.ID == selected?.ID) R.color.color_blue_background else R.color.white)
                        setOnClickListener {
                            // The dialog is dismissed before the callback, so the consumer runs
                            // while the dialog is already closing.
                            dismiss()
                            consumer(size)
                        }
                    }
                }
            }
        }
    }
}
