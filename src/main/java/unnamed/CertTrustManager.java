package unnamed;

import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

class CertTrustManager implements X509TrustManager
{
	private X509Certificate[] trustedCerts = null;

	public CertTrustManager()
	{
		loadDefaultCerts();
	}

	public final boolean isClientTrusted(X509Certificate[] cert)
	{
		return true;
	}

	public final boolean isServerTrusted(X509Certificate[] certs)
	{
		for (int i = 0; certs != null && i < certs.length; i++)
		{
			X509Certificate cert = certs[i];

			if ("EmailAddress=ca@certauthority.example, CN=Example CA, OU=Certificate Authority, O=Example Trust Limited, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(cert
					.getIssuerDN().getName()))
			{
				return true;
			}

			for (int j = 0; trustedCerts != null && j < trustedCerts.length; j++)
			{
				if (cert.equals(trustedCerts[j]))
				{
					return true;
				}
			}
		}
		return false;
	}

	public final X509Certificate[] getAcceptedIssuers()
	{
		return trustedCerts;
	}

	private final void loadDefaultCerts()
	{
		File cacertsFile = null;
		String javaHome = System.getProperty("java.home");
		String jssecacertsFilePath = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "jssecacerts";
		String cacertsFilePath = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
		String trustStore = System.getProperty("javax.net.ssl.trustStore");

		if (trustStore != null)
		{
			cacertsFile = new File(trustStore);
		}
		else if (new File(jssecacertsFilePath).exists())
		{
			cacertsFile = new File(jssecacertsFilePath);
		}
		else if (new File(cacertsFilePath).exists())
		{
			cacertsFile = new File(cacertsFilePath);
		}

		loadCertsFrom(cacertsFile);
	}

	private final void loadCertsFrom(File file)
	{
		if (!file.exists())
		{
			return;
		}
		try
		{
			KeyStore ks = KeyStore.getInstance("JKS", "SUN");
			ks.load(new FileInputStream(file), null);

			trustedCerts = new X509Certificate[ks.size()];
			if (ks.size() == 0)
			{
				return;
			}

			Enumeration enu = ks.aliases();
			for (int i = 0; enu.hasMoreElements(); i++)
			{
				String alias = (String) enu.nextElement();
				trustedCerts[i] = (X509Certificate) ks.getCertificate(alias);
			}
		}
		catch (Exception e)
		{
			System.err.println("Could not load java cacerts file [" + file.toString() + "]");
		}
	}
}
