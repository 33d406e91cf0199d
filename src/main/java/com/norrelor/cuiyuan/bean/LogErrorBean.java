package com.norrelor.cuiyuan.bean;

/**
 * 错误日志上报 (log/recordErrorLog/) 的返回。
 */
public class LogErrorBean extends CommonBean {
}
