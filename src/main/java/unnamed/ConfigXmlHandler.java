package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Saves some values: protocol, hostname, port, defaultLanguage
class ConfigXmlHandler extends DefaultHandler
{
	private final ConfigReader config;

	public ConfigXmlHandler(ConfigReader config) {
		this.config = config;
	}

	public final void startElement(String uri, String localName, String tag, Attributes atts) {
		if ("".equals (localName)) {
			localName = tag; // not namespace aware
		}

		if ("init".equals(localName)) {
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				if ("default-language".equals(atts.getQName(i))) {
					String defaultLanguage = atts.getValue(i);
					config.setDefaultLanguage(defaultLanguage);
				}
			}
		} else if ("backup-server".equals(localName)) {
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("protocol".equals(tagName)) {
					String protocol = atts.getValue(i);
					config.setProtocol(protocol);
				} else if ("hostname".equals(tagName)) {
					String hostname = atts.getValue(i);
					config.setHostname(hostname);
				} else if ("port".equals(tagName)) {
					String port = atts.getValue(i);
					config.setPort(port);
				}
			}
		} else if ("crypto".equals(localName)) {
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("hide-encrypting-key-checkbox".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideEncryptingKeyCheckbox(isChecked);
				}
			}
		} else if ("GUI".equals(localName)) {
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("hide-select-language-list".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideSelectLanguageList(isChecked);
				} else if ("disable-obm-profile-update".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setDisableObmProfileUpdate(isChecked);
				} else if ("hide-language-en".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageEn(isChecked);
				} else if ("hide-language-da".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageDa(isChecked);
				} else if ("hide-language-de".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageDe(isChecked);
				} else if ("hide-language-es".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageEs(isChecked);
				} else if ("hide-language-fr".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageFr(isChecked);
				} else if ("hide-language-nl".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageNl(isChecked);
				} else if ("hide-language-is".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageIs(isChecked);
				} else if ("hide-language-it".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageIt(isChecked);
				} else if ("hide-language-sv".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageSv(isChecked);
				} else if ("hide-language-zh_tw".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageZhTw(isChecked);
				} else if ("hide-language-zh_cn".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageZhCn(isChecked);
				} else if ("hide-language-cs".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageCs(isChecked);
				} else if ("hide-language-no".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageNo(isChecked);
				} else if ("hide-language-ar".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageAr(isChecked);
				} else if ("hide-language-he".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageHe(isChecked);
				} else if ("hide-language-hi".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageHi(isChecked);
				} else if ("hide-language-ja".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageJa(isChecked);
				} else if ("hide-language-ko".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageKo(isChecked);
				} else if ("hide-language-pt".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguagePt(isChecked);
				} else if ("hide-language-th".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageTh(isChecked);
				} else if ("hide-language-th_th".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageThTh(isChecked);
				} else if ("hide-language-id".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageId(isChecked);
				} else if ("hide-language-ms".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageMs(isChecked);
				} else if ("hide-language-vi".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageVi(isChecked);
				} else if ("hide-language-ru".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageRu(isChecked);
				} else if ("hide-language-tr".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageTr(isChecked);
				} else if ("hide-language-uk".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageUk(isChecked);
				} else if ("hide-language-ro".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageRo(isChecked);
				} else if ("hide-language-el".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageEl(isChecked);
				} else if ("hide-language-sl".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideLanguageSl(isChecked);
				} else if ("hide-server-url".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					config.setHideServerUrl(isChecked);
				}
			}
		}
	}

	public final void endElement(String uri, String localName, String name) {
		// does nothing
	}
}
