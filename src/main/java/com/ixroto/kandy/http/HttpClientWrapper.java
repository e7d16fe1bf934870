package com.ixroto.kandy.http;

import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageService;
import com.ixroto.kandy.network.pinning.PinningConfig;
import com.ixroto.kandy.http.pinning.trust.CertificateStore;
import com.ixroto.kandy.http.pinning.trust.PinningTrustManager;
import com.ixroto.kandy.network.HttpDefinitions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * HttpClient wrapper over HttpURLConnection
 * 
 * each request-type can use method must-set-url,set-if-necessary-body,execute
 *
 */
public abstract class HttpClientWrapper {

	
	/**
	 * the url client connect to 
	 */
	protected URL url = null;
	
	/**
	 * what is the request type ( POST/GET)
	 */
	private String method = null;

	/**
	 * net time out
	 */
	private int timeout = 30000; //default 30 seconds.
    
	/**
	 * if client is enable
	 */
	private boolean enabled = true;

	/**
	 * true if response it box of bytes (image music)
	 */
	private boolean binaryResponse = false;
	
	/**********   request information  ********/
	  
	/**
	 * body of the request
	 */
	private String body;
	
	/**
	 * headers - in case user what to add his headers
	 */
	private HashMap<String, String> headers;
	/**
	 * optional: multipart upload entity
	 */
	private  UploadProgressEntity upload = null;

	
	/*******   response data *****/
	

	/**
	 * return on POST / GET
	 */
	private String responseBody;
	
    /**
     *if the body is big we use stream rather then a string buffer
     */
    private InputStream responseStream;
	
	/**
	 * the response len (unzipped)
	 */
	private long contentLength;
	
    /**
     * the response code that has been return 
     */
	protected int responseCode;
    
	 /**
     * the response message that has been return
     */
  	private String responseMessage;
	
	/**
	 * Constructor
	 * who extends must be sure to add this constractor  (api level some methods will not work)
	 */
	public HttpClientWrapper() {}
	
	/**
	 * the constractor the create new url
	 * if need you can concat url after construction
	 * @param base
	 * @param url
	 */
	public HttpClientWrapper(String base,String url){
		try {
			// A malformed joined URL is rethrown as an unchecked IllegalArgumentException, so
			// construction fails at once instead of leaving url null until execute.
			this.url = new URL(base + File.separator + url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("you must set url before calling execute "+e.getLocalizedMessage());		
		}
	}
	/**
	 * Private Function - read from inpustream
	 * and create string from its bytes
	 * @param is - get bytes from the stream
	 * @return - the string from thise bytes
	 * @throws IOException 
	 */
	private static String readStream(InputStream is) throws IOException {
	    // readLine drops line terminators, so a body "a\nb" comes back as "ab". Bytes are decoded
	    // with the platform default charset.
	    StringBuilder sb = new StringBuilder();
	    BufferedReader r = new BufferedReader(new InputStreamReader(is));
	    for (String line = r.readLine(); line != null; line = r.readLine()){
	        sb.append(line);
	    }
	    return sb.toString();
	}
	
	/*
     * this function check if the response is media for example
     * if the get request is GET /content/xyz.me and the content type is 
     * image/jpg its will be image response - else its string response
     * @param urlConnection (httpurlcnnection)
     * @return true -if its image else return false
     **/
    private boolean isMediaResponse(HttpURLConnection urlConnection) {
    	/**
    	    * we check for two thins
    	    * 1) if its get and the url contains the content path
    	    * 2) the file type is : IMAGE, VIDEO, AUDIO, CONTACT, FILE, TEXT
    	    *      the full: list is in {@link KandyMessageMediaItemType}
    	    **/
    	boolean ret = false;
        // Only a GET on a URL containing the cloud storage content path can be media. A method
        // that was never set counts as not media.
        if ((this.url != null && this.url.toString().contains(CloudStorageService.CONTENT_PATH) ) 
        		&& (this.method!= null && this.method.equalsIgnoreCase("GET"))){
        	//check the type of the file
        	String contentType = urlConnection.getContentType();
            // A missing Content-Type leaves ret false, so the body is read as text.
            if (contentType != null){
            	//check the type of the file
            	KandyMessageMediaItemType type;
            	try {
    				// First try an exact enum name match. Locale.ENGLISH keeps the upper-casing
    				// the same on every device locale. On no match, the first prefix that matches
    				// wins, so check order matters. LOCATION and UNKNOWN are not treated as media
    				// below.
    				type = KandyMessageMediaItemType.valueOf(contentType.toUpperCase(Locale.ENGLISH));
    			}catch (IllegalArgumentException e) {
    				//we need to check type of contentType
    				//at sdk we have more type then the rest of the world
    				type = (contentType != null
    		                ? contentType.startsWith("location")? KandyMessageMediaItemType.LOCATION
    		                : contentType.startsWith("image") ? KandyMessageMediaItemType.IMAGE
    		                : contentType.startsWith("video") ? KandyMessageMediaItemType.VIDEO
    		                : contentType.startsWith("audio") ? KandyMessageMediaItemType.AUDIO
    		                : contentType.startsWith("text/plain") ? KandyMessageMediaItemType.TEXT
    		                : contentType.startsWith("application") ? KandyMessageMediaItemType.FILE
    		                : contentType.contains("vcard") ? KandyMessageMediaItemType.CONTACT
    		                : contentType.contains("text/directory") ? KandyMessageMediaItemType.CONTACT
    		                : KandyMessageMediaItemType.UNKNOWN : KandyMessageMediaItemType.UNKNOWN);
    			}
            	
            	//check if file
               ret = (contentType!= null && (  type ==  KandyMessageMediaItemType.IMAGE 
                	   			 || 	   type ==  KandyMessageMediaItemType.VIDEO
                	   			 ||        type ==  KandyMessageMediaItemType.AUDIO
                	   			 ||        type ==  KandyMessageMediaItemType.CONTACT
                	   			 ||        type ==  KandyMessageMediaItemType.FILE
                	   			 ||        type ==  KandyMessageMediaItemType.TEXT));
            }
        }
        return ret;
    }

	
	/**
	 * get if there is a response body if there is none will return null
	 * 
	 * @return String called afteron{@link #execute()}
	 */
	public final String getResponseBody(){
		// Non-null only after execute got a 200 that was not a media response.
		return responseBody;
	}
	
	/**
	 * Set the upload entity {@link UploadProgressEntity}
	 * 
	 * @param toUpload
	 */
	public final void setUpload(UploadProgressEntity toUpload){
		this.upload = toUpload;
	}
	
	/**
	 * Set the requset Method - 
	 * @see HttpDefinitions.HttpMethod 
	 * @param requestType
	 */
	public final void setRequestMethod(HttpDefinitions.HttpMethod requestType) {
		// execute compares this string case-insensitively against GET, POST, PATCH, PUT and
		// DELETE.
		method = requestType.toString();
	}
	
	/**
	 * set body for the request
	 * @param body - body that send to url
	 */
	public final void setBody(String body) {
		this.body = body;
	}
	/** 
	 * add request headers;
	 * @param key - name of header
	 * @param value - value of header
	 */
	public final void  addHeader(String key, String value) {
		if(headers == null) {
			headers = new HashMap<String, String>();
		}
		// A repeated key replaces the earlier value, so only the last one is sent.
		headers.put(key,value);
	}
	
	/**
	 * get the respose strem (if there is s/return null)
	 * @return String respnseStream
	 */
	public final InputStream getResponseStream() {
		// Non-null only after a 200 media response. This class never reads or closes it, so the
		// caller must.
		return responseStream;
	}
	
	/**
	 * get content lenfth
	 * @return - return cotent len
	 */
	public final long getContentLength() {
		// Taken from the connection. It is -1 when the server sends no length.
		return contentLength;
	}
	
	/**
	 * get the response code from
	 * @return
	 */
	public final int getResponseCode() {
		return responseCode;
	}
	/**
	 * response message if exist
	 * @return
	 */
	public final  String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * Execute the method and create: responseBody or response Stream
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	public final void execute() 
			throws IllegalArgumentException, IOException {
		 
		 // Only reachable through the no-argument constructor, since the other constructor always
		 // sets url or throws.
		 if(url == null) {
			 throw new IllegalArgumentException("you must set url before calling execute");
		 }
		
		 // init must run before isPinningEnabled is read.
		 PinningConfig.init();
		 HttpURLConnection  urlConnection;
		 
		 // open connection (https/http);
		 if (PinningConfig.isPinningEnabled()){
			 try{
				 String[] hashes = KandyCore.getInstance().getLoggerModule().getCertificateHashes();
		        URL url = this.url;
		        // Pinning never falls back to plain http. A non-https URL fails instead of being
		        // sent unpinned.
		        if (!url.getProtocol().equals("https")) {
		            throw new IllegalArgumentException("Attempt to construct pinned non-https connection!");
		        }
				TrustManager[] trustManagers = new TrustManager[] {
					new PinningTrustManager(CertificateStore.getInstance(), hashes)
				};
				// The pinned factory is set on this connection only, not as the process-wide
				// default.
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				SSLSocketFactory factory = TlsSocketFactory.createTlsFactory("TLS", trustManagers);
			    connection.setSSLSocketFactory(factory);
				urlConnection = connection;
			} catch ( KeyManagementException e) {
				KandyLog.e("KandyHttpClientWrapper", "excecute:  "+ e.getLocalizedMessage(),e);
				// TLS setup failure does not throw. It returns with the failure in responseCode
				// and responseMessage, and body and stream stay null.
				this.responseCode = 6410;
				this.responseMessage = e.getLocalizedMessage();
				return;
			}catch ( NoSuchAlgorithmException e) {
				KandyLog.e("KandyHttpClientWrapper", "excecute:  "+ e.getLocalizedMessage(),e);
				this.responseCode = 6410;
				this.responseMessage = e.getLocalizedMessage();
				return;
			}
		}else{			
			// On API below 19, applySslFactory swaps in a factory that enables TLSv1.1 and
			// TLSv1.2.
			URL url = new URL(this.url.toString());
			urlConnection = (HttpURLConnection) url.openConnection();
			TlsSocketFactory.applySslFactory(urlConnection);
		}
      /**
        * set connection time out + create the connection to url 
        * and add headers
     **/
	  urlConnection.setConnectTimeout(timeout);
	  urlConnection.setReadTimeout(timeout);
         
         // set the headers that has been server (use in media poc)	
	       if (this.headers != null) {
	    	// Headers must be added before getOutputStream or getResponseCode, because request
	    	// properties cannot change once connected.
	    	Set<String> keys = headers.keySet();
	    	for (String key : keys) {
	    		urlConnection.addRequestProperty(key, headers.get(key));
	    	}
	       }
      
      /**
        * execute by method - POST / PATCH / PUT / DELETE
       **/
        if ((method != null) && (!method.equalsIgnoreCase("GET"))) {
			if ((method.equalsIgnoreCase("POST")) || (method.equalsIgnoreCase("PATCH"))) {
                if (method.equalsIgnoreCase("PATCH")) {
                      // HttpURLConnection rejects PATCH as a request method, so it goes out as
                      // POST with an override header.
                      urlConnection.setRequestMethod("POST");
                      urlConnection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                }
        		
        		// Must come before getOutputStream. Only some platforms turn the connection's
        		// default GET into POST with it, so the method is set as well (a POST may have no body).
        		urlConnection.setDoOutput(true);
        		urlConnection.setRequestMethod("POST");
           		if (this.upload != null ){
           			
           			// The multipart Content-Type carries the boundary, so it must come from the
           			// same entity that writes the body.
           			urlConnection.addRequestProperty( upload.getContentTypeHeader().getName(),  upload.getContentTypeHeader().getValue());
           			
					//  Added in API level 19
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						// The long overload exists only from API 19. Below that, the whole body is
						// buffered in memory before sending.
						urlConnection.setFixedLengthStreamingMode(upload.entity.getContentLength());
	           		}

           			OutputStream out = urlConnection.getOutputStream();
           			// Every chunk passes through ProgressOutputStream, which reports progress and
           			// throws on thread interrupt, ending the upload. A body that can't be written
           			// in full (a cancel, a missing file) closes the connection, so the server is
           			// not left waiting for the rest.
           			try {
           				upload.entity.writeTo(upload.new ProgressOutputStream(urlConnection.getOutputStream()));
           			} catch (IOException e) {
           				urlConnection.disconnect();
           				throw e;
           			}
           			out.close();
           			urlConnection.connect();
           		} else {
        		// A null or empty body sends no body at all.
        		if( (body != null) && ( body.length() > 0) )  {
        			try {
        				urlConnection.setRequestMethod("POST");
    					// POST bodies are encoded as UTF-8.
    					OutputStreamWriter os = new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8");
    					os.write(body.toString());
    					os.flush();
    					os.close();
					} catch (UnsupportedEncodingException e) {
						KandyLog.e("KandyHttpClientWrapper", "excecute:  "+ e.getLocalizedMessage(),e);
					}
                 }  
        	  }
        	} else if (method.equalsIgnoreCase("PUT")) {
        		
        		urlConnection.setRequestMethod("PUT");
        		if( (body != null) && ( body.length() > 0) )  {
        			urlConnection.setDoOutput(true);
        			// PUT bodies use the platform default charset.
        			OutputStreamWriter os = new OutputStreamWriter(urlConnection.getOutputStream());
        			os.write(body);
        			os.close();
        		}
        	} else if (method.equalsIgnoreCase("DELETE")){
        		urlConnection.setRequestMethod("DELETE");
        	} else {
        		// Any other method throws. GET or an unset method skips this block and sends a
        		// plain GET.
        		throw new IllegalArgumentException("HttpClientWrapper - currntly only support for GET and POST");
        	}
        }
        
        
    try {
           // getResponseCode sends the request if it has not been sent yet.
           responseCode = urlConnection.getResponseCode();
           responseMessage = urlConnection.getResponseMessage();
           contentLength  = urlConnection.getContentLength();
           
           //its will create strem uf the responce is ok.
           if (responseCode == 200) {
       		InputStream in = urlConnection.getInputStream();
       		
       		// Media keeps the stream open for the caller. Anything else is read fully into a
       		// string here.
       		if (isMediaResponse(urlConnection) == true) {
       			binaryResponse = true;
            	    responseStream = in;
	         } else {
	          responseBody = readStream(in);
	         }
      	   }
    	} catch (Exception e) {
    		// Read errors are logged, not rethrown. Code and message are read again from the
    		// connection.
    		KandyLog.e("KandyHttpClientWrapper","excecute: Exception: "+e.getLocalizedMessage());
    		//get the response code and messages
    		responseCode = urlConnection.getResponseCode();
    		responseMessage = urlConnection.getResponseMessage();
    	}
    }
    
	/**
	 * Method help to now if the stream is json format or media (binary like MP3, jpeg, avi)
	 * @return
	 */
	public final boolean isBinaryResponse() {
		return binaryResponse;
	}
   
}
