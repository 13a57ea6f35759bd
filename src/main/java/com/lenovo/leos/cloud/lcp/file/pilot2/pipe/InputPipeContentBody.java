/*
 * A multipart body part that streams a whole InputPipe, from offset 0 to its contentLength,
 * through InputPipeWriteToSupport. The content type comes from the pipe; filename and charset are
 * optional and set by the overloaded constructors.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;

public class InputPipeContentBody extends AbstractContentBody {
	private long contentLength;
	private InputPipeWriteToSupport writeToSupport;
	private String filename;
	private String charset;

	public InputPipeContentBody(InputPipe inputPipe) {
		super(inputPipe.contentType());
		this.contentLength = inputPipe.contentLength();
		this.writeToSupport = new InputPipeWriteToSupport(inputPipe, 0,
				contentLength);

	}

	public String getCharset() {
		return charset;
	}

	public long getContentLength() {
		return contentLength;
	}

	public String getFilename() {
		return filename;
	}

	@Override
	public String getTransferEncoding() {
		// "binary" means the bytes are sent as they are, with no transfer encoding.
		return "binary";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		this.writeToSupport.writeTo(out);
	}

	public InputPipeContentBody(InputPipe inputPipe, String filename) {
		this(inputPipe);
		this.filename = filename;
	}

	public InputPipeContentBody(InputPipe inputPipe, String filename,
			String charset) {
		this(inputPipe, filename);
		this.charset = charset;
	}

}
