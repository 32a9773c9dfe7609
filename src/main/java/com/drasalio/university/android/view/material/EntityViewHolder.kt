/*
 * Inflates one material list row and keeps its title view; bind shows the item's page name and
 * sends row clicks, with the row's position, to the given listener.
 */
package com.drasalio.university.android.view.material

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cbse.board.android.R
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.material.LinkedPageItemModel

class EntityViewHolder (inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.material_list_item, parent, false)) {

    private var mTitleView: TextView? = null
    var parent: ViewGroup = parent

    init {
        mTitleView = itemView.findViewById(R.id.material_title)
    }

    fun bind(data: LinkedPageItemModel, itemClickListener: OnViewClickListener) {
        mTitleView?.setText(data.pageItemName)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is read when the click happens, not at bind time, so it follows
                // later moves, and it can be RecyclerView.NO_POSITION while a row is being
                // removed.
                itemClickListener.onClick(itemView, adapterPosition)
            }
        })
    }
}
