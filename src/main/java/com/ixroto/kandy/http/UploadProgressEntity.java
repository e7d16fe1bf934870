/*
 * Builds a multipart body that holds one file under the part name "file", and exposes it as an
 * HttpEntity by passing every call to the built entity. The caller writes the entity through the
 * inner ProgressOutputStream, which wraps the connection's output stream. On each array write it
 * checks for a thread interrupt, forwards the bytes, then tells the listener when the
 * whole-percent value changes. The progress object is shared: the constructor sets its expected
 * byte count, and the stream updates its state and progress. DelegatingOutputStream forwards every
 * write, flush and close straight to the wrapped stream.
 */
package com.ixroto.kandy.http;

import com.ixroto.kandy.api.services.chats.KandyTransferState;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.api.utils.KandyTransferDataCanceledException;
import com.ixroto.kandy.chat.data.TransferProgress;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 
 * the class implements the HttpEntity from apache
 * and in addition we pass the Header that we need wit connection to be uploaded
 * 
 *@see MultipartEntityBuilder
 *
 */
public final class UploadProgressEntity implements HttpEntity {

	/**
	 * The full entity body
	 */
    HttpEntity entity;
    
    /**
     * May be null; the stream checks it before each callback.
     */
    KandyUploadProgressListener listener;
	
	/**
	 * One instance is reused for every update, so the listener receives the same object each time
	 * with new values.
	 */
	TransferProgress progress;
	
    /**
     *  Constructor  create request body (MultipartEntityBuilder)
     * @param file -the file to be upload
     * @param listener
     */
    public UploadProgressEntity(File file, KandyUploadProgressListener listener){
    	
 		FileBody cbFile = new FileBody(file);
 				
 	    MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
        // For File upload
		
 	    reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

 	    reqEntity.addPart("file" ,cbFile);

        entity = reqEntity.build();
        
        // Holds the process of the upload process
        progress = new TransferProgress();
        // The expected size is taken from the built entity, so it covers the whole multipart body
        // and not only the file bytes.
        progress.setByteExpected(entity.getContentLength());
        this.listener = listener;

    }
    
    /**
     * The multipart Content-Type carries the boundary the server needs to split the parts, so the
     * connection must send this exact header.
     */
    public final Header getContentTypeHeader() {
    	return entity.getContentType();
    }

    @Override
    public boolean isRepeatable() {
    	return entity.isRepeatable();
    }

    @Override
    public boolean isChunked() {
    	return entity.isChunked();
    }

    @Override
    public long getContentLength() {
    	return entity.getContentLength();
    }

    @Override
    public Header getContentType() {
    	return entity.getContentType();
    }

    @Override
    public Header getContentEncoding() {
    	return entity.getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
    	return entity.getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
    	entity.writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
    	return entity.isStreaming();
    }

    @Override
    public void consumeContent() throws IOException {
    	entity.consumeContent();
    }
/**
 * this class dwont wrap the output stream and invoke on each write
 * to call the listener onProgressUpdate
 *
 */
   final class ProgressOutputStream extends DelegatingOutputStream {

       public ProgressOutputStream(OutputStream outstream) {
           super(outstream);
       }

       /**
        * Kept as a float so the percent division below is not integer division.
        */
       float written = 0;
       // Default should report drop to 0 
       int lastPercent = -1;

       /**
        * Only this three-argument write is overridden here, so bytes sent through write(int) or
        * write(byte[]) go straight out without the progress or cancel checks.
        */
       @Override
       public final void write(byte[] b, int off, int len) throws IOException {
    	   written +=  (len-off);
			// Check for cancellation
			if (Thread.currentThread().isInterrupted()) {
				KandyLog.d("ProgressiveEntity","ProgressiveEntity.writeTo(...).ProgressiveOutputStream:write upload thread was interrupted ");
				// The transfer is marked canceled and reported before throwing, so the listener
				// learns of the cancel even though the exception ends the upload.
				progress.setState(KandyTransferState.CANCELED);
				if (listener != null) {
					listener.onProgressUpdate(progress);
				}
				throw new KandyTransferDataCanceledException();
			}
			// Propagate write
   		    out.write(b,off,len);
			if (listener != null) {
				// For example, written at 500 against a content length of 2000 gives 25.
				int percent = (int) ((written / entity.getContentLength()) * 100);
				if (lastPercent != percent) { // Report only every change of percent integer value
					lastPercent = percent;
					progress.setByteTransfer((long) written);
					progress.setProgress(lastPercent);
					progress.setState(KandyTransferState.IN_PROGRESS);
					listener.onProgressUpdate(progress);
				}
			}
       }
    }
   /**
    * FilterOutputStream's own array write sends one byte at a time; forwarding whole arrays here
    * keeps each chunk as a single call on the wrapped stream.
    */
   class DelegatingOutputStream extends FilterOutputStream {

	   public DelegatingOutputStream(OutputStream outstream) {
		   super(outstream);
	   }
	   
	   @Override
	   public void write(int b) throws IOException {
		   out.write(b);
	   }
	   
	   @Override
	   public void write(byte[] b) throws IOException {
		   out.write(b);
	   }
	   
	   @Override
	   public void write(byte[] b, int off, int len) throws IOException {
		   out.write(b, off, len);
	   }
	   
	   @Override
	   public void flush() throws IOException {
		   out.flush();
	   }
	   
	   @Override
	   public void close() throws IOException {
		   out.close();
	   }
	}
}
