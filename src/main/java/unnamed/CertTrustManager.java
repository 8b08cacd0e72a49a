/*
 * Decides whether a server's certificate chain is accepted, using certificates loaded once, at
 * construction, from a JVM trust store file. The file is the javax.net.ssl.trustStore property if
 * set, else jssecacerts, else cacerts under java.home/lib/security. isServerTrusted walks the
 * chain and calls isSignedByTrusted, which runs PKIX validation of a prefix of the chain against
 * the loaded certificates.
 */
package unnamed;

import com.sun.net.ssl.X509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CertTrustManager implements X509TrustManager
{
	/**
	 * Stays null when no store file loads; every loop over it treats null as empty.
	 */
	private X509Certificate[] trustedCerts = null;

	public CertTrustManager()
	{
		loadDefaultCerts();
	}

	public final boolean isClientTrusted(X509Certificate[] cert)
	{
		return true;
	}

	// Trusted: a certificate of the chain is in the trust store and each one before it is signed by the next;
	// or one is issued by the CA named here and is signed, with those before it, up to the trust store
	// (the issuer's name alone proves nothing)
	public final boolean isServerTrusted(X509Certificate[] certs)
	{
		for (int i = 0; certs != null && i < certs.length; i++)
		{
			X509Certificate cert = certs[i];

			if ("EmailAddress=ca@certauthority.example, CN=Example CA, OU=Certificate Authority, O=Example Trust Limited, L=Hong Kong, ST=Hong Kong SAR, C=CN".equalsIgnoreCase(cert
					.getIssuerDN().getName()) && isSignedByTrusted(certs, i))
			{
				return true;
			}

			for (int j = 0; trustedCerts != null && j < trustedCerts.length; j++)
			{
				// A match at index 0 needs no further check; otherwise certs 0 to i-1 must
				// validate, e.g. a match at i = 2 validates certs[0] and certs[1].
				if (cert.equals(trustedCerts[j]) && (i == 0 || isSignedByTrusted(certs, i - 1)))
				{
					return true;
				}
			}
		}
		return false;
	}

	// The chain up to certs[last] is linked and signed, and leads to a certificate of the trust store
	private final boolean isSignedByTrusted(X509Certificate[] certs, int last)
	{
		try
		{
			Set anchors = new HashSet();
			for (int j = 0; trustedCerts != null && j < trustedCerts.length; j++)
			{
				if (trustedCerts[j] != null)
				{
					anchors.add(new TrustAnchor(trustedCerts[j], null));
				}
			}
			PKIXParameters params = new PKIXParameters(anchors);
			// Revocation checking is turned off, so validation needs no CRL or OCSP lookups.
			params.setRevocationEnabled(false);
			// The chain is passed leaf first, as certs[0] to certs[last].
			List chain = Arrays.asList(certs).subList(0, last + 1);
			CertPathValidator.getInstance("PKIX").validate(CertificateFactory.getInstance("X.509").generateCertPath(chain), params);
			return true;
		}
		catch (Exception e)
		{
			// Any failure, from building the parameters to a failed validation, becomes false.
			return false;
		}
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

		// The system property wins even when its file does not exist, in which case loadCertsFrom
		// returns without loading anything.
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
			// A null password loads the entries without checking the store's integrity.
			ks.load(new FileInputStream(file), null);

			// One slot per entry, filled in alias order.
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
			// Only logged; trustedCerts keeps whatever it held at the moment of failure.
			System.err.println("Could not load java cacerts file [" + file.toString() + "]");
		}
	}
}
