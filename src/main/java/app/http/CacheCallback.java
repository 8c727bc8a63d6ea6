/*
 * Receives the result of a cache rebuild: the built version, or a failure.
 */
package app.http;

public interface CacheCallback {
	public void onCacheReady(int version);
	public void onCacheFailed();
}
