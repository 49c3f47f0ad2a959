/*
 * Wraps the platform's default TLS socket factory and passes the socket from every createSocket
 * overload through enableTls before returning it. Cipher suite queries go straight to the
 * delegate. trustManager is public and is the same instance the SSL context was initialised with,
 * so a caller can pair the two.
 */
package voyo.cme.net.voyo.api.socketfactory

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * RO: the platform's TLS socket factory with TLS 1.1 and 1.2 enabled on every socket, which older
 * Android versions leave off.
 */
class Tls2SocketFactory : SSLSocketFactory() {

    /**
     * init with a null KeyStore loads the platform's default trusted certificates; first() throws
     * NoSuchElementException if no X509 trust manager is returned.
     */
    val trustManager: X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers.filterIsInstance<X509TrustManager>().first()

    /**
     * Null key managers mean no client certificate is offered, and a null SecureRandom makes the
     * context use its default source.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS")
            .apply { init(null, arrayOf(trustManager), null) }
            .socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = enableTls(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int) = enableTls(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) =
            enableTls(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int) = enableTls(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) =
            enableTls(delegate.createSocket(address, port, localAddress, localPort))

    /**
     * Sockets that are not SSLSocket come back unchanged.
     */
    private fun enableTls(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // This replaces the enabled list rather than adding to it, so any other protocol the
            // platform had enabled is turned off; SSLSocket rejects with IllegalArgumentException
            // a protocol it does not support.
            socket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
        }
        return socket
    }
}
