/*
 * Holds one row of the subcategory grid. It inflates the item layout and looks up the image and
 * title views once. Each bind fills them from a GroupedPageItemModel and sends taps to the shared
 * listener.
 */
package com.drasalio.university.android.view.subcat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cbse.board.android.R
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel

class SubCatViewHolder(inflater: LayoutInflater, var parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.subcat_list_item,
            parent, false
        )
) {
    private var subcatImage: ImageView? = null
    private var textCap: TextView? = null

    init {
        subcatImage = itemView.findViewById(R.id.subcat_image)
        textCap = itemView.findViewById(R.id.subcat_title)

    }

    fun bind(data: GroupedPageItemModel, itemClickListener: OnViewClickListener) {
        textCap?.text = data.pageItemName
        // Glide loads coverUrl into the image view, and shows the fallback drawable when the URL
        // is null.
        subcatImage?.let {
            Glide.with(parent.context)
                .load(data.coverUrl)
                .fallback(R.drawable.logosq_light)
                .into(it)
        }

        // The listener is set again on every bind. adapterPosition is read at tap time, so a
        // recycled row reports the position it holds when tapped.
        itemView.setOnClickListener{
            itemClickListener.onClick(itemView, adapterPosition)
        }
    }

}
