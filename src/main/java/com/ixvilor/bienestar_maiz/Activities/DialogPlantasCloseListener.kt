package com.ixvilor.bienestar_maiz.Activities

import android.view.View
import android.widget.BaseAdapter

class DialogPlantasCloseListener(private val itemListener: PlantaItemClickListener) : View.OnClickListener {

    override fun onClick(view: View) {
        itemListener.activity.adPlantas.dismiss()
        // Redraws the points list, so its icons follow the plants just captured.
        (itemListener.activity.lv_puntos.adapter as BaseAdapter).notifyDataSetChanged()
    }
}
