package com.lenovo.leos.cloud.lcp.common.util.resultCode;

/**
 * 错误码定义
 */
@SuppressWarnings("javadoc")
public interface ResultCode {
    
    /**
     * Values below are not in numeric order and several groups share ranges, so check for clashes
     * before adding a code.
     */
    int RESULT_OK = 0;
    
    int RESULT_CANCEL = 1;
    
    int RESULT_ERROR = 2;
    
    int RESULT_ERROR_SERVER = 5;
    
    /**
     * Authorization is 4 while the server error is 5; ResultCodeUtil.isAuthError matches only 4.
     */
    int RESULT_ERROR_AUTHORIZATION = 4;
    
    /**自定义错误码-客户端错误*/
    int RESULT_ERROR_BIZ = -2;
    /**自定义错误码-读取文档文件失败*/
    int RESULT_DOC_FILE_NOT_FOUND = 9; //读取文档文件失败
    /**自定义错误码-不支持该客户端操作*/
    int RESULT_ERROR_CLIENT_NOT_SURPPORT = 202;//不支持该客户端
    
    /**任务失败相关：无需操作*/
    int RESULT_TASK_OK_NO_OPERATE = 100;   //任务失败相关：无需操作
    /**
     * Counts as a success from the client side; the server just had nothing to return.
     */
    int RESULT_TASK_OK_NO_DATA = 110; //客户端成功，服务端没有数据
    
    //HTTP响应码
    /** 400	 Bad Request.*/
    int RESULT_ERROR_HTTP_400 = 400;//400	 Bad Request.
    /** 401	 Unauthorized.*/
    int RESULT_ERROR_HTTP_401 = 401;//401	 Unauthorized.
    /*** 403	 Forbidden.*/
    int RESULT_ERROR_HTTP_403 = 403;//403	 Forbidden.
    /** 404	 Not found.*/
    int RESULT_ERROR_HTTP_404 = 404;// 404	 Not found.
    /** Cloud中定义：没有相册*/
    int RESULT_ERROR_PHOTO_NO_ALBUM = 405; //没有相册
    /** 407	 Proxy Authorization Required.*/
    int RESULT_ERROR_HTTP_407 = 407;///  407	 Proxy Authorization Required.
    /** 500	 Internal server error.*/
    int RESULT_ERROR_HTTP_500 = 500;// 500	 Internal server error.
    /*** 501	 Method Not Implemented.*/
    int RESULT_ERROR_HTTP_501 = 501;//501	 Method Not Implemented.
    /** 502	 Bad Gateway/ Access Forbidden.*/
    int RESULT_ERROR_HTTP_502 = 502;//502	 Bad Gateway/ Access Forbidden.
    /** 503	 Service temporarily overloaded */
    int RESULT_ERROR_HTTP_503 = 503;// 503	 Service temporarily overloaded
    /**
     * 504	 Gateway Timeout 网关超时
     */
    int RESULT_ERROR_HTTP_504 = 504;
	/** 505	 HTTP Version not supported */
	int RESULT_ERROR_HTTP_505 = 505;

    int RESULT_ERROR_NONE_DATA = 17; // 本地没有数据
    // 本地文件相关

    int RESULT_ERROR_DISK_FULL = 7; // 本地磁盘空间不足
    int RESULT_ERROR_FILE_NOT_FOUND = 8; // 本地文件不存在
    int RESULT_ERROR_NO_PERMISSION_WRITE_SMS = 10; // 没有写短信权限
    // 本地任务相关
    int RESULT_ERROR_EXCEED = 12;
    int RESULT_ERROR_FORMAT = 13;

    int RESULT_ERROR_COMPRESS = 14; // 压缩失败
    int RESULT_ERROR_DECOMPRESS = 16; // 解压缩失败
    int RESULT_ERROR_TASK_START_FAILED = 15; // 任务启动失败
    int RESULT_ERROR_CLIENT_WRITE_DB = 201; // 写数据库失败

    //半自定义错误码

    /**网络错误*/
    int RESULT_ERROR_NETWORK = 699;   //网络错误
    /**本地错误*/
    int RESULT_ERROR_NO_SPACE = 11;  //本地错误
    /**网络不可用*/
    int RESULT_ERROR_NETWORK_CONNECT_HOST = 601;//网络不可用
    /**unknown host exception*/
    int RESULT_ERROR_NETWORK_UNKNOWN_HOST = 6;//unknown host exception
    /**无法和服务器完成握手*/
    int RESULT_ERROR_NETWORK_SOCKET = 602; //无法和服务器完成握手
    /**socket time out*/
    int RESULT_ERROR_NETWORK_SOCKET_TIMEOUT = 603; //socket time out
    /**connect time out*/
    int RESULT_ERROR_NETWORK_CONNECT_TIMEOUT = 604; //connect time out
    /**无法和服务器建立连接*/
    int RESULT_ERROR_NETWORK_NO_RESPONSE = 605; //无法和服务器建立连接
    /**无法和服务器建立连接*/
    int RESULT_ERROR_NETWORK_CONNECT = 606; //无法和服务器建立连接
   

}
