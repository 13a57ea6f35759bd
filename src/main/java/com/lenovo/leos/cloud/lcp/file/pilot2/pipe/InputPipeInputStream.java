/*
 * An InputStream over the window [offset, offset+length) of an InputPipe, read at the current
 * absolute offset. read(byte[], int, int) keeps InputStream's default behaviour, which calls
 * read() once per byte.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import java.io.IOException;
import java.io.InputStream;

public class InputPipeInputStream extends InputStream {

	private InputPipe pipeline;
	private final long length;
	private final long offset;
	private long currentOffset;

	public InputPipeInputStream(final InputPipe pipeline, long offset,
			long length) {
		super();
		this.pipeline = pipeline;
		this.offset = offset;
		this.length = length;
		this.currentOffset = offset;
	}

	private int sizeToRead(int bytesOfBuffer) {
		// Bytes left in the window, capped at the buffer size: offset 100, length 50 and current
		// 130 leave 20 bytes, so a 64-byte buffer gets 20.
		int sizeOfNotRead = (int) (length - currentOffset + offset);
		if(sizeOfNotRead <= bytesOfBuffer) {
			return sizeOfNotRead;
		}
		return bytesOfBuffer;
	}
	
	@Override
	public int read() throws IOException {
		int toRead = sizeToRead(1);
		if(toRead>0) {
			byte[] b = new byte[1];
			long readSize = pipeline.read(b, currentOffset, toRead);
			// A window that is not used up must yield a byte; anything else is an IOException.
			if(readSize == 1) {
				currentOffset += readSize;
				return b[0] & 0xFF;
			} else {
				throw new IOException("Pipline should have data, but can't read more!");
			}
		} else {
			return -1;
		}
	}	
	
	@Override
	public int read(byte[] buffer) throws IOException {
		int toRead = sizeToRead(buffer.length);
		if(toRead>0) {
			int count = pipeline.read(buffer, this.currentOffset, toRead);
			if(count >0) {
				currentOffset += count;
			}
			return count;
		} else {
			return -1;
		}
	}

}
