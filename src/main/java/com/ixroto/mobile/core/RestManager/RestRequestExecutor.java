/*
 * Sends an Apache HttpUriRequest over a java.net HttpURLConnection and packs the reply into a
 * RestResponse. execute turns the request URI into a URL and opens a plain or TLS connection,
 * chosen by Config.requestHttpProtocol. For TLS it loads a client key store when
 * Config.certificateValues is set. It then copies the method, the body (POST and PUT only), the
 * headers and fixed timeouts onto the connection, writes the body, and reads either the normal or
 * the error stream through convertStreamToString2. Failures come out as MobileException: 4009
 * while the connection is being set up, 4007 for a bad URL or anything after setup.
 */
package com.ixroto.mobile.core.RestManager;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.TLSSocketFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Class is responsible for sending specific HttpURLConnection with performed request.
 * It separates http url requests from https.  
 *
 */
final class RestRequestExecutor {

	/**
	 * Prepares the connection and sends the prepared request.
	 * If certificate values are configured, they are used for the https connection.
	 * @param httpRequest request to send
	 * @return response of the request
	 * @throws MobileException
	 */
	static RestResponse execute(HttpUriRequest httpRequest)	throws MobileException {
		HttpURLConnection httpURLConnection = null;

		HttpsURLConnection httpsURLConnection = null;
		SSLContext sslContext = null;
        OutputStream outputStream=null;

		RestResponse restResponse = new RestResponse();
		URL url;
		try {
			// A URI scheme with no URL handler raises MalformedURLException here, reported as 4007
			// before any connection exists.
			url = httpRequest.getURI().toURL();
		} catch (MalformedURLException e1) {
			throw new MobileException(4007, e1.getMessage());
		}

		try {

			// The branch is picked by the config flag, not by the URL scheme; openConnection
			// returns an HttpsURLConnection only for https URLs, so an http URL with this flag
			// false fails the cast below and is reported as 4009.
			if(Config.requestHttpProtocol){
				// If  request is http
				httpURLConnection = (HttpURLConnection) url.openConnection();
			}else {
				// If  request is https
				if(Config.certificateValues != null){

					// The same key store supplies both the client key material (unlocked with
					// KEY_PASSWORD) and the trust anchors, so the server's certificate chain has
					// to be present in KEY_STORE_FILE.
					KeyStore keyStore1 = KeyStore.getInstance(Config.certificateValues.STORE_TYPE);
					keyStore1.load(new FileInputStream(Config.certificateValues.KEY_STORE_FILE), Config.certificateValues.STORE_PASSWORD.toCharArray());
					KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
					keyManagerFactory.init(keyStore1, Config.certificateValues.KEY_PASSWORD.toCharArray());

					TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
					trustManagerFactory.init(keyStore1);

					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
				}

				httpsURLConnection = (HttpsURLConnection) url.openConnection();


				// The default factory is wrapped first; when certificate values are set it is
				// replaced below by a wrapper around the custom context, so the custom context is
				// the one used.
				httpsURLConnection.setSSLSocketFactory(new TLSSocketFactory(httpsURLConnection.getSSLSocketFactory()));
                // Aliasing the TLS connection into the shared variable lets all later steps, and
                // the disconnect in the catch, work on one reference.
                httpURLConnection = httpsURLConnection;
				if(Config.certificateValues != null){

					final TLSSocketFactory sslFactory = new TLSSocketFactory( sslContext.getSocketFactory() );
					httpsURLConnection.setSSLSocketFactory(sslFactory);
				}
			}

		} catch (Exception ex) {

			// In the https path the variable is still null for any failure before the aliasing
			// above, so only later failures reach disconnect.
			if(httpURLConnection!= null){
				httpURLConnection.disconnect();
			}
			
			throw new MobileException(4009,ex.getLocalizedMessage());
		}
        String bodyString=null;
         String method =  httpRequest.getMethod();
		Header[] headers = httpRequest.getAllHeaders();

        try {
            // Only POST and PUT get output enabled and a body; the casts rely on the method name
            // matching the HttpPost or HttpPut class, and a request without an entity leaves
            // bodyString null so nothing is written.
            if(method.equals("POST")){
                httpURLConnection.setDoOutput(true);
                if(((HttpPost) httpRequest).getEntity() != null) bodyString=EntityUtils.toString(((HttpPost) httpRequest).getEntity());
            }else if(method.equals("PUT")){
                httpURLConnection.setDoOutput(true);
                if(((HttpPut) httpRequest).getEntity() != null) bodyString=EntityUtils.toString(((HttpPut) httpRequest).getEntity());
            }
            
            
            // This default JSON content type is set only when kandyVersion is null or "none"; a
            // Content-Type among the request headers copied below replaces it, since
            // setRequestProperty overwrites an existing key.
            if(Config.kandyVersion==null || Config.kandyVersion.equals("none")){
            	httpURLConnection.setRequestProperty("Content-Type", "application/json");
            }
            

            // A method name HttpURLConnection does not accept throws ProtocolException, which the
            // outer catch reports as 4007.
            httpURLConnection.setRequestMethod(method);
            
			// Read timeout is 30 s and connect timeout 20 s, both in milliseconds.
			httpURLConnection.setReadTimeout(30000);
			httpURLConnection.setConnectTimeout(20000);
        
            for(Header header : headers) {
                httpURLConnection.setRequestProperty(header.getName(), header.getValue());
            }

            if(bodyString != null) {
                try {
                    outputStream=httpURLConnection.getOutputStream();
                    // getBytes uses the platform default charset to encode the body.
                    outputStream.write(bodyString.getBytes());
                    outputStream.flush();
                }finally {
                    if(outputStream!=null) outputStream.close();
                }
            }

		InputStream inputStream;

		try {
			// getInputStream throws for status codes of 400 and above; the error stream then
			// carries the body, and it is null when the server sent none.
			inputStream = httpURLConnection.getInputStream();
		} catch (IOException ioe) { // thrown if connection fails 4xx
			inputStream = httpURLConnection.getErrorStream();
		}

		String response;
		
		if(inputStream != null) {
            response = convertStreamToString2(inputStream);
            httpURLConnection.disconnect();

            restResponse.setResponseCode(httpURLConnection.getResponseCode());
            restResponse.setResponseBody(response);
            RestHeader rh = new RestHeader();
            Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
            Iterator iterrator = headerFields.keySet().iterator();

            // The value under the first key from the map's iterator is stored as the reason
            // phrase, and that key is skipped in the header copy below; an empty map makes next()
            // throw, which ends as 4007.
            restResponse.setReasonPhrase(headerFields.get(iterrator.next()).get(0));

            while(iterrator.hasNext()){
                String header = (String) iterrator.next();
                // Only the first value of each header is kept.
                rh.addHeaderItem(header, headerFields.get(header).get(0));
            }
            restResponse.setResponseHeader(rh);
            return restResponse;

        } else {

            LogManager.log(Constants.LogLevel.WARNING, TAG, "input stream can not be accessed. Error code : " + httpURLConnection.getResponseCode());
            LogManager.log(Constants.LogLevel.TRACE, TAG, "Error Debug : ");
            LogManager.log(Constants.LogLevel.TRACE, TAG, "  -> Headers");
            for(Header header : headers){
                LogManager.log(Constants.LogLevel.TRACE, TAG, "      " + header.getName() + " = " + header.getValue());
            }
            LogManager.log(Constants.LogLevel.TRACE, TAG, "  -> Body");
            LogManager.log(Constants.LogLevel.TRACE, TAG, "      " + bodyString);
            LogManager.log(Constants.LogLevel.TRACE, TAG, "  -> Error Code : " + httpURLConnection.getResponseCode());

            // This exception is caught by the enclosing catch, which disconnects again and
            // rethrows it as code 4007 with this message.
            MobileException ex = new MobileException(4012, "Input stream is NULL.");
            httpURLConnection.disconnect();
			throw ex;
		}

        } catch (Exception ex) {
            httpURLConnection.disconnect();
            throw new MobileException(4007, ex.getLocalizedMessage());
        }
	}

	private static String TAG = "ContentValues";

	/**
	 * Reads the stream line by line and appends "\n" after each line, so CRLF endings become LF
	 * and any non-empty result ends with a newline. Read errors are logged and the text read so
	 * far is returned. The stream is closed in every case, and decoding uses the platform default
	 * charset.
	 */
	private static String convertStreamToString2(InputStream inputStream) {

		String readLine = null;

		BufferedReader br = null;

		StringBuilder sb = new StringBuilder();

		try {
			br = new BufferedReader(new InputStreamReader(inputStream));
			while ((readLine = br.readLine()) != null) {
				sb.append(readLine).append("\n");
			}
		} catch (Exception e) {
			LogManager.log(Constants.LogLevel.ERROR, TAG, "convertStreamToString(InputStream inputStream) :: IOException : " + e.getLocalizedMessage());
		}finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				LogManager.log(Constants.LogLevel.ERROR, TAG, "convertStreamToString(InputStream inputStream) :: " + e.getClass() + " : " + e.getLocalizedMessage());
			}
		}

		return sb.toString();
	}
}
