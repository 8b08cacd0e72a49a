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
	private File file;
	private String language = "en";
	private String protocol = "HTTPS";
	private String host = "";
	private String port = "443";

	private boolean option01 = false;
	private boolean option02 = false;
	private boolean option03 = true;
	private boolean option04 = true;
	private boolean option05 = true;
	private boolean option06 = true;
	private boolean option07 = true;
	private boolean option08 = true;
	private boolean option09 = true;
	private boolean option10 = true;
	private boolean option11 = true;
	private boolean option12 = true;
	private boolean option13 = true;
	private boolean option14 = true;
	private boolean option15 = true;
	private boolean option16 = true;
	private boolean option17 = true;
	private boolean option18 = true;
	private boolean option19 = true;
	private boolean option20 = true;
	private boolean option21 = true;
	private boolean option22 = true;
	private boolean option23 = true;
	private boolean option24 = true;
	private boolean option25 = true;
	private boolean option26 = true;
	private boolean option27 = true;
	private boolean option28 = true;
	private boolean option29 = true;
	private boolean option30 = true;
	private boolean option31 = true;
	private boolean option32 = false;
	private boolean option33 = false;
	private boolean option34 = false;

	public ConfigReader(File file)
	{
		this.file = file;
	}

	public final void load() throws IOException, ParserConfigurationException, SAXException
	{
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try
		{
			InputStreamReader reader = new InputStreamReader(in, "UTF8");
			InputSource source = new InputSource(reader);
			ConfigXmlHandler handler = new ConfigXmlHandler(this);
			SAXParserFactory xmlParserFactory = SAXParserFactory.newInstance();
			// external entities are not resolved
			xmlParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser xmlParser = xmlParserFactory.newSAXParser();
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

	static final String setPort(ConfigReader reader, String value)
	{
		return reader.port = value;
	}

	static final boolean setOption32(ConfigReader reader, boolean value)
	{
		return reader.option32 = value;
	}

	static final boolean setOption01(ConfigReader reader, boolean value)
	{
		return reader.option01 = value;
	}

	static final boolean setOption34(ConfigReader reader, boolean value)
	{
		return reader.option34 = value;
	}

	static final boolean setOption02(ConfigReader reader, boolean value)
	{
		return reader.option02 = value;
	}

	static final boolean setOption04(ConfigReader reader, boolean value)
	{
		return reader.option04 = value;
	}

	static final boolean setOption03(ConfigReader reader, boolean value)
	{
		return reader.option03 = value;
	}

	static final boolean setOption05(ConfigReader reader, boolean value)
	{
		return reader.option05 = value;
	}

	static final boolean setOption06(ConfigReader reader, boolean value)
	{
		return reader.option06 = value;
	}

	static final boolean setOption09(ConfigReader reader, boolean value)
	{
		return reader.option09 = value;
	}

	static final boolean setOption07(ConfigReader reader, boolean value)
	{
		return reader.option07 = value;
	}

	static final boolean setOption08(ConfigReader reader, boolean value)
	{
		return reader.option08 = value;
	}

	static final boolean setOption13(ConfigReader reader, boolean value)
	{
		return reader.option13 = value;
	}

	static final boolean setOption14(ConfigReader reader, boolean value)
	{
		return reader.option14 = value;
	}

	static final boolean setOption15(ConfigReader reader, boolean value)
	{
		return reader.option15 = value;
	}

	static final boolean setOption16(ConfigReader reader, boolean value)
	{
		return reader.option16 = value;
	}

	static final boolean setOption12(ConfigReader reader, boolean value)
	{
		return reader.option12 = value;
	}

	static final boolean setOption18(ConfigReader reader, boolean value)
	{
		return reader.option18 = value;
	}

	static final boolean setOption19(ConfigReader reader, boolean value)
	{
		return reader.option19 = value;
	}

	static final boolean setOption20(ConfigReader reader, boolean value)
	{
		return reader.option20 = value;
	}

	static final boolean setOption17(ConfigReader reader, boolean value)
	{
		return reader.option17 = value;
	}

	static final boolean setOption21(ConfigReader reader, boolean value)
	{
		return reader.option21 = value;
	}

	static final boolean setOption22(ConfigReader reader, boolean value)
	{
		return reader.option22 = value;
	}

	static final boolean setOption23(ConfigReader reader, boolean value)
	{
		return reader.option23 = value;
	}

	static final boolean setOption24(ConfigReader reader, boolean value)
	{
		return reader.option24 = value;
	}

	static final boolean setOption25(ConfigReader reader, boolean value)
	{
		return reader.option25 = value;
	}

	static final boolean setOption26(ConfigReader reader, boolean value)
	{
		return reader.option26 = value;
	}

	static final boolean setOption27(ConfigReader reader, boolean value)
	{
		return reader.option27 = value;
	}

	static final boolean setOption28(ConfigReader reader, boolean value)
	{
		return reader.option28 = value;
	}

	static final boolean setOption29(ConfigReader reader, boolean value)
	{
		return reader.option29 = value;
	}

	static final boolean setOption30(ConfigReader reader, boolean value)
	{
		return reader.option30 = value;
	}

	static final boolean setOption10(ConfigReader reader, boolean value)
	{
		return reader.option10 = value;
	}

	static final boolean setOption11(ConfigReader reader, boolean value)
	{
		return reader.option11 = value;
	}

	static final boolean setOption31(ConfigReader reader, boolean value)
	{
		return reader.option31 = value;
	}

	static final boolean setOption33(ConfigReader reader, boolean value)
	{
		return reader.option33 = value;
	}
}
