/*
 * showConfirmDialog hands one implementation to both buttons, and each button calls one of these
 * methods.
 */
package com.callalio.spokentraining.util;

/**
 * 该接口描述消息对话框各控件点击回调函数
 * 
 */
public interface DialogClickCallback {
	
	public void cancelClick();
	
	public void determineClick();

}
