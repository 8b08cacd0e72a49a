package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's connection settings, kept in config.sys (a properties
 * file): the server, the login, and the proxy or SOCKS server to go through.
 */
public class ConnectionSettings
{
	private File file;

	// Replaced whole on each read
	private volatile Properties properties = new Properties();

	public ConnectionSettings(File configSys)
	{
		this.file = configSys;
	}

	public final void load() throws IOException
	{
		Properties loaded = new Properties();
		InputStream in = new FileInputStream(file);

		try
		{
			loaded.load(in);
		}
		finally
		{
			in.close();
		}
		properties = loaded;
	}

	// Re-read config.sys if it is there
	public final void reload() throws IOException
	{
		if (file.exists())
		{
			load();
		}
	}

	public final String getProtocol()
	{
		String protocol = get("Protocol");
		return (protocol == null) ? null : protocol.toLowerCase();
	}

	// The server, "host" or "host:port"
	public final String getHost()
	{
		return get("Host");
	}

	public final String getUsername()
	{
		return get("Username");
	}

	public final String getPassword()
	{
		return get("Password");
	}

	// HTTP proxy "host:port", with Basic authentication
	public final String getProxyHost()
	{
		return get("ProxyHost");
	}

	public final String getProxyUser()
	{
		return get("ProxyUser");
	}

	public final String getProxyDomain()
	{
		return get("ProxyDomain");
	}

	public final String getProxyPassword()
	{
		return get("ProxyPassword");
	}

	// SOCKS server "host:port"; its password is "user:password" or a password alone
	public final String getSocksHost()
	{
		return get("SocksHost");
	}

	public final String getSocksPassword()
	{
		return get("SocksPassword");
	}

	// NTLM proxy for https
	public final String getSecureNtlmHost()
	{
		return get("SecureNtlmHost");
	}

	public final String getSecureNtlmUser()
	{
		return get("SecureNtlmUser");
	}

	// NTLM proxy for http
	public final String getNtlmHost()
	{
		return get("NtlmHost");
	}

	public final String getNtlmUser()
	{
		return get("NtlmUser");
	}

	public final void setProtocol(String protocol)
	{
		set("Protocol", protocol);
	}

	public final void setHost(String host)
	{
		set("Host", host);
	}

	public final void setLanguage(String language)
	{
		set("Language", language);
	}

	/**
	 * Whether the backup set runs on this computer: its ID is a line
	 * of BsList.ini beside config.sys. Throws when the list cannot be read.
	 */
	public final boolean hasProcess(String setId) throws IOException
	{
		File list = new File(file.getParentFile(), "BsList.ini");
		BufferedReader reader = new BufferedReader(new FileReader(list));

		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().equals(setId))
				{
					return true;
				}
			}
		}
		finally
		{
			reader.close();
		}
		return false;
	}

	// The value, null when absent or empty
	private final String get(String key)
	{
		String value = properties.getProperty(key);
		if (value == null || "".equals(value.trim()))
		{
			return null;
		}
		return value;
	}

	private final void set(String key, String value)
	{
		if (value == null)
		{
			properties.remove(key);
		}
		else
		{
			properties.setProperty(key, value);
		}
	}
}
