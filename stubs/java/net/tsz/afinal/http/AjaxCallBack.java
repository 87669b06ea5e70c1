package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack (afinal is not served by any registry): what a request tells
 * its caller, on the main thread. Callers override these and call super.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
