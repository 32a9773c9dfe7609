/*
 * Binds an array of files to RecyclerView rows. Each row is an EntityViewHolder, which shows the
 * file and forwards taps to the shared click listener.
 */
package com.drasalio.university.android.view.downloadedfiles

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drasalio.university.android.interfaces.OnViewClickListener

import java.io.File

/**
 * The list is a var so that setList can replace it after construction.
 */
class DownloadedAdapter(private var list: Array<File>,
                                 private val itemClickListener: OnViewClickListener
) : RecyclerView.Adapter<EntityViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EntityViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return EntityViewHolder(
            inflater,
            parent
        )
    }

    override fun onBindViewHolder(
        holder: EntityViewHolder,
        position: Int
    ) {
        // The holder receives the listener on every bind, so recycled rows always report to the
        // current listener.
        val entity: File = list[position]
        holder.bind(entity,itemClickListener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A null argument throws at !!. notifyDataSetChanged rebinds every row because no finer change
     * is computed.
     */
    fun setList(list: Array<File>?) {
        this.list = list!!
        notifyDataSetChanged()
    }
}
