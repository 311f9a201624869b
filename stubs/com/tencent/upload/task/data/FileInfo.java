/* Stands for Tencent cloud's photo upload SDK (not available): an uploaded file. */
package com.tencent.upload.task.data;

public class FileInfo {
	/** The file's address on the server. */
	public String url;
}
