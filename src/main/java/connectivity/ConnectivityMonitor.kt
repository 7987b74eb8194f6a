package connectivity

import android.content.Context
import android.net.ConnectivityManager
import eu.oblalix.skanzen.App

object ConnectivityMonitor {
    /**
     * True when the device has a connected network, which tells "no network" apart from "server
     * not reached".
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = App.appInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
