/*
 * Holds client settings read from an XML file: language, server protocol, host and port, and flags
 * that hide individual language choices and other items. Defaults come from the field
 * initialisers; load parses the file with SAX through a ConfigXmlHandler that is given this
 * reader. Apart from their initialisers, the fields other than file are written only by the
 * package-private static setters, which take the reader as their first argument. Until load runs,
 * the getters return the defaults.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigReader
{
	/**
	 * Set by the constructor and opened only when load runs; a missing file surfaces there as an
	 * IOException.
	 */
	private File file;
	private String language = "en";
	/**
	 * Protocol and port default to "HTTPS" and "443"; host stays empty unless the file sets it.
	 */
	private String protocol = "HTTPS";
	private String host = "";
	/**
	 * Kept as text; nothing in this class parses or range-checks the port.
	 */
	private String port = "443";

	private boolean hideSelectLanguageList = false;
	/**
	 * English is the only language whose hide flag starts false, so without a config file only
	 * English is offered.
	 */
	private boolean hideLanguageEn = false;
	private boolean hideLanguageDe = true;
	private boolean hideLanguageDa = true;
	private boolean hideLanguageEs = true;
	private boolean hideLanguageFr = true;
	private boolean hideLanguageIs = true;
	private boolean hideLanguageIt = true;
	private boolean hideLanguageNl = true;
	private boolean hideLanguageRo = true;
	private boolean hideLanguageEl = true;
	private boolean hideLanguageNo = true;
	private boolean hideLanguageSv = true;
	private boolean hideLanguageZhTw = true;
	private boolean hideLanguageZhCn = true;
	private boolean hideLanguageCs = true;
	private boolean hideLanguageJa = true;
	private boolean hideLanguageAr = true;
	private boolean hideLanguageHe = true;
	private boolean hideLanguageHi = true;
	private boolean hideLanguageKo = true;
	private boolean hideLanguagePt = true;
	private boolean hideLanguageTh = true;
	private boolean hideLanguageThTh = true;
	private boolean hideLanguageId = true;
	private boolean hideLanguageMs = true;
	private boolean hideLanguageVi = true;
	private boolean hideLanguageRu = true;
	private boolean hideLanguageTr = true;
	private boolean hideLanguageUk = true;
	private boolean hideLanguageSl = true;
	/**
	 * Together with hideServerUrl and disableObmProfileUpdate, this defaults to false.
	 */
	private boolean hideEncryptingKeyCheckbox = false;
	private boolean hideServerUrl = false;
	private boolean disableObmProfileUpdate = false;

	public ConfigReader(File file)
	{
		this.file = file;
	}

	/**
	 * Nothing here resets fields, so a failed or repeated load leaves values already set in place;
	 * a malformed document raises SAXException and an unreadable file IOException.
	 */
	public final void load() throws IOException, ParserConfigurationException, SAXException
	{
		// Closed in the finally block, so the file handle is released even when parsing throws.
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try
		{
			// The reader decodes the bytes as UTF-8, so the parser gets characters and any
			// encoding named in the XML declaration is not used for decoding.
			InputStreamReader reader = new InputStreamReader(in, "UTF8");
			InputSource source = new InputSource(reader);
			// The handler receives this reader so its callbacks can store the parsed values
			// through the static setters.
			ConfigXmlHandler handler = new ConfigXmlHandler(this);
			// A fresh factory is configured on each call, so the entity settings hold for every
			// load.
			SAXParserFactory xmlParserFactory = SAXParserFactory.newInstance();
			// external entities are not resolved
			xmlParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser xmlParser = xmlParserFactory.newSAXParser();
			// Runs the handler callbacks synchronously; when this returns, every value the handler
			// stored is visible through the getters.
			xmlParser.parse(source, handler);
		}
		finally
		{
			in.close();
		}
	}

	public final String getLanguage()
	{
		return language;
	}

	public final String getHost()
	{
		return host;
	}

	public final String getProtocol()
	{
		return protocol;
	}

	public final String getPort()
	{
		return port;
	}

	/**
	 * Each setter returns the value it stored, so it can be used inside an expression; no setter
	 * validates its input.
	 */
	static final String setLanguage(ConfigReader reader, String value)
	{
		return reader.language = value;
	}

	static final String setProtocol(ConfigReader reader, String value)
	{
		return reader.protocol = value;
	}

	static final String setHost(ConfigReader reader, String value)
	{
		return reader.host = value;
	}

	/**
	 * Stores the text unchanged, e.g. "8443" or any non-numeric string alike.
	 */
	static final String setPort(ConfigReader reader, String value)
	{
		return reader.port = value;
	}

	static final boolean setHideEncryptingKeyCheckbox(ConfigReader reader, boolean value)
	{
		return reader.hideEncryptingKeyCheckbox = value;
	}

	static final boolean setHideSelectLanguageList(ConfigReader reader, boolean value)
	{
		return reader.hideSelectLanguageList = value;
	}

	static final boolean setDisableObmProfileUpdate(ConfigReader reader, boolean value)
	{
		return reader.disableObmProfileUpdate = value;
	}

	/**
	 * Called with false, this keeps English visible, its default.
	 */
	static final boolean setHideLanguageEn(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageEn = value;
	}

	static final boolean setHideLanguageDa(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageDa = value;
	}

	static final boolean setHideLanguageDe(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageDe = value;
	}

	static final boolean setHideLanguageEs(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageEs = value;
	}

	static final boolean setHideLanguageFr(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageFr = value;
	}

	static final boolean setHideLanguageNl(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageNl = value;
	}

	static final boolean setHideLanguageIs(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageIs = value;
	}

	static final boolean setHideLanguageIt(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageIt = value;
	}

	static final boolean setHideLanguageSv(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageSv = value;
	}

	static final boolean setHideLanguageZhTw(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageZhTw = value;
	}

	static final boolean setHideLanguageZhCn(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageZhCn = value;
	}

	static final boolean setHideLanguageCs(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageCs = value;
	}

	static final boolean setHideLanguageNo(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageNo = value;
	}

	static final boolean setHideLanguageAr(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageAr = value;
	}

	static final boolean setHideLanguageHe(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageHe = value;
	}

	static final boolean setHideLanguageHi(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageHi = value;
	}

	static final boolean setHideLanguageJa(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageJa = value;
	}

	static final boolean setHideLanguageKo(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageKo = value;
	}

	static final boolean setHideLanguagePt(ConfigReader reader, boolean value)
	{
		return reader.hideLanguagePt = value;
	}

	static final boolean setHideLanguageTh(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageTh = value;
	}

	/**
	 * Th and ThTh are separate flags with separate setters, so each can be hidden independently.
	 */
	static final boolean setHideLanguageThTh(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageThTh = value;
	}

	static final boolean setHideLanguageId(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageId = value;
	}

	static final boolean setHideLanguageMs(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageMs = value;
	}

	static final boolean setHideLanguageVi(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageVi = value;
	}

	static final boolean setHideLanguageRu(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageRu = value;
	}

	static final boolean setHideLanguageTr(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageTr = value;
	}

	static final boolean setHideLanguageUk(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageUk = value;
	}

	static final boolean setHideLanguageRo(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageRo = value;
	}

	static final boolean setHideLanguageEl(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageEl = value;
	}

	static final boolean setHideLanguageSl(ConfigReader reader, boolean value)
	{
		return reader.hideLanguageSl = value;
	}

	/**
	 * The last of the flag setters; like the others, it assigns and returns the value.
	 */
	static final boolean setHideServerUrl(ConfigReader reader, boolean value)
	{
		return reader.hideServerUrl = value;
	}
}
