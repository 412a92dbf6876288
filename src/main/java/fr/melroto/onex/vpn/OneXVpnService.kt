package fr.melroto.onex.vpn

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.net.InetAddress

/**
 * START (extra "location_id") establishes the VPN interface for that location; STOP closes it
 * and stops the service. The companion tells the UI whether a VPN runs, and where.
 */
class OneXVpnService : VpnService() {

    companion object {
        private var iface: ParcelFileDescriptor? = null

        @Volatile
        private var activeLocation: VpnLocation? = null

        fun isRunning() = activeLocation != null

        fun getActiveLocation() = activeLocation
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "fr.melroto.onex.vpn.START" -> {
                val loc = VpnLocations.all.find { it.id == intent.getStringExtra("location_id") }
                    ?: return START_NOT_STICKY
                // Null when the user has not consented: then nothing starts.
                val established = Builder()
                    .setSession("OneX ${loc.label}")
                    .addAddress(InetAddress.getByName("10.8.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .establish() ?: return START_NOT_STICKY
                iface?.close()
                iface = established
                activeLocation = loc
            }
            "fr.melroto.onex.vpn.STOP" -> {
                iface?.close()
                iface = null
                activeLocation = null
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }
}
