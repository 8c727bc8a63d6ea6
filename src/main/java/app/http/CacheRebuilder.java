/*
 * Rebuilds the app's offline resource cache on its own thread. run takes a lock shared by every
 * instance, copies the selected asset entries from the packaged assets (LOCAL) or from the server
 * (REMOTE), then writes a version file and reports the outcome through the callback.
 * isCacheCurrent and getCachedVersion read that version file, so a caller can skip a rebuild when
 * the stored number is at least the one it needs. Because the lock is static, a version check
 * waits until a running rebuild has ended.
 */
package app.http;

import android.content.res.AssetManager;

import app.base.AppLog;
import app.base.BaseApplication;
import app.webview2.ResourcesCopier;
import app.webview2.StringUtils;

import net.selberex.HostEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class CacheRebuilder extends Thread {
	public enum CacheSource {
		LOCAL,
		REMOTE
	};

	private AssetManager assets;
	private File cacheDir;
	private CacheCallback callback;
	private int version;
	private CacheSource source;

	/**
	 * Only source is checked for null; the other arguments are stored as given and used later,
	 * when run executes.
	 */
	public CacheRebuilder(CacheCallback callback, File cacheDir, AssetManager assets, CacheSource source, int version) {
		if (source == null) {
			throw new NullPointerException();
		}
		this.version = version;
		this.source = source;
		this.callback = callback;
		this.cacheDir = cacheDir;
		this.assets = assets;
	}

	/**
	 * Compares the cached asset set with the top-level asset names and builds a LOCAL or REMOTE
	 * copier for those entry names. It copies everything before stamping the version. An
	 * IOException is logged and rethrown, so rebuild turns it into a failure.
	 */
	private void buildCache(File cacheDir) throws IOException {
		try {
			Set<HostEntry> validNames = HostEntry.fromNames(assets.list(""));
			Set<HostEntry> cachedAssets = BaseApplication.getInstance().getAssetCache();
			Set<HostEntry> copyable = new HashSet<HostEntry>(cachedAssets);
			copyable.retainAll(validNames);
			if (copyable.size() > cachedAssets.size())
				AppLog.logWarning("LoginActivity", "Cannot find asset directories to copy: "
						+ StringUtils.join(copyable, ", "));
			else
				copyable = cachedAssets;
			ResourcesCopier copier = null;
			if (source == CacheSource.LOCAL) {
				copier = new ResourcesCopier(assets, HostEntry.namesOf(copyable));
			} else if (source == CacheSource.REMOTE) {
				copier = new RemoteResourcesCopier(assets, HostEntry.namesOf(copyable));
			} else {
				throw new IllegalArgumentException("Invalid source type: " + source);
			}
			copier.copyAll();
			// Version file is written after copying, so a partial copy never reads as current.
			writeVersionFile(cacheDir, version);
		} catch (IOException e) {
			AppLog.logDebugWithError("LoginActivity", "Exception", e);
			throw e;
		}
	}
	
	/**
	 * FileWriter truncates an existing file, so the old number is replaced rather than appended
	 * to: a file holding 3, rebuilt at version 5, then holds just 5.
	 */
	private void writeVersionFile(File cacheDir, int version) throws IOException {
		File versionFile = new File(cacheDir, BaseApplication.getInstance().getVersionFileName());
		if (!versionFile.exists()) {
			boolean created = versionFile.createNewFile();
			if (!created)
				throw new IOException("Cannot create file: "
						+ versionFile.getAbsolutePath());
		}
		AppLog.logDebug("LoginActivity", "Creating resource version file with version=" + version + "...");
		try (FileWriter writer = new FileWriter(versionFile)) {
			writer.write(String.valueOf(version));
			writer.flush();
		}
		AppLog.logDebug("LoginActivity", "...version file created");
	}
	
	/**
	 * Turns the checked IOException into an unchecked IllegalStateException for run. On success it
	 * returns the version passed to the constructor.
	 */
	private int rebuild() {
		try {
			buildCache(cacheDir);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot handle local cache");
		}
		return this.version;
	}

	/**
	 * Only the first line is parsed. An empty file gives a null line, so parseInt throws
	 * NumberFormatException, which getCachedVersion absorbs.
	 */
	private int readVersionFile(File versionFile) throws IOException {
		try (BufferedReader reader = new BufferedReader(new FileReader(versionFile))) {
			return Integer.parseInt(reader.readLine());
		}
	}

	/**
	 * Returns -1 when the version file is absent, unreadable or holds no number.
	 */
	public int getCachedVersion() {
		BaseApplication app = BaseApplication.getInstance();
		File versionFile = new File(cacheDir, app.getVersionFileName());
		int currentVersion = -1;
		try {
			if (versionFile.exists())
				currentVersion = readVersionFile(versionFile);
		} catch (IOException | NumberFormatException e) {}
		return currentVersion;
	}

	/**
	 * Returns true only when the cached version is at least the requested one; a rebuild that is
	 * running holds the shared lock, so the version is read once it has ended.
	 */
	public boolean isCacheCurrent(int version) {
		cacheLock.acquire();
		int currentVersion = getCachedVersion();
		cacheLock.release();
		// Example: a stored 4 with 5 requested gives false; a stored 5 or 6 gives true.
		if (currentVersion == -1 || currentVersion < version)
			return false;
		return true;
	}
	
	/**
	 * In run, exactly one callback fires: onCacheFailed after a failure, else onCacheReady with the
	 * built version once the lock is released.
	 */
	@Override
	public void run() {
		// Held for the whole rebuild, so isCacheCurrent calls on other threads block until the
		// copy and the version write have finished.
		cacheLock.acquire();
		int newVersion = -1;
		try {
			newVersion = rebuild();
		} catch (Exception e) {
			AppLog.logErrorWithError("CacheRebuiler", "Cache build failed", e);
			callback.onCacheFailed();
		} finally {
			// The lock is not reentrant, so it is freed before onCacheReady runs on this thread; a
			// callback that called isCacheCurrent would otherwise wait forever.
			cacheLock.forceRelease();
			if (newVersion != -1)
				callback.onCacheReady(newVersion);
		}
	}
	
	/**
	 * Mutable holder that serves both as the lock's monitor and as its held/free state.
	 */
	private static class BooleanFlag {
		private boolean value;

		BooleanFlag(boolean value) {
			setValue(value);
		}

		public void setValue(boolean value) {
			this.value = value;
		}

		public boolean getValue() {
			return value;
		}
	}
	
	/**
	 * Static, so every CacheRebuilder instance shares one lock and rebuilds run one at a time.
	 */
	private static CacheLock cacheLock = new CacheLock();

	/**
	 * Single-slot lock on a flag monitor: acquire waits while held, release wakes one waiter.
	 */
	private static class CacheLock {
		private BooleanFlag flag;
		private boolean released;

		public CacheLock() {
			released = false;
			flag = new BooleanFlag(false);
		}

		public void release() {
			synchronized (flag) {
				released = true;
				flag.setValue(false);
				flag.notify();
			}
		}

		public void acquire() {
			synchronized (flag) {
				// Re-checks after each wakeup. An interrupt is swallowed and the thread keeps
				// waiting until the flag is cleared.
				while (flag.getValue()) {
					try {
						flag.wait();
					} catch (InterruptedException e) {}
				}
				flag.setValue(true);
				released = false;
			}
		}

		/**
		 * Same effect as release; run calls it from finally so the lock is freed after a failure
		 * too.
		 */
		public void forceRelease() {
			synchronized (flag) {
				released = true;
				flag.setValue(false);
				flag.notify();
			}
		}
	}
}
