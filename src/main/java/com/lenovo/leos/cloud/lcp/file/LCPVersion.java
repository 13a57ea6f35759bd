/*
 * Holds a fixed version label string for the file module.
 */
package com.lenovo.leos.cloud.lcp.file;

public class LCPVersion {
	
	public static final String VERSION = "lcp.file.2015.05.19";
}
