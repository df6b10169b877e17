package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The row holder the contact card's binders share; rows are bound through their synthetic views.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
