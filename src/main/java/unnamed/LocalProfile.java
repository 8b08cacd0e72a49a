/*
 * Loads the user's profile either from the server or from the local Profile.sys file under the
 * data directory, and tracks whether that file has changed since. Both loads first reload the
 * system configuration and then set loadedTime to the file's modification time, which isModified
 * compares with the file's current time; 0 means nothing has been loaded.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalProfile
{
  private static final boolean IS_WINDOWS;

  private static final String PROFILE_PATH;

  private Latch profile = new Latch();

  private long loadedTime = 0;

  private File dataDir;

  private File profileFile;

  private ConfigManager projectInfo;

  private LogBroadcaster logger;

  public LocalProfile(ConfigManager projectInfo, LogBroadcaster logger)
  {
    this.projectInfo = projectInfo;
    this.dataDir = projectInfo.getDataDir();
    this.profileFile = new File(dataDir, PROFILE_PATH);
    this.logger = logger;
  }

  public final boolean isLoaded()
  {
    return this.loadedTime != 0;
  }

  public final boolean isModified()
  {
    // Loaded and changed means the file's time is later than at the last load, e.g. loaded at 1000
    // and now 2000 gives true.
    if (this.loadedTime != 0)
      return getFileTime() > getLoadedTime();

    // profile must be loaded first before use.
    return false;
  }

  public final long getLoadedTime()
  {
    return this.loadedTime;
  }

  public final long getFileTime()
  {
    return profileFile.lastModified();
  }

  public final synchronized void loadFromServer() throws IOException, ConfigException, XmlException
  {
    // notify the SystemConfig to refresh data
    projectInfo.getSystemConfig().reload();

    logger.info("[LocalProfile.loadFromServer] Loading profile from server ...");

    ProfileFetcher profileFetcher = new ProfileFetcher(projectInfo);
    profileFetcher.fetch();

    // A session user ID of "USER-REMOVED" after fetching is refused with ConfigException, so
    // loadedTime stays unchanged.
    if(projectInfo.getSession().getUserId().equals("USER-REMOVED")){
	throw new ConfigException("User does not exist!");
    }

    this.loadedTime = this.profileFile.lastModified();
    logger.info("[LocalProfile.loadFromServer] Loaded profile from server.");
  }

  public final void loadFromLocal() throws IOException, ConfigException, XmlException
  {
    logger.info("[LocalProfile.loadFromLocal] Loading profile from profile.sys ...");

    // Bytes pass through XorInputStream before the session parses them; the stream is closed even
    // if parsing fails.
    InputStream input = new XorInputStream(new FileInputStream(this.profileFile));

    try
    {
      projectInfo.getSystemConfig().reload();
      projectInfo.getSession().loadFromStream(input);
    }
    finally
    {
      input.close();
    }

    this.loadedTime = this.profileFile.lastModified();
    logger.info("[LocalProfile.loadFromLocal] Loaded profile from profile.sys.");
  }

  static
  {
    IS_WINDOWS = System.getProperty("os.name").startsWith("Windows");

    PROFILE_PATH = "config" + File.separator + "Profile.sys";
  }
}
