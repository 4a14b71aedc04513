/*
 * Wraps the platform's default TLS socket factory. Each createSocket overload delegates to it and
 * passes the result through enableTls, while the cipher-suite queries are forwarded unchanged. The
 * constructor builds the delegate, so no socket can be made unless it succeeds.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

// Socket factory that restricts every created socket to TLSv1.1 and TLSv1.2
public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make SSLContext use the platform
        // defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            // The enabled list is replaced outright, so versions other than these two, newer ones
            // included, are not offered; setEnabledProtocols throws IllegalArgumentException if
            // the platform lacks either name. Null and non-SSL sockets are returned untouched.
            String[] vers = {"TLSv1.1", "TLSv1.2"};
            ((SSLSocket)socket).setEnabledProtocols(vers);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String string, int i, boolean bln) throws IOException {
        return enableTls(delegate.createSocket(socket, string, i, bln));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String string, int i) throws IOException {
        return enableTls(delegate.createSocket(string, i));
    }

    @Override
    public Socket createSocket(String string, int i, InetAddress ia, int i1) throws IOException {
        return enableTls(delegate.createSocket(string, i, ia, i1));
    }

    @Override
    public Socket createSocket(InetAddress ia, int i) throws IOException {
        return enableTls(delegate.createSocket(ia, i));
    }

    @Override
    public Socket createSocket(InetAddress ia, int i, InetAddress ia1, int i1) throws IOException {
        return enableTls(delegate.createSocket(ia, i, ia1, i1));
    }

}
