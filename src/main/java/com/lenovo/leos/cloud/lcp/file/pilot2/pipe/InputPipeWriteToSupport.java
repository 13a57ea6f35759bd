/*
 * Writes one segment of an InputPipe, length bytes starting at offsetInPipe, to an OutputStream in
 * chunks of at most 4 KB. For a pipe that is not repeatable, the first writeTo keeps the bytes it
 * reads in an in-memory copy, so later writeTo calls replay that copy instead of the pipe.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 提供繁琐的writeTo实现，包括缓存等支持
 * 
 */
class InputPipeWriteToSupport {
  private static final String TAG = "InputPipeWriteToSupport";
  private InputPipe inputPipe;
  private final long offsetInPipe;
  private final long length;
  private boolean pipeRepeatable;
  private boolean fisrtWriteTo = true;
  private byte[] cache = null;
  private int cacheSize = 0;

  private int read(byte[] buffer, long readStart, int size) throws IOException {

    // Position relative to the segment start. The pipe serves the first pass, repeatable pipes,
    // and reads that begin exactly at the end of the copy. Positions already copied come from
    // memory, and a position past the copy is an error.
    int currentOffset = (int) (readStart - offsetInPipe);
    if (fisrtWriteTo || pipeRepeatable || cacheSize == currentOffset) {
      return readFromPipe(buffer, readStart, size);
    } else if (cacheSize > currentOffset) {
      return readFromCache(buffer, readStart, size);
    } else {
      throw new IOException("Read data failed! parameter currentOffset should be wrong!");
    }
  }

  private int readFromCache(byte[] buffer, long readStart, int size) {
    int currentOffset = (int) (readStart - offsetInPipe);
    int left = cacheSize - currentOffset;
    int readSize = left > size ? size : left;

    if (readSize > 0) {
      System.arraycopy(cache, currentOffset, buffer, 0, readSize);
    }
    return readSize;
  }

  private int readFromPipe(byte[] buffer, long readStart, int size) throws IOException {
    int realReadSize = inputPipe.read(buffer, readStart, size);
    if (!pipeRepeatable) {
      int currentOffset = (int) (readStart - offsetInPipe);
      // Only a read that extends the copy at its current end is stored, so the copy never has
      // gaps.
      if (currentOffset == cacheSize) {
        if (cache == null)
          cache = new byte[(int) length];
        System.arraycopy(buffer, 0, cache, currentOffset, realReadSize);
        cacheSize += realReadSize;
      }
    }
    return realReadSize;
  }

  public InputPipeWriteToSupport(InputPipe pipe, long offsetInPipe, long length) {
    super();
    this.inputPipe = pipe;
    this.offsetInPipe = offsetInPipe;
    this.length = length;
    this.pipeRepeatable = pipe.isRepeatable();
  }

  private static final int BUFFER_SIZE = 4 * 1024;

  private int sizeToRead(long total) {
    // Bytes still owed, capped at 4096. With offsetInPipe 100 and length 10000, a total of 8292
    // gives 1808.
    int size = (int) (length - total + offsetInPipe);
    return size > BUFFER_SIZE ? BUFFER_SIZE : size;
  }

  /**
   * @return 读取本段数据的InputStream
   */
  public InputStream getContent() throws IOException {
    return new InputPipeInputStream(this.inputPipe, this.offsetInPipe, this.length);
  }

  /**
   * @return 本段数据的长度
   */
  public long getContentLength() {
    return this.length;
  }

  public boolean isRepeatable() {
    // 用于支持多次read
    return true;
  }

  public boolean isStreaming() {
    return false;
  }

  public void writeTo(OutputStream stream) throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    long total = this.offsetInPipe;
    int readSize = sizeToRead(total);
    while (readSize > 0) {
      int realReadSize = read(buffer, total, readSize);
      // A short read is only logged and still written; a count of zero or less ends the loop.
      if (realReadSize != readSize) {
        Log.w(TAG, "WARNING: Not excepted data to read from pipeline, there must be some problem.");
      }
      if (realReadSize <= 0)
        break;
      stream.write(buffer, 0, realReadSize);
      total += realReadSize;
      readSize = sizeToRead(total);
    }
    // Reached only when the loop ends without throwing. From then on, a non-repeatable pipe is
    // replayed from the copy.
    fisrtWriteTo = false;
  }

}
