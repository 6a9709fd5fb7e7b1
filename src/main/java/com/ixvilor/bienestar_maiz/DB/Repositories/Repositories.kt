/*
 * Wraps SQL over the shared DBHelper database, one class per table, and each class opens its
 * connection when it is constructed. Reads go through lista, which maps every cursor row and
 * closes the cursor; writes use bound arguments. DetalleR and PlantaR record a sampling between
 * them: one detalle row per muestreo and point, with plant rows under it. Their counts by muestreo
 * are what MuestreoActivity.contar reads.
 */
package com.ixvilor.bienestar_maiz.DB.Repositories

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils

import com.ixvilor.bienestar_maiz.DB.DBHelper
import com.ixvilor.bienestar_maiz.DB.Entities.Campo
import com.ixvilor.bienestar_maiz.DB.Entities.Detalle
import com.ixvilor.bienestar_maiz.DB.Entities.Muestreo
import com.ixvilor.bienestar_maiz.DB.Entities.Planta
import com.ixvilor.bienestar_maiz.DB.Entities.Resumen

/**
 * use closes the cursor even if fila throws; a query with no rows gives an empty list.
 */
private fun <T> Cursor.lista(fila: (Cursor) -> T): List<T> = use {
    val datos = ArrayList<T>()
    while (moveToNext()) {
        datos.add(fila(this))
    }
    datos
}

class CampoR(application: Application) {
    private val db = DBHelper.db(application)

    /**
     * Null when no campo has that id; the name itself may also be null.
     */
    fun getElemento(id: Long): Campo? =
        db.rawQuery("SELECT name FROM campo WHERE id = ?", arrayOf(id.toString())).lista { Campo(it.getString(0)) }.firstOrNull()
}

class ResumenR(application: Application) {
    private val db = DBHelper.db(application)

    /**
     * Sorted by created as text, so the newest comes first only while created keeps a format that
     * sorts that way.
     */
    fun getElementos(): List<Resumen> =
        db.rawQuery("SELECT id, campo_id, created, status FROM resumen ORDER BY created DESC", null)
            .lista { Resumen(it.getLong(0), it.getLong(1), it.getString(2), it.getInt(3)) }

    // Only a resumen in progress (3) is finished, as "Sin enviar" (2).
    fun terminar(id: Long) {
        // Any other status leaves the row unchanged, so a second call has no effect.
        db.execSQL("UPDATE resumen SET status = 2 WHERE id = ? AND status = 3", arrayOf(id))
    }
}

class MuestreoR(application: Application) {
    private val db = DBHelper.db(application)

    fun getElementos(resumen_id: Long): List<Muestreo> =
        db.rawQuery("SELECT id, plaga FROM muestreo WHERE resumen_id = ?", arrayOf(resumen_id.toString()))
            .lista { Muestreo(it.getLong(0), it.getInt(1)) }

    /**
     * Writes the location, distance and fenologia of one muestreo; an unknown id updates nothing.
     */
    fun completar(id: Long, distance: Float, fenologia_id: Long, latitude: Double, longitude: Double, accuracy: Float) {
        db.execSQL(
            "UPDATE muestreo SET distance = ?, fenologia_id = ?, latitude = ?, longitude = ?, accuracy = ? WHERE id = ?",
            arrayOf<Any>(distance, fenologia_id, latitude, longitude, accuracy, id))
    }
}

class DetalleR(application: Application) {
    private val db = DBHelper.db(application)

    /**
     * Takes the first match; if one point and muestreo have several detalles, the rest are
     * ignored.
     */
    fun getElementForSecID(punto: Int, muestreo_id: Long): Detalle? =
        db.rawQuery("SELECT id, positivo FROM detalle WHERE punto = ? AND muestreo_id = ?", arrayOf(punto.toString(), muestreo_id.toString()))
            .lista { Detalle(it.getLong(0), it.getInt(1)) }.firstOrNull()

    // An id of 0 creates the point's detalle; any other updates its positivo. Returns the id.
    fun guardar(id: Long, muestreo_id: Long, punto: Int, positivo: Int): Long {
        // SQLiteDatabase.insert returns -1 on failure, and that value is passed back as the id.
        if (id == 0L) {
            return db.insert("detalle", null, ContentValues().apply {
                put("muestreo_id", muestreo_id)
                put("punto", punto)
                put("positivo", positivo)
            })
        }
        // muestreo_id and punto are left as they are on update.
        db.execSQL("UPDATE detalle SET positivo = ? WHERE id = ?", arrayOf<Any>(positivo, id))
        return id
    }

    /**
     * Counts detalle rows, which are the captured points, for one muestreo.
     */
    fun contar(muestreo_id: Long): Int =
        DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM detalle WHERE muestreo_id = ?", arrayOf(muestreo_id.toString())).toInt()
}

class PlantaR(application: Application) {
    private val db = DBHelper.db(application)

    fun ForDetalle(detalle_id: Long): List<Planta> =
        db.rawQuery("SELECT numero, positivo FROM planta WHERE detalle_id = ?", arrayOf(detalle_id.toString()))
            .lista { Planta(it.getInt(0), it.getInt(1)) }

    // One row per detalle and plant number: capturing a plant again replaces it.
    fun guardar(detalle_id: Long, numero: Int, positivo: Int) {
        db.execSQL("INSERT OR REPLACE INTO planta (detalle_id, numero, positivo) VALUES (?, ?, ?)", arrayOf<Any>(detalle_id, numero, positivo))
    }

    /**
     * Counts every plant under every detalle of the muestreo; example: 20 plants on point 1 and 3
     * on point 2 give 23.
     */
    fun contar(muestreo_id: Long): Int = DatabaseUtils.longForQuery(db,
        "SELECT COUNT(*) FROM planta JOIN detalle ON planta.detalle_id = detalle.id WHERE detalle.muestreo_id = ?",
        arrayOf(muestreo_id.toString())).toInt()
}
