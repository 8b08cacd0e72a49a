/*
 * Builds this program's configuration when constructed, from an optional custom.xml in the home
 * directory and config.sys in the data directory's config folder. When config.sys is absent, its
 * protocol, host and language are taken from custom.xml instead, which is why custom.xml is read
 * first. The other getters only compose paths under that config folder, and the session stays null
 * until setSession is called.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConfigManager
{
	// config
	public static final boolean debugMode;
	public static ProfileException resources = null;

	static
	{
		debugMode = SystemInfo.isWindows;
		resources = new ProfileException("ObmcoreRes");
	}

	private String homePath = null;
	private String dataPath = null;
	private ConnectionSettings systemConfig = null;
	private ConfigReader customConfig = null;

	private UserBackupConfig session = null;

	public ConfigManager(String userDir, String dataDir) throws IOException, ParserConfigurationException, SAXException, ConfigException
	{
		homePath = userDir;
		dataPath = dataDir;
		File f = new File(getHomeDir(), "custom.xml");
		customConfig = new ConfigReader(f);
		// A missing custom.xml is not an error: the reader is still kept but never loaded.
		if (f.exists())
		{
			customConfig.load();
		}

		File systemConfigFile = getSystemConfigFile();
		systemConfig = new ConnectionSettings(systemConfigFile);

		if (systemConfigFile.exists())
		{
			systemConfig.load();
		}
		else
		{
			// Protocol is lowercased so the default-port checks below match "HTTP" or "Https" as
			// well.
			String protocol = customConfig.getProtocol().toLowerCase();
			String host = customConfig.getHost();
			String port = customConfig.getPort();
			systemConfig.setProtocol(protocol);

			// Default ports are left off the host. For example, http with "80" gives just the
			// host, and host "example" with port "8080" gives "example:8080". Ports are compared
			// as exact strings.
			if ("http".equals(protocol) && "80".equals(port))
			{
				systemConfig.setHost(host);
			}
			else if ("https".equals(protocol) && "443".equals(port))
			{
				systemConfig.setHost(host);
			}
			else if (host != null && !host.equals(""))
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append(host);
				buffer.append(":");
				buffer.append(port);
				systemConfig.setHost(buffer.toString());
			}
			else
			{
				systemConfig.setHost(host);
			}

			String language = customConfig.getLanguage();
			systemConfig.setLanguage(language);
		}
	}

	public final static ProfileException getResources()
	{
		return resources;
	}

	public final File getHomeDir()
	{
		return new File(homePath);
	}

	public final File getDataDir()
	{
		return new File(dataPath);
	}

	/**
	 * Returns dataPath/config/config.sys and creates nothing on disk, like the other path getters
	 * here.
	 */
	private final File getSystemConfigFile()
	{
		File dir = new File(dataPath);
		dir = new File(dir, "config");
		return new File(dir, "config.sys");
	}

	public final File getProfileFile()
	{
		File dir = new File(dataPath);
		dir = new File(dir, "config");
		return new File(dir, "Profile.sys");
	}

	public final File getBsListFile()
	{
		File dir = new File(dataPath);
		dir = new File(dir, "config");
		return new File(dir, "BsList.ini");
	}

	public final ConnectionSettings getSystemConfig()
	{
		return systemConfig;
	}

	public final UserBackupConfig getSession()
	{
		return session;
	}

	public final void setSession(UserBackupConfig session)
	{
		this.session = session;
	}
}
