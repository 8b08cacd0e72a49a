package unnamed;

/**
 * This class requests the profile of the current user from
 * the server.
*/

public class ProfileRequest extends AbstractServerRequest {

	// Initialize the profile URL path.
	private static final String profileUrl = new StringBuffer(ProductConstants.fileBackupPath).
		append("GetProfile.").append("obc").toString();

	// This is the user whose profile is requested.
	private String username;

	// The class constructor builds the base profile request.
	public ProfileRequest(ConfigManager session, String username, String password) {
		super(username, password, session);
		this.username = username;
	}

	// Build the full profile request URL for this user.
	public final String buildRequestUrl() {
		return new StringBuffer(profileUrl).append("?u=").append(username).
			append("&ver=").append(ProductConstants.buildVersion).
			append("&os=").append(UrlEncoder.encodeString(ProductConstants.platformName)).
			append("&ip=").append(getLocalAddress()).toString();
	}
}
