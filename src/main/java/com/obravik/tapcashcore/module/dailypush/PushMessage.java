/*
 * Data holder for one push banner: the IDs default to -1 and status to 0 until set, and the other
 * fields start null. The setters store arguments as given, so setImageData keeps the caller's
 * array itself, and later changes to that array show through; getImageData returns that same
 * array.
 */
package com.obravik.tapcashcore.module.dailypush;

/**
 * Push消息
 * 
 * */
public class PushMessage {
	private int messageId = -1 ;	// 消息ID
	private int pageId = -1 ;		// Push页ID
	private String title = null ;	// 标题
	private String url = null ;		// 跳转URL
	private int status = 0 ;		// Push页的显示状态
	private byte[] imageData = null ;	// Push页图片数据
	
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
	public int getPageId() {
		return pageId;
	}
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUrl() {
		return url;
	}
	public int getStatus() {
		return status;
	}
	public byte[] getImageData() {
		return imageData;
	}
	
}
