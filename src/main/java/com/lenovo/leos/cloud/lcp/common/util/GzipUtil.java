/*
 * Compresses byte arrays and UTF-8 strings to gzip form in memory, and decompresses gzip data from
 * arrays or streams. The array and string decompress entry points wrap their input in a byte-array
 * stream and share the stream-based ungzip. Compression turns any IOException into an unchecked
 * IllegalStateException, while decompression passes IOException on to the caller.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
	/**
	 * This is only the starting capacity of the output buffer; the buffer grows for larger
	 * results.
	 */
	private static final int BUFFER_SIZE = 1024;

	private GzipUtil() {
	}

	public static byte[] gzip(byte[] bytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(bytes);
			// finish writes the gzip trailer, so the bytes taken from out a few lines later form a
			// complete gzip stream.
			gzip.finish();
			IOUtil.close(gzip);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(
					"This exception should not happen. If happend, there must be some unreasonable thing.");
		} finally {
			IOUtil.close(out, gzip);
		}
	}

	public static byte[] ungzip(InputStream is) throws IOException {
		GZIPInputStream gzipInputStream = null;
		try {
			gzipInputStream = new GZIPInputStream(is);
			return IOUtil.readBytes(gzipInputStream);
		} finally {
			// This also closes the stream the caller passed in, so the caller cannot read from it
			// afterwards.
			IOUtil.close(gzipInputStream, is);
		}
	}

	public static String ungzipString(byte[] bytes) throws IOException {
		ByteArrayInputStream is = null;
		try {
			is = new ByteArrayInputStream(bytes);
			return new String(ungzip(is), "UTF-8");
		} finally {
			IOUtil.close(is);
		}
	}

	public static byte[] ungzip(byte[] bytes) throws IOException {
		ByteArrayInputStream is = null;
		try {
			is = new ByteArrayInputStream(bytes);
			return ungzip(is);
		} finally {
			IOUtil.close(is);
		}
	}

	public static byte[] gzip(String string) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
		GZIPOutputStream gzip = null;
		try {
			byte[] bytes = string.getBytes("UTF-8");
			gzip = new GZIPOutputStream(out);
			gzip.write(bytes);
			gzip.finish();
			IOUtil.close(gzip);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(
					"This exception should not happen. If happend, there must be some unreasonable thing.");
		} finally {
			IOUtil.close(out, gzip);
		}
	}
}
