/*
 * Declares how callers get the St value for a subject id and the user name; the nested
 * implementation keeps no state and forwards each call to a static LsfWrapper method.
 */
package com.lenovo.leos.cloud.lcp.common;

import com.lenovo.leos.cloud.lcp.wrap.LsfWrapper;

import java.io.Serializable;

public interface LenovoId extends Serializable{

	String getSt(String subjectId);
	
	String getSt(String subjectId , boolean force);
	
	String getUsername();
	
	public static class LenovoIdImpl implements LenovoId {

		private static final long serialVersionUID = 3421902342671038992L;

		@Override
		public String getSt(String subjectId) {
			// The one-argument form goes to the cached lookup; the two-argument form passes force
			// through.
			return LsfWrapper.getCachedST(subjectId);
		}

		@Override
		public String getUsername() {
			return LsfWrapper.getUserName();
		}

		@Override
		public String getSt(String subjectId, boolean force) {
			return LsfWrapper.getST(subjectId, force);
		}

	}
}
