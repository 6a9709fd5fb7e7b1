/*
 * Shows one row per int in datos, used as the punto, with up to two plaga slots keyed by
 * plaga_1_m_id and plaga_2_m_id. getView reuses recycled rows through the RowViewHolder kept in
 * the tag. For each slot whose id is positive, it asks DetalleR for the detail matching the punto
 * and that id. A found detail sets the slot's id text and shows a red icon when positivo is above
 * zero, green otherwise; a missing detail also shows green.
 */
package com.ixvilor.bienestar_maiz.Adapters

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.ixvilor.bienestar_maiz.DB.Repositories.DetalleR
import com.ixvilor.bienestar_maiz.Util.inflate

class RowsAdapter(
    val context: Context,
    val layout: Int,
    var datos: List<Int>,
    var application: Application,
    var plaga_1_m_id : Long,
    var plaga_2_m_id : Long
) : BaseAdapter() {

    /**
     * One repository per adapter, queried at most twice per row.
     */
    private val detalleR = DetalleR(application)

    override fun getItem(position: Int): Any {
        return datos[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return datos.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val vh: RowViewHolder

        if (convertView == null) {
            view = parent!!.inflate(layout)
            vh = RowViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as RowViewHolder
        }

        vh.punto.text = datos[position].toString()
        // Both id texts are reset first because a recycled row keeps the previous row's text and a
        // slot may find no detail.
        vh.det_id_plaga1.text = "0"
        vh.det_id_plaga2.text = "0"
        // A non-positive id hides only the icon; e.g. plaga_1_m_id = 0 leaves the first id text at
        // "0" with no icon.
        if (plaga_1_m_id > 0){
            val elemento = detalleR.getElementForSecID(datos[position], plaga_1_m_id)

            if (elemento != null) {
                vh.det_id_plaga1.text = elemento.id.toString()

                if (elemento.positivo > 0){
                    // The drawable is resolved by name at runtime through getIdentifier.
                    val resID = context.resources.getIdentifier("ic_circulo_rojo_16", "drawable", context.packageName)
                    vh.iv_plaga1.setImageDrawable(context.resources.getDrawable(resID))
                }else{
                    val resID = context.resources.getIdentifier("ic_circulo_verde_16", "drawable", context.packageName)
                    vh.iv_plaga1.setImageDrawable(context.resources.getDrawable(resID))
                }

            }else{
                val resID = context.resources.getIdentifier("ic_circulo_verde_16", "drawable", context.packageName)
                vh.iv_plaga1.setImageDrawable(context.resources.getDrawable(resID))
            }
        }else{
            vh.iv_plaga1.visibility = View.GONE
        }
        // Same steps as the first slot, using plaga_2_m_id and the second slot's views.
        if (plaga_2_m_id > 0){
            val elemento = detalleR.getElementForSecID(datos[position], plaga_2_m_id)

            if (elemento != null) {
                vh.det_id_plaga2.text = elemento.id.toString()

                if (elemento.positivo > 0){
                    val resID = context.resources.getIdentifier("ic_circulo_rojo_16", "drawable", context.packageName)
                    vh.iv_plaga2.setImageDrawable(context.resources.getDrawable(resID))
                }else{
                    val resID = context.resources.getIdentifier("ic_circulo_verde_16", "drawable", context.packageName)
                    vh.iv_plaga2.setImageDrawable(context.resources.getDrawable(resID))
                }

            }else{
                val resID = context.resources.getIdentifier("ic_circulo_verde_16", "drawable", context.packageName)
                vh.iv_plaga2.setImageDrawable(context.resources.getDrawable(resID))
            }
        }else{
            vh.iv_plaga2.visibility = View.GONE
        }

        return view
    }
}
