/*
 * Row shapes the repositories read from the resumen, campo, muestreo, detalle and planta tables.
 */
package com.ixvilor.bienestar_maiz.DB.Entities

data class Resumen(val id: Long, val campo_id: Long, val created: String, val status: Int)

data class Campo(val name: String?)

data class Muestreo(val id: Long, val plaga: Int)

data class Detalle(val id: Long, val positivo: Int)

data class Planta(val numero: Int, val positivo: Int)
