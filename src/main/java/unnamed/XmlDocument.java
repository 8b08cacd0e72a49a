package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of a parsed XML document: the document itself, an element,
 * a doctype, text, cdata, a processing instruction or a comment.
 */
public class XmlDocument {

	// This is the node type: 0 document, 1 element, 2 doctype, 4 text,
	// 8 cdata, 16 processing instruction, 32 comment.
	private int type;

	// This is the tag name of an element or the target of a processing instruction.
	private String name;

	// These are the attributes of an element, null when it has none.
	private Hashtable attributes;

	// This is the text of a text, cdata, comment, doctype or processing instruction node.
	private String content;

	// These are the child nodes in document order.
	private Vector children = new Vector();

	// Create a node of the given type.
	public XmlDocument(int type) {
		this.type = type;
	}

	public final int getType() {
		return this.type;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final void setAttributes(Hashtable attributes) {
		this.attributes = attributes;
	}

	public final Hashtable getAttributes() {
		return this.attributes;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getContent() {
		return this.content;
	}

	// Append a node as the last child of this one.
	public final void addChild(XmlDocument child) {
		this.children.addElement(child);
	}

	public final boolean hasChildren() {
		return !this.children.isEmpty();
	}

	// Enumerate all child nodes, whatever their type.
	public final Enumeration getChildren() {
		return this.children.elements();
	}
}
