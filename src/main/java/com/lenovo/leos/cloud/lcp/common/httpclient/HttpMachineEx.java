package com.lenovo.leos.cloud.lcp.common.httpclient;

import com.lenovo.leos.cloud.lcp.common.util.GzipUtil;

import java.io.IOException;

/**
 * HttpRequestMachine subclass that counts the bytes moved by its get and post helpers in two
 * running totals until resetFlow is called. realFlow adds raw response sizes and the uncompressed
 * request size; gzipFlow adds decompressed response sizes and the compressed request size. With
 * useGzip false, both totals receive the same numbers.
 */
public class HttpMachineEx extends HttpRequestMachine {

	private long realFlow = 0L;
	private long gzipFlow = 0L;

	public byte[] getBytesWithFlowRecord(URIRoller roller, boolean useGzip)
			throws IOException {
		byte[] bytes = getForBytes(roller);
		this.realFlow += bytes.length;

		if (useGzip) {
			bytes = GzipUtil.ungzip(bytes);
		}
		// For example, a 300-byte gzip body that expands to 1000 bytes adds 300 to realFlow and
		// 1000 to gzipFlow.
		this.gzipFlow += bytes.length;

		return bytes;
	}

	public long getGzipFlow() {
		return this.gzipFlow;
	}

	public long getRealFlow() {
		return this.realFlow;
	}

	public String getTextWithFlowRecord(URIRoller roller, boolean useGzip)
			throws IOException {
		byte[] bytes = getBytesWithFlowRecord(roller, useGzip);

		String content = new String(bytes, "UTF-8");

		return content;
	}

	public String post4TextWithFlowRecord(URIRoller roller, String requestText,
			boolean useGzip) throws IOException {
		// The request text is encoded with the platform default charset, while responses are
		// decoded as UTF-8.
		return post4TextWithFlowRecord(roller, requestText.getBytes(), useGzip);
	}

	public void resetFlow() {
		this.realFlow = 0;
		this.gzipFlow = 0;
	}

	public String post4TextWithFlowRecord(URIRoller roller,
			byte[] requestBytes, boolean useGzip) throws IOException {
		byte[] forSend = requestBytes;

		if (useGzip) {
			forSend = GzipUtil.gzip(forSend);
		}
		this.realFlow += requestBytes.length;
		this.gzipFlow += forSend.length;

		byte[] responseData = postForBytes(roller, forSend);

		this.realFlow += responseData.length;

		if (useGzip) {
			responseData = GzipUtil.ungzip(responseData);
		}
		this.gzipFlow += responseData.length;

		return new String(responseData, "UTF-8");
	}
}
