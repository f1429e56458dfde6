// Stand-in for the kandroid helper library, which no registry here serves: the four helpers the app calls.
package com.pawegio.kandroid

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

fun runAsync(action: () -> Unit) = Thread(Runnable(action)).start()

fun Context.toast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Context.inflateLayout(layoutResId: Int): View = LayoutInflater.from(this).inflate(layoutResId, null)

fun Any.d(message: String) = Log.d(javaClass.simpleName, message)
