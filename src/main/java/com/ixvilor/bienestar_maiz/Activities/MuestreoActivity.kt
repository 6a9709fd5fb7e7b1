/*
 * Drives the sampling screen of one resumen. It reads the resumen's muestreos to learn which
 * pests, 1 to 6, are sampled and their muestreo ids, then builds two lists of points 1 to 5: one
 * for pests 1 and 2 and one for pests 3 to 6. PuntoItemClickListener and PlantaClickListener read
 * and write this activity's public fields, ask through marcarPositivos, and call contar after each
 * capture to refresh plantas and plantas_r2. Network location updates add up the distance walked
 * and keep the last fix, and the spinner position sets fenologia_id.
 */
package com.ixvilor.bienestar_maiz.Activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner

import com.ixvilor.bienestar_maiz.Adapters.RowsAdapter
import com.ixvilor.bienestar_maiz.Adapters.RowsR2Adapter
import com.ixvilor.bienestar_maiz.DB.Repositories.DetalleR
import com.ixvilor.bienestar_maiz.DB.Repositories.MuestreoR
import com.ixvilor.bienestar_maiz.DB.Repositories.PlantaR
import com.ixvilor.bienestar_maiz.R
import com.ixvilor.bienestar_maiz.ViewModels.MuestreoVM
import com.ixvilor.bienestar_maiz.ViewModels.PlantaVM
import com.ixvilor.bienestar_maiz.ViewModels.ResumenVM

class MuestreoActivity : Activity(), LocationListener, AdapterView.OnItemSelectedListener {

    /**
     * Taken from the "resumen_id" extra; 0 when the extra is absent.
     */
    var resumen_id = 0L
    var fenologia_id = 0L
    /**
     * 1 when the pest has a muestreo in this resumen, else 0; pests 5 and 6 have no flag, only a
     * nonzero muestreo id.
     */
    var plaga_1 = 0
    var plaga_2 = 0
    var plaga_3 = 0
    var plaga_4 = 0
    /**
     * Muestreo id for each pest; 0 means that pest is not sampled, which the adapters and
     * PuntoItemClickListener test with > 0 or <= 0.
     */
    var plaga_1_m_id = 0L
    var plaga_2_m_id = 0L
    var plaga_3_m_id = 0L
    var plaga_4_m_id = 0L
    var plaga_5_m_id = 0L
    var plaga_6_m_id = 0L
    /**
     * Detalle ids for pests 1 and 2; 0 until PlantaClickListener saves the first plant, after
     * which it reuses the id for each later plant.
     */
    var p1_det_id = 0L
    var p2_det_id = 0L
    /**
     * Both are filled by contar.
     */
    var plantas = 0
    var plantas_r2 = 0
    /**
     * Values of the last network fix; distanceNetwork is the sum in metres of distanceTo between
     * consecutive fixes.
     */
    var latitudeNetwork = 0.0
    var longitudeNetwork = 0.0
    var accuracyNetwork = 0f
    var distanceNetwork = 0.0
    /**
     * Null until the first fix, so the first fix adds no distance.
     */
    private var lastLocation: Location? = null

    lateinit var resumenVM: ResumenVM
    lateinit var muestreoVM: MuestreoVM
    lateinit var plantaVM: PlantaVM
    lateinit var detalleR: DetalleR
    lateinit var plantaR: PlantaR
    lateinit var pross: ProgressDialog
    /**
     * The plants dialog the points list opens; PlantaClickListener and DialogPlantasCloseListener
     * read it, so they work only once it has been shown.
     */
    lateinit var adPlantas: AlertDialog
    lateinit var lv_puntos: ListView
    private lateinit var locationManager: LocationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_muestreo)
        resumenVM = ResumenVM(application)
        muestreoVM = MuestreoVM(application)
        plantaVM = PlantaVM(application)
        detalleR = DetalleR(application)
        plantaR = PlantaR(application)

        resumen_id = intent.getLongExtra("resumen_id", 0)
        // Each muestreo sets its pest's flag and id. If a pest has several rows, the last one read
        // wins, and plaga values outside 1..6 are ignored.
        for (muestreo in MuestreoR(application).getElementos(resumen_id)) {
            when (muestreo.plaga) {
                1 -> { plaga_1 = 1; plaga_1_m_id = muestreo.id }
                2 -> { plaga_2 = 1; plaga_2_m_id = muestreo.id }
                3 -> { plaga_3 = 1; plaga_3_m_id = muestreo.id }
                4 -> { plaga_4 = 1; plaga_4_m_id = muestreo.id }
                5 -> plaga_5_m_id = muestreo.id
                6 -> plaga_6_m_id = muestreo.id
            }
        }
        // Must follow the loop, because contar chooses its muestreo ids from the flags set there.
        contar()

        findViewById<Spinner>(R.id.sp_fenologia).onItemSelectedListener = this
        val puntos = (1..5).toList()
        lv_puntos = findViewById(R.id.lv_puntos)
        // RowsAdapter gets only the ids of pests 1 and 2, and RowsR2Adapter those of pests 3 to 6.
        lv_puntos.adapter = RowsAdapter(this, R.layout.row_punto, puntos, application, plaga_1_m_id, plaga_2_m_id)
        lv_puntos.onItemClickListener = PlantaItemClickListener(this)
        val lv_puntos_r2 = findViewById<ListView>(R.id.lv_puntos_r2)
        lv_puntos_r2.adapter = RowsR2Adapter(
            this, R.layout.row_punto_r2, puntos, application, plaga_3_m_id, plaga_4_m_id, plaga_5_m_id, plaga_6_m_id)
        lv_puntos_r2.onItemClickListener = PuntoItemClickListener(this)

        pross = ProgressDialog(this)
        pross.setMessage("Guardando...")
        findViewById<Button>(R.id.btn_guardar).setOnClickListener(GuardarActividadClickListener(this))

        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // With coarse permission granted, updates start at once with no minimum time or distance,
        // so every network fix reaches onLocationChanged. Otherwise both permissions are requested
        // and onRequestPermissionsResult starts the updates.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, this)
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1)
        }
    }

    /**
     * Starts updates for any requestCode, as soon as at least one requested permission was
     * granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (PackageManager.PERMISSION_GRANTED in grantResults) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, this)
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so this listener gets no fixes after the activity is
        // gone.
        locationManager.removeUpdates(this)
        super.onDestroy()
    }

    // plantas: plants captured for pest 1, or pest 2 when 1 is not sampled; plantas_r2: points
    // captured for pest 3, or 4 when 3 is not sampled.
    fun contar() {
        // Example: with pests 1 and 2 both sampled and 23 plants saved for pest 1, plantas is 23,
        // whatever pest 2 has.
        plantas = plantaR.contar(if (plaga_1 == 1) plaga_1_m_id else plaga_2_m_id)
        plantas_r2 = detalleR.contar(if (plaga_3 == 1) plaga_3_m_id else plaga_4_m_id)
    }

    // A dialog with one check per pest; guardar gets which were marked positive.
    fun marcarPositivos(titulo: String, plagas: List<Int>, guardar: (BooleanArray) -> Unit) {
        // positivos starts all false and follows each check, so guardar gets one flag per entry of
        // plagas in the same order; Cancelar calls nothing.
        val positivos = BooleanArray(plagas.size)
        AlertDialog.Builder(this)
            .setTitle(titulo)
            .setMultiChoiceItems(plagas.map { "Plaga $it positiva" }.toTypedArray(), positivos) { _, i, marcada ->
                positivos[i] = marcada
            }
            .setPositiveButton("Guardar") { _, _ -> guardar(positivos) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    override fun onLocationChanged(location: Location) {
        // Example: fixes at latitude 19.0 and then 19.001 add about 111 m.
        lastLocation?.let { distanceNetwork += it.distanceTo(location) }
        lastLocation = location
        latitudeNetwork = location.latitude
        longitudeNetwork = location.longitude
        accuracyNetwork = location.accuracy
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The spinner position itself is the id, so position 0 gives 0, the same value as nothing
        // selected.
        fenologia_id = position.toLong()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        fenologia_id = 0
    }
}
