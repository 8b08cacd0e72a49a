package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helpers to read the elements of a parsed XML document.
 */
public class XmlUtil {

	// This is the node type of an element.
	private static final int ELEMENT = 1;

	// These are the node types whose content is the text of an element.
	private static final int TEXT = 4;
	private static final int CDATA = 8;

	// Fail unless the node is an element.
	private static final void checkElement(XmlDocument node) throws XmlReadException {
		if (node == null || node.getType() != ELEMENT) {
			throw new XmlReadException("not an element");
		}
	}

	// Return the tag name of an element.
	public static final String getTagName(XmlDocument node) throws XmlReadException {
		checkElement(node);
		return node.getName();
	}

	// Rename an element.
	public static final void setTagName(XmlDocument node, String name) throws XmlReadException {
		checkElement(node);
		node.setName(name);
	}

	// Return the value of an attribute of an element, null when absent.
	public static final String getAttribute(XmlDocument node, String name) throws XmlReadException {
		checkElement(node);
		Hashtable attributes = node.getAttributes();
		if (attributes == null) {
			return null;
		}
		return (String)attributes.get(name);
	}

	// Enumerate the element children of a node, skipping text, comments and the like.
	public static final Enumeration getChildElements(XmlDocument node) {
		Vector elements = new Vector();
		Enumeration e = node.getChildren();
		while (e.hasMoreElements()) {
			XmlDocument child = (XmlDocument)e.nextElement();
			if (child.getType() == ELEMENT) {
				elements.addElement(child);
			}
		}
		return elements.elements();
	}

	// Return the text and cdata of an element named tag, "" when it has none.
	public static final String getElementText(XmlDocument node, String tag) throws XmlReadException {
		checkElement(node);
		if (!node.getName().equals(tag)) {
			throw new XmlReadException("expected element " + tag + " but found " + node.getName());
		}
		StringBuffer buffer = new StringBuffer();
		Enumeration e = node.getChildren();
		while (e.hasMoreElements()) {
			XmlDocument child = (XmlDocument)e.nextElement();
			if (child.getType() == TEXT || child.getType() == CDATA) {
				buffer.append(child.getContent());
			}
		}
		return buffer.toString();
	}
}
