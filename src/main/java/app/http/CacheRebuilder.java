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

/**
 * Worker thread that writes the version file then fills the cache directory from assets or the
 * server. Runs are serialized by a static lock shared by all instances.
 */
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

	private void buildCache(File cacheDir) throws IOException {
		// Version file is written before copying, so a partial copy still reads as current.
		writeVersionFile(cacheDir, version);
		try {
			Set<HostEntry> validNames = HostEntry.fromNames(assets.list(""));
			Set<HostEntry> cachedAssets = BaseApplication.getInstance().getAssetCache();
			Set<HostEntry> copyable = new HashSet<HostEntry>(cachedAssets);
			copyable.retainAll(validNames);
			// retainAll never grows the set, so this branch does not run and the full asset cache
			// list is always used.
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
		} catch (IOException e) {
			AppLog.logDebugWithError("LoginActivity", "Exception", e);
		}
	}
	
	private void writeVersionFile(File cacheDir, int version) throws IOException {
		File vf = new File(cacheDir, BaseApplication.getInstance().getVersionFileName());
		if (!vf.exists()) {
			boolean created = vf.createNewFile();
			if (!created)
				throw new IOException("Cannot create file: "
						+ vf.getAbsolutePath());
		}
		AppLog.logDebug("LoginActivity", "Creating resource version file with version=" + version + "...");
		FileWriter writer = new FileWriter(vf);
		writer.write(String.valueOf(version));
		writer.flush();
		writer.close();
		AppLog.logDebug("LoginActivity", "...version file created");
	}
	
	private int rebuild() {
		File cacheDir = this.cacheDir;
		try {
			buildCache(cacheDir);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot handle local cache");
		}
		return this.version;
	}

	private int readVersionFile(File vf) throws IOException {
		FileReader is = new FileReader(vf);
		BufferedReader br = new BufferedReader(is);
		String version = br.readLine();
		br.close();
		return Integer.parseInt(version);
	}

	/**
	 * Returns -1 when the version file is absent or unreadable.
	 */
	public int getCachedVersion() {
		BaseApplication app = BaseApplication.getInstance();
		File cacheDir = this.cacheDir;
		File versionFile = new File(cacheDir, app.getVersionFileName());
		int currentVersion = -1;
		try {
			if (versionFile.exists())
				currentVersion = readVersionFile(versionFile);
		} catch (IOException e) {}
		return currentVersion;
	}

	/**
	 * Returns true only when the cached version is at least the requested one; only then is the
	 * shared lock released.
	 */
	public boolean isCacheCurrent(int version) {
		int currentVersion = getCachedVersion();
		if (currentVersion == -1 || currentVersion < version)
			return false;
		cacheLock.release();
		return true;
	}
	
	/**
	 * In run, both callbacks fire after a failure since onCacheReady is in finally, still
	 * reporting the configured version.
	 */
	@Override
	public void run() {
		cacheLock.acquire();
		int newVersion = this.version;
		try {
			newVersion = rebuild();
		} catch (Exception e) {
			AppLog.logErrorWithError("CacheRebuiler", "Cache build failed", e);
			callback.onCacheFailed();
		} finally {
			cacheLock.forceRelease();
			callback.onCacheReady(newVersion);
		}
	}
	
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
	
	private static CacheLock cacheLock = new CacheLock();

	/**
	 * Single-slot lock on a flag monitor: acquire waits once while held, release wakes one waiter.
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
				if (flag.getValue()) {
					try {
						flag.wait();
					} catch (InterruptedException e) {}
				}
				flag.setValue(true);
				released = false;
			}
		}

		public void forceRelease() {
			synchronized (flag) {
				released = true;
				flag.setValue(false);
				flag.notify();
			}
		}
	}
}
