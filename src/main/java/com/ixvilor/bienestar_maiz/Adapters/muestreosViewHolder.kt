/*
 * Finds once the five TextViews of a summary row, tv_row_nombre through tv_row_status, so an
 * adapter can reuse them.
 */
package com.ixvilor.bienestar_maiz.Adapters

import android.view.View
import android.widget.TextView

import com.ixvilor.bienestar_maiz.R

internal class muestreosViewHolder(view: View) {
    val nombre: TextView = view.findViewById(R.id.tv_row_nombre)
    val plagas: TextView = view.findViewById(R.id.tv_row_plagas)
    val hora: TextView = view.findViewById(R.id.tv_row_hora)
    val id: TextView = view.findViewById(R.id.tv_row_id)
    val status: TextView = view.findViewById(R.id.tv_row_status)
}
