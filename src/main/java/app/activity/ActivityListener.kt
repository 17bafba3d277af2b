/*
 * Single-method callback taking an AppCompatActivity; as a fun interface it accepts a lambda.
 */
package app.activity

import androidx.appcompat.app.AppCompatActivity

fun interface ActivityListener {
    fun onActivityAttached(activity: AppCompatActivity)
}
