/*
 * Computes Adler-32 and CRC-32 checksums of byte arrays, streams and files. The adler32 and crc32
 * methods return the value as eight uppercase hex digits, computeAdler32 returns it as a long, and
 * getAdlerByFile returns it as a decimal string.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public final class CrcAdlerUtil {
	private CrcAdlerUtil() {
	}

	public static String adler32(byte[] byteArray) {
		Checksum checkSum = new Adler32();
		checkSum.update(byteArray);
		long num = checkSum.getValue();
		// The cast keeps the low 32 bits, which hold the whole checksum. int2ByteArray splits it
		// most significant byte first, so 0x0A0B0C0D becomes "0A0B0C0D".
		return base16(int2ByteArray((int) num));
	}

	private static String base16(byte[] byteArray) {
		StringBuilder strBuf = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking turns a negative byte such as -1 into 255 ("ff"), and a single digit gets a
			// leading zero, so each byte gives exactly two characters.
			String hexString = Integer.toHexString(byteArray[i] & BYTE_MASK);
			if (hexString.length() == 1) {
				hexString = '0' + hexString;
			}
			strBuf.append(hexString.toUpperCase(Locale.ENGLISH));
		}
		return strBuf.toString();
	}

	/**
	 * Reads in 10 KB chunks until the end of the stream, and passes the stream to IOUtil.close
	 * even when a read throws.
	 */
	public static long computeAdler32(final InputStream in) throws IOException {
		try {
			Adler32 adler32 = new Adler32();
			byte[] buf = new byte[1024 * 10];
			for (;;) {
				int count = in.read(buf, 0, buf.length);
				if (count == -1) {
					break;
				}
				adler32.update(buf, 0, count);
			}
			return adler32.getValue();
		} finally {
			IOUtil.close(in);
		}
	}
	public static long computeAdler32(byte [] data){
		 Adler32 adler32 = new Adler32();
		 adler32.update(data);
		 return adler32.getValue();
		}
	
	public static String crc32(byte[] bytes) {
		Checksum checkSum = new CRC32();
		checkSum.update(bytes);
		long num = checkSum.getValue();
		return base16(int2ByteArray((int) num));
	}

	private static byte[] int2ByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value };
	}

	private static final int BYTE_MASK = 0xFF;
	
	public static String getAdlerByFile(byte[] bytes){
		Adler32 adler32 = new Adler32();
		adler32.update(bytes);
		return String.valueOf(adler32.getValue());
	}
	
	/**
	 * Returns "" for a null or missing file and for any read failure, so callers cannot tell these
	 * cases apart from the result.
	 */
	public static String getAdlerByFile(File file){
		if(file!=null && file.exists()){
			try {
				FileInputStream fis=new FileInputStream(file);
				return String.valueOf(computeAdler32(fis));
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} 
		}else{
			return "";
		}
	}
	
	public static String getAdlerByFile(String filePath){
		File file=new File(filePath);
		return getAdlerByFile(file);
	}

}
