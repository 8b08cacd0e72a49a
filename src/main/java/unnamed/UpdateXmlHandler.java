/*
 * Reads an update manifest with SAX and keeps the data of an Update element that applies to the
 * running version. The constructor clears the updater's ready flag and then parses at once.
 * startElement marks the updater ready and copies url, version, last-modified, size and crc
 * whenever an Update element lists a platform prefix of the current version and offers a higher
 * version. The getters read those fields after construction.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses update XML content and provides the version and url of a
 * compatible update.
 */
class UpdateXmlHandler extends DefaultHandler {
	private String version;
    private String url;
    private final AutoUpgrader updater;
    private long lastModified;
    private long size;
    private long crc;
    private ArrayList entries;

    public UpdateXmlHandler(AutoUpgrader updater, InputStream inputStream) throws IOException {
        this.updater = updater;
        // version starts as an empty string, so getVersion returns "" when nothing matched, while
        // url stays null.
        this.version = "";
        this.entries = new ArrayList(10);
        parseXml(new InputStreamReader(inputStream));
    }

	public final void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		// When the parser is not namespace-aware it leaves localName empty, so the qualified name
		// is used instead.
		String eName = localName;
		
		if ("".equals(eName)) {
			eName = qName; 
		}
		if ("Update".equals(eName)) {
			String s_url = "";
			String s_version = "";
			// Any attribute that is absent keeps these defaults: empty strings and 0.
			long s_lastModified = 0;
			long s_size = 0;
			long s_crc = 0;
			String[] s_compatible = null;
			
			for (int i=0; attrs != null && i<attrs.getLength(); i++) {
				String aName = attrs.getQName(i);
				
				if ( "version".equals(aName) ) {
					s_version = attrs.getValue(i);
				} else if ( "url".equals(aName) ) {
					s_url = attrs.getValue(i);
				} else if ( "last-modified".equals(aName) ) {
					// Long.parseLong throws NumberFormatException on a non-numeric value. That is
					// not a SAXException, so it passes out of the constructor unwrapped.
					s_lastModified = Long.parseLong(attrs.getValue(i));
				} else if ( "size".equals(aName) ) {
					s_size = Long.parseLong(attrs.getValue(i));
				} else if ( "crc".equals(aName) ) {
					s_crc = Long.parseLong(attrs.getValue(i));
				} else if ( "compatible".equals(aName) ) {
					s_compatible = EncodingUtil.split(attrs.getValue(i),",");
				}
			}
			
			// Each Update element adds a one-second pause; an interrupt only ends that pause
			// early.
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {
				;
			}
			
			for (int i=0; s_compatible != null && i<s_compatible.length; i++) {
				String platform = s_compatible[i].trim();

				// A match needs both a platform prefix of the current version and a strictly
				// higher offered version. A later matching Update element overwrites the fields
				// set by an earlier one.
				if (AutoUpgrader.getVersion().startsWith(platform) && compareVersion(AutoUpgrader.getVersion(), s_version) < 0) {
					AutoUpgrader.setReady(updater, true);
					url = s_url;
					version = s_version;
					lastModified = s_lastModified;
					size = s_size;
					crc = s_crc;
				}
			}
		}
	}	// startElement
	
	// Compare dotted versions part by part, numbers as numbers (5.1.0.9 comes before 5.1.0.10)
	private static final int compareVersion(String a, String b) {
		String[] x = EncodingUtil.split(a, ".");
		String[] y = EncodingUtil.split(b, ".");
		for (int i = 0; i < x.length && i < y.length; i++) {
			int c;
			try {
				c = Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i]));
			} catch (NumberFormatException e) {
				// A part that is not a number falls back to string comparison, e.g. 1b against 1c.
				c = x[i].compareTo(y[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		// With an equal common prefix the version with more parts is greater, so 5.1 sorts before
		// 5.1.0.
		return x.length - y.length;
	}

	public final void endElement(String namespaceURI, String localName, String qName) {
		return;
	}
	
    /** Parses XML from the supplied input stream */
    private final void parseXml(Reader reader) throws IOException {
    	// Cleared first so that the flag ends true only if some Update element matched.
    	AutoUpgrader.setReady(updater, false);
    	try {
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        // Turning off external general and parameter entities stops the parser from loading
	        // content referenced outside the input.
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        InputSource inputSource = new InputSource(reader);
	        SAXParser saxParser = factory.newSAXParser();
	        saxParser.parse(inputSource,this);
    	} catch (ParserConfigurationException e) {
    		// Each failure is turned into an IOException that carries only the original message.
    		throw new IOException(e.getMessage());
    	} catch (SAXException e) {
    		throw new IOException(e.getMessage());
    	} catch (IOException e) {
    		throw new IOException(e.getMessage());
    	}
   }

    public final String getVersion() {
        return version;
    }
    
    public final String getUrl() {
        return url;
    }
    
    public final long getLastModified() {
    	return lastModified;
    }
    
    public final long getSize() {
    	return size;
    }
    
    public final long getCrc() {
    	return crc;
    }
}
