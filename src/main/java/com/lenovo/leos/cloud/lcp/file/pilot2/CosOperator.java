/*
 * Talks to the object storage service over HTTP. It can create one object or a batch of objects,
 * upload a batch in one multipart request, download a batch from one streamed response, and hand a
 * large single upload to the shared MultiTaskExecutor as ranged part tasks. Each public request
 * builds a fresh HttpRequestMachine and attaches a session-header intercepter built on the
 * Connector. It then posts to a path joined onto a base roller from Config, detaches the
 * intercepter and parses the reply. Batch writes use the keys returned by batchCreateObject, and
 * single writes carry the upload id returned by createObject.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.httpclient.CombineURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus403Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus50XException;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.file.impl.simple.BatchResult;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.MultiTaskExecutor;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ThreadTask;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.WriteOdometer;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipe;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipeContentBody;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CosOperator {

	static final String TAG = "CosOperator";

	/**
	 * Part size for multithreaded writes is 1 MiB (1,048,576 bytes), and the segment length below
	 * is set equal to it whenever a new odometer is built.
	 */
	static final long PART_LENGTH = 1 * 1024 * 1024;

	static final long PART_SEGMENT_LENGTH = PART_LENGTH;

	/**
	 * Default number of writer threads given to new odometers; setWriteThreadCount replaces it.
	 */
	static final int WRITE_THEAD_COUNT = 3;

	private static final String KEY_BUCKET_NAME = "bucket_name";

	private static final String KEY_KEY = "key";

	private static final String KEY_LOCATION = "location";

	private static final String KEY_UPLOAD_ID = "upload_id";

	/**
	 * Supplies the session ids that the intercepters built by each request method put into the
	 * authorization header.
	 */
	private final Connector connector;

	/**
	 * Holds the base URI rollers for the service hosts; setConfig may replace it, so each request
	 * uses the config current when it builds its roller.
	 */
	private Config config;

	private MultiTaskExecutor multiTaskExecutor;

	private int writeThreadCount = WRITE_THEAD_COUNT;

	public CosOperator(Config config, Connector connector) {
		super();
		this.config = config;
		this.connector = connector;

		this.multiTaskExecutor = MultiTaskExecutor.getInstance();
	}

	/**
	 * Builds the download request body, e.g. keys a and b give {"keys":["a","b"]}. A JSONException
	 * is only printed, and the object is returned as built so far.
	 */
	private String generateKeyList(List<String> keyList) {
		JSONObject jo = new JSONObject();

		JSONArray ja = new JSONArray(keyList);
		try {
			jo.put("keys", ja);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * Joins the batch-create path, the bucket and an object_count query onto the getCosURIRoller
	 * base, e.g. bucket b with count 3 gives /v2/bucket/ops/batch-create/b?object_count=3. The
	 * batch download and upload paths go to the getIocosURIRoller base instead.
	 */
	private URIRoller makeBatchCreateObjectURIRoller(String bucketName, int count) {
		StringBuilder sb = new StringBuilder();
		String sampleURIpath = "/v2/bucket/ops/batch-create/";
		sb.append(sampleURIpath).append(bucketName);
		sb.append("?object_count=" + String.valueOf(count));
		String uriPath = sb.toString();
		return new CombineURIRoller(config.getCosURIRoller(), uriPath);
	}

	private URIRoller makeBatchGetObjectURIRoller(String bucketName) {
		StringBuilder sb = new StringBuilder();
		String sampleURIpath = "/v2/object/ops/batch-download/";
		sb.append(sampleURIpath).append(bucketName);
		String uriPath = sb.toString();
		return new CombineURIRoller(config.getIocosURIRoller(), uriPath);
	}

	/**
	 * Pairs objects and pipes by index, so both lists must be the same length and in the same
	 * order. Each part is named by its object's key, and updateCosObjectState matches those keys
	 * against the reply.
	 */
	private MultipartEntity makeBatchMultipartEntity(List<CosObject> cosObjectList, List<InputPipe> inputPipeList) {
		MultipartEntity reqEntity = new MultipartEntity();

		for (int i = 0; i < cosObjectList.size(); i++) {
			CosObject cosObject = cosObjectList.get(i);
			InputPipe inputPipe = inputPipeList.get(i);
			InputPipeContentBody inputPipeContent = new InputPipeContentBody(inputPipe, cosObject.getKey());
			reqEntity.addPart(cosObject.getKey(), inputPipeContent);
		}

		return reqEntity;
	}

	private URIRoller makeBatchPutObjectURIRoller(String bucketName) {
		StringBuilder sb = new StringBuilder();
		String sampleURIpath = "/v2/object/ops/batch-upload/";
		sb.append(sampleURIpath).append(bucketName);

		String uriPath = sb.toString();
		return new CombineURIRoller(config.getIocosURIRoller(), uriPath);
	}

	/**
	 * Parses the batch-create reply, a JSON array of objects with bucket_name, key and location. A
	 * missing field throws JSONException, and unlike makeCosObject no upload_id is read.
	 */
	private List<CosObject> makeCosList(String jsonText) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonText);
		List<CosObject> cosObjectList = new ArrayList<CosObject>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			CosObject cosObject = new CosObject();
			cosObject.setBucketName(jsonObject.getString(KEY_BUCKET_NAME));
			cosObject.setKey(jsonObject.getString(KEY_KEY));
			cosObject.setLocation(jsonObject.getString(KEY_LOCATION));
			cosObjectList.add(cosObject);
		}
		return cosObjectList;
	}

	private CosObject makeCosObject(String jsonText) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonText);
		CosObject cosObject = new CosObject();
		cosObject.setBucketName(jsonObject.getString(KEY_BUCKET_NAME));
		cosObject.setKey(jsonObject.getString(KEY_KEY));
		cosObject.setLocation(jsonObject.getString(KEY_LOCATION));
		cosObject.setUploadId(jsonObject.getString(KEY_UPLOAD_ID));
		return cosObject;
	}

	private URIRoller makeCreateObjectURIRoller(String bucketName) {
		StringBuilder sb = new StringBuilder();
		String sampleURIpath = "/v2/object/multipart/init/";
		sb.append(sampleURIpath).append(bucketName);
		String uriPath = sb.toString();
		return new CombineURIRoller(config.getIocosURIRoller(), uriPath);
	}

	/**
	 * Creates a fresh tracker for the target using the current writeThreadCount, 1 MiB parts and 1
	 * MiB segments.
	 */
	private WriteOdometer newOdometer(Serializable target, InputPipe inputPipe, long contentLength) {
		return WriteOdometer.newInstance(target, this.writeThreadCount, contentLength, PART_LENGTH, PART_SEGMENT_LENGTH);
	}

	/**
	 * Files follow one another in the body, so this must consume exactly the length given in the
	 * meta entry before the next file is read. A missing length reads as 0 and hands the visitor
	 * an empty array.
	 */
	private void processSingleFile(JSONObject fileInfo, InputStream inputStream, BatchResult.BatchDownloadVisitor visitor) throws FileNotFoundException, IOException,
			BusinessException {

		String key = fileInfo.optString("key");

		int fileSize = fileInfo.optInt("length");

		byte[] fileContent = readFully(inputStream, fileSize);
		visitor.onVisit(key, fileContent);
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192 and throws EOFException if the stream
	 * ends first. For example, length 20000 takes reads of 8192, 8192 and 3616, or more reads if
	 * the stream returns less each time. Length 0 returns an empty array without reading.
	 */
	private static byte[] readFully(InputStream inputStream, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid content length: " + length);
		}
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			int read = inputStream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (read < 0) {
				throw new EOFException("Unexpected end of stream, " + remaining + " bytes missing");
			}
			out.write(buffer, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

	/**
	 * If the meta-length header is absent or not all digits, the stream is closed unread and the
	 * visitor is never called. Progress reports the zero-based index after each file, e.g. 0, 1, 2
	 * of 3. IO and JSON failures become ServerRuntimeException, and the stream is closed in every
	 * case.
	 */
	private void readResponse(HttpResponse http, ProgressListener listener, BatchResult.BatchDownloadVisitor visitor) throws BusinessException {
		InputStream inputStream = null;

		try {
			inputStream = AndroidHttpClient.getUngzippedContent(http.getEntity());

			// The body starts with a JSON meta block whose length is given by this header, followed by the file contents
			Header[] headerArray = http.getHeaders("X-Lenovows-OSS-Meta-Length");
			if (headerArray != null && headerArray.length > 0) {
				String lenStr = headerArray[0].getValue();
				if (TextUtils.isDigitsOnly(lenStr)) {
					int metaInfoLen;
					// isDigitsOnly also accepts an empty string or a value too large for an int,
					// so parsing can still fail; that failure surfaces as IOException and then as
					// ServerRuntimeException.
					try {
						metaInfoLen = Integer.parseInt(lenStr);
					} catch (NumberFormatException nfe) {
						throw new IOException("Invalid meta length: " + lenStr, nfe);
					}

					byte[] metaInfoJson = readFully(inputStream, metaInfoLen);

					String metaInfoString = new String(metaInfoJson, "UTF-8");
					JSONArray metaInfo = new JSONArray(metaInfoString);

					int length = metaInfo.length();
					for (int i = 0; i < length; i++) {
						JSONObject fileInfo = metaInfo.optJSONObject(i);
						processSingleFile(fileInfo, inputStream, visitor);
						listener.onProgress(i, length, null);

					}
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new ServerRuntimeException(e);
		} catch (JSONException e) {

			e.printStackTrace();
			throw new ServerRuntimeException(e);
		} finally {
			IOUtil.close(inputStream);
		}
	}

	/**
	 * The reply must pass verifyResponse. Each object whose key occurs anywhere within the
	 * success_keys text is marked written, and the other objects are left unchanged.
	 */
	private void updateCosObjectState(String jsonText, List<CosObject> cosObjectList) throws IOException, JSONException {
		verifyResponse(jsonText);
		JSONObject jsonObject = new JSONObject(jsonText);
		String suceessKeys = jsonObject.getString("success_keys");

		for (CosObject cosObject : cosObjectList) {
			if (suceessKeys.contains(cosObject.getKey())) {
				cosObject.setWritten(true);
			}
		}

	}

	/**
	 * Rejects any reply whose trimmed text does not both start with '{' and end with '}', such as
	 * an HTML page or a JSON array. Null is treated as empty and is also rejected.
	 */
	static void verifyResponse(String text) throws IOException {
		if (text == null) {
			text = "";
		} else {
			text = text.trim();
		}
		int firstChar = text.indexOf('{');
		int lastChar = text.lastIndexOf('}');
		if (firstChar != 0 || lastChar != (text.length() - 1)) {
			throw new IOException("Network error, check if wlan is authenticated");
		}
	}

	/**
	 * Requests count new object keys with one empty POST. A non-JSON reply becomes
	 * ServerRuntimeException here, whereas createObject reports the same case as IOException.
	 */
	public List<CosObject> batchCreateObject(String bucketName, int count) throws AuthenticationException, IOException, ServerRuntimeException {
		try {
			HttpRequestMachine machine = new HttpRequestMachine();
			HttpRequestMachine.RequestIntercepter requestIntercepter = new CosRequestIntercepter(this.connector);
			URIRoller uriRoller = makeBatchCreateObjectURIRoller(bucketName, count);
			machine.setRequestIntercepter(requestIntercepter);
			String jsonText = machine.postForText(uriRoller, (byte[]) null);
			machine.setRequestIntercepter(null);
			return makeCosList(jsonText);
		} catch (JSONException e) {
			throw new ServerRuntimeException("Server return non-JSON format content", e);
		}
	}

	/**
	 * Posts the key list and streams the combined reply into the visitor. A 401 or 403 becomes
	 * AuthenticationException, and a 5xx becomes ServerRuntimeException.
	 */
	public void batchDownload(List<String> keyList, String bucketName, ProgressListener listener, BatchResult.BatchDownloadVisitor visitor) throws IOException,
			BusinessException {
		try {
			HttpRequestMachine machine = new HttpRequestMachine();
			URIRoller roller = makeBatchGetObjectURIRoller(bucketName);
			machine.setRequestIntercepter(new CosRequestIntercepter(this.connector));
			HttpResponse http = machine.post(roller, new StringEntity(generateKeyList(keyList)));
			machine.setRequestIntercepter(null);
			readResponse(http, listener, visitor);
			return;
		} catch (HttpStatus401Exception e) {
			throw new AuthenticationException(e);
		} catch (HttpStatus403Exception e) {
			throw new AuthenticationException(e);
		} catch (HttpStatus50XException e) {
			throw new ServerRuntimeException(e);

		}
	}

	/**
	 * Uploads all pipes in one multipart POST, then flags the objects the server reports as
	 * written. If the list sizes differ, IllegalArgumentException is thrown before any request is
	 * made.
	 */
	public void batchWriteObject(String bucketName, List<CosObject> cosObjectList, List<InputPipe> inputPipeList) throws AuthenticationException, IOException, ServerRuntimeException {
		if (cosObjectList.size() != inputPipeList.size()) {
			throw new IllegalArgumentException("cosList Size must equal to pipeList Size");
		}

		try {
			HttpRequestMachine machine = new HttpRequestMachine();

			URIRoller roller = makeBatchPutObjectURIRoller(bucketName);
			String sessionId = this.connector.getSessionId();
			// Unlike the other calls, this one fetches the session id before the request and hands
			// it to the batch-write intercepter.
			CosRequestIntercepterForBatchWrite requestIntercepter = new CosRequestIntercepterForBatchWrite(this.connector, sessionId);
			machine.setRequestIntercepter(requestIntercepter);
			String jsonText = machine.postForText(roller, makeBatchMultipartEntity(cosObjectList, inputPipeList));
			machine.setRequestIntercepter(null);
			updateCosObjectState(jsonText, cosObjectList);
			return;
		} catch (HttpStatus401Exception e) {
			throw new AuthenticationException(e);
		} catch (HttpStatus403Exception e) {
			throw new AuthenticationException(e);
		} catch (HttpStatus50XException e) {
			throw new ServerRuntimeException(e);
		} catch (JSONException e) {
			throw new ServerRuntimeException(e);
		}

	}

	/**
	 * Starts a multipart upload. The reply must carry bucket_name, key, location and upload_id,
	 * and the upload id is later sent with every part request.
	 */
	public CosObject createObject(String bucketName) throws AuthenticationException, IOException, ServerRuntimeException {
		try {
			HttpRequestMachine machine = new HttpRequestMachine();
			HttpRequestMachine.RequestIntercepter requestIntercepter = new CosRequestIntercepter(this.connector);
			URIRoller uriRoller = makeCreateObjectURIRoller(bucketName);
			machine.setRequestIntercepter(requestIntercepter);
			String jsonText = machine.postForText(uriRoller, (byte[]) null);
			machine.setRequestIntercepter(null);
			return makeCosObject(jsonText);
		} catch (JSONException e) {
			throw new IOException("Server return non-JSON format content", e);
		}
	}

	/**
	 * Stores a clone of a config that differs from the current one, or the given instance itself
	 * if cloning is unsupported. An equal config leaves the current one in place.
	 */
	public void setConfig(Config config) {
		if (!config.equals(this.config)) {
			try {
				this.config = config.clone();
			} catch (CloneNotSupportedException e) {
				Log.d(TAG, "Config CloneNotSupportedException, set itself", e);
				this.config = config;
			}
		}
	}

	/**
	 * Affects only odometers created afterwards; an odometer passed into writeObject keeps its own
	 * count.
	 */
	public void setWriteThreadCount(int count) {
		this.writeThreadCount = count;
	}

	/**
	 * Uses a non-null odometer as is and builds a new one for null, then lets the shared executor
	 * split the pipe into ranged part tasks. A content length of zero or less throws
	 * IllegalArgumentException.
	 */
	public List<ThreadTask> writeObject(InputPipe inputPipe, CosObject target, WriteOdometer odometer) {
		long streamSize = inputPipe.contentLength();
		if (streamSize <= 0) {
			throw new IllegalArgumentException("inputPipe  contentLength() must >0");
		}
		WriteOdometer uploadOdometer = odometer;
		if (uploadOdometer == null) {
			uploadOdometer = newOdometer(target, inputPipe, streamSize);
		}

		CosWriteTaskAssistant assistant = new CosWriteTaskAssistant(this.connector, target, uploadOdometer);
		assistant.setContentType(inputPipe.contentType());
		return this.multiTaskExecutor.writeObject(inputPipe, assistant, uploadOdometer);

	}
}
