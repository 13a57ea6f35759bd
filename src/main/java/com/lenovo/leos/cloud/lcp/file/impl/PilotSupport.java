/*
 * Runs uploads and downloads for one bucket through PilotAPI. Every public operation first calls
 * preparePilot, which reloads server config when needed and ensures a login with the realm's token
 * before any transfer starts. Single transfers return a PilotFuture. Batch upload merges the
 * progress of all files into one running total with BatchUploadProgressListener, then pairs the
 * results with the input entities by index.
 */
package com.lenovo.leos.cloud.lcp.file.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;
import com.lenovo.leos.cloud.lcp.file.entity.EntityInputPipe;
import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;
import com.lenovo.leos.cloud.lcp.file.impl.simple.BatchResult;
import com.lenovo.leos.cloud.lcp.file.impl.simple.BatchResult.BatchDownloadVisitor;
import com.lenovo.leos.cloud.lcp.file.impl.simple.BatchResult.ResultObject;
import com.lenovo.leos.cloud.lcp.file.pilot2.CosObject;
import com.lenovo.leos.cloud.lcp.file.pilot2.PilotAPI;
import com.lenovo.leos.cloud.lcp.file.pilot2.PilotFuture;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.BreakpointSupport;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.InputPipe;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.OutputPipe;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PilotSupport<T extends Entity<? extends MetaInfo>> {

	private static final int SLEEP_TIME = 100;
	protected static final String TAG = "AppConfFileService";
	
	protected Context context;
	protected LenovoId lenovoId;
	protected String realmId;
	protected String bucketName;
	protected PilotAPI pilotApi;
			
	public PilotSupport(LenovoId lenovoId, String realmId, String bucketName) {
		this.context = ContextUtil.getContext();
		this.lenovoId = lenovoId;
		this.realmId = realmId;
		this.bucketName = bucketName;
		this.pilotApi = PilotAPI.getInstance(bucketName);
	}

	/**
	 * Entities and PilotAPI results are matched by index, so batchUpload must return them in input
	 * order. Only written objects produce a result. For example, with 3 entities where the second
	 * was not written, 2 results come back.
	 */
	private List<ResultObject> buildResultObjects(List<T> entityList, List<CosObject> cosList) throws ServerRuntimeException {
		if(entityList.size()!=cosList.size()){
			throw new ServerRuntimeException("entityList size is not equal to cosList size");
		}
		List<ResultObject> resultObjects = new ArrayList<ResultObject>();
		for(int i=0;i<cosList.size();i++){
			CosObject cosObject = cosList.get(i);
			T entity = entityList.get(i);
			if(cosObject.isWritten()){
				resultObjects.add(new BatchResult.ResultObject(entity.name(), cosObject.getLocation(), entity.length()));
			}
			
		}
		return resultObjects;
	}
	
	private void preparePilot() throws UserCancelException, IOException, AuthenticationException {
		PilotUtils.loadPilotParameter();
		// An empty or null token fails here with AuthenticationException, before any login request
		// is made.
		String lpsust = lenovoId.getSt(realmId);
		if (TextUtils.isEmpty(lpsust)) {
			throw new AuthenticationException("获取的Lpsust为null, 请检查是否登录或LenovoId的Bug");
		} else {
			pilotApi.ensureLogin(realmId, lenovoId.getSt(realmId));
		}
	}
	
	/**
	 * 下载
	 * @param pipe
	 * @return
	 * @throws UserCancelException
	 * @throws AuthenticationException
	 * @throws IOException
	 */
	public PilotFuture download(OutputPipe<Serializable> pipe) throws UserCancelException, AuthenticationException, IOException{
		preparePilot();
		return pilotApi.download(pipe);
	}

	/**
	 * 上传
	 * @param entity
	 * @param params
	 * @param progressListener
	 * @return
	 * @throws Exception
	 */
	public PilotFuture uploadToPilot(Entity<? extends MetaInfo> entity,Map<String,String> params ,ProgressListener progressListener) throws Exception {
		return uploadToPilot(entity,params,progressListener,null);
	}
	
	/**
	 * 断点上传
	 * @param entity
	 * @param params
	 * @param progressListener
	 * @param bps
	 * @return
	 * @throws Exception
	 */
	public PilotFuture uploadToPilot(Entity<? extends MetaInfo> entity, Map<String,String> params, ProgressListener progressListener, BreakpointSupport<Serializable> bps) throws Exception{
		preparePilot();

		EntityInputPipe pipe = new EntityInputPipe(entity,bps);
		pipe.setProgressListener(progressListener);
		return pilotApi.upload(pipe, params);
	}
	
	public int download(List<String> fileids, ProgressListener listener, BatchDownloadVisitor visitor)
			throws IOException, JSONException, BusinessException {
		
		// Runs before the empty-list check, so even an empty request loads config and logs in, and
		// can throw. The method returns 0 on every path.
		preparePilot();
		
		if (fileids == null || fileids.size() == 0) {
			return 0;
		}
		
		pilotApi.batchDownload(fileids, listener, visitor);
		
		try {
			// A 100 ms pause after the batch. If interrupted, the interrupt is only logged and the
			// thread's interrupt flag stays cleared.
			Thread.sleep(SLEEP_TIME);
		} catch (InterruptedException e) {
			Log.w(TAG,"InterruptedException",e);
		}
		return 0;
	}
		
	public List<ResultObject> uploadToPilot(List<T> entityList, ProgressListener listener) throws AuthenticationException, ServerRuntimeException, IOException, UserCancelException {

		// Login happens before the empty-list check, as in batch download. An empty or null list
		// then returns an empty result.
		preparePilot();
		
		List<ResultObject> resultObjects = new ArrayList<ResultObject>();
		List<CosObject> cosList = new ArrayList<CosObject>();
		List<InputPipe> pipes = new ArrayList<InputPipe>();

		if (entityList == null || entityList.size() == 0) {
			return resultObjects;
		}

		long totalLength = 0;
		for (T entity : entityList) {
			totalLength += entity.length();
		}
		// One listener instance is shared by every pipe, so per-file progress is summed into one
		// total.
		ProgressListener batchProgressListener = new BatchUploadProgressListener(totalLength, listener);

		for (T entity : entityList) {
			EntityInputPipe pipe = new EntityInputPipe(entity);
			pipe.setProgressListener(batchProgressListener);
			pipes.add(pipe);
		}
		// The listener passed in reaches BatchUploadProgressListener, which calls it without a
		// null check.
		cosList = pilotApi.batchUpload(pipes);
		resultObjects = buildResultObjects(entityList, cosList);
		try {
			Thread.sleep(SLEEP_TIME);
		} catch (InterruptedException e) {
			Log.w(TAG,"InterruptedException",e);
		}
		return resultObjects;
	}

	private static final class BatchUploadProgressListener implements ProgressListener {

		private long totalLength;
		private ProgressListener totalProgressListener;
		/**
		 * Bytes of files that reported completion. subProgress holds the current file's offset.
		 */
		private long progress;
		private long subProgress;

		public BatchUploadProgressListener(long totalLength,
				ProgressListener totalProgressListener) {
			super();
			this.totalLength = totalLength;
			this.totalProgressListener = totalProgressListener;
		}

		@Override
		public void onFinish(Bundle bundle) {
			//失败的走到这里啊
			if (progress == totalLength) {
				totalProgressListener.onFinish(bundle);
			}
		}

		@Override
		public void onProgress(long currentOffset, long targetDataLength,
				Bundle bundle) {
			if (currentOffset == targetDataLength) {
				// A file counts as done when its offset equals its length. For example, with files
				// of 100 and 300 bytes, after the first finishes, an offset of 150 in the second
				// reports 250 of 400.
				progress += targetDataLength;
				subProgress = 0;
			} else {  //文件上传没有完成的时候
				this.subProgress = currentOffset;
			}

			totalProgressListener.onProgress(progress + subProgress,
					totalLength, bundle);
		}

		@Override
		public void onSubProgress(long currentOffset, long targetDataLength,
				Bundle bundle) {
		}

		@Override
		public void onStart(Bundle bundle) {
			// Forwarded only before any file completes, so every start that comes in before the
			// first completion is forwarded.
			if (progress == 0) {
				totalProgressListener.onStart(bundle);
			}
		}
		
		@Override
		public void onEventResult(Bundle bundle) {
			
		}
		
		@Override
		public void onBirthdayResult(Bundle bundle) {
			
		}
		
		@Override
		public void onReminderResult(Bundle bundle) {
			
		}
	}
}
