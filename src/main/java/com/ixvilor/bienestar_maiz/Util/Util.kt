/*
 * Small view helpers: a toast that can be centred, inflating a row layout against a parent without
 * attaching it, and formatting a Calendar's time as 24-hour HH:mm.
 */
package com.ixvilor.bienestar_maiz.Util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import java.text.SimpleDateFormat
import java.util.Calendar

fun toast(context: Context, text: String, duration: Int, centrado: Boolean) {
    val toast = Toast.makeText(context, text, duration)
    if (centrado) {
        toast.setGravity(Gravity.CENTER, 0, 0)
    }
    toast.show()
}

fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun HoraSimple(cal: Calendar): String = SimpleDateFormat("HH:mm").format(cal.time)
