package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * Multipart body that reads the whole input stream into memory on the first getContentLength call.
 * getInputStream and writeTo then serve that byte array, so the body can be written more than
 * once. getContentLength must run before the other two, because they read only the cache.
 */
public class ByteInputStreamBody extends InputStreamBody {

	private static final String TAG = "ByteInputStreamBody";
	private byte[] bytesCache = null;
	/** cache content length. using in {@link #getContentLength()} */
	private long contentLength = -1; 
	private InputStream byteInput = null;

	public ByteInputStreamBody(InputStream in, String filename) {
		super(in, filename);
		byteInput = in;
	}

	@Override
	public long getContentLength() {
		// Only a positive cached length short-circuits, so an empty stream with length 0 is read
		// again on each call.
		if (contentLength > 0) {
			return contentLength;
		}
		try {
			bytesCache = IOUtil.readBytes(byteInput);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		// If reading failed and the cache is still null, the superclass length is reported, and
		// writeTo will then reject the body.
		contentLength = bytesCache == null ? super.getContentLength()
				: bytesCache.length;
		return contentLength;
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(bytesCache);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (out == null)
			throw new IllegalArgumentException("output stream can't be null");
		if (bytesCache == null)
			throw new IllegalArgumentException("input stream can't be null");

		ByteArrayInputStream bis = new ByteArrayInputStream(bytesCache);
		try {
			IOUtil.fromTo(bis, out);
		} finally {
			bis.close();
		}
	}

	@Override
	public String getCharset() {
		return "UTF-8";
	}

}
