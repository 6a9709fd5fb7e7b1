/*
 * Handles a tap on a sampling-point row by opening a non-cancelable dialog of plant buttons for
 * that point. It reads the point number and two detail ids from TextViews in the tapped row and
 * writes the ids onto the shared MuestreoActivity. It then sets how many buttons are visible from
 * the number of plants plantaVM returns for those ids. The created dialog is stored in
 * activity.adPlantas before it is shown. Every plant button and the close icon get a listener
 * built with a reference to this object rather than to the activity.
 */
package com.ixvilor.bienestar_maiz.Activities

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ixvilor.bienestar_maiz.R

/**
 * The activity reference is public, so listeners that receive this object can read and write
 * activity state through it.
 */
class PlantaItemClickListener(val activity: MuestreoActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long,
    ) {
        // The point number is read back from the row's displayed text, so that text must parse as
        // an Int, or toInt throws NumberFormatException.
        val tv_list_row_punto = view.findViewById<TextView>(R.id.tv_list_row_punto)
        val punto = tv_list_row_punto.text.toString().toInt()

        val tv_list_row_det_id_plaga1 =
            view.findViewById<TextView>(R.id.tv_list_row_det_id_plaga1)
        // Both detail ids are stored on the activity rather than in locals, so they stay set after
        // this method returns. Each TextView must hold text that parses as a Long.
        activity.p1_det_id = tv_list_row_det_id_plaga1.text.toString().toLong()

        val tv_list_row_det_id_plaga2 =
            view.findViewById<TextView>(R.id.tv_list_row_det_id_plaga2)
        activity.p2_det_id = tv_list_row_det_id_plaga2.text.toString().toLong()

        // Starts at 0, so when neither pest flag is 1, every button from 2 to 20 ends up hidden.
        var numPlanta = 0
        if (activity.plaga_1 == 1) {
            // A null result from ForDetalle counts as 0 plants.
            numPlanta = activity.plantaVM.ForDetalle(activity.p1_det_id)?.size ?: 0
        }
        // Si la plaga 2 tiene plantas registradas, su conteo reemplaza al de la plaga 1
        if (activity.plaga_2 == 1) {
            // A non-empty list replaces the pest-1 count. For example, 7 plants for pest 1 and 3
            // for pest 2 give numPlanta = 3, and 7 for pest 1 with an empty pest-2 list keep 7.
            activity.plantaVM.ForDetalle(activity.p2_det_id)?.takeIf { it.isNotEmpty() }?.let { numPlanta = it.size }
        }

        //DIALOG DE PLANTAS DEL PUNTO
        val adPlantas = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        // The view is inflated with no parent and rebuilt on every tap, so no button state carries
        // over from an earlier dialog.
        val dialogView = inflater.inflate(R.layout.dialog_plantas, null)
        adPlantas.setView(dialogView)
        // The dialog is created non-cancelable and stored in activity.adPlantas, replacing any
        // dialog stored there by an earlier tap. It is not shown until every button has been set
        // up.
        activity.adPlantas = adPlantas.setCancelable(false).create()

        val tituloPlantas = dialogView?.findViewById<TextView>(R.id.lbl_df_tituloPlantas)
        // The title uses the point number parsed above; a row showing 4 gives Punto 4.
        tituloPlantas?.text = "Punto $punto"

        // Button n, for n from 2 to 19, is visible when numPlanta >= n. So numPlanta = 3 shows
        // buttons 2 and 3 and hides 4 through 20. Button 1 is never changed here and keeps the
        // visibility set in the layout.
        if (numPlanta >= 2) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta2)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta2)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 3) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta3)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta3)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 4) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta4)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta4)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 5) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta5)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta5)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 6) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta6)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta6)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 7) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta7)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta7)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 8) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta8)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta8)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 9) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta9)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta9)
            btn_p?.visibility = View.GONE
        }
        // The same rule holds at ten: numPlanta = 9 leaves buttons 2 through 9 visible and hides
        // this one.
        if (numPlanta >= 10) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta10)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta10)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 11) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta11)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta11)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 12) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta12)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta12)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 13) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta13)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta13)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 14) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta14)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta14)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 15) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta15)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta15)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 16) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta16)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta16)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 17) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta17)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta17)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 18) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta18)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta18)
            btn_p?.visibility = View.GONE
        }
        if (numPlanta >= 19) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta19)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta19)
            btn_p?.visibility = View.GONE
        }
        // Unlike the others, button 20 uses equality, so it is visible only when numPlanta is
        // exactly 20.
        if (numPlanta == 20) {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta20)
            btn_p?.visibility = View.VISIBLE
        } else {
            val btn_p = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta20)
            btn_p?.visibility = View.GONE
        }

        val ivCloseDialogPlantas =
            dialogView?.findViewById<ImageView>(R.id.ivCloseDialogPlantas)
        // The close icon's listener is given this object and, through its public activity field,
        // can reach the dialog stored in adPlantas.
        ivCloseDialogPlantas?.setOnClickListener(DialogPlantasCloseListener(this))

        val btn_planta1 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta1)
        // Each plant button gets its own PlantaClickListener built with the same two arguments,
        // this object and punto. The constructor arguments are therefore identical for all twenty
        // buttons, and only the instance differs.
        btn_planta1?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta2 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta2)
        btn_planta2?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta3 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta3)
        btn_planta3?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta4 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta4)
        btn_planta4?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta5 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta5)
        btn_planta5?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta6 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta6)
        btn_planta6?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta7 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta7)
        btn_planta7?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta8 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta8)
        btn_planta8?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta9 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta9)
        btn_planta9?.setOnClickListener(PlantaClickListener(this, punto))

        // Buttons from 10 onward are wired the same way, with no button index passed in.
        val btn_planta10 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta10)
        btn_planta10?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta11 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta11)
        btn_planta11?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta12 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta12)
        btn_planta12?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta13 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta13)
        btn_planta13?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta14 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta14)
        btn_planta14?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta15 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta15)
        btn_planta15?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta16 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta16)
        btn_planta16?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta17 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta17)
        btn_planta17?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta18 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta18)
        btn_planta18?.setOnClickListener(PlantaClickListener(this, punto))

        val btn_planta19 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta19)
        btn_planta19?.setOnClickListener(PlantaClickListener(this, punto))

        // The last button is wired even when numPlanta is below 20. A button set to GONE keeps its
        // listener but cannot be tapped while hidden.
        val btn_planta20 = dialogView?.findViewById<Button>(R.id.lbl_df_btn_planta20)
        btn_planta20?.setOnClickListener(PlantaClickListener(this, punto))

        // The dialog is shown through the activity field rather than a local, so it is the same
        // instance other code reaches through activity.adPlantas.
        activity.adPlantas.show()
    }
}
