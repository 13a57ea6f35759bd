/*
 * Holds the object storage settings: developer credentials, app id, and URI rollers for the cos,
 * air and iocos services. DEFAULT is one process-wide instance whose fields are set in place.
 * equals and hashCode both use all six fields, so two configs holding the same values are equal.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;

import java.util.Arrays;

/**
 * 对象存储的配置：开发者凭据、应用 id 和三组服务地址（cos、air、iocos）。
 * DEFAULT 是进程共用的一份，加载服务器配置时就地修改。
 */
public class Config implements Cloneable {

	public static final Config DEFAULT = new Config();

	private String developerKid;

	private String developerKey;

	private String appId;

	private URIRoller cosURIRoller;

	private URIRoller airURIRoller;

	private URIRoller iocosURIRoller;

	public void setDeveloperKid(String developerKid) {
		this.developerKid = developerKid;
	}

	public void setDeveloperKey(String developerKey) {
		this.developerKey = developerKey;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public URIRoller getCosURIRoller() {
		return cosURIRoller;
	}

	public void setCosURIRoller(URIRoller cosURIRoller) {
		this.cosURIRoller = cosURIRoller;
	}

	public void setAirURIRoller(URIRoller airURIRoller) {
		this.airURIRoller = airURIRoller;
	}

	public URIRoller getIocosURIRoller() {
		return iocosURIRoller;
	}

	public void setIocosURIRoller(URIRoller iocosURIRoller) {
		this.iocosURIRoller = iocosURIRoller;
	}

	@Override
	public Config clone() throws CloneNotSupportedException {
		return (Config) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Config)) {
			return false;
		}
		Config c = (Config) o;
		// Arrays.equals compares the fields pairwise with each field's own equals, so two rollers
		// only match if URIRoller's equals says they do.
		return Arrays.equals(fields(), c.fields());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields());
	}

	private Object[] fields() {
		// A field added to the class but not listed here is ignored by both equals and hashCode.
		return new Object[] { developerKid, developerKey, appId, cosURIRoller, airURIRoller, iocosURIRoller };
	}
}
