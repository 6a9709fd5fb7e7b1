/*
 * Saves one plant of one point for pests 1 and 2. The clicked button's text is the plant number,
 * and a dialog asks which sampled pests were positive. For each pest the plant row is written, and
 * the point's detalle positivo is recomputed as its count of positive plants. The listener then
 * refreshes the activity's counts and reveals the next plant's button.
 */
package com.ixvilor.bienestar_maiz.Activities

import android.view.View
import android.widget.Button

class PlantaClickListener(private val itemListener: PlantaItemClickListener, private val punto: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = itemListener.activity
        // The button text must be an integer, or toInt throws.
        val numero = (view as Button).text.toString().toInt()
        val plagas = listOf(1, 2).filter { if (it == 1) activity.plaga_1 == 1 else activity.plaga_2 == 1 }
        activity.marcarPositivos("Punto $punto, planta $numero", plagas) { positivos ->
            plagas.forEachIndexed { i, plaga ->
                val muestreo_id = if (plaga == 1) activity.plaga_1_m_id else activity.plaga_2_m_id
                var detalle_id = if (plaga == 1) activity.p1_det_id else activity.p2_det_id
                if (detalle_id == 0L) {
                    // The first saved plant of a pest inserts the detalle with positivo 0; the
                    // update below writes the real count.
                    detalle_id = activity.detalleR.guardar(0, muestreo_id, punto, 0)
                    if (plaga == 1) activity.p1_det_id = detalle_id else activity.p2_det_id = detalle_id
                }
                activity.plantaR.guardar(detalle_id, numero, if (positivos[i]) 1 else 0)
                // Example: plants 1 and 2 saved with only plant 1 positive give positivo 1.
                val positivo = activity.plantaR.ForDetalle(detalle_id).count { it.positivo > 0 }
                activity.detalleR.guardar(detalle_id, muestreo_id, punto, positivo)
            }
            activity.contar()
            // The next plant's button shows in the open plants dialog; after plant 20 there is none.
            val siguiente = activity.resources.getIdentifier("lbl_df_btn_planta${numero + 1}", "id", activity.packageName)
            activity.adPlantas.findViewById<Button>(siguiente)?.visibility = View.VISIBLE
        }
    }
}
