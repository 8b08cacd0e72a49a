package unnamed;

import java.io.File;

/**
 * All the constants this product are defined here.
 */

public class ProductConstants {

	// The operating system name.
	public static final String osName = System.getProperty("os.name");

	// The construct constant string for the platform name.
	public static final String platformName = System.getProperty("os.name");

	// This is the product version number, such as 5.1.
	public static String productVersion = "5.1";

	// This is the build version number, such as 0.4.
	public static String buildVersion = "0.4";

	// This is the complete version number, such as 5.1.0.4.
	public static String fullVersion = new StringBuffer(productVersion)
			.append(".").append(buildVersion).toString();

	// This is the OBC root path, such as /obs/obc5.1/.
	public static final String obcRootPath = new StringBuffer("/obs/obc")
			.append(productVersion).append("/").toString();

	// This is the file path for file backups.
	public static final String fileBackupPath = new StringBuffer("/obs/obc")
			.append(productVersion).append("/file/").toString();

	// This is the file path for MS SQL backups.
	public static final String mssqlBackupPath = new StringBuffer("/obs/obc")
			.append(productVersion).append("/mssql/").toString();

	// This is the file path for MS Exchange Server backups.
	public static final String msExchangeBackupPath = new StringBuffer(
			"/obs/obc").append(productVersion).append("/msexchange/")
			.toString();

	// This is the file path for Oracle Database backups.
	public static final String oracleBackupPath = new StringBuffer("/obs/obc")
			.append(productVersion).append("/oracledb/").toString();

	// This is the file path for Notes backups.
	public static final String notesBackupPath = new StringBuffer("/obs/obc")
			.append(productVersion).append("/notes/").toString();

	// This is the file path for Domino backups.
	public static final String dominoBackupPath = new StringBuffer("/obs/obc")
			.append(productVersion).append("/domino/").toString();

	// This is the file path for MySQL Database backups.
	public static final String mysqlBackupPath = new StringBuffer("/obs/obc")
			.append(productVersion).append("/mysql/").toString();

	// This is the file path for System State backups.
	public static final String systemStateBackupPath = new StringBuffer(
			"/obs/obc").append(productVersion).append("/systemstate/")
			.toString();

	// This is the file path for MS Exchange Mail backups.
	public static final String msExchangeMailBackupPath = new StringBuffer(
			"/obs/obc").append(productVersion).append("/msexchangemail/")
			.toString();

	// These are the log file paths.
	public static final String activityLogPath = new StringBuffer("log")
			.append(File.separator).append("activity.log").toString();
	public static final String errorLogPath = new StringBuffer("log").append(
			File.separator).append("error.log").toString();

	// This is the path of the configuration file.
	public static final String configFilePath = new StringBuffer("config")
			.append(File.separator).append("config.sys").toString();

	// This is the primary timetable filename.
	public static final String timetableFilePath = new StringBuffer("config")
			.append(File.separator).append("timetable.sys").toString();

	// This is the list of paths to check for a browser.
	static public final String[] browserPaths = {
			"C:\\Program Files\\Plus!\\Microsoft Internet\\Iexplore.exe",
			"C:\\Program Files\\Internet Explorer\\Iexplore.exe",
			"C:\\Program Files\\Netscape\\Communicator\\Program\\netscape.exe" };

	// This is a platform-independent way to get the endline.
	public static final String lineSeparator = System
			.getProperty("line.separator");
}
