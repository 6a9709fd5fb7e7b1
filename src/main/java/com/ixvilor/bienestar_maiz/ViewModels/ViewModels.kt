/*
 * Thin wrappers, each building one repository from the application and passing single calls
 * through to it: finishing a resumen, completing a muestreo and reading a detalle's plants. They
 * keep no state beyond that repository, which opens the shared DBHelper database.
 */
package com.ixvilor.bienestar_maiz.ViewModels

import android.app.Application

import com.ixvilor.bienestar_maiz.DB.Entities.Planta
import com.ixvilor.bienestar_maiz.DB.Repositories.MuestreoR
import com.ixvilor.bienestar_maiz.DB.Repositories.PlantaR
import com.ixvilor.bienestar_maiz.DB.Repositories.ResumenR

class ResumenVM(application: Application) {
    private val resumenR = ResumenR(application)

    fun terminar(id: Long) = resumenR.terminar(id)
}

class MuestreoVM(application: Application) {
    private val muestreoR = MuestreoR(application)

    fun completar(id: Long, distance: Float, fenologia_id: Long, latitude: Double, longitude: Double, accuracy: Float) =
        muestreoR.completar(id, distance, fenologia_id, latitude, longitude, accuracy)
}

class PlantaVM(application: Application) {
    private val plantaR = PlantaR(application)

    /**
     * The return type is nullable, though PlantaR.ForDetalle returns a non-null list.
     */
    fun ForDetalle(detalle_id: Long): List<Planta>? = plantaR.ForDetalle(detalle_id)
}
