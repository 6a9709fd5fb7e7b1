/*
 * A Robolectric test of the resumen list. It seeds one campo and three resumenes straight into the
 * shared database, then builds MainActivity. Each row is rendered through the list's adapter and
 * checked for name, pest count text, hour, status label and status colour. The test then taps the
 * second row and checks that the started MuestreoActivity carries that row's resumen id.
 */
package com.ixvilor.bienestar_maiz

import android.widget.ListView
import android.widget.TextView

import com.ixvilor.bienestar_maiz.Activities.MainActivity
import com.ixvilor.bienestar_maiz.Activities.MuestreoActivity
import com.ixvilor.bienestar_maiz.DB.DBHelper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun listsEveryResumenAndOpensTheTappedOne() {
        val db = DBHelper.db(RuntimeEnvironment.getApplication())
        db.execSQL("INSERT INTO campo VALUES (?, ?)", arrayOf<Any>(1, "El Llano"))
        // Resumen n has status n and n - 1 muestreos; resumen 3's campo is unknown.
        for (n in 1..3) {
            // Resumen n is created at hour 0n:15, so ordering by created puts resumenes 3, 2 and 1
            // in rows 0 to 2. Campo 9 does not exist, which should show as "Desconocido".
            db.execSQL("INSERT INTO resumen VALUES (?, ?, ?, ?)", arrayOf<Any>(n, if (n < 3) 1 else 9, "2026-12-0$n 0$n:15:00", n))
            repeat(n - 1) { db.execSQL("INSERT INTO muestreo (resumen_id, plaga) VALUES (?, ?)", arrayOf<Any>(n, it + 1)) }
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val lv = activity.findViewById<ListView>(R.id.lv_resumenes)

        // getView gets no recycled row, so each row is built fresh.
        val filas = (0..2).map { position ->
            val row = lv.adapter.getView(position, null, lv)
            val status = row.findViewById<TextView>(R.id.tv_row_status)
            listOf(R.id.tv_row_nombre, R.id.tv_row_plagas, R.id.tv_row_hora).map { row.findViewById<TextView>(it).text.toString() } +
                status.text.toString() + status.currentTextColor
        }
        val colors = activity.resources
        // Row 0 is resumen 3 with 2 muestreos and status 3; statuses 3, 2 and 1 are expected to
        // read Sin terminar, Sin enviar and Enviado.
        assertEquals(listOf(
            listOf("Desconocido", "2 problemas fitosanitarios", "03:15", "Sin terminar", colors.getColor(R.color.proceso)),
            listOf("El Llano", "Un problema fitosanitario", "02:15", "Sin enviar", colors.getColor(R.color.sinenviar)),
            listOf("El Llano", "0 problemas fitosanitarios", "01:15", "Enviado", colors.getColor(R.color.enviado))
        ), filas)

        // Position 1 is resumen 2, so the extra must be 2.
        lv.performItemClick(lv.adapter.getView(1, null, lv), 1, 1)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MuestreoActivity::class.java.name, started.component?.className)
        assertEquals(2L, started.getLongExtra("resumen_id", 0))
    }
}
