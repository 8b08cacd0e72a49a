/*
 * Opens a profile request with the saved username and password, builds the session from the reply,
 * makes it current on the ConfigManager, and saves it to the profile file.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the user's profile from the backup server and saves it as Profile.sys.
 */
public class ProfileFetcher {

	private final ConfigManager pm;

	public ProfileFetcher(ConfigManager pm) {
		this.pm = pm;
	}

	public final void fetch() throws IOException, XmlException {
		ConnectionSettings config = pm.getSystemConfig();
		InputStream in = new ProfileRequest(pm, config.getUsername(), config.getPassword()).openStream();
		UserBackupConfig session;
		try {
			session = new UserBackupConfig(pm, in);
		} finally {
			// The reply stream is closed even when building the session fails.
			in.close();
		}
		pm.setSession(session);
		// The profile's directory may not exist yet, so it is created first.
		pm.getProfileFile().getParentFile().mkdirs();
		session.saveToFile(pm.getProfileFile());
	}
}
