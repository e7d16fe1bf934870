package com.ixroto.kandy.http;

import com.ixroto.kandy.api.utils.KandyLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 
 * This SocetFactory enables the TLS protocol on a newly created socket.
 *
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    
    /**
     * All socket creation and cipher suite queries go to this factory. This class only changes the
     * enabled protocols.
     */
    private final SSLSocketFactory delegate;
    
    /**
     * Default constructor
     */
    public TlsSocketFactory() {
    	//always use default factory
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }
    /**
     * constructor
     * @param sslSocketFactory - socket should be used
     */
    private TlsSocketFactory(SSLSocketFactory sslSocketFactory) {
        // Only createTlsFactory calls this, passing a factory from an SSLContext.
        this.delegate = sslSocketFactory;
    }
    
    /**
     * must to apply the tls to the socket
     * 
     * @param socket - the scoket that going to apply the factory
     * @return Socket
     */
    private static Socket enableTls(Socket socket) {
        // Non-SSL sockets pass through unchanged. The new protocol list replaces the socket's
        // defaults, so any other protocol is off.
        if (socket instanceof SSLSocket) {
        	// only TLSv1.1 and TLSv1.2 are enabled on the socket
            ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }
    /**
     * function help to create sslfactory 
     * @param protocol - what protocol factory shold use
     * @param trustManagers - the netrustmanagere to apply to context
     * @return - return the new SSLSockerFactory
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    public static SSLSocketFactory createTlsFactory(String protocol, TrustManager[] trustManagers) 
    		throws NoSuchAlgorithmException, KeyManagementException{
		// Below API 19, a TLS request gets a "TLSv1" context wrapped in this class, so every
		// socket it makes has TLSv1.1 and TLSv1.2 enabled. Null key managers and random source
		// mean the platform defaults.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT && protocol.contains("TLS")) {
			//for api level lower than 19 we will use a custom socket factory 
	     	SSLContext sc = SSLContext.getInstance("TLSv1");
			sc.init(null, trustManagers, null);
			return new TlsSocketFactory(sc.getSocketFactory());
		}else{
			// all socket factory else will use should be over SSLContext
			SSLContext sc = SSLContext.getInstance(protocol);
			// From API 19 the context's own factory is returned unwrapped.
			sc.init(null, trustManagers, null);
			return sc.getSocketFactory();
		}  	
    }
    /**
     * help to reset the factory  -
     * in case with TLS
     * @param conn - connction to reset the factory
     */
	public static void applySslFactory(HttpURLConnection conn)  {
	  //api levels lower than 19 need to do apply this
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT ) {
	      try {
    	   // Null trust managers mean the platform's default trust.
    	   SSLSocketFactory factory =  TlsSocketFactory.createTlsFactory("TLS", null);

			   // An https connection gets its own factory. For anything else, the process-wide
			   // default is replaced, which affects every later HttpsURLConnection.
			   if ((conn != null) && (conn instanceof HttpsURLConnection)) {
			     ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
			   }else {
			    	HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			   }

	     } catch (KeyManagementException | NoSuchAlgorithmException e) {
	    	// Failure is only logged, and the connection keeps the factory it already had.
	    	KandyLog.e("NoSSLv3SocketFactory", "NoSSLv3SocketFactory:setupSSLFactory:  "+ e.getLocalizedMessage(),e);
	     } 
  	  }
	}
    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#createSocket()
     */
    @Override
    public final Socket createSocket() throws IOException {
        // An unconnected socket gets its protocols set before it connects.
        return enableTls(delegate.createSocket());
    }
    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int)
     */
    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
     */
    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }
    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress, int)
     */
    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }
    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.InetAddress, int, java.net.InetAddress, int)
     */
    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
     */
    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }
    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#getDefaultCipherSuites()
     */
    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }
    /*
     * (non-Javadoc)
     * @see javax.net.ssl.SSLSocketFactory#getSupportedCipherSuites()
     */
    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }   
    
}
