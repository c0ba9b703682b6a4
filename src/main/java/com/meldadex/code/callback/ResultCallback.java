/*
 * Generic result listener: a success flag, a code and typed data, or a failure message.
 */
package com.meldadex.code.callback;

public interface ResultCallback <T>{
	public void onResult(boolean ok, int code, T data);
	public void onFailure(String message);
}
