package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is the base class for requests sent to the backup server.
*/

public abstract class AbstractServerRequest extends RecordContainer {

	// This is a reference to the current session.
	private ConfigManager session;

	// Create a new request.
	public AbstractServerRequest(String username, String password, ConfigManager session) {
		// Requests built without a sequence number send SEQ as "0".
		this(username, password, 0, session);
	}

	// Create a new request with a sequence number.
	public AbstractServerRequest(String username, String password, int seq, ConfigManager session) {
		this.session = session;
		// Create and format the login name and password.
		addRecord("LOGIN_NAME", username);
		addRecord("PASSWORD", password);
		// SEQ is sent as a decimal string, so a negative sequence number keeps its minus sign.
		addRecord("SEQ", Integer.toString(seq));
	}

	// Implementation methods must build the full URL request.
	public abstract String buildRequestUrl();

	// Connect to the server and send this request.
	public final InputStream openStream() throws IOException {
		ConnectionSettings settings = session.getSystemConfig();
		String port;
		SocketClient client;
		// The match is exact and case-sensitive. Any other protocol value, including null, takes
		// the plain branch with default port 80.
		if ("https".equals(settings.getProtocol())) {
			port = "443";
			// Order of checks is proxy, then SOCKS, then NTLM, then direct. The first host that is
			// set wins, and the rest are ignored.
			if (settings.getProxyHost() != null) {
				String proxyHost = settings.getProxyHost();
				String proxyUser = settings.getProxyUser();
				String proxyDomain = settings.getProxyDomain();
				String proxyPassword = settings.getProxyPassword();
				client = new SecureAuthConnector(proxyHost, proxyUser, proxyPassword, proxyDomain);
			}
			else if (settings.getSocksHost() != null) {
				String socksHost = settings.getSocksHost();
				String socksPassword = settings.getSocksPassword();
				client = new HttpsClient(socksHost, socksPassword);
			}
			else if (settings.getSecureNtlmHost() != null) {
				// Use NTLM Auth if configured unless SOCKS takes precedence.
				String ntlmHost = settings.getSecureNtlmHost();
				String ntlmUser = settings.getSecureNtlmUser();
				// The NTLM branch takes its domain and password from the proxy settings, not from
				// NTLM-specific ones.
				String ntlmDomain = settings.getProxyDomain();
				String ntlmPassword = settings.getProxyPassword();
				client = new SecureAuthConnector(ntlmHost, ntlmUser, ntlmPassword, ntlmDomain);
			}
			else {
				client = new HttpsClient();
			}
		}
		else {
			port = "80";
			if (settings.getProxyHost() != null) {
				String proxyHost = settings.getProxyHost();
				String proxyUser = settings.getProxyUser();
				String proxyDomain = settings.getProxyDomain();
				String proxyPassword = settings.getProxyPassword();
				client = new HttpSocketConnector(proxyHost, proxyUser, proxyPassword, proxyDomain);
			}
			else if (settings.getSocksHost() != null) {
				String socksHost = settings.getSocksHost();
				String socksPassword = settings.getSocksPassword();
				client = new SocketClient(socksHost, socksPassword);
			}
			else if (settings.getNtlmHost() != null) {
				// Use NTLM Auth if configured unless SOCKS takes precedence.
				String ntlmHost = settings.getNtlmHost();
				String ntlmUser = settings.getNtlmUser();
				String ntlmDomain = settings.getProxyDomain();
				String ntlmPassword = settings.getProxyPassword();
				client = new HttpSocketConnector(ntlmHost, ntlmUser, ntlmPassword, ntlmDomain);
			}
			else {
				client = new SocketClient();
			}
		}
		String serverAddress;
		String requestUrl;
		serverAddress = settings.getHost();
		requestUrl = buildRequestUrl();
		// A "host:port" value overrides the protocol's default port. For example,
		// "backuphost:8443" posts to "backuphost" on port "8443". Everything after the first colon
		// becomes the port.
		final int sepIndex = serverAddress.indexOf(":");
		if (sepIndex != -1) {
			port = serverAddress.substring((sepIndex+1));
			serverAddress = serverAddress.substring(0, sepIndex);
		}
		// Build the request contents and send the request.
		toBytes();
		return client.post(serverAddress, port, requestUrl, this);
	}

	// Return the IP address of the local machine.
	protected final String getLocalAddress() {
		return SystemInfo.localHostAddress;
	}

}
