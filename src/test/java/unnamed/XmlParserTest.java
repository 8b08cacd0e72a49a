/*
 * Feeds UTF-8 text to XmlParser and checks the tree it builds and the errors it raises on
 * malformed input.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import org.junit.Test;

public class XmlParserTest {

	static final XmlDocument parse(String text) throws Exception {
		return XmlParser.parse(new ByteArrayInputStream(text.getBytes("UTF8")));
	}

	@Test
	public void parsesDeclarationEntitiesReferencesCdataAndComments() throws Exception {
		// The document-level children are, in order, the declaration, the head comment, the root
		// and the tail comment; the comment inside the root is a child of the root.
		XmlDocument doc = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- head -->\n"
			+ "<a x=\"&lt;&amp;&quot;&apos;&gt;\" y='&#65;&#x42;\u00e9'>"
			+ "<b>t &amp; u<![CDATA[<c>&amp;]]></b><!-- in --><c/></a>\n<!-- tail -->\n");
		Enumeration e = doc.getChildren();
		XmlDocument pi = (XmlDocument)e.nextElement();
		assertEquals(16, pi.getType());
		assertEquals("xml", pi.getName());
		assertEquals(32, ((XmlDocument)e.nextElement()).getType());
		XmlDocument a = (XmlDocument)e.nextElement();
		assertEquals("<&\"'>", XmlUtil.getAttribute(a, "x"));
		// &#65; and &#x42; are decimal and hex references, giving A and B; the é passes through as
		// UTF-8.
		assertEquals("AB\u00e9", XmlUtil.getAttribute(a, "y"));
		assertEquals(" tail ", ((XmlDocument)e.nextElement()).getContent());
		assertFalse(e.hasMoreElements());
		// the comment inside is a child, but not an element
		e = XmlUtil.getChildElements(a);
		XmlDocument b = (XmlDocument)e.nextElement();
		// Entities in text are decoded, but CDATA is kept as written, so its &amp; stays.
		assertEquals("t & u<c>&amp;", XmlUtil.getElementText(b, "b"));
		assertEquals("c", XmlUtil.getTagName((XmlDocument)e.nextElement()));
		assertFalse(e.hasMoreElements());
	}

	@Test
	public void malformedDocumentsAreRefused() throws Exception {
		String[][] cases = {
			{ "<a><b></a></b>", "mismatched close tag" },
			{ "<a/>text<!-- -->", "character data outside root tag" },
			{ "<a><b>te", "unexpected end of document" },
			{ "<a><b/>", "no root tag in document" },
			{ "<a/><b/>", "tag found outside root tag" },
			{ "<a/><?xml version=\"1.0\"?>", "<?xml?> tag not absolutely first in document" },
			{ "<a>&nbsp;</a>", "unrecognized character reference" },
			{ "<a x=1/>", "unquoted attribute value" },
		};
		// Each input must throw an XmlException whose message begins with the expected text; the
		// fail inside the try raises an AssertionError, which the catch does not take.
		for (int i = 0; i < cases.length; i++) {
			try {
				parse(cases[i][0]);
				fail(cases[i][0]);
			} catch (XmlException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(cases[i][1]));
			}
		}
	}
}
