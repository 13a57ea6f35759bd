package com.lenovo.leos.cloud.lcp.common;

/**
 * 任务执行中遇到的问题交给调用方解决：按 key 提问，返回答案（可为 null）。
 */
public interface ProblemResolver {

	Object resolve(String key, Object arg);
}
