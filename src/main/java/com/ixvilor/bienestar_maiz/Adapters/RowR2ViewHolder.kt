/*
 * Caches the views of a list row that shows a punto and plaga slots 3 to 6, each slot pairing a
 * det_id text with an icon.
 */
package com.ixvilor.bienestar_maiz.Adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixvilor.bienestar_maiz.R

/**
 * All lookups run in the constructor, once per inflated row, so binding code only reads these
 * fields.
 */
internal class RowR2ViewHolder(view: View) {
    val punto: TextView = view.findViewById(R.id.tv_list_row_punto)
    val det_id_plaga3: TextView = view.findViewById(R.id.tv_list_row_det_id_plaga3)
    val iv_plaga3: ImageView = view.findViewById(R.id.iv_row_plaga3)
    val det_id_plaga4: TextView = view.findViewById(R.id.tv_list_row_det_id_plaga4)
    val iv_plaga4: ImageView = view.findViewById(R.id.iv_row_plaga4)
    val det_id_plaga5: TextView = view.findViewById(R.id.tv_list_row_det_id_plaga5)
    val iv_plaga5: ImageView = view.findViewById(R.id.iv_row_plaga5)
    val det_id_plaga6: TextView = view.findViewById(R.id.tv_list_row_det_id_plaga6)
    val iv_plaga6: ImageView = view.findViewById(R.id.iv_row_plaga6)
}
