/*
 * Callback interface that receives a popup's sender, id, payload, request code and process id.
 */
package com.pelmelor.app.Untils;

public interface PopupCallback {
	public void popUpCallback(Object sender,int id,Object object, int requestCode ,int processId);
}
