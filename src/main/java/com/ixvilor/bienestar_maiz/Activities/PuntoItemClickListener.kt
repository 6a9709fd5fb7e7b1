/*
 * Captures one point for pests 3 to 6. The tapped row's view holder gives the point number and the
 * detalle ids RowsR2Adapter stored, and a dialog asks which sampled pests were positive. Each pest
 * is saved as positivo 1 or 0, with a new detalle inserted where the stored id is "0" and the
 * existing one updated otherwise. Counts and the list are then refreshed so the row's icons and
 * ids follow.
 */
package com.ixvilor.bienestar_maiz.Activities

import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter

import com.ixvilor.bienestar_maiz.Adapters.RowR2ViewHolder

class PuntoItemClickListener(private val activity: MuestreoActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val vh = view.tag as RowR2ViewHolder
        val punto = vh.punto.text.toString().toInt()
        // Each sampled pest of 3..6 with its muestreo id and the row's detalle id ("0" for none yet).
        val plagas = listOf(
            Triple(3, activity.plaga_3_m_id, vh.det_id_plaga3),
            Triple(4, activity.plaga_4_m_id, vh.det_id_plaga4),
            Triple(5, activity.plaga_5_m_id, vh.det_id_plaga5),
            Triple(6, activity.plaga_6_m_id, vh.det_id_plaga6)
        ).filter { it.second > 0 }
        activity.marcarPositivos("Punto $punto", plagas.map { it.first }) { positivos ->
            plagas.forEachIndexed { i, (_, muestreo_id, det_id) ->
                activity.detalleR.guardar(det_id.text.toString().toLong(), muestreo_id, punto, if (positivos[i]) 1 else 0)
            }
            // The list redraw re-reads the ids, so the next tap on this row updates the detalles
            // instead of inserting more.
            activity.contar()
            (parent.adapter as BaseAdapter).notifyDataSetChanged()
        }
    }
}
