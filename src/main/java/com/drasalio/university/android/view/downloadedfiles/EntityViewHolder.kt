/*
 * Row holder for the downloaded-file list. It inflates one material_list_item row, finds its title
 * view once, and on each bind shows the file name and reports taps to the listener with the row's
 * current position.
 */
package com.drasalio.university.android.view.downloadedfiles

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cbse.board.android.R
import com.drasalio.university.android.interfaces.OnViewClickListener

import java.io.File

class EntityViewHolder(inflater: LayoutInflater,
                       var parent: ViewGroup
) :
    RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.material_list_item,
            parent, false
        )
    ) {
    /**
     * Looked up once in init rather than on every bind. The safe call leaves the text unset if the
     * id is not found.
     */
    private var mTitleView: TextView? = null

    fun bind(data: File,itemClickListener: OnViewClickListener) {
        mTitleView?.text = data.name
        // adapterPosition is read when the click happens, not at bind time, so it reflects the
        // row's current place.
        itemView.setOnClickListener {
            itemClickListener.onClick(
                itemView,
                adapterPosition
            )
        }
    }

    init {
        mTitleView = itemView.findViewById(R.id.material_title)
    }
}
