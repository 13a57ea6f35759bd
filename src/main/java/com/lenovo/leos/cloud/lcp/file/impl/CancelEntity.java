/*
 * Cancel state of one task, kept in AbsFileAPIImpl's cancelMap: a cancel flag and the PilotFuture
 * of its running transfer, which initCancelPilot sets after the entry exists.
 */
package com.lenovo.leos.cloud.lcp.file.impl;

import com.lenovo.leos.cloud.lcp.file.pilot2.PilotFuture;

public class CancelEntity {

	private boolean isCancel;
	
	private PilotFuture pilotFuture;
	
	public PilotFuture getPilotFuture() {
		return pilotFuture;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void setPilotFuture(PilotFuture pilotFuture) {
		this.pilotFuture = pilotFuture;
	}

	@Override
	public String toString() {
		return "CancelEntity [isCancel=" + isCancel + ", pilotFuture="
				+ pilotFuture + "]";
	}

}
