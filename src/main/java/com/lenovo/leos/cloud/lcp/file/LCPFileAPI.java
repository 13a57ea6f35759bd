/*
 * Moves files between the device and cloud storage, one at a time or in batches. A single
 * download, and one form of single upload, take a BreakpointSupport that keeps progress so the
 * transfer can resume. T is the type of entity being uploaded, and cancel stops a task by its id.
 */
package com.lenovo.leos.cloud.lcp.file;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.file.impl.simple.BatchResult;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.BreakpointSupport;

import java.io.Serializable;
import java.util.List;

/**
 * 文件上传下载：单个（可续传）与批量。返回的 int 是 FileResultCodeUtil 的结果码。
 */
public interface LCPFileAPI<T> {

	BatchResult batchUpload(ProgressListener progressListener, List<T> entitys);

	int batchDownload(List<String> keyList, ProgressListener progressListener,
			BatchResult.BatchDownloadVisitor visitor);

	void cancel(long taskId);

	int download2File(String fileId, long fileSize, String filePath, ProgressListener listener,
			BreakpointSupport<Serializable> bs) throws Exception;

	int upload(ProgressListener listener, T entity) throws Exception;

	int upload(ProgressListener listener, T entity, BreakpointSupport<Serializable> bs) throws Exception;
}
