package app.login2;

/**
 * Namespace for xml.
 */
public interface XmlNamespace {

	/**
	 * A null namespace makes require match any namespace, so only the element name is checked.
	 */
	public static final String NAMESPACE = null;
	
}
