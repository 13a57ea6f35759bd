/*
 * Translates an exception into one of the ResultCode integers and sorts such codes into groups.
 * parseResultCode tests a fixed sequence of exception types, each against the exception and its
 * direct cause only (not deeper in the chain), and returns at the first match, so the order
 * decides the code when types overlap. Unmatched exceptions give RESULT_ERROR_BIZ (-2). The static
 * predicates then group codes into 4xx business errors, the authorization code and the network
 * range, so callers can decide how to react to a parsed code.
 */
package com.lenovo.leos.cloud.lcp.common.util.resultCode;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.CompressException;
import com.lenovo.leos.cloud.lcp.common.exception.NoneDataRuntimrException;
import com.lenovo.leos.cloud.lcp.common.exception.NoneEnoughSpaceException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpAbortException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus403Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatusXXXException;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import org.json.JSONException;

public class ResultCodeUtil implements ResultCode{
	/**
	 * The argument must be non-null because getCause is called on it first. Cancellation, HTTP
	 * abort and user cancel all collapse to RESULT_CANCEL (1) before any other check.
	 */
	public static int parseResultCode(final Exception e) {
		int rsltCode = ResultCode.RESULT_ERROR_BIZ;
		Throwable cause = e.getCause();
		if (e instanceof CancellationException
			|| cause != null && cause instanceof CancellationException) {
			rsltCode = ResultCode.RESULT_CANCEL; // 用户取消动作
			return rsltCode;
		}
		if(e instanceof HttpAbortException
				|| cause != null && cause instanceof HttpAbortException ){
			rsltCode = ResultCode.RESULT_CANCEL;
			return rsltCode;
		}
		if(e instanceof UserCancelException
				|| cause != null && cause instanceof UserCancelException){
			rsltCode = ResultCode.RESULT_CANCEL;
			return rsltCode;
		}
		
		if(e instanceof AuthenticationException
				|| cause != null && cause instanceof AuthenticationException){
			rsltCode = ResultCode.RESULT_ERROR_AUTHORIZATION;
			return rsltCode;
		}
		if(e instanceof HttpStatus401Exception
				|| cause != null &&  cause instanceof HttpStatus401Exception){
			rsltCode = ResultCode.RESULT_ERROR_AUTHORIZATION;
			return rsltCode;
		}
		if(e instanceof HttpStatus403Exception
				|| cause != null &&  cause instanceof HttpStatus403Exception){
			rsltCode = ResultCode.RESULT_ERROR_NO_SPACE;
			return rsltCode;
		}
		
		// Generic HTTP status failures return the server's status code itself, e.g. a 404 response
		// yields 404, which isResultBizErr then treats as a business error.
		if(e instanceof HttpStatusXXXException) {
			rsltCode = ((HttpStatusXXXException)e).getStatusCode();
			return rsltCode;
		}else if(cause != null && cause instanceof HttpStatusXXXException) {
			rsltCode = ((HttpStatusXXXException)cause).getStatusCode();
			return rsltCode;
		}

		// FileNotFoundException and the network exceptions below are all IOExceptions, so they
		// must stay ahead of the generic IOException test or they would all become 699.
		if(e instanceof FileNotFoundException
				|| cause != null && cause instanceof FileNotFoundException){
			rsltCode = ResultCode.RESULT_ERROR_FILE_NOT_FOUND;
			return rsltCode;
		}
		if(e instanceof  NoneEnoughSpaceException
				|| cause != null && cause instanceof NoneEnoughSpaceException ){
			rsltCode = ResultCode.RESULT_ERROR_DISK_FULL; // 本地存储空间不够
			return rsltCode;
		}
		//下面是关于网络的错误
		if(e instanceof UnknownHostException
				|| cause != null && cause instanceof UnknownHostException){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK_UNKNOWN_HOST;
			return rsltCode;
		}
		// In Apache HttpClient, HttpHostConnectException is a ConnectException, so testing it here
		// gives it 601 instead of the 606 reached further down.
		if(e instanceof org.apache.http.conn.HttpHostConnectException
				|| cause != null && cause instanceof org.apache.http.conn.HttpHostConnectException){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK_CONNECT_HOST;
			return rsltCode;
		}
		// ConnectException is a SocketException, so it is excluded here to let it fall through to
		// its own code 606.
		if(e instanceof SocketException && !(e instanceof ConnectException)
				|| cause != null && cause instanceof SocketException && !(cause instanceof ConnectException)){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK_SOCKET;
			return rsltCode;
		}
		if(e instanceof SocketTimeoutException 
				|| cause != null && cause instanceof SocketTimeoutException ){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK_SOCKET_TIMEOUT;
			return rsltCode;
		}
		if(e instanceof org.apache.http.conn.ConnectTimeoutException
				|| cause != null && cause instanceof org.apache.http.conn.ConnectTimeoutException ){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK_CONNECT_TIMEOUT;
			return rsltCode;
		}
		if(e instanceof org.apache.http.NoHttpResponseException
				|| cause != null && cause instanceof org.apache.http.NoHttpResponseException ){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK_NO_RESPONSE;
			return rsltCode;
		}
		if(e instanceof ConnectException
				|| cause != null && cause instanceof ConnectException ){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK_CONNECT;
			return rsltCode;
		}
		if (e instanceof CompressException
				|| cause != null && cause instanceof CompressException) {
			rsltCode = ResultCode.RESULT_ERROR_COMPRESS;
			return rsltCode;
		}
		// Any remaining IOException counts as a network error (699). It becomes 7 instead only if
		// the outer exception's toString names a full disk; the cause's text is not checked on its
		// own.
		if( e instanceof java.io.IOException 
			|| cause != null && cause instanceof java.io.IOException){
			rsltCode = ResultCode.RESULT_ERROR_NETWORK;
			if (onNoneSpaceIOException(e)) {
				rsltCode = ResultCode.RESULT_ERROR_DISK_FULL;
			}
			return rsltCode;
		}
		if( e instanceof  NoneDataRuntimrException
			|| cause != null && cause instanceof NoneDataRuntimrException){
			rsltCode = ResultCode.RESULT_ERROR_NONE_DATA;
			return rsltCode;
		}
		if( e instanceof ServerRuntimeException
				|| cause != null && cause instanceof ServerRuntimeException){
			rsltCode = ResultCode.RESULT_ERROR_SERVER;
			return rsltCode;
		}
		// A business exception carries its own code, which is returned as is; the outer exception
		// is preferred over its cause when both qualify.
		BusinessException bizz = null;
		if( e instanceof BusinessException
				|| cause != null && cause instanceof BusinessException){
			if (e instanceof BusinessException) {
				bizz = (BusinessException) e;
			} else {
				bizz = (BusinessException) cause;
			}
			if (bizz != null) {
				return bizz.getResultCode();
			}
			return ResultCode.RESULT_ERROR_BIZ;
		}
		
		if ((e instanceof JSONException) || (cause != null && cause instanceof JSONException)) {
			return ResultCode.RESULT_ERROR_BIZ;
		}
		if ((e instanceof ClientDbException) || (cause != null && cause instanceof ClientDbException)) {
			return ResultCode.RESULT_ERROR_CLIENT_WRITE_DB;
		}
		// NullPointerException maps to the plain RESULT_ERROR (2); anything still unmatched falls
		// through to -2.
		if ((e instanceof NullPointerException) || (cause != null && cause instanceof NullPointerException)) {
			return ResultCode.RESULT_ERROR;
		}
		return rsltCode;

	}
	
	
	/**
	 * Looks for two fixed phrases in toString, which holds the class name and the message; the
	 * match is case-sensitive.
	 */
	public static boolean onNoneSpaceIOException(Exception e) {
		String errStr = e.toString();
		if (errStr.contains("enough space") || errStr.contains("No space left on device")) {
			return true;
		}
		return false;
	}
	
	/**
	 * True for the whole 400–499 range, so 405 (no album) counts as well as the HTTP 4xx codes;
	 * 500 is false.
	 */
	public static boolean isResultBizErr(int resultCode) {
        if(resultCode>=400 && resultCode<500)
            return true;
        else
            return false;
    }
	
	public static boolean isAuthError(int resultCode) {
        return resultCode==ResultCode.RESULT_ERROR_AUTHORIZATION;
    }
	
	/**
	 * True for 699, 6 and the contiguous range 601 to 606, e.g. 604 (connect timeout) is true
	 * while 600 and 607 are false; 7 (disk full) is not a network error.
	 */
	public static boolean isResultNetErr(int resultCode) {
        if(resultCode == ResultCode.RESULT_ERROR_NETWORK
                || resultCode == ResultCode.RESULT_ERROR_NETWORK_UNKNOWN_HOST
                || (resultCode >= ResultCode.RESULT_ERROR_NETWORK_CONNECT_HOST && resultCode <= ResultCode.RESULT_ERROR_NETWORK_CONNECT)){
            return true;
        }
        else{
            return false;
        }
    }
}
