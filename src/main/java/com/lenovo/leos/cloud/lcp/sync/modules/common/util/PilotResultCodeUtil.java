/*
 * Maps the PilotResult of a file transfer to a ResultCode value for the sync task.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.util;

import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCode;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.PilotFuture;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 文件传输结果转为任务结果码。
 */
public final class PilotResultCodeUtil {

	private PilotResultCodeUtil() {
	}

	/**
	 * 成功为 0；没有结果或超时为 1（取消）；其余按第一个异常换算。
	 */
	public static int parsePilotResult(PilotFuture.PilotResult pilotResult) {
		if (pilotResult == null) {
			return ResultCode.RESULT_CANCEL;
		}
		if (pilotResult.isOK()) {
			return ResultCode.RESULT_OK;
		}
		List<Exception> exceptions = pilotResult.getExceptions();
		// Only the first exception is examined, so later exceptions never change the code; a
		// timeout counts as a cancellation.
		if (exceptions.isEmpty() || exceptions.get(0) instanceof TimeoutException) {
			return ResultCode.RESULT_CANCEL;
		}
		return ResultCodeUtil.parseResultCode(exceptions.get(0));
	}
}
