/*
 * Checks a server for a software update and installs it into the home directory. autoUpgrade runs
 * the steps in order: it skips while a backup is running or within 30 minutes of the last index
 * check that did not throw, downloads index.xml through openDownload, and continues only when
 * upgradeReady has been set through setReady. It then downloads the package named by the index and
 * installs it only if its size and CRC32 match. Installing unzips it into LiveUpdate/NewFiles,
 * copies each file over its counterpart under the home directory while keeping the replaced one in
 * LiveUpdate/OldFiles, and then records the new version. On a copy failure the kept files are put
 * back, and once installing starts the package and both work folders are removed whatever the
 * outcome.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class AutoUpgrader
{
  /**
   * Relative to the data directory; isBackupRunning looks for a recent "running" marker in each
   * subfolder of it.
   */
  private static final String BACKUP_SET_PATH = "ipc" + File.separator + "BackupSet";

  /**
   * Static, so shared by every instance; starts as the product and build numbers joined by a dot
   * and is replaced by saveVersion after an install that did not throw.
   */
  private static String version = ProductConstants.productVersion + "."+ProductConstants.buildVersion;

  /**
   * Time of the last index download that did not throw; 0 lets the first call through.
   */
  private long lastCheckTime = 0;

  /**
   * Changed only through setReady; downloadIndex passes this instance to the index parser.
   */
  private boolean upgradeReady;

  private File homeDir;

  private File upgradeZip;

  private UpdateXmlHandler index;

  private LogBroadcaster logger;

  private ConfigManager projectInfo;

  HashMap pending = new HashMap();

  private File liveUpdateDir;

  private File newFilesDir;

  private File oldFilesDir;

  public AutoUpgrader(ConfigManager projectInfo, LogBroadcaster logger)
  {
    this.projectInfo = projectInfo;
    this.homeDir = projectInfo.getHomeDir().getAbsoluteFile();
    this.logger = logger;

    // Work folders: the package is saved in LiveUpdate, extracted into NewFiles, and displaced
    // files are kept in OldFiles during an install.
    this.liveUpdateDir = new File(homeDir, "LiveUpdate");
    this.oldFilesDir = new File(liveUpdateDir, "OldFiles");
    this.newFilesDir = new File(liveUpdateDir, "NewFiles");
  }

  public synchronized final void autoUpgrade()
  {
    if (isBackupRunning())
    {
      logger.info("[AutoUpgrade] Backup is still running. AutoUpdate skipped.");
      return;
    }

    String threadName = Thread.currentThread().getName();

    // 30 minutes is 1,800,000 ms; while lastCheckTime is still 0 the difference is the current
    // epoch time, so the first call proceeds.
    if (System.currentTimeMillis() - lastCheckTime < 1000 * 60 * 30)
    {
      // less than 30 minutes ago...
      return;
    }

    try
    {
      downloadIndex();

      // Set only after downloadIndex returns, so a failed index download keeps the old time and
      // the next call retries at once.
      lastCheckTime = System.currentTimeMillis();

      if ( !upgradeReady) return;

      if ( !downloadUpgrade()) return;

      installUpgrade();

      // Reached only when installUpgrade did not throw; the version comes from the same index that
      // named the package.
      saveVersion(index.getVersion());
    } catch (Exception e)
    {
      // Failures from any step are logged here and not passed on to the caller.
      logger.error(threadName + " " + e.getMessage());
      logger.error("Upgrade fail!");
    }
  }

  private final void downloadIndex() throws IOException
  {
    ConfigBase session = projectInfo.getSession();
    String host = this.projectInfo.getSystemConfig().getHost();

    // Without a configured host nothing is downloaded and index keeps any earlier value.
    if (host == null) return;

    try
    {
      InputStream in = openDownload(host, "/obs/liveUpdate/index.xml?u=" + session.getUserId());
      this.index = new UpdateXmlHandler(this, in);
    }
    catch (Exception e)
    {
      throw new IOException("[AutoUpgrade] Unable to download '/obs/liveUpdate/index.xml' from '" + host + "' Error='" + e.getMessage() + "'");
    }
  }

  private final boolean downloadUpgrade() throws IOException
  {
    ConfigBase session = projectInfo.getSession();
    String host = this.projectInfo.getSystemConfig().getHost();
    String url = this.index.getUrl();

    if (host == null) return false;

    logger.info("[AutoUpgrade] Start download upgrade file!");

    // The index's url is used as a path on the same host, with the user ID appended as a query
    // parameter as for the index.
    InputStream in = openDownload(host, url + "?u=" + session.getUserId());
    in = new CheckedInputStream(new BufferedInputStream(in, 8192), new CRC32());
    int actualsize = 0;

    String filename = FileUtils.getFileName(url);
    this.upgradeZip = new File(homeDir, "LiveUpdate" + File.separator + filename);

    File parentDir = this.upgradeZip.getParentFile();

    if (parentDir != null && !parentDir.exists())
    {
      parentDir.mkdirs();
    }

    try
    {
      OutputStream out = new BufferedOutputStream(new FileOutputStream(this.upgradeZip), 8192);

      try
      {
        int b;
        byte[] buff = new byte[8192];

        // CheckedInputStream updates the CRC32 with every byte read, so the checksum covers
        // exactly the bytes written to the file.
        while ((b = in.read(buff)) != -1)
        {
          actualsize += b;
          out.write(buff, 0, b);
        }
      } finally
      {
        out.close();
      }
    } finally
    {
      in.close();
    }

    logger.info("[AutoUpgrade] Download complete!");

    // A size or CRC of -1 in the index means unknown and blocks the install; e.g. size 1024 with
    // CRC -1 is rejected even when all 1024 bytes arrived.
    boolean sizeUnknown = this.index.getSize() == -1 || this.index.getCrc() == -1;
    // The checksum is read after the stream is closed; the CRC32 object keeps its value.
    boolean sizeMatch = (actualsize == this.index.getSize() &&
                         ((CheckedInputStream)in).getChecksum().getValue() == this.index.getCrc());

    // only a package whose size and CRC are given and match is installed
    if (!sizeUnknown && sizeMatch)
    {
      // The saved package takes the modification time given by the index.
      this.upgradeZip.setLastModified(this.index.getLastModified());
      return true;
    }

    return false;
  }

  private final void installUpgrade() throws IOException
  {
    logger.info("[AutoUpgrade] Start install upgrade files!");

    try
    {
      // a package refused while unzipping leaves nothing in NewFiles for the next one
      ZipUtil.unzip(new FileInputStream(this.upgradeZip), this.newFilesDir);

      // Only the top-level entries of NewFiles; installFiles descends into subfolders itself.
      File[] files = this.newFilesDir.listFiles();

      installFiles(files);
      logger.info("[AutoUpgrade] Upgrade Complete!");
    }
    finally
    {
      // Runs on success and failure alike, so each install attempt begins with no leftover
      // NewFiles or OldFiles folders.
      this.upgradeZip.delete();

      if (this.newFilesDir.exists())
      {
        FileUtils.deleteRecursively(this.newFilesDir);
      }

      if (this.oldFilesDir.exists())
      {
        FileUtils.deleteRecursively(this.oldFilesDir);
      }
    }
  }

  /**
   * Depth-first over the extracted tree: each file is copied over the same relative path under
   * home, after the current file there, if any, is copied to the same relative path under
   * OldFiles; the extracted file is deleted once copied.
   */
  private final void installFiles(File[] files) throws IOException
  {
    for (int i = 0; i < files.length; i++)
    {
      File file = files[i];

      // recursive installFiles on child directory
      if (file.isDirectory())
      {
        installFiles(file.listFiles());
      }
      else
      {
        // The +1 skips the separator: with NewFiles at /h/LiveUpdate/NewFiles, the file
        // /h/LiveUpdate/NewFiles/bin/a.jar gives bin/a.jar, installed as /h/bin/a.jar and kept as
        // /h/LiveUpdate/OldFiles/bin/a.jar.
        int rootLen = this.newFilesDir.getAbsolutePath().length() + 1;
        String relativePath = file.getPath().substring(rootLen, file.getPath().length());
        File oldFile = new File(this.homeDir, relativePath);
        File newFile = new File(this.oldFilesDir, relativePath);

        try
        {
          if (oldFile.exists())
          {
            FileUtils.copyFile(oldFile, newFile);
          }

          FileUtils.copyFile(file, oldFile);
          file.delete();
        }
        catch (Exception e)
        {
          // auto restore if upgrade fail
          newFile.delete();

          // Copies back every file kept so far in this run, including those from folders handled
          // earlier.
          restoreFiles(this.oldFilesDir.listFiles());

          // Also deletes files ending in .new directly under home/bin; its subfolders are not
          // searched.
          File[] oldbinFolder = new File(this.homeDir, "bin").listFiles();

          for (int j = 0; oldbinFolder != null && j < oldbinFolder.length; j++)
          {
            File f = oldbinFolder[j];
            if (f.getAbsolutePath().endsWith(".new")) f.delete();

          }
          // Only the message is carried on; the finally block in installUpgrade then clears the
          // work folders.
          throw new IOException(e.getMessage());
        }
      }
    }
  }

  /**
   * Picks a connector from the protocol and proxy settings, checked in order: proxy host, SOCKS
   * host, NTLM host (the secure one for https), else a direct connection.
   */
  private final InputStream openDownload(String host, String path) throws IOException
  {
    SocketClient conn;
    ConnectionSettings config = this.projectInfo.getSystemConfig();

    String port;

    // Any protocol other than "https", null included, takes the plain branches with port 80.
    if ("https".equals(config.getProtocol()))
    {
      port = "443";

      if (config.getProxyHost() != null)
      {
        String connectHost = config.getProxyHost();
        String username = config.getProxyUser();
        String password = config.getProxyPassword();
        String domain = config.getProxyDomain();

        conn = new SecureAuthConnector(connectHost, username, password, domain);
      }
      else if (config.getSocksHost() != null)
      {
        String connectHost = config.getSocksHost();
        String socksPassword = config.getSocksPassword();

        conn = new HttpsClient(connectHost, socksPassword);
      }
      else if (config.getSecureNtlmHost()!= null)
      {
        String connectHost = config.getSecureNtlmHost();
        String username = config.getSecureNtlmUser();
        // This branch takes the user from the secure NTLM settings but the password and domain
        // from the proxy settings.
        String password = config.getProxyPassword();
        String domain = config.getProxyDomain();

        conn = new SecureAuthConnector(connectHost, username, password, domain);
      }
      else
      {
        conn = new HttpsClient();
      }
    }
    else
    {
      port = "80";

      if (config.getProxyHost() != null)
      {
        String connectHost = config.getProxyHost();
        String username = config.getProxyUser();
        String password = config.getProxyPassword();
        String domain = config.getProxyDomain();

        conn = new HttpSocketConnector(connectHost, username, password, domain);
      }
      else if (config.getSocksHost() != null)
      {
        String connectHost = config.getSocksHost();
        String socksPassword = config.getSocksPassword();

        conn = new SocketClient(connectHost, socksPassword);
      }
      else if (config.getNtlmHost() != null)
      {
        String httpHost = config.getNtlmHost();
        String httpUser = config.getNtlmUser();
        String password = config.getProxyPassword();
        String domain = config.getProxyDomain();

        conn = new HttpSocketConnector(httpHost, httpUser, password, domain);
      }
      else
      {
        conn = new SocketClient();
      }
    }

    // A port in host overrides the default: "myhost:8080" gives host "myhost" and port "8080"; the
    // split is at the first colon.
    int pos = host.indexOf(":");

    if (pos != -1)
    {
      port = host.substring(pos + 1);
      host = host.substring(0, pos);
    }

    return conn.get(host, port, path, null);
  }

  private final void saveVersion(String version) throws IOException
  {
    // The shared static value changes first, so getVersion reports it even if writing the file
    // then fails.
    AutoUpgrader.version = version;
    // version.txt in the home directory is overwritten with the version string alone.
    FileWriter writer = new FileWriter(new File(this.projectInfo.getHomeDir(), "version.txt"));

    try
    {
      writer.write(version);
    }
    finally
    {
      writer.close();
    }
  }

  private final boolean isBackupRunning()
  {
    File backupSetDir = new File(this.projectInfo.getDataDir(), BACKUP_SET_PATH);

    File[] files = backupSetDir.listFiles();

    for (int i = 0; files != null && i < files.length; i++)
    {
      File runfile = new File(files[i], "running");

      // A marker touched within the last 5 minutes (300,000 ms) counts as a running backup; older
      // markers are ignored, and a missing BackupSet folder yields null and false.
      if (runfile.exists() &&
          runfile.lastModified() > System.currentTimeMillis() - 5 * 60 * 1000)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Reverse of installFiles: each file under OldFiles is copied back to the same relative path
   * under home and deleted; a file that cannot be copied is logged and the rest are still
   * processed.
   */
  private final void restoreFiles(File[] files)
  {
    for (int i = 0; files != null && i < files.length; i++)
    {
      File file = files[i];

      // recursive restoreFiles on child directory
      if (file.isDirectory())
      {
        restoreFiles(file.listFiles());
        continue;
      }

      int rootLen = this.oldFilesDir.getAbsolutePath().length() + 1;
      String relativePath = file.getPath().substring(rootLen, file.getPath().length());
      File oldFile = new File(this.homeDir, relativePath);

      try
      {
        FileUtils.copyFile(file, oldFile);
        file.delete();
      }
      catch (Exception e)
      {
        logger.info("cannot restore");
      }
    }
  }

  static final String getVersion()
  {
    return version;
  }

  /**
   * Package-level static setter that takes the instance and returns the flag it stored.
   */
  static final boolean setReady(AutoUpgrader autoUpdate, boolean upgradeReady)
  {
    autoUpdate.upgradeReady = upgradeReady;
    return upgradeReady;
  }
}
