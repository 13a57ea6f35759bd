/*
 * Holds a version name and a numeric version code, both as string constants.
 */
package com.lenovo.leos.cloud.lcp;

public class LCPVersion {

    public static final String VERSION = "2.3.4";

    public static final String VERSION_CODE = "3941734";
}
