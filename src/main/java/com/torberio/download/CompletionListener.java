/*
 * Callback run after a completed download reaches its final path.
 */
package com.torberio.download;

public interface CompletionListener {
	
	public void onFinished() throws Exception ;
	
}
