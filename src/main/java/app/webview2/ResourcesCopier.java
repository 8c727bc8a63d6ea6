/*
 * Copies a list of asset entries into the app-private GBSApp directory, walking directories
 * recursively. copyAll starts at the top-level names and classifies each entry as a file or
 * directory by trying to open it. Directories are created and their listings copied in turn. Files
 * are streamed through openAsset, which a subclass overrides to change where file contents come
 * from.
 */
package app.webview2;

import android.content.Context;
import android.content.res.AssetManager;

import app.base.AppLog;
import app.base.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ResourcesCopier {
	private static final String fileSeparator = System.getProperty("file.separator");
	private List<String> assetPaths;
	private AssetManager assets;
	private File destDir;

	public ResourcesCopier(AssetManager assets, List<String> assetPaths) {
		this.assetPaths = assetPaths;
		this.assets = assets;
		this.destDir = BaseApplication.getInstance().getDir("GBSApp", Context.MODE_PRIVATE);
	}

	/**
	 * Example: parent js and name app.js give js/app.js; at the top level the name is used alone.
	 */
	private String joinPath(String parent, String name) {
		if (parent != null)
			return parent + fileSeparator + name;
		return name;
	}

	private void copyEntries(List<String> entries, String parent) throws IOException {
		for (String entry : entries) {
			String relPath = joinPath(parent, entry);
			// Any entry that cannot be opened is created as a directory and then listed.
			if (isMissing(relPath))
				copyDirectory(relPath);
			else
				copyFile(relPath);
		}
	}

	private void copyDirectory(String relFilePath) throws IOException {
		AppLog.logDebug("ResourcesCopier", "Creating directory: " + destDir.getAbsolutePath() + fileSeparator + relFilePath);
		(new File(destDir, relFilePath)).mkdirs();
		List<String> entries = Arrays.asList(assets.list(relFilePath));
		copyEntries(entries, relFilePath);
	}

	private void copyFile(String relFilePath) throws IOException {
		AppLog.logDebug("ResourcesCopier", "Copying file: " + relFilePath + "...");

		InputStream is = openAsset(relFilePath);
		if (is != null) {
			// Both streams are closed also when reading or writing fails.
			try (InputStream in = is) {
				File destFile = new File(destDir, relFilePath);
				// FileOutputStream truncates an existing file, so a rerun overwrites earlier
				// copies.
				destFile.createNewFile();
				try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile))) {
					int length;
					byte[] buffer = new byte[4096];
					while ((length = in.read(buffer)) != -1) {
						bos.write(buffer, 0, length);
					}

					bos.flush();
				}
			}
		} else {
			AppLog.logDebug("ResourcesCopier", "...cannot copy file: " + relFilePath + " resource not found");
		}
	}

	/**
	 * AssetManager.open fails on directories, which is what this test relies on.
	 */
	private boolean isMissing(String relFilePath) {
		try {
			InputStream is = assets.open(relFilePath);
			is.close();
			return false;
		} catch (IOException io) {
			return true;
		}
	}

	protected InputStream openAsset(String relFilePath) throws IOException {
		return assets.open(relFilePath);
	}

	public void copyAll() throws IOException {
		copyEntries(assetPaths, null);
	}
}
