package com.lenovo.leos.cloud.lcp.sync.modules.common.util;

public class TaskResultCodeUtil
{
    /**
     * Any code that is neither a success code nor 1, 699 or 6.
     */
    public static boolean isBuzzError(int code)
    {
        return !isResultOk(code)
                && code != 1
                && code != 699
                && code != 6;
    }

    public static boolean onNoneSpaceIOException(Exception e)
    {
        // The check uses the text of toString(), which holds both the class name and the message.
        String msg = e.toString();
        return msg.contains("enough space") || msg.contains("No space left on device");
    }

    public static boolean isAuthError(int code)
    {
        return code == 4;
    }

    public static boolean isResultOk(int code)
    {
        // 0, 100 and 110 all count as success.
        return code == 0
                || code == 110
                ||  code == 100;
    }
}
