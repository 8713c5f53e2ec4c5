/*
 * Builds one TLS context at construction from the default trust managers, then forwards every
 * socket and cipher-suite call unchanged to that context's factory. trustManagers is public so a
 * client can be given these exact managers along with this factory, keeping both sides in
 * agreement.
 */
package app.network

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

/**
 * The TLS socket factory of the API client, over the platform's default trust managers, which it
 * exposes for OkHttp.
 */
class TrustSocketFactory : SSLSocketFactory() {
    val trustManagers: Array<TrustManager>?
    private val factory: SSLSocketFactory

    init {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        trustManagers = trustManagerFactory.trustManagers
        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers and a null SecureRandom mean no client certificate and the default
        // random source.
        sslContext.init(null, trustManagers, null)
        factory = sslContext.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> = factory.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = factory.supportedCipherSuites

    /**
     * Wraps the already connected socket s in TLS; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        factory.createSocket(s, host, port, autoClose)

    override fun createSocket(host: String?, port: Int): Socket = factory.createSocket(host, port)

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        factory.createSocket(host, port, localHost, localPort)

    override fun createSocket(host: InetAddress?, port: Int): Socket = factory.createSocket(host, port)

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        factory.createSocket(address, port, localAddress, localPort)
}
