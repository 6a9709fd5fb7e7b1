/*
 * Validates a sampling session and, once the user confirms, closes it out and returns to the main
 * screen. onClick reads all of its state from the shared MuestreoActivity: the chosen phenology
 * id, pest flags that equal 1 when a pest is active, plant and point counters, per-pest record ids
 * and the latest network location. The checks run in order and stop at the first failure with a
 * toast. The confirmation dialog is built only when every check passes, and only its positive
 * button writes anything, through resumenVM and muestreoVM.
 */
package com.ixvilor.bienestar_maiz.Activities

import android.app.AlertDialog
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Toast

import com.ixvilor.bienestar_maiz.Util.toast

/**
 * Only the activity reference is held, not its values, so fields are read when the click happens
 * and read again when Sí is pressed.
 */
class GuardarActividadClickListener(private val activity: MuestreoActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // A phenology id of 0 counts as none chosen; this branch only shows the toast, and every
        // other path runs in the else.
        if (activity.fenologia_id == 0L) {
            toast(activity, "Debe seleccionar una fenología", Toast.LENGTH_LONG, true)
        } else {
            // Pests 1 and 2 share the plantas counter. With plantas = 99 the toast reads (99/100)
            // and the method returns before any dialog appears; 100 or more passes.
            if (activity.plaga_1 == 1 || activity.plaga_2 == 1) {
                if (activity.plantas < 100) {
                    toast(activity, "Debe capturar 100 plantas (${activity.plantas}/100)", Toast.LENGTH_LONG, true)
                    return
                }
            }
            // Pests 3 and 4 are checked against the separate plantas_r2 counter, which needs 5. If
            // both groups are active, both thresholds must be met, with the plant check first.
            if (activity.plaga_3 == 1 || activity.plaga_4 == 1) {
                if (activity.plantas_r2 < 5) {
                    toast(activity, "Debe capturar 5 puntos (${activity.plantas_r2}/5)", Toast.LENGTH_LONG, true)
                    return
                }
            }
            // The dialog cannot be cancelled by back or an outside tap, so the user must pick Sí
            // or Cancelar. Cancelar has no listener and only closes the dialog.
            val builder = AlertDialog.Builder(activity)
                    .setTitle("¡Atención!")
                    .setCancelable(false)
                    .setMessage(Html.fromHtml("¿Desea guardar la actividad?."))
                    .setPositiveButton("Sí"){ dialog, _ ->
                        activity.pross.show()
                        dialog.dismiss()

                        // The summary is finished before the per-pest records, and this call runs
                        // even when no pest flag is 1.
                        activity.resumenVM.terminar(activity.resumen_id)
                        if(activity.plaga_1 == 1){
                            activity.muestreoVM.completar(
                                activity.plaga_1_m_id,
                                activity.distanceNetwork.toFloat() ,
                                activity.fenologia_id,activity.latitudeNetwork,activity.longitudeNetwork,activity.accuracyNetwork)
                        }
                        if(activity.plaga_2 == 1){
                            activity.muestreoVM.completar(
                                activity.plaga_2_m_id,
                                activity.distanceNetwork.toFloat(),
                                activity.fenologia_id,activity.latitudeNetwork,activity.longitudeNetwork,activity.accuracyNetwork)
                        }
                        // Pest 3 also completes the records in plaga_5_m_id and plaga_6_m_id,
                        // which have no flags of their own and are written only here.
                        if(activity.plaga_3 == 1){
                            activity.muestreoVM.completar(
                                activity.plaga_3_m_id,
                                activity.distanceNetwork.toFloat(),
                                activity.fenologia_id,activity.latitudeNetwork,activity.longitudeNetwork,activity.accuracyNetwork)

                            activity.muestreoVM.completar(
                                activity.plaga_5_m_id,
                                activity.distanceNetwork.toFloat(),
                                activity.fenologia_id,activity.latitudeNetwork,activity.longitudeNetwork,activity.accuracyNetwork)

                            activity.muestreoVM.completar(
                                activity.plaga_6_m_id,
                                activity.distanceNetwork.toFloat(),
                                activity.fenologia_id,activity.latitudeNetwork,activity.longitudeNetwork,activity.accuracyNetwork)
                        }
                        if(activity.plaga_4 == 1) {
                            activity.muestreoVM.completar(
                                activity.plaga_4_m_id,
                                activity.distanceNetwork.toFloat(),
                                activity.fenologia_id,activity.latitudeNetwork,activity.longitudeNetwork,activity.accuracyNetwork)
                        }

                        activity.pross.dismiss()
                        val intent = Intent(activity, MainActivity::class.java).apply {
                            putExtra("extra1",1)
                            putExtra("extra2","Insertado local.")
                            putExtra("extra3","Actividad registrada correctamente")
                            // These flags clear the existing task, so MuestreoActivity and
                            // everything under it are removed and back does not return to this
                            // form.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        activity.startActivity(intent)
                    }
                    .setNegativeButton("Cancelar",null)
                    .setIcon(activity.resources.getIdentifier("alerta", "drawable", activity.packageName))
            builder.show()
        }
    }
}
