/*
 * Mutable holder that pairs a downloaded input stream with a flag for whether a connection was
 * available; both are null until set.
 */
package com.valnonix.shared.entities;

import java.io.InputStream;

public class DownloadResult {

	private InputStream mInputSream;
	private Boolean mHasConnection;

	public InputStream getInputSream() {
		return mInputSream;
	}
	
	public void setInputSream(InputStream inputSream) {
		mInputSream = inputSream;
	}

	public Boolean getHasConnection() {
		return mHasConnection;
	}
	
	public void setHasConnection(Boolean hasConnection) {
		mHasConnection = hasConnection;
	}

}
