/*
 * Maps an exception from a file transfer to an integer result code, such as the code notifyFinish
 * puts in its bundle. Each check looks at the exception and its direct cause. Branches are tried
 * in a fixed order, and the first match decides the code.
 */
package com.lenovo.leos.cloud.lcp.file.impl;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.NoneEnoughSpaceException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpAbortException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus403Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus404Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus405Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatusXXXException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

public class FileResultCodeUtil implements FileResult {

	/**
	 * Only one level of cause is checked. For example, an exception whose cause's cause is a
	 * CancellationException gets no 4 from that and falls through to later checks. Branch order
	 * sets priority. For example, an IOException whose cause is UserCancelException gives 4, not
	 * 2, because the cancel checks come first.
	 */
	public static int parseResultCode(Exception e){
		int rc;
		
		Throwable ec = e.getCause();
		
		if(e instanceof CancellationException
				|| (ec!=null && (ec instanceof CancellationException))){
			rc = 4;
		}else if(e instanceof HttpAbortException 
				|| (ec!=null && (ec instanceof HttpAbortException))){
			rc = 4;
		}else if(e instanceof UserCancelException
				|| (ec!=null && (ec instanceof UserCancelException))){
			rc = 4;
		}else if(e instanceof AuthenticationException
					|| (ec!=null && (ec instanceof AuthenticationException))
					|| (e instanceof HttpStatus401Exception)
					|| (ec!=null && (ec instanceof HttpStatus401Exception))){
			rc = 3;
		}else if(e instanceof HttpStatus403Exception
				|| (ec!=null && (ec instanceof HttpStatus403Exception))){
			rc = 6;
		}else if(e instanceof HttpStatus404Exception
				|| (ec!=null && (ec instanceof HttpStatus404Exception))){
			rc = 5;
		}else if(e instanceof HttpStatus405Exception
				|| (ec!=null && (ec instanceof HttpStatus405Exception))){
			rc = 405;
		}else if(e instanceof HttpStatusXXXException){
			// The exception's own status code is used before its cause's. If both carry one, the
			// outer exception's code wins.
			rc = ((HttpStatusXXXException) e).getStatusCode();
		}else if(ec!=null && (ec instanceof HttpStatusXXXException)){
			rc = ((HttpStatusXXXException) ec).getStatusCode();
		}else if(e instanceof FileNotFoundException
				|| (ec!=null && (ec instanceof FileNotFoundException))){
			rc = 5;
		}else if(e instanceof NoneEnoughSpaceException
				|| (ec!=null && (ec instanceof NoneEnoughSpaceException))){
			rc = 8;
		}else if(e instanceof UnknownHostException
				|| (ec!=null && (ec instanceof UnknownHostException))){
			rc = 600;
		}else if(e instanceof HttpHostConnectException
				|| (ec!=null && (ec instanceof HttpHostConnectException))){
			rc = 601;
		}else if(e instanceof SocketException && !(e instanceof ConnectException)
				|| (ec!=null && (ec instanceof SocketException) && !(ec instanceof ConnectException))){
			rc = 602;
		}else if(e instanceof SocketTimeoutException
				|| (ec!=null && (ec instanceof SocketTimeoutException))){
			rc = 603;
		}else if(e instanceof ConnectTimeoutException
				|| (ec!=null && (ec instanceof ConnectTimeoutException))){
			rc = 604;
		}else if(e instanceof NoHttpResponseException
				|| (ec!=null && (ec instanceof NoHttpResponseException))){
			rc = 605;
		}else if(e instanceof ConnectException
				|| (ec!=null && (ec instanceof ConnectException))){
			rc = 606;
		}else if(e instanceof IOException
				|| (ec!=null && (ec instanceof IOException))){
			// Looks only at the outer exception's text, not its cause. A no-space IOException
			// gives 6, the same code as a 403.
			if(onNoneSpaceIOException(e)){
				rc = 6;
			}else{
				rc = 2;
			}
		}else if(e instanceof ServerRuntimeException
				|| (ec!=null && (ec instanceof ServerRuntimeException))){
			rc = 1;
		}else if(e instanceof BusinessException
				|| (ec!=null && (ec instanceof BusinessException))
				|| (e instanceof JSONException)
				|| (ec!=null && (ec instanceof JSONException))){
			rc = -2;
		}else if(e instanceof ClientDbException
				|| (ec!=null && (ec instanceof ClientDbException))){
			rc = 201;
		}else{
			// Any exception that matches none of the above.
			rc = 200;
		}
		return rc;
	}
	
	/**
	 * toString gives the class name plus the message, so the match is on that text. The match is
	 * case-sensitive.
	 */
	public static boolean onNoneSpaceIOException(Exception e){
		String msg = e.toString();
		return msg.contains("enough space") || msg.contains("No space left on device");
	}
	
}
