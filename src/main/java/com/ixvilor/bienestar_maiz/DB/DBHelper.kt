/*
 * Creates the SQLite schema at version 1 and hands out one writable database. campo and resumen
 * are the top tables, with muestreo rows per resumen and pest, detalle rows per muestreo and
 * point, and planta rows per detalle and plant number. The repositories get their connection
 * through db.
 */
package com.ixvilor.bienestar_maiz.DB

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBHelper private constructor(val application: Application) :
    SQLiteOpenHelper(application, "bienestar_maiz.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE campo (id INTEGER PRIMARY KEY, name TEXT)")
        db.execSQL("CREATE TABLE resumen (id INTEGER PRIMARY KEY, campo_id INTEGER, created TEXT, status INTEGER)")
        db.execSQL("CREATE TABLE muestreo (id INTEGER PRIMARY KEY, resumen_id INTEGER, plaga INTEGER, distance REAL, fenologia_id INTEGER, latitude REAL, longitude REAL, accuracy REAL)")
        db.execSQL("CREATE TABLE detalle (id INTEGER PRIMARY KEY, muestreo_id INTEGER, punto INTEGER, positivo INTEGER)")
        // The composite key is what lets PlantaR.guardar replace a plant with INSERT OR REPLACE.
        db.execSQL("CREATE TABLE planta (detalle_id INTEGER, numero INTEGER, positivo INTEGER, PRIMARY KEY (detalle_id, numero))")
    }

    /**
     * SQLiteOpenHelper runs onCreate only when the file does not exist, so a schema change here
     * reaches only new installs unless the version and onUpgrade change too.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private var helper: DBHelper? = null

        // One helper per application, shared by every repository.
        fun db(application: Application): SQLiteDatabase {
            // A new helper is made only when the application object differs from the cached one.
            if (helper?.application !== application) {
                helper = DBHelper(application)
            }
            return helper!!.writableDatabase
        }
    }
}
