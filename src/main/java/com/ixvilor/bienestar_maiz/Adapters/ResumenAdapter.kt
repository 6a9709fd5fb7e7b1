/*
 * Binds a list of Resumen records to an Android list, one row per record. getView reuses a
 * recycled row and its holder from the view tag, then fills the row in four steps. The campo name
 * comes from CampoR by campo_id, and the problem count from MuestreoR by the record id. The time
 * comes from parsing created and passing it to HoraSimple, and the numeric status picks the label
 * and its color.
 */
package com.ixvilor.bienestar_maiz.Adapters

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.ixvilor.bienestar_maiz.DB.Entities.Resumen
import com.ixvilor.bienestar_maiz.DB.Repositories.CampoR
import com.ixvilor.bienestar_maiz.DB.Repositories.MuestreoR
import com.ixvilor.bienestar_maiz.R
import com.ixvilor.bienestar_maiz.Util.HoraSimple
import com.ixvilor.bienestar_maiz.Util.inflate

import java.text.SimpleDateFormat
import java.util.Calendar

class ResumenAdapter(
    val context: Context,
    val layout: Int,
    var datos: List<Resumen>,
    var application: Application
) : BaseAdapter() {

    /**
     * Both repositories are created once per adapter and queried on every getView call.
     */
    private val rc = CampoR(application)
    private val rM = MuestreoR(application)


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
        val vh: muestreosViewHolder

        // With no recycled row, a new one is inflated and its holder is kept in the tag, so later
        // reuse skips the view lookups.
        if (convertView == null) {
            view = parent!!.inflate(layout)
            vh = muestreosViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as muestreosViewHolder
        }
        val descnombre = rc.getElemento(datos[position].campo_id)?.name ?: "Desconocido"
        vh.nombre.text = descnombre

        // One element gives the singular phrase; any other count uses the plural, e.g. 3 gives "3
        // problemas fitosanitarios".
        val numeroPlagas = rM.getElementos(datos[position].id).size
        if (numeroPlagas == 1) {
            vh.plagas.text = "Un problema fitosanitario"
        } else {
            vh.plagas.text = "$numeroPlagas problemas fitosanitarios"
        }

        val cal = Calendar.getInstance()
        // created must follow the yyyy-MM-dd HH:mm:ss pattern, otherwise parse throws
        // ParseException.
        cal.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datos[position].created)
        val descHora = HoraSimple(cal)

        vh.hora.text = descHora
        vh.id.text = datos[position].id.toString()
        // Statuses 1, 2 and 3 each set a label and a matching color resource.
        if (datos[position].status == 1) {
            vh.status.text = "Enviado"
            vh.status.setTextColor(context.resources.getColor(R.color.enviado))
        } else if (datos[position].status == 2) {
            vh.status.text = "Sin enviar"
            vh.status.setTextColor(context.resources.getColor(R.color.sinenviar))
        } else if (datos[position].status == 3) {
            vh.status.text = "Sin terminar"
            vh.status.setTextColor(context.resources.getColor(R.color.proceso))
        }

        return view
    }
}
