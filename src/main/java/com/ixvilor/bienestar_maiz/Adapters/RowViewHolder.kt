/*
 * Caches the punto text plus two plaga slots, each a det_id text and an icon, for rows bound by
 * RowsAdapter, which keeps it in the row tag.
 */
package com.ixvilor.bienestar_maiz.Adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixvilor.bienestar_maiz.R

internal class RowViewHolder(view: View) {
    val punto: TextView = view.findViewById(R.id.tv_list_row_punto)
    val det_id_plaga1: TextView = view.findViewById(R.id.tv_list_row_det_id_plaga1)
    val iv_plaga1: ImageView = view.findViewById(R.id.iv_row_plaga1)
    val det_id_plaga2: TextView = view.findViewById(R.id.tv_list_row_det_id_plaga2)
    val iv_plaga2: ImageView = view.findViewById(R.id.iv_row_plaga2)
}
