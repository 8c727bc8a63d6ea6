/*
 * Maps file extensions to the MIME type and encoding a WebView response needs, and flags the one
 * gzip-compressed kind.
 */
package app.webview2;

public enum ContentType {
	HTML("text/html"),
	CSS("text/css"),
	JS("application/javascript"),
	PNG("image/png"),
	GIF("image/gif"),
	/**
	 * Only this type is read through a gzip stream.
	 */
	GZJS("application/x-javascript", true);
	
	private String mimeType;
	private String encoding;
	private boolean compressed;

	private ContentType(String mimeType) {
		this(mimeType, false);
	}
	
	private ContentType(String mimeType, boolean compressed) {
		this.mimeType = mimeType;
		// Every constant reports UTF-8, images included.
		this.encoding = "UTF-8";
		this.compressed = compressed;
	}

	/**
	 * Matching is exact and case-sensitive: 'js' gives JS, 'gz' or 'gz.js' gives GZJS, and 'JS',
	 * 'jpg' or null give null.
	 */
	public static ContentType fromExtension(String ext) {
		if (ext != null) {
			if (ext.equals("html") || ext.equals("htm"))
				return HTML;
			if (ext.equals("gz.js") || ext.equals("gz"))
				return GZJS;
			if (ext.equals("js"))
				return JS;
			if (ext.equals("css"))
				return CSS;
			if (ext.equals("png"))
				return PNG;
			if (ext.equals("gif"))
				return GIF;
		}
		return null;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	public boolean isCompressed() {
		return compressed;
	}
	
	/**
	 * Example: JS prints as JS[application/javascript].
	 */
	public String toString() {
		return name() + "[" + mimeType + "]";
	}
}
