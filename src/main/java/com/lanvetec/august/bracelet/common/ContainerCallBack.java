package com.lanvetec.august.bracelet.common;

import java.util.List;

/**
 * Hands a finished job's results back to the screen that started it.
 */
public interface ContainerCallBack {
	void listCallBack(List<?> list);
}
