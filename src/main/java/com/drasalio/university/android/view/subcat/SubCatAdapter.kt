/*
 * Feeds a list of GroupedPageItemModel entries into a RecyclerView, creating a SubCatViewHolder
 * per row and binding it to the entry at its position with the shared click listener. The whole
 * list can be swapped through setData.
 */
package com.drasalio.university.android.view.subcat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel

class SubCatAdapter(
    private var result: List<GroupedPageItemModel>?,
    val itemClickListener: OnViewClickListener
) :
    RecyclerView.Adapter<SubCatViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCatViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SubCatViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound before data is set.
        return result?.size ?: 0
    }

    override fun onBindViewHolder(holder: SubCatViewHolder, position: Int) {
        val pageItemModel = result!![position]
        pageItemModel?.let { holder.bind(it, itemClickListener) }
    }

    fun setData(result: List<GroupedPageItemModel>) {
        this.result = result
        // Every row is redrawn, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }
}
