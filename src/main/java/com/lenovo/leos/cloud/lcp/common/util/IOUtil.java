/*
 * Stream helpers: quiet closing, full or size-limited reading into memory, text decoding, and
 * copying between streams. The read and copy methods never close the streams they are given, so
 * closing stays with the caller, usually through close.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流的读取、复制与关闭。
 */
public final class IOUtil {

	private static final int BUFFER_SIZE = 4096;

	private IOUtil() {
	}

	/**
	 * 依次关闭，忽略 null 与关闭时的异常。
	 */
	public static void close(Closeable... closeables) {
		// A null varargs array counts as nothing to close.
		if (closeables == null) {
			return;
		}
		for (Closeable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					LogUtil.w(e);
				}
			}
		}
	}

	/**
	 * 在后台线程关闭，关闭一个卡住的网络流不会挡住调用方。
	 */
	public static void asynchronousClose(final Closeable closeable) {
		if (closeable == null) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				close(closeable);
			}
		}, "IOUtil-close");
		// A daemon thread does not keep the process alive while a close is stuck.
		t.setDaemon(true);
		t.start();
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fromTo(in, out);
		return out.toByteArray();
	}

	/**
	 * 最多读 max 个字节。超过时 truncate 为 true 则截断，否则抛出 IOException。
	 */
	public static byte[] readBytes(InputStream in, int max, boolean truncate) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[BUFFER_SIZE];
		int n;
		// At most max + 1 bytes are ever requested, so one extra byte shows the limit was passed.
		// With max 10, the 11th byte either triggers truncation to the first 10 bytes or throws.
		while ((n = in.read(buf, 0, Math.min(buf.length, max + 1 - out.size()))) > 0) {
			out.write(buf, 0, n);
			if (out.size() > max) {
				if (!truncate) {
					throw new IOException("content longer than " + max + " bytes");
				}
				byte[] all = out.toByteArray();
				byte[] cut = new byte[max];
				System.arraycopy(all, 0, cut, 0, max);
				return cut;
			}
		}
		return out.toByteArray();
	}

	public static String readText(InputStream in) throws IOException {
		return readText(in, "UTF-8");
	}

	public static String readText(InputStream in, String charset) throws IOException {
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException.
		return new String(readBytes(in), charset);
	}

	/**
	 * 把 in 的内容全部写入 out，不关闭两者；返回字节数。
	 */
	public static long fromTo(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		long total = 0;
		int n;
		// Loops until end of stream (-1), adding each chunk's length to the returned total.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			total += n;
		}
		// out is flushed so the bytes reach the underlying sink; the stream stays open.
		out.flush();
		return total;
	}
}
