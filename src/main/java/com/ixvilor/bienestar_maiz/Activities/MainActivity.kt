/*
 * Lists every resumen through ResumenAdapter and opens MuestreoActivity for a tapped row, passing
 * that row's id as the "resumen_id" extra. It also shows an alert from extra2 and extra3 when
 * extra1 is 1.
 */
package com.ixvilor.bienestar_maiz.Activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import com.ixvilor.bienestar_maiz.Adapters.ResumenAdapter
import com.ixvilor.bienestar_maiz.DB.Repositories.ResumenR
import com.ixvilor.bienestar_maiz.R

class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Read once, newest first, so the list stays as it was when onCreate ran.
        val datos = ResumenR(application).getElementos()
        val lv_resumenes = findViewById<ListView>(R.id.lv_resumenes)
        lv_resumenes.adapter = ResumenAdapter(this, R.layout.row_resumen, datos, application)
        // The lambda indexes the same datos list the adapter shows, so position maps straight to
        // the tapped resumen.
        lv_resumenes.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, MuestreoActivity::class.java).putExtra("resumen_id", datos[position].id))
        }

        // extra1 = 1 comes from a save, with its title in extra2 and its message in extra3.
        if (intent.getIntExtra("extra1", 0) == 1) {
            AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("extra2"))
                .setMessage(intent.getStringExtra("extra3"))
                .setPositiveButton("Aceptar", null)
                .show()
        }
    }
}
