/*
 * Shows points 1 to 5 for pests 3 to 6, one row each, and reuses rows through the RowR2ViewHolder
 * kept in the view's tag. For each row and pest, pintar looks up the point's detalle, writes its
 * id into the row for PuntoItemClickListener to read, and picks the pest icon from the detalle's
 * positivo. Every getView queries the database once for each sampled pest, so notifyDataSetChanged
 * is all it takes to show new or changed detalles.
 */
package com.ixvilor.bienestar_maiz.Adapters

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.ixvilor.bienestar_maiz.DB.Repositories.DetalleR
import com.ixvilor.bienestar_maiz.Util.inflate

/**
 * The points list of pests 3 to 6, as RowsAdapter is that of pests 1 and 2.
 */
class RowsR2Adapter(
    val context: Context,
    val layout: Int,
    var datos: List<Int>,
    var application: Application,
    var plaga_3_m_id: Long,
    var plaga_4_m_id: Long,
    var plaga_5_m_id: Long,
    var plaga_6_m_id: Long
) : BaseAdapter() {

    /**
     * Uses the shared database from DBHelper.
     */
    private val detalleR = DetalleR(application)

    override fun getItem(position: Int): Any {
        return datos[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is the position, not a point or detalle id.
        return position.toLong()
    }

    override fun getCount(): Int {
        return datos.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val vh: RowR2ViewHolder

        if (convertView == null) {
            // parent must be non-null whenever a new row has to be inflated.
            view = parent!!.inflate(layout)
            vh = RowR2ViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as RowR2ViewHolder
        }

        vh.punto.text = datos[position].toString()
        pintar(datos[position], plaga_3_m_id, vh.det_id_plaga3, vh.iv_plaga3)
        pintar(datos[position], plaga_4_m_id, vh.det_id_plaga4, vh.iv_plaga4)
        pintar(datos[position], plaga_5_m_id, vh.det_id_plaga5, vh.iv_plaga5)
        pintar(datos[position], plaga_6_m_id, vh.det_id_plaga6, vh.iv_plaga6)
        return view
    }

    // The point's detalle id goes in the hidden TextView ("0" when there is none); the icon is red
    // when it is positive, green otherwise, and GONE when the pest is not sampled.
    private fun pintar(punto: Int, muestreo_id: Long, det_id: TextView, iv: ImageView) {
        // Reset first, because a recycled row still holds the id of the point it showed before.
        det_id.text = "0"
        if (muestreo_id <= 0) {
            iv.visibility = View.GONE
            return
        }
        // The first detalle matching the point and muestreo, or null while the point is not
        // captured.
        val elemento = detalleR.getElementForSecID(punto, muestreo_id)
        if (elemento != null) {
            det_id.text = elemento.id.toString()
        }
        val icono = if (elemento != null && elemento.positivo > 0) "ic_circulo_rojo_16" else "ic_circulo_verde_16"
        // Both drawables are looked up by name, so renaming one fails only at run time, when
        // getDrawable gets id 0.
        iv.setImageDrawable(context.resources.getDrawable(context.resources.getIdentifier(icono, "drawable", context.packageName)))
    }
}
