/*
 * Receives either a parsed result or an error message from HttpUtil requests.
 */
package app.http;

public interface ResultCallback<T> {
	void onSuccess(T result);

	void onError(String message);
}
