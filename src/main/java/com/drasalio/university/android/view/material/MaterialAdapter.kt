/*
 * Feeds LinkedPageItemModel entries to a RecyclerView: each row becomes an EntityViewHolder bound
 * to the item at its position, and all rows share one click listener; setList swaps in a new list.
 */
package com.drasalio.university.android.view.material

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.material.LinkedPageItemModel

import java.util.ArrayList

class MaterialAdapter(list: List<LinkedPageItemModel>, private val itemClickListener: OnViewClickListener
) : RecyclerView.Adapter<EntityViewHolder>(){

    private var list = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntityViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return EntityViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: EntityViewHolder, position: Int) {
        holder.bind(list[position], itemClickListener)
    }

    fun setList(list: ArrayList<LinkedPageItemModel>) {
        this.list = list
        // Marks every row as possibly changed, so all visible rows are bound again from the new
        // list, without per-item animations.
        notifyDataSetChanged()
    }
}
