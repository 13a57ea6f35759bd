/*
 * Carries the HTTP status code of a failed response alongside the usual message, as the base for
 * status-specific subclasses such as the 40X one used by the tracking code. The protected
 * constants give subclasses shared names for status values. The code can also be changed after
 * construction through setStatusCode.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * 该exception是http请求的status code不是200异常的基类。
 *
 */

public class HttpStatusXXXException extends HttpException {
    protected static final int HTTP_STATUS_400 = 400;
    protected static final int HTTP_STATUS_401 = 401;
    protected static final int HTTP_STATUS_403 = 403;
    protected static final int HTTP_STATUS_404 = 404;
    protected static final int HTTP_STATUS_405 = 405;
    
    protected static final int HTTP_STATUS_500 = 500;
    protected static final int HTTP_STATUS_600 = 600;

    private static final long serialVersionUID = 1L;
    
    private int statusCode;

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode
     *            the statusCode to set
     */
    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets only the code; no message is passed to HttpException.
     */
    public HttpStatusXXXException(final int status) {
        this.statusCode = status;
    }

    /**
     * @param msg
     *           错误信息
     * @param status
     *           状态码
     */
    public HttpStatusXXXException(final java.lang.String msg, final int status) {
        super(msg);
        this.statusCode = status;
    }
}
