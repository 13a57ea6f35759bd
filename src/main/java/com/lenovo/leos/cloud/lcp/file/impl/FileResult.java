package com.lenovo.leos.cloud.lcp.file.impl;

/**
 * 文件传输的结果（结果码见 FileResultCodeUtil）。
 */
public interface FileResult {
}
