/*
 * Configures TLS sockets through Android's SSLSockets API, which exists only on Android 10 (Q) and
 * later. buildAdapter returns an instance only when isAndroidSupported holds, and null otherwise.
 * configureTlsExtensions turns on session tickets and sets the ALPN protocol list before the
 * handshake. getSelectedProtocol reads the negotiated protocol afterwards.
 */
package app.platform

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import platform.Platform

/**
 * Socket adapter that uses [SSLSockets] on Android Q+.
 */
@SuppressLint("NewApi")
class Android10SocketAdapter : SocketAdapter {

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(sslSocket)
    }

    override val isSupported: Boolean
        get() = isAndroidSupported

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // A null and an empty application protocol both mean nothing was negotiated, so both are
        // returned as null.
        return sslSocket.applicationProtocol?.takeIf { it.isNotEmpty() }
    }

    @SuppressLint("NewApi")
    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        try {
            // Enable session tickets.
            SSLSockets.setUseSessionTickets(sslSocket, true)

            // Enable ALPN.
            val sslParameters = sslSocket.sslParameters
            sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()

            // The parameters are edited on a local object and take effect only when assigned back
            // to the socket.
            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            // Rethrown as IOException so that connection code handling I/O failures also catches
            // it.
            throw IOException("Android internal error", iae)
        }
    }

    companion object {
        val isAndroidSupported
            get() = Platform.isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        fun buildAdapter(): SocketAdapter? {
            return if (isAndroidSupported) Android10SocketAdapter() else null
        }
    }
}
