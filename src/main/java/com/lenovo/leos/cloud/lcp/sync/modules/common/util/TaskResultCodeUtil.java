/*
 * Sorts sync-task result codes into success, authorization or business errors, and spots
 * out-of-space IO exceptions by their text.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.util;

import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCode;

public class TaskResultCodeUtil
{
    /**
     * A business error is any code that is not a success and not a cancel or network failure.
     */
    public static boolean isBuzzError(int code)
    {
        return !isResultOk(code)
                && code != ResultCode.RESULT_CANCEL
                && code != ResultCode.RESULT_ERROR_NETWORK
                && code != ResultCode.RESULT_ERROR_NETWORK_UNKNOWN_HOST;
    }

    /**
     * toString includes the exception's class name and message, and both phrases are searched in
     * it.
     */
    public static boolean onNoneSpaceIOException(Exception e)
    {
        String msg = e.toString();
        return msg.contains("enough space") || msg.contains("No space left on device");
    }

    public static boolean isAuthError(int code)
    {
        return code == ResultCode.RESULT_ERROR_AUTHORIZATION;
    }

    /**
     * All three codes count as success, including finishing with no data or no operation.
     */
    public static boolean isResultOk(int code)
    {
        return code == ResultCode.RESULT_OK
                || code == ResultCode.RESULT_TASK_OK_NO_DATA
                ||  code == ResultCode.RESULT_TASK_OK_NO_OPERATE;
    }
}
