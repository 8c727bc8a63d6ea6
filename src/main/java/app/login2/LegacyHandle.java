package app.login2;

@Deprecated
public class LegacyHandle {

	/**
	 * Deprecated; this method never returns normally.
	 */
	public void abort() {
		// always fails with a NullPointerException
		throw null;
	}

}
