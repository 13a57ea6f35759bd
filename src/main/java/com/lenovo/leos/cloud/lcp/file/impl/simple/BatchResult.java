/*
 * Holds the outcome of a batch upload: a numeric result code plus one ResultObject per uploaded
 * item giving its name, path and length. LCPFileAPIImpl.batchUpload fills it. BatchDownloadVisitor
 * is the callback that batchDownload hands to the download step.
 */
package com.lenovo.leos.cloud.lcp.file.impl.simple;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.file.impl.FileResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BatchResult implements FileResult{
	/**
	 * Status code set by batchUpload: 0 for success, 1 for server or unexpected errors, 2 for IO
	 * errors, 3 for authentication errors, 4 for cancellation.
	 */
	private int result;
	/**结果对象集合*/
	private List<ResultObject> resultList = new ArrayList<ResultObject>();
	public int getResult() {
		return result;
	}
	public List<ResultObject> getResultList() {
		return resultList;
	}
	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * Replaces the list reference rather than copying it, so a null argument leaves getResultList
	 * returning null.
	 */
	public void setResultObjectList(List<ResultObject> resultList) {
		this.resultList = resultList;
	}

	
	public static class ResultObject{
		private String name;
		private String path;
		private long length;
		public ResultObject(String name,String path,long length){
			this.name=name;
			this.path = path;
			this.length =length;
		}
		
		public long getLength() {
			return length;
		}
		
		public String getName() {
			return name;
		}
		public String getPath() {
			return path;
		}
	}
	
	/**
	 * Receives each downloaded item's path with its bytes; either declared exception may end the
	 * batch.
	 */
	public static interface BatchDownloadVisitor{
		public void onVisit(String path,byte[] buits) throws IOException, BusinessException;
	}
}
