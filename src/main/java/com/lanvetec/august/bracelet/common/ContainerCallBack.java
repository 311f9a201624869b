/*
 * Single callback through which an asynchronous job returns its list.
 */
package com.lanvetec.august.bracelet.common;

import java.util.List;

/**
 * 异步操作完成后把结果列表交回调用方
 */
public interface ContainerCallBack {

	void listCallBack(List<?> list);
}
