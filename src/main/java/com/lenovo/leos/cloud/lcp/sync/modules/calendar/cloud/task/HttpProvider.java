/*
 * Network access a task lends its steps: GET as text, bytes or a raw response, and POST of bytes
 * or a multipart body, all through a URIRoller. It also reports step progress.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 任务给它的步骤提供的网络访问与进度。
 */
public interface HttpProvider extends StepProgressListener {

	String get(URIRoller uriRoller, boolean store) throws IOException;

	byte[] getBytes(URIRoller uriRoller, boolean store) throws IOException;

	String post(URIRoller uriRoller, byte[] data, boolean store) throws IOException;

	String post(URIRoller uriRoller, MultipartEntity multipartEntity) throws IOException;

	HttpResponse getForHttpResponse(URIRoller uriRoller) throws IOException;

	void setProgressStatus(int step);
}
