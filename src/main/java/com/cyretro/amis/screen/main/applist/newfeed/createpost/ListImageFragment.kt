package com.cyretro.amis.screen.main.applist.newfeed.createpost

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Full-screen view of a list of images (links), one under another. A tap on an image closes it
 * and calls onClose.
 */
class ListImageFragment : Fragment() {

    private var listImage: ArrayList<String> = arrayListOf()
    private var onClose: () -> Unit = {}

    companion object {
        fun newInstance(listImage: ArrayList<String>, onClose: () -> Unit): ListImageFragment {
            val fragment = ListImageFragment()
            fragment.listImage = listImage
            fragment.onClose = onClose
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), it has lost the list and the
        // callback its opener hands in, so it pops its entry instead of showing an empty black screen.
        if (savedInstanceState != null) parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.setBackgroundColor(Color.BLACK)
        // Keeps taps from reaching the screen below.
        recyclerView.isClickable = true
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val imageView = ImageView(parent.context)
                imageView.layoutParams = RecyclerView.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                imageView.adjustViewBounds = true
                return object : RecyclerView.ViewHolder(imageView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val imageView = holder.itemView as ImageView
                Glide.with(imageView).load(listImage[position]).into(imageView)
                imageView.setOnClickListener {
                    parentFragmentManager.popBackStack()
                    onClose()
                }
            }

            override fun getItemCount(): Int = listImage.size
        }
        return recyclerView
    }
}
