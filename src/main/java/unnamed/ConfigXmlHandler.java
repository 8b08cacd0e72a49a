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
					ConfigReader.setLanguage(config, defaultLanguage);
				}
			}
		} else if ("backup-server".equals(localName)) {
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
					ConfigReader.setPort(config, port);
				}
			}
		} else if ("crypto".equals(localName)) {
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("hide-encrypting-key-checkbox".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption32(config, isChecked);
				}
			}
		} else if ("GUI".equals(localName)) {
			for (int i=0; atts!=null && i < atts.getLength(); i++) {
				String tagName = atts.getQName(i);
				if ("hide-select-language-list".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption01(config, isChecked);
				} else if ("disable-obm-profile-update".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption34(config, isChecked);
				} else if ("hide-language-en".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption02(config, isChecked);
				} else if ("hide-language-da".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption04(config, isChecked);
				} else if ("hide-language-de".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption03(config, isChecked);
				} else if ("hide-language-es".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption05(config, isChecked);
				} else if ("hide-language-fr".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption06(config, isChecked);
				} else if ("hide-language-nl".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption09(config, isChecked);
				} else if ("hide-language-is".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption07(config, isChecked);
				} else if ("hide-language-it".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption08(config, isChecked);
				} else if ("hide-language-sv".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption13(config, isChecked);
				} else if ("hide-language-zh_tw".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption14(config, isChecked);
				} else if ("hide-language-zh_cn".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption15(config, isChecked);
				} else if ("hide-language-cs".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption16(config, isChecked);
				} else if ("hide-language-no".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption12(config, isChecked);
				} else if ("hide-language-ar".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption18(config, isChecked);
				} else if ("hide-language-he".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption19(config, isChecked);
				} else if ("hide-language-hi".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption20(config, isChecked);
				} else if ("hide-language-ja".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption17(config, isChecked);
				} else if ("hide-language-ko".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption21(config, isChecked);
				} else if ("hide-language-pt".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption22(config, isChecked);
				} else if ("hide-language-th".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption23(config, isChecked);
				} else if ("hide-language-th_th".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption24(config, isChecked);
				} else if ("hide-language-id".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption25(config, isChecked);
				} else if ("hide-language-ms".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption26(config, isChecked);
				} else if ("hide-language-vi".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption27(config, isChecked);
				} else if ("hide-language-ru".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption28(config, isChecked);
				} else if ("hide-language-tr".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption29(config, isChecked);
				} else if ("hide-language-uk".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption30(config, isChecked);
				} else if ("hide-language-ro".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption10(config, isChecked);
				} else if ("hide-language-el".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption11(config, isChecked);
				} else if ("hide-language-sl".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption31(config, isChecked);
				} else if ("hide-server-url".equals(tagName)) {
					boolean isChecked = "true".equals(atts.getValue(i));
					ConfigReader.setOption33(config, isChecked);
				}
			}
		}
	}

	public final void endElement(String uri, String localName, String name) {
		// does nothing
	}
}
