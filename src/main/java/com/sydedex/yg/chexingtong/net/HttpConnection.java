/*
 * Sends HTTP GET and POST requests, each through a new Apache DefaultHttpClient with 30-second
 * connect and read timeouts, and turns the reply into an HttpData. getRequest and postRequest add
 * headers, log the request and execute it. They then copy two custom response headers into the
 * HttpData via printResponseHeader and, on status 200, read the body through readEntity, which
 * unzips it when the server reports gzip. After that, every "4s" in the text is replaced with
 * "_4s". getImageResource returns the raw body bytes instead. All request methods are static and
 * share no per-request state, so calls do not depend on each other's order.
 */
package com.sydedex.yg.chexingtong.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnection {
	private static final String TAG = "HttpConnection";

	/**
	 * Read buffer size for readEntity: 10 * 1024 = 10240 bytes per read.
	 */
	private static final int MAX_BYTE = 10 * 1024;

	public static final Integer DEFAULT_GET_REQUEST_TIMEOUT = 30 * 1000;// get请求默认超时时间为30秒

	public static final Integer DEFAULT_POST_REQUEST_TIMEOUT = 30 * 1000;// post请求默认超时时间为30秒

	public static final int HTTP_TIMEOUT = 30 * 1000;//HTTP超时值设置成30秒

	public static HttpConnection hc = null;

	/**
	 * Creates the instance on the first call and returns the same one on every later call; the
	 * class has no instance fields, so the instance carries no state.
	 */
	public static HttpConnection getInstance() {
		if (hc == null)
			hc = new HttpConnection();
		return hc;
	}

	/**
	 * get请求，获取请求数据
	 * 
	 * @param getMethod
	 * @return
	 */
	public static HttpData getRequest(HttpGet getMethod)
			throws SocketTimeoutException, SocketException,
			ClientProtocolException, IOException {
		HttpData data = new HttpData();
		String statusCode = null;
		try {
			getMethod.addHeader("Content-Type", "text/xml; charset=utf-8");
			// 增加用于标识UA的对象
			String ua = "Openwave";
			getMethod.addHeader("User-Agent", ua);
			// 增加用于接受压缩方式的对象
			getMethod.addHeader("Accept-Encoding", "gzip");

			printGetRequestHeader(getMethod);

			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			client.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					DEFAULT_GET_REQUEST_TIMEOUT);
			// 设置超时时间
			client.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT,
					DEFAULT_GET_REQUEST_TIMEOUT);
			// A new client per call means no connection is reused between requests; the finally
			// block aborts the request whatever the outcome.
			HttpResponse httpResponse = client.execute(getMethod);
			// response head
			printResponseHeader(httpResponse, data);
			// statusCode is still null here, so a 200 reply leaves the HttpData status code null;
			// only the else branch below stores a number, e.g. 404 becomes "404".
			data.setStatusCode(statusCode);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				byte[] bytearray = readEntity(httpResponse.getEntity());
				if (bytearray != null)
					data.setHttplength(Integer.toString(bytearray.length));
				bytearray = new String(bytearray, "utf-8").replaceAll("4s",
						"_4s").getBytes();// 将返回数据中的4s替换为_4s
				data.setByteArray(bytearray);
				if (bytearray != null)
					Log.e(TAG, "--------Response Data "
							+ new String(bytearray, "utf-8"));
				else
					Log.e(TAG, "--------Response Data");
			} else {
				data.setStatusCode(String.valueOf(httpResponse.getStatusLine()
						.getStatusCode()));
				Log.e(TAG,
						"httpResponse.getStatusLine().getStatusCode():---------"
								+ httpResponse.getStatusLine().getStatusCode());
			}

		} catch (SocketTimeoutException e1) {
			// Catch order matters: SocketTimeoutException, SocketException and
			// ClientProtocolException are all IOException subclasses and must come before the
			// IOException clause. Each is rethrown as a new instance of the same type without the
			// original message.
			throw new SocketTimeoutException();
		} catch (SocketException e2) {
			throw new SocketException();
		} catch (ClientProtocolException e) {
			throw new ClientProtocolException();
		} catch (IOException e) {
			throw new IOException();
		} finally {
			// release connection
			getMethod.abort();
		}
		return data;
	}

	/**
	 * print GetRequest header
	 * 
	 * @param getMethod
	 */
	public static void printGetRequestHeader(HttpGet getMethod) {
		URI uri = getMethod.getURI();
		// 不输出查询参数，避免泄露密码
		String uriText = String.valueOf(uri);
		// Everything from the first '?' on is left out of the log; when there is no '?', indexOf
		// returns -1 and the whole URI is logged.
		int queryStart = uriText.indexOf('?');
		Log.i(TAG, "URI=" + (queryStart >= 0 ? uriText.substring(0, queryStart) : uriText));
		Header[] header = getMethod.getAllHeaders();
		for (int i = 0, length = header.length; i < length; i++) {
			Log.i(TAG, header[i].getName() + ":" + header[i].getValue());
		}
	}

	public static HttpData postRequest(HttpPost postMethod, String json)
			throws IOException {
		HttpData data = new HttpData();
		// 不输出请求体，其中可能有密码和个人信息
		Log.i(TAG, "json length=" + json.length());
		try {
			postMethod.addHeader("Content-Type", "text/xml; charset=utf-8");// xml
			postMethod.addHeader("Connection","Keep-Alive");
			// The body is encoded as UTF-8, matching the charset named in the Content-Type header.
			StringEntity se = new StringEntity(json, "UTF-8");
			postMethod.setEntity(se);

			printPostRequestHeader(postMethod);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					HTTP_TIMEOUT);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			// The connect timeout already set on httpParameters is set again on the client's
			// params; both values are 30 s.
			client.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					DEFAULT_POST_REQUEST_TIMEOUT);
			// 设置超时时间
			client.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, DEFAULT_POST_REQUEST_TIMEOUT);
			HttpResponse httpResponse = client.execute(postMethod);
			// A null response is reported as a read timeout, so callers handle it the same way as
			// one.
			if (httpResponse == null) {
				throw new SocketTimeoutException();
			}
			printResponseHeader(httpResponse, data);
			// Unlike getRequest, a 200 reply here leaves HttpData's status code at its default
			// "-1"; other statuses are stored as text.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				byte[] bytearray = readEntity(httpResponse.getEntity());
				bytearray = new String(bytearray, "utf-8").replaceAll("4s",
						"_4s").getBytes();// 将返回数据中的4s替换为_4s
				data.setByteArray(bytearray);
				Log.e(TAG, "--------Response Data "
						+ new String(bytearray, "utf-8"));
			} else {
				data.setStatusCode(String.valueOf(httpResponse.getStatusLine()
						.getStatusCode()));
			}
		} catch (SocketException e1) {
			throw new SocketException();
		} catch (SocketTimeoutException e2) {
			throw new SocketTimeoutException();
		} catch (ClientProtocolException e3) {
			throw new ClientProtocolException();
		} catch (IOException e) {
			// Only this branch logs the stack trace before rethrowing a fresh IOException.
			e.printStackTrace();
			throw new IOException();
		} finally {
			// Aborting releases the connection; by then the body has already been copied into
			// memory, so the returned data is unaffected.
			postMethod.abort();
		}
		return data;
	}

	/**
	 * 打印头信心
	 * 
	 * @param postMethod
	 */
	public static void printPostRequestHeader(HttpPost postMethod) {
		URI uri = postMethod.getURI();
		Log.i(TAG, "URI=" + uri);
		Header[] header = postMethod.getAllHeaders();
		for (int i = 0, length = header.length; i < length; i++) {
			Log.i(TAG, header[i].getName() + ":" + header[i].getValue());
		}
	}

	/**
	 * print response head
	 * 
	 * @param httpResponse
	 */
	public static void printResponseHeader(HttpResponse httpResponse,
			HttpData httpData) {
		Header[] header = httpResponse.getAllHeaders();
		for (int i = 0, length = header.length; i < length; i++) {
			String key = header[i].getName();
			String value = header[i].getValue();
			Log.i("HttpConnection Response", key + ":" + value);
			// Header names are matched exactly, case included. Both values go through
			// Integer.parseInt in HttpData, so a non-numeric value throws NumberFormatException,
			// which the IOException handlers in getRequest and postRequest do not catch.
			if ("DCMP-content-length".equals(key)) {
				httpData.set_dcmpContentLength(value);
			} else if ("Text-content-length".equals(key)) {
				httpData.set_textContentLength(value);
			}
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param getMethod
	 * @return
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public static byte[] getImageResource(HttpGet getMethod)
			throws IllegalStateException, IOException {
		byte[] bytearray = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					HTTP_TIMEOUT);
			DefaultHttpClient client = new DefaultHttpClient(
					new BasicHttpParams());
			client.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					DEFAULT_GET_REQUEST_TIMEOUT);
			// 设置超时时间
			client.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, DEFAULT_POST_REQUEST_TIMEOUT);
			// The body is read whatever the status code, so an error page also comes back as
			// bytes; any exception, including a timeout, is swallowed and null is returned.
			HttpResponse httpResponse = client.execute(getMethod);
			bytearray = readEntity(httpResponse.getEntity());
			return bytearray;
		} catch (Exception e) {

		} finally {
			getMethod.abort();
		}
		return bytearray;
	}

	protected static byte[] readEntity(final HttpEntity httpEntity)
			throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			InputStream is = httpEntity.getContent();
			// 服务器按Accept-Encoding压缩时先解压
			Header encoding = httpEntity.getContentEncoding();
			// The value "gzip" in Content-Encoding is matched ignoring case; with no
			// Content-Encoding header the bytes are read as they are.
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue()))
				is = new GZIPInputStream(is);
			byte[] byteresource = new byte[MAX_BYTE];
			// Reads until read returns -1; a 25000-byte body takes reads of 10240, 10240 and 4520
			// bytes.
			while (true) {
				int readCount = is.read(byteresource);
				if (readCount == -1) {
					break;
				}
				byteStream.write(byteresource, 0, readCount);
				byteStream.flush();
			}
			is.close();
			byteStream.close();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// 读到一半断开时不把残缺的数据当作完整的返回
			throw e;
		}
		return byteStream.toByteArray();
	}

}
