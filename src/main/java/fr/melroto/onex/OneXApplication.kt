/*
 * Application subclass whose onCreate only calls the base implementation.
 */
package fr.melroto.onex

import android.app.Application

class OneXApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
