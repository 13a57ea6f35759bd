/*
 * One sync step made of three calls in order: the result of doCheckSum feeds doAction, and the
 * result of doAction feeds handleResult.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;

import java.io.IOException;

/**
 * 一个同步步骤：先校验，再按校验结果执行，最后处理结果。
 */
public interface SetpSync<C, S, R> {

	C doCheckSum() throws BusinessException, IOException;

	S doAction(C checksum) throws BusinessException, IOException;

	R handleResult(S response) throws BusinessException, IOException;
}
