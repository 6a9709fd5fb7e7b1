/*
 * Robolectric tests of the sampling screen. They seed the database directly, open MuestreoActivity
 * for resumen 1 with location permissions granted, and drive it through list rows, dialogs, the
 * spinner and the save button. The helpers fix the ids: the muestreo of pest p is 10 + p, and
 * plant detalles are built per point, so the tests can query rows by known ids. Each test checks
 * both what the screen shows, such as buttons, icons, toasts and counts, and the stored rows.
 */
package com.ixvilor.bienestar_maiz

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MuestreoActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same database the activity's repositories use, because DBHelper caches the helper per
     * application object.
     */
    private val db = DBHelper.db(app)

    // Resumen 1, in progress, with one muestreo per pest; the muestreo of pest p has id 10 + p.
    private fun resumen(vararg plagas: Int) {
        // Status 3 is the only one ResumenR.terminar changes.
        db.execSQL("INSERT INTO resumen VALUES (?, ?, ?, ?)", arrayOf<Any>(1, 1, "2026-12-16 08:00:00", 3))
        for (p in plagas) {
            db.execSQL("INSERT INTO muestreo (id, resumen_id, plaga) VALUES (?, ?, ?)", arrayOf<Any>(10 + p, 1, p))
        }
    }

    // n negative plants for a muestreo, 20 a point, over detalles with id muestreo * 10 + punto.
    private fun plantas(muestreo: Int, n: Int) {
        for (i in 0 until n) {
            // Example: for muestreo 11 and i = 22, this gives detalle 112, point 2 and plant 3.
            val detalle = muestreo * 10 + i / 20 + 1
            // INSERT OR IGNORE lets a later call with a larger n add only the new plants.
            db.execSQL("INSERT OR IGNORE INTO detalle VALUES (?, ?, ?, 0)", arrayOf<Any>(detalle, muestreo, i / 20 + 1))
            db.execSQL("INSERT OR IGNORE INTO planta VALUES (?, ?, 0)", arrayOf<Any>(detalle, i % 20 + 1))
        }
    }

    private fun abrir(): MuestreoActivity {
        // Granted before setup, so onCreate starts network updates directly instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = Intent(app, MuestreoActivity::class.java).putExtra("resumen_id", 1L)
        return Robolectric.buildActivity(MuestreoActivity::class.java, intent).setup().get()
    }

    /**
     * Runs pending main-looper tasks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun clickRow(activity: MuestreoActivity, list: Int, position: Int) {
        val lv = activity.findViewById<ListView>(list)
        // Clicks the row that is already laid out, so its tag holds the view holder the listeners
        // read.
        lv.performItemClick(lv.getChildAt(position), position, position.toLong())
    }

    // Marks the given items of the latest dialog and presses its positive button.
    private fun marcar(vararg items: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        for (i in items) {
            // Each click toggles that item's check, which marcarPositivos copies into its
            // positivos array.
            dialog.listView.performItemClick(dialog.listView.adapter.getView(i, null, dialog.listView), i, i.toLong())
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun guardar(activity: MuestreoActivity, fenologia: Int): String? {
        activity.findViewById<Spinner>(R.id.sp_fenologia).setSelection(fenologia)
        idle()
        activity.findViewById<Button>(R.id.btn_guardar).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun count(sql: String, vararg args: Any) =
        db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun pointShowsAButtonPerCapturedPlant() {
        // Pest 2 is sampled too but has no plants yet, so pest 1's count stands.
        resumen(1, 2)
        // 23 plants fill point 1 and put plants 1 to 3 on point 2.
        plantas(11, 23)
        val activity = abrir()

        // Position 1 is point 2.
        clickRow(activity, R.id.lv_puntos, 1)
        val dialog = activity.adPlantas
        assertEquals("Punto 2", dialog.findViewById<TextView>(R.id.lbl_df_tituloPlantas).text.toString())
        val botones = listOf(R.id.lbl_df_btn_planta1, R.id.lbl_df_btn_planta3, R.id.lbl_df_btn_planta4)
        // Plants 1 and 3 were captured on point 2, so their buttons show; plant 4 was not, so its
        // button stays hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), botones.map { dialog.findViewById<Button>(it).visibility })
    }

    @Test
    fun saveRefusesWithoutFenologiaPlantsOrPoints() {
        // Only pests 2 and 4, so plantas counts pest 2 and plantas_r2 counts pest 4.
        resumen(2, 4)
        plantas(12, 99)
        db.execSQL("INSERT INTO detalle (muestreo_id, punto, positivo) VALUES (?, ?, ?)", arrayOf<Any>(14, 1, 0))
        var activity = abrir()
        // Spinner position 0 counts as no fenologia.
        assertEquals("Debe seleccionar una fenología", guardar(activity, 0))
        assertEquals("Debe capturar 100 plantas (99/100)", guardar(activity, 2))

        // Adds only plant 100; the activity is reopened so onCreate counts again.
        plantas(12, 100)
        activity = abrir()
        assertEquals("Debe capturar 5 puntos (1/5)", guardar(activity, 2))
    }

    @Test
    fun saveFinishesTheResumenAndTheMainScreenSaysSo() {
        // Pest 1 gets 100 plants and pest 3 five points; pest 5 has no detalles, yet its muestreo
        // is checked below too.
        resumen(1, 3, 5)
        plantas(11, 100)
        for (punto in 1..5) {
            db.execSQL("INSERT INTO detalle (muestreo_id, punto, positivo) VALUES (?, ?, ?)", arrayOf<Any>(13, punto, 0))
        }
        val activity = abrir()
        val locationManager = activity.getSystemService(LocationManager::class.java)
        // Two fixes 0.001 degrees of latitude apart: about 111 m, with 19.001 as the last fix.
        for (latitude in listOf(19.0, 19.001)) {
            shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
                this.latitude = latitude
                longitude = -99.0
                accuracy = 12f
            })
        }
        idle()

        guardar(activity, 3)
        // Confirms the dialog the save shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Status 3 became 2.
        assertEquals(2, count("SELECT status FROM resumen WHERE id = ?", 1))
        for (muestreo in listOf(11, 13, 15)) {
            db.rawQuery("SELECT distance, fenologia_id, latitude, longitude, accuracy FROM muestreo WHERE id = ?", arrayOf("$muestreo")).use {
                it.moveToFirst()
                assertEquals(111.0, it.getDouble(0), 1.0)
                // Fenologia 3 from the spinner, plus the last fix's coordinates and accuracy.
                assertEquals(listOf(3.0, 19.001, -99.0, 12.0), (1..4).map { i -> it.getDouble(i) })
            }
        }
        // The started intent should carry the extras that make MainActivity show the result alert.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Insertado local.", dialog.title)
        assertEquals("Actividad registrada correctamente", dialog.message)
    }

    @Test
    fun plantsAreCapturedOneAfterAnother() {
        resumen(1, 2)
        val activity = abrir()
        clickRow(activity, R.id.lv_puntos, 0)
        activity.adPlantas.findViewById<Button>(R.id.lbl_df_btn_planta1).performClick()
        // Plant 1: pest 1 positive, pest 2 not.
        marcar(0)
        activity.adPlantas.findViewById<Button>(R.id.lbl_df_btn_planta2).performClick()
        // Plant 2: nothing marked.
        marcar()

        // Saving plant 2 revealed plant 3's button.
        assertEquals(View.VISIBLE, activity.adPlantas.findViewById<Button>(R.id.lbl_df_btn_planta3).visibility)
        assertEquals(2, activity.plantas)
        // One detalle a pest for the point; pest 1 has one positive plant, pest 2 none.
        assertEquals(1, count("SELECT positivo FROM detalle WHERE muestreo_id = ? AND punto = ?", 11, 1))
        assertEquals(0, count("SELECT SUM(positivo) FROM detalle WHERE muestreo_id = ?", 12))
        // One detalle per pest, each holding 2 plants.
        assertEquals(2, count("SELECT COUNT(*) FROM detalle"))
        assertEquals(4, count("SELECT COUNT(*) FROM planta"))

        // After closing, point 1's pest 1 icon should be red, since its detalle's positivo is 1.
        activity.adPlantas.findViewById<ImageView>(R.id.ivCloseDialogPlantas).performClick()
        idle()
        val icon = activity.findViewById<ListView>(R.id.lv_puntos).getChildAt(0).findViewById<ImageView>(R.id.iv_row_plaga1)
        assertEquals(R.drawable.ic_circulo_rojo_16, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun pointsAreCapturedForPests3To6() {
        resumen(3, 5)
        val activity = abrir()
        // Point 2; the dialog items are pests 3 and 5 in that order, so item 1 is pest 5.
        clickRow(activity, R.id.lv_puntos_r2, 1)
        marcar(1)
        // plantas_r2 counts pest 3's detalles, and one was inserted even though pest 3 was left
        // unmarked.
        assertEquals(1, activity.plantas_r2)
        clickRow(activity, R.id.lv_puntos_r2, 1)
        // The redrawn row holds both detalle ids, so this second capture updates them.
        marcar(0)

        // Still 1, because updates add no detalle.
        assertEquals(1, activity.plantas_r2)
        assertEquals(1, count("SELECT positivo FROM detalle WHERE muestreo_id = ? AND punto = ?", 13, 2))
        assertEquals(0, count("SELECT positivo FROM detalle WHERE muestreo_id = ? AND punto = ?", 15, 2))
        assertEquals(2, count("SELECT COUNT(*) FROM detalle"))
    }
}
