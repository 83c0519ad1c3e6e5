// Stand-in for the Baidu Mobile Statistics SDK (not the vendor's code): the log sending strategies the app names.
package com.baidu.mobstat;

/**
 * 统计日志的发送策略
 */
public enum SendStrategyEnum {
	/** 按固定时间间隔发送 */
	SET_TIME_INTERVAL
}
