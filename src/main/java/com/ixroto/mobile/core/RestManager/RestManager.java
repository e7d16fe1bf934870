/*
 * Turns RestRequest objects into Apache HTTP requests, runs them on the AsyncTask thread pool and
 * passes each outcome to a RestResponseHandler. Each execute overload first checks the network,
 * then builds the method object with its URL (plus the encoded query for GET), copies the headers,
 * attaches a UTF-8 JSON body for POST and PUT, and starts a fresh RequestTask. The task calls
 * RestRequestExecutor in the background and wraps the response or the MobileException in a
 * ServiceAsyncTaskResult. onPostExecute hands that result through ThreadDispatcher to
 * parseException or parseRestResponse. The manager is a lazily created singleton, and one
 * requestTime field is shared by all of its tasks for log timing.
 */
package com.ixroto.mobile.core.RestManager;

import android.os.AsyncTask;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.impl.utilities.NetworkUtility;
import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RestManager {
	/**
	 * getInstance creates this lazily under the class lock, while reset and setInstance replace it
	 * without locking.
	 */
	private static RestManager manager;

	/**
	 * Written by each RequestTask as it starts and read in onPostExecute to compute elapsed time;
	 * one field serves every task of this manager.
	 */
	long requestTime;

	private final String TAG = "RestManager";

	private ThreadDispatcher threadDispatcher = new ThreadDispatcher();

	private RestManager() {
	}

	public static synchronized RestManager getInstance() {
		if (manager == null) {
			manager = new RestManager();
		}
		return manager;
	}

	public static void reset() {
		manager = null;
	}

	/**
	 * Replaces the singleton outright; a subclass can override the protected executeCheck and
	 * getBackgroundProcessor hooks.
	 */
	public static void setInstance(RestManager m) {
		manager = m;
	}

	/**
	 * Fails with MobileException 4012 before anything is built when the network is down; otherwise
	 * it returns at once while the DELETE runs in the background with a null body.
	 */
	public void execute(RestDeleteRequest restDeleteRequest, RestResponseHandler responseHandler) throws Exception {
		executeCheck();
		HttpDelete httpDelete = new HttpDelete(restDeleteRequest.getServiceUrl());
		// addHeaderParameters changes and returns the same object, so the cast back to HttpDelete
		// holds.
		httpDelete = (HttpDelete) addHeaderParameters(httpDelete, restDeleteRequest);
		RequestTask task = getBackgroundProcessor();
		// Task arguments are positional: the request, the handler, and body text that is used only
		// for logging.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpDelete, responseHandler, null);
	}

	public void execute(RestGetRequest restGetRequest, RestResponseHandler responseHandler) throws Exception,
	MobileException {
		executeCheck();
		// The URL is serviceUrl followed by the '?'-prefixed query, or serviceUrl alone when there
		// are no parameters.
		HttpGet httpGet = new HttpGet(restGetRequest.getServiceUrl() + addGetParameters(restGetRequest));
		httpGet = (HttpGet) addHeaderParameters(httpGet, restGetRequest);
		RequestTask task = getBackgroundProcessor();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpGet, responseHandler, null);
	}

	public void execute(RestPostRequest restPostRequest, RestResponseHandler responseHandler) throws Exception,
	MobileException {
		executeCheck();
		HttpPost httpPost = new HttpPost(restPostRequest.getServiceUrl());
		httpPost = (HttpPost) addHeaderParameters(httpPost, restPostRequest);
		JSONObject messageBody = restPostRequest.getMessageBody();
		String strMessageBody = null;
		// A null body sends the request with no entity; the same JSON text goes to the task for
		// the trace log.
		if (messageBody != null) {
			StringEntity stringEntity = new StringEntity(messageBody.toString(), "UTF-8");
			httpPost.setEntity(stringEntity);
			strMessageBody = messageBody.toString();
		}
		RequestTask task = getBackgroundProcessor();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpPost, responseHandler, strMessageBody);

	}

	public void execute(RestPutRequest restPutRequest, RestResponseHandler responseHandler) throws Exception {
		executeCheck();
		HttpPut httpPut = new HttpPut(restPutRequest.getServiceUrl());
		httpPut = (HttpPut) addHeaderParameters(httpPut, restPutRequest);
		JSONObject messageBody = restPutRequest.getMessageBody();

		String strMessageBody = null;
		if (messageBody != null) {
			StringEntity stringEntity = new StringEntity(messageBody.toString(), "UTF-8");
			httpPut.setEntity(stringEntity);
			strMessageBody = messageBody.toString();
			// Only PUT stores the body on the handler, where parseRestResponse adds it to its
			// error log; POST leaves requestBody unchanged.
			responseHandler.requestBody = strMessageBody;
		}

		RequestTask task = getBackgroundProcessor();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpPut, responseHandler, strMessageBody);
	}

	/**
	 * Builds "?name=value&..." with only the values URL-encoded as UTF-8 and the names added as
	 * given; for example, pairs (q, "a b") and (n, "1") give "?q=a+b&n=1", and an empty list gives
	 * "".
	 */
	private String addGetParameters(RestGetRequest restGetRequest) throws Exception {
		String parameters = "";
		List<BasicNameValuePair> params = restGetRequest.getHttpParameters().getParams();

		if (params.isEmpty()) {
			return parameters;
		}

		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("?");

		for (BasicNameValuePair p:params) {
			String paramPair = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
			// A length above 1 means something already follows the leading "?", so every pair
			// except the first gets an '&' before it.
			paramBuffer.append(((paramBuffer.length() > 1) ? "&" : "") + paramPair);
		}
		LogManager.log(Constants.LogLevel.INFO, TAG, "addGetParameters(RestGetRequest restGetRequest) :: Method invoked");
		return paramBuffer.toString();
	}

	/**
	 * Copies every header pair onto the request in list order, so repeated names become repeated
	 * headers.
	 */
	private HttpUriRequest addHeaderParameters(HttpUriRequest httpRequest, RestRequest serviceRequest)
			throws Exception {
		List<BasicNameValuePair> headers = serviceRequest.getMessageHeader().getMessageHeader();

		for (BasicNameValuePair h:headers) {
			httpRequest.addHeader(h.getName(), h.getValue());
		}
		return httpRequest;
	}

	// credentials are masked so they do not end up in the log
	private String headersForLog(HttpUriRequest httpRequest) {
		List<String> headers = new ArrayList<String>();
		// Headers other than the two masked ones are shown through their own toString, and the
		// list prints as a bracketed, comma-separated string.
		for (Header header : httpRequest.getAllHeaders()) {
			if ("Authorization".equalsIgnoreCase(header.getName()) || "KANDY-KEY".equalsIgnoreCase(header.getName())) {
				headers.add(header.getName() + ": ***");
			} else {
				headers.add(String.valueOf(header));
			}
		}
		return headers.toString();
	}

	/**
	 * Hook run first by every execute overload; when the network check fails, the call ends with
	 * MobileException 4012 and no task is started.
	 */
	protected void executeCheck() throws Exception {
		// throw exception for unsuccessful operation

		if (!NetworkUtility.getInstance().isNetworkAvailable()) {
			throw new MobileException(4012, "network is not available");
		}
	}

	/**
	 * A new task for every request, because an AsyncTask instance can be executed only once.
	 */
	protected RequestTask getBackgroundProcessor() {
		return new RequestTask();
	}

	/**
	 * Background worker: params[0] is the built HttpUriRequest, params[1] the RestResponseHandler
	 * and params[2] the body text or null.
	 */
	final class RequestTask extends AsyncTask<Object, Void, ServiceAsyncTaskResult> {

		RestResponseHandler responseHandler;

		private ServiceAsyncTaskResult runRequest(Object... params) {

			HttpUriRequest httpUriRequest = (HttpUriRequest) params[0];
			String requestUrl = httpUriRequest.getURI().toString();
			String body = (String) params[2];
			// Kept on the task so that onPostExecute, which receives only the result, can reach
			// the handler.
			responseHandler = (RestResponseHandler) params[1];

			requestTime = System.currentTimeMillis();
			LogManager.log(Constants.LogLevel.TRACE, TAG,
					"Request: Request sent: " + requestTime + " " + httpUriRequest.getMethod() + " " + requestUrl
					+ "\r\n" + "Body: " + body + "\r\n" + "Headers" + headersForLog(httpUriRequest));
			ServiceAsyncTaskResult result = new ServiceAsyncTaskResult();
			// Only a MobileException from the executor becomes an error result, logged with the
			// request's start time.
			try {
				RestRequestExecutor restRequestExecutor = new RestRequestExecutor();
				result.setResponse(restRequestExecutor.execute(httpUriRequest));
			} catch (MobileException e) {
				LogManager.log(Constants.LogLevel.ERROR, TAG, "Request: "
						+ "Request sent error:"
						+ requestTime
						+ ", "
						+ "doInBackground(Object... params) :: " + "Exception : " + e.getLocalizedMessage());
				result.setException(e);
			}
			return result;
		}

		@Override
		protected final ServiceAsyncTaskResult doInBackground(Object... params) {
			return runRequest(params);
		}

		@Override
		protected final void onPostExecute(final ServiceAsyncTaskResult result) {
			// Each request gets exactly one handler call, chosen by whether the result carries an
			// exception.
			threadDispatcher.dispatchTask(new Runnable() {
				@Override
				public final void run() {
					LogManager.log(Constants.LogLevel.INFO, TAG, "onPostExecute(RestResponse response)");
					// Measured from the shared requestTime, which holds the start of the most
					// recently started task.
					long responseTime = System.currentTimeMillis() - requestTime;

					if (result.getException() != null) {
						responseHandler.parseException(result.getException());
					} else {
						LogManager.log(Constants.LogLevel.TRACE, TAG, "Response " + responseTime + " ms: Response received:"
								+ requestTime + " Code: " + result.response.getResponseCode() + " Reason: "
								+ result.response.getReasonPhrase() + " Body: \r\n" + result.response.getResponseBody());
						responseHandler.parseRestResponse(result.getResponse());
					}
				}
			});
		}
	}

	/**
	 * Carries the outcome from the background phase to onPostExecute; runRequest sets at most one
	 * of the two fields.
	 */
	protected class ServiceAsyncTaskResult {
		private Exception exception;
		RestResponse response;

		public Exception getException() {
			return exception;
		}

		public RestResponse getResponse() {
			return response;
		}

		public void setException(Exception exception) {
			this.exception = exception;
		}

		public void setResponse(RestResponse response) {
			this.response = response;
		}
	}
}
