/*
 * Copies selected attributes of four elements into a ConfigReader while a SAX parser walks the
 * document. init gives the default language, backup-server gives protocol, host and port, crypto
 * gives one flag, and GUI gives the language-hiding and other display flags. Every value reaches
 * the reader through a static setter of ConfigReader that takes the instance as its first
 * argument. Unknown elements and attributes are ignored, and each matching attribute calls its
 * setter once per occurrence.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Saves some values: protocol, hostname, port, defaultLanguage
class ConfigXmlHandler extends DefaultHandler
{
	/**
	 * Target of every setter call; fixed at construction and shared for the whole parse.
	 */
	private final ConfigReader config;

	public ConfigXmlHandler(ConfigReader config) {
		this.config = config;
	}

	/**
	 * Called for each start tag; only the tag name and its attributes are read, and the uri is not
	 * checked.
	 */
	public final void startElement(String uri, String localName, String tag, Attributes atts) {
		if ("".equals (localName)) {
			// Without namespace processing the parser leaves localName empty, so the qualified tag
			// name is used instead; with it, a prefixed tag such as "x:init" still matches by its
			// local part.
			localName = tag; // not namespace aware
		}

		if ("init".equals(localName)) {
			// The null check sits in the loop condition, so a null attribute list ends the loop
			// before any read.
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				// Attributes are matched by qualified name, so a prefixed attribute name does not
				// match.
				if ("default-language".equals(atts.getQName(i))) {
					String defaultLanguage = atts.getValue(i);
					ConfigReader.setLanguage(config, defaultLanguage);
				}
			}
		} else if ("backup-server".equals(localName)) {
			// Attributes other than protocol, hostname and port on this element are skipped.
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("protocol".equals(tagName)) {
					String protocol = atts.getValue(i);
					ConfigReader.setProtocol(config, protocol);
				} else if ("hostname".equals(tagName)) {
					String hostname = atts.getValue(i);
					ConfigReader.setHost(config, hostname);
				} else if ("port".equals(tagName)) {
					String port = atts.getValue(i);
					// The port is passed on as the raw attribute text; no parsing is done here.
					ConfigReader.setPort(config, port);
				}
			}
		} else if ("crypto".equals(localName)) {
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("hide-encrypting-key-checkbox".equals(tagName)) {
					// Only the exact lowercase text "true" turns a flag on; "TRUE", "yes" or "1"
					// all give false, and the setter is still called with that false.
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideEncryptingKeyCheckbox(config, isChecked);
				}
			}
		} else if ("GUI".equals(localName)) {
			// Each GUI attribute maps to exactly one setter, for example "hide-language-zh_tw" to
			// setHideLanguageZhTw.
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("hide-select-language-list".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideSelectLanguageList(config, isChecked);
				} else if ("disable-obm-profile-update".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setDisableObmProfileUpdate(config, isChecked);
				} else if ("hide-language-en".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageEn(config, isChecked);
				} else if ("hide-language-da".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageDa(config, isChecked);
				} else if ("hide-language-de".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageDe(config, isChecked);
				} else if ("hide-language-es".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageEs(config, isChecked);
				} else if ("hide-language-fr".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageFr(config, isChecked);
				} else if ("hide-language-nl".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageNl(config, isChecked);
				} else if ("hide-language-is".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageIs(config, isChecked);
				} else if ("hide-language-it".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageIt(config, isChecked);
				} else if ("hide-language-sv".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageSv(config, isChecked);
				} else if ("hide-language-zh_tw".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageZhTw(config, isChecked);
				} else if ("hide-language-zh_cn".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageZhCn(config, isChecked);
				} else if ("hide-language-cs".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageCs(config, isChecked);
				} else if ("hide-language-no".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageNo(config, isChecked);
				} else if ("hide-language-ar".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageAr(config, isChecked);
				} else if ("hide-language-he".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageHe(config, isChecked);
				} else if ("hide-language-hi".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageHi(config, isChecked);
				} else if ("hide-language-ja".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageJa(config, isChecked);
				} else if ("hide-language-ko".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageKo(config, isChecked);
				} else if ("hide-language-pt".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguagePt(config, isChecked);
				} else if ("hide-language-th".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageTh(config, isChecked);
				} else if ("hide-language-th_th".equals(tagName)) {
					// hide-language-th_th is a separate attribute from hide-language-th and sets
					// its own flag.
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageThTh(config, isChecked);
				} else if ("hide-language-id".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageId(config, isChecked);
				} else if ("hide-language-ms".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageMs(config, isChecked);
				} else if ("hide-language-vi".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageVi(config, isChecked);
				} else if ("hide-language-ru".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageRu(config, isChecked);
				} else if ("hide-language-tr".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageTr(config, isChecked);
				} else if ("hide-language-uk".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageUk(config, isChecked);
				} else if ("hide-language-ro".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageRo(config, isChecked);
				} else if ("hide-language-el".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageEl(config, isChecked);
				} else if ("hide-language-sl".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideLanguageSl(config, isChecked);
				} else if ("hide-server-url".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setHideServerUrl(config, isChecked);
				}
			}
		}
	}

	/**
	 * Element text never reaches the reader, since the characters callback is not overridden; only
	 * attributes are used.
	 */
	public final void endElement(String uri, String localName, String name) {
		// does nothing
	}
}
