/*
 * Non-validating XML reader that builds a tree of XmlDocument nodes from a UTF-8 stream. It keeps
 * one character of look-ahead in current. advance() reads the next character and throws the shared
 * UNEXPECTED_END when input runs out, and each read method starts on its first character.
 * parseReader loops over markup and text, attaches each node under currentNode, and uses nodeStack
 * and closingTag to match end tags. It allows one root element and an optional leading <?xml?>.
 * Because this state lives in instance fields, parse() creates a fresh parser for each call.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;

/**
 * XML parser
 */
public class XmlParser {
    /**
     * A single shared instance, so parseReader can tell a normal end of input from other errors by
     * identity.
     */
    private final static XmlException UNEXPECTED_END = new XmlException("unexpected end of document");
    /**
     * Keys leave out the trailing ';' because readReference stops before it.
     */
    private static Hashtable entities = new Hashtable();
    private Reader reader;
    private char current;
    private String closingTag;
    private XmlDocument root;
    private XmlDocument currentNode;
    private Stack nodeStack;

    static {
        entities.put("&quot", "\"");
        entities.put("&apos", "'");
        entities.put("&lt", "<");
        entities.put("&gt", ">");
        entities.put("&amp", "&");
    }

	/** 
	 * Parses UTF8 XML from the InputStream.
	 */
	public static final XmlDocument parse(InputStream in) throws XmlException {
		XmlParser parser = new XmlParser();
        return parser.parseStream(in);
    }
    
    private final static boolean isWhitespace(char ch) {
        // Only these four characters count as whitespace.
        return ((ch == ' ') || (ch == '\t') || (ch == '\r') || (ch == '\n'));
    }
    private final static boolean isNameStart(char ch) {
        return Character.isLetter(ch) || (ch == ':') || (ch == '_');
    }

    private final void advance() throws XmlException {
        try {
            current = (char)reader.read();
        } catch (IOException e) {
            throw new XmlException(e.getMessage());
        }
        if (current == (char)65535) { // -1 when converted to char
            throw UNEXPECTED_END;
        }
    }

    private final void skipWhitespace() throws XmlException {
        while (isWhitespace(current)) {
            advance();
        }
    }

    // '&' already read when we get here.
    private final String readReference() throws XmlException {
        // The buffer keeps the leading '&' so the result can be looked up directly or tested for
        // the &# prefixes.
        StringBuffer buffer = new StringBuffer();
        buffer.append(current);
        advance();
        // Reading stops with current on ';'; the caller's next advance() moves past it.
        while (current != ';') {
            if ((current == '#') || Character.isLetterOrDigit(current)) {
                buffer.append(current);
            } else {
                throw new XmlException("non alphanumeric in character reference");
            }
            advance();
        }
        // determine ref type
        String ref = buffer.toString();
        if (ref.startsWith("&#x")) {
            String hex = ref.substring(3);
            char[] c;
            try {
                // Example: &#x41 gives hex 41 = 65, the letter A. A malformed number throws
                // NumberFormatException, a subclass of IllegalArgumentException, and so does an
                // out-of-range code point, so both become this XmlException.
                c = Character.toChars(Integer.parseInt(hex,16));
            } catch (IllegalArgumentException e) {
                throw new XmlException("unrecognized character reference");
            }
            return String.valueOf(c);
        }
        if (ref.startsWith("&#")) {
            String dec = ref.substring(2);
            char[] c;
            try {
                c = Character.toChars(Integer.parseInt(dec,10));
            } catch (IllegalArgumentException e) {
                throw new XmlException("unrecognized character reference");
            }
            return String.valueOf(c);
        }
        // Named references other than the five registered in the static block are rejected.
        String entity = (String)entities.get(ref);
        if (entity == null) {
            throw new XmlException("unrecognized character reference");
        }
        return entity;
    }

    // read an att value.
    private final String readAttributeValue() throws XmlException {
        StringBuffer buffer = new StringBuffer();
        if ((current != '\'') && (current != '"')) {
            throw new XmlException("unquoted attribute value");
        }
        // Either quote may open the value, and the other kind may then appear inside it.
        char quote = current;
        advance();
        while (current != quote) {
            if (current == '<') {
                throw new XmlException("unescaped < in attribute value");
            } else if (current == '&') {
                buffer.append(readReference());
            } else {
                buffer.append(current);
            }
            advance();
        }
        // Steps past the closing quote and any whitespace, leaving current on the next attribute
        // name or on the tag end.
        advance();
        skipWhitespace();
        return buffer.toString();
    }

    private final String readName() throws XmlException {
        if (!isNameStart(current)) {
            throw new XmlException("name in tag started without letter, : or _");
        }
        StringBuffer name = new StringBuffer();
        // After the first character, letters, digits, '.', '-', '_' and ':' continue the name;
        // trailing whitespace is then skipped.
        do {
            name.append(current);
            advance();
        } while (Character.isLetterOrDigit(current) ||
            (current == '.') || (current == '-') || (current == '_') || (current == ':'));
        skipWhitespace();
        return name.toString();
    }

    // called on current char after a tagname or whitespace.
    // leaves reader on ">" or "/" in the case of emty tag: "<element />" 
    private final Hashtable readAttributes() throws XmlException {
        // Stays null when the tag has no attributes; a repeated attribute name keeps its last
        // value.
        Hashtable atts = null;
            // read as many as we find
        while (isNameStart(current)) {
            String attName = readName();
            if (current != '=') {
                throw new XmlException("expected = after attribute name");
            }
            advance();
            skipWhitespace();
            String value = readAttributeValue();
            if (atts == null) {
                atts = new Hashtable();
            }
            atts.put(attName, value);
        }
        return atts;
    }

    private final XmlDocument readUntilTerminator(char type) throws XmlException {
        // read comment data until we hit -- or ]], which should be followed by >
        int len = 0;
        StringBuffer buffer = new StringBuffer();
        // Stops when current is '>' and the last two buffered characters are the terminator pair.
        // Example: for <!-- hi --> the buffer holds ' hi --' when '>' arrives, and cutting two
        // characters leaves ' hi '. For <![CDATA[a]]> it leaves a.
        while (!((current == '>') && (len >= 2) && (buffer.charAt(len-2) == type) && (buffer.charAt(len-1) == type))) {
            // check for comment
            if ((type == '-') && (len >= 2) && (buffer.charAt(len-2) == '-') && (buffer.charAt(len-1) =='-')) {
                // A '--' followed by anything but '>' is rejected inside a comment.
                throw new XmlException("-- found in comment");
            }
            buffer.append(current);
            len++;
            advance();
        }
        buffer.setLength(len-2);
        int nodeType = (type == '-') ? 32 : 8; // comment : cdata
        XmlDocument node = new XmlDocument(nodeType);
        node.setContent(buffer.toString());
        return node;
    }

    private final XmlDocument readDoctype() throws XmlException {
        // because they can have an embedded dtd
        StringBuffer buffer = new StringBuffer();
        // Tracks bracket depth so that a '>' inside an internal subset does not end the doctype.
        // The content keeps everything after the word DOCTYPE, up to the final '>'.
        int inDTD = 0;
        while (true) {
            if ((current == '>') && (inDTD == 0)) {
                break;
            }
            buffer.append(current);
            if (current == '[') {
                inDTD++;
            }
            if (current == ']') {
                inDTD--;
            }
            advance();
        }
        XmlDocument node = new XmlDocument(2); // doctype
        node.setContent(buffer.toString());
        return node;
    }
    
    private final String readChars(int count) throws XmlException {
        StringBuffer buffer = new StringBuffer();
        // Collects count characters starting with current and leaves current on the one after
        // them.
        while (buffer.length() < count) {
            buffer.append(current);
            advance();
        }
        return buffer.toString();
    }

    private final XmlDocument readBangTag() throws XmlException {
        // read ahead to determine what we have: comment, cdata, doctype
        advance();
        String type;
        // A '-' must begin '--'. Any other character starts a seven-character read meant to be
        // [CDATA[ or DOCTYPE, and is rejected below if it is neither.
        if (current == '-') {
            type = readChars(2);
        } else if (current == '[') {
            type = readChars(7);
        } else { // D
            type = readChars(7);
        }
        if (type.equals("--")) {
            return readUntilTerminator('-');
        }
        if (type.equals("[CDATA[")) {
            return readUntilTerminator(']');
        }
        if (type.equals("DOCTYPE")) {
            return readDoctype();
        }
        throw new XmlException("unrecognized <! > tag");
    }

    private final XmlDocument readProcessingInstruction() throws  XmlException {
        advance();
        XmlDocument node = new XmlDocument(16); // processing instruction
        node.setName(readName());
        StringBuffer content = new StringBuffer();
        // last trails current by one character, so the '?' of the closing ?> is never appended.
        // Example: <?xml version='1.0'?> yields name xml and content version='1.0', since readName
        // has already skipped the space.
        char last = current;
        advance();
        while (!((last == '?') && (current == '>'))) {
            content.append(last);
            last = current;
            advance();
        }
        node.setContent(content.toString());
        return node;
    }

    private final boolean readTagEnd() throws XmlException {
        if ((current != '/') && (current != '>')) {
            throw new XmlException("expected tag close");
        }
        boolean empty = false;
        // Leaves current on '>'. empty is true only if the character right before '>' was '/'.
        while (current != '>') {
            // last slash found before '>' marks empty element
            empty = (current == '/');
            advance();
        }
        return empty;
    }

    private final XmlDocument readStartTag() throws XmlException {
        String name = readName();
        XmlDocument elem = new XmlDocument(1); // element
        elem.setName(name);
        elem.setAttributes(readAttributes());
        boolean isEmptyElement = readTagEnd();
        // An empty element closes itself: closingTag is set so that checkClosure pops it right
        // after attachNode pushes it.
        if (isEmptyElement) {
            closingTag = name;
        }
        return elem;
    }

    private final void readEndTag() throws XmlException {
        advance();
        closingTag = readName();
        skipWhitespace();
        // An end tag such as </a/> is rejected.
        if (readTagEnd()) {
            throw new XmlException("close tag ended with />");
        }
    }

    private final XmlDocument readText() throws XmlException {
        StringBuffer buffer = new StringBuffer();
        // Stops on '<' without consuming it, which is why the main loop skips advance() after a
        // text node.
        while (current != '<') {
            if (current == '&') {
                buffer.append(readReference());
            } else {
                buffer.append(current);
            }
            advance();
        }
        XmlDocument node = new XmlDocument(4); // text
        node.setContent(buffer.toString());
        return node;
    }

    private final void attachNode(XmlDocument node) {
        if (node == null) {
            return;
        }
        currentNode.addChild(node);
        // Only elements can hold children, so only they become currentNode, while the parent waits
        // on nodeStack.
        if (node.getType() == 1) {
            nodeStack.push(currentNode);
            currentNode = node;
        }
    }

    private final void checkClosure() throws XmlException {
        if (closingTag == null) {
            return;
        }
        // An empty stack means currentNode is the document node, so the end tag has no open
        // element to close.
        if (nodeStack.isEmpty()) {
            throw new XmlException("tag closure outside root tag");
        }
        // The end tag must name the innermost open element.
        if (!closingTag.equals(currentNode.getName())) {
            throw new XmlException("mismatched close tag");
        }
        currentNode = (XmlDocument)nodeStack.pop();
        closingTag = null;
    }

    private final XmlDocument parseReader(Reader reader) throws XmlException {
    	try {
	        // Each call resets the tree, stack and pending closing tag.
	        root = new XmlDocument(0); // document
	        currentNode = root;
	        nodeStack = new Stack();
	        closingTag = null;
	        boolean beforeRoot = true;
	        boolean rootComplete = false;
	        this.reader = new BufferedReader(reader);
	        advance();
	        // Tested before whitespace is skipped, so even leading whitespace makes a later
	        // <?xml?> invalid.
	        boolean leadingText = (current != '<');
	        skipWhitespace();
	        while (true) {
	            XmlDocument node;
	            if (current == '<') {
	                advance();
	                switch (current) {
	                    // An end tag yields no node; it only sets closingTag for checkClosure.
	                    case '/': readEndTag(); node = null; break;
	                    case '?': node = readProcessingInstruction(); break;
	                    case '!': node = readBangTag(); break;
	                    default: node =  readStartTag(); break;
	                }
	            } else {
	                node = readText();
	            }
	            // check we're not starting element or cdata outside root tag
	            if (node != null) {
	                switch (node.getType()) {
	                	case 1: // element
	                	    // A second top-level element after the root has closed is rejected.
	                	    if (rootComplete) {
	                	        throw new XmlException("tag found outside root tag");
	                	    }
	                	    beforeRoot = false;
	                	    break;
	                	case 16: // processing instruction
	                	    // Other processing instructions may appear anywhere; only the xml
	                	    // declaration has to come first.
	                	    if (node.getName().toLowerCase().equals("xml")) {
	                	        if (!beforeRoot || root.hasChildren() || leadingText) {
	                	            throw new XmlException("<?xml?> tag not absolutely first in document");
	                	        }
	                	    }
	                	    break;
	                	case 4: // text
	                	    // Whitespace is skipped before each node, so only non-whitespace text
	                	    // outside the root reaches this check.
	                	    if (beforeRoot || rootComplete) {
	                	        throw new XmlException("character data outside root tag");
	                	    }
	                }
	            }
	            attachNode(node);
	            checkClosure();
	            // Being back at the document node after entering an element means the root element
	            // has just closed.
	            if (!rootComplete && !beforeRoot && (root == currentNode)) {
	                // we've just finished root, so the next element will be outside it.
	                rootComplete = true;
	            }
	            // advance except after a text node, which already stops on '<'
	            try {
	                if ((node == null) || (node.getType() != 4)) {
	                    advance();
	                }
	                // Skipping whitespace here drops whitespace-only text between tags and the
	                // leading whitespace of each text node.
	                skipWhitespace();
	            } catch (XmlException e) {
	                // Running out of input counts as success only between nodes and only after the
	                // root has closed. Input that ends inside a tag or text reaches the outer
	                // catch instead.
	                if (e == UNEXPECTED_END) {
	                    if (rootComplete) {
                            try {
        	                    this.reader.close();
        	                    this.reader = null;
                            } catch (IOException e2) {
                                throw new XmlException(e2.getMessage());
                            }
	                        return root;
	                    } else {
	                        throw new XmlException("no root tag in document");
	                    }
	                }
	                throw e;
	            }
	        }
    	} catch (Exception e) {
    	    // Reads whatever input remains and appends it to the message, stopping when advance()
    	    // throws at the end or on an I/O error.
    	    StringBuffer buffer = new StringBuffer();
    	    try {
    	        while (true) {
        	        advance();
        	        buffer.append(current);
    	        }
    	    } catch (XmlException xmlEx) {
    	        throw new XmlException(e.getMessage() + buffer.toString());
    	    }
    	}
    }

    /** 
     * Parses UTF8 XML from the InputStream.
     */
    private final XmlDocument parseStream(InputStream in) throws XmlException {
        try {
            // Decodes the stream as UTF-8; if that encoding were unsupported, the method would
            // return null.
            return parseReader(new InputStreamReader(in, "UTF8"));
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }
}
