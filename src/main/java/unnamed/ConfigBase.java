package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
 * The user of a backup profile: account details, usage counters,
 * enabled modules, contacts and backup sets.
 */
public class ConfigBase {

	// This is the login name of the user.
	private String loginName = "";

	// This is the password of the user.
	private String password = "";

	// This is the alias of the user.
	private String alias = "";

	// This is the language of the user.
	private String language = "";

	// This is the account type of the user.
	private String type = "";

	// This is the time zone of the user.
	private String timezone = "";

	// This is the backup server host of the user.
	private String backupHost = "";

	// This is the disabled flag of the account (Y/N).
	private String disabled = "";

	// This is the registration date of the user.
	private Date registrationDate = new Date(0);

	// This is the time of the last login.
	private Date lastLogin = new Date(0);

	// This is the time of the last backup.
	private Date lastBackup = new Date(0);

	// This is the size of the backup data.
	private long dataSize = 0;

	// This is the size of the retained data.
	private long retainSize = 0;

	// This is the number of backup data files.
	private long dataFile = 0;

	// This is the number of retained files.
	private long retainFile = 0;

	// This is the total size uploaded.
	private long totalUploadSize = 0;

	// This is the total number of files uploaded.
	private long totalUploadFile = 0;

	// This is the total size restored.
	private long totalRestoreSize = 0;

	// This is the total number of files restored.
	private long totalRestoreFile = 0;

	// This is the size uploaded by the last backup.
	private long lastUploadSize = 0;

	// This is the number of files uploaded by the last backup.
	private long lastUploadFile = 0;

	// This is the time of the last backup reminder report.
	private long lastBackupReminderReport = 0;

	// This is the backup quota of the user.
	private long quota = 0;

	// This is the upgrade mode of the client ("Auto" upgrades automatically).
	private String upgrade = "";

	// This is the e-mail notification flag (Y/N).
	private String emailNotify = "";

	// This is the total number of backup jobs.
	private int totalBackupJob = 0;

	// This is the time of the last inactive user report.
	private long lastInactiveReport = 0;

	// This is the total number of restore jobs.
	private int totalRestoreJob = 0;

	// This is the MS SQL Server module flag (Y/N).
	private String enabledMssql = "";

	// This is the MS Exchange module flag (Y/N).
	private String enabledMsExchange = "";

	// This is the Oracle module flag (Y/N).
	private String enabledOracle = "";

	// This is the Lotus Domino module flag.
	private boolean enabledLotusDomino = false;

	// This is the Lotus Notes module flag.
	private boolean enabledLotusNotes = false;

	// This is the MySQL module flag.
	private boolean enabledMysql = false;

	// This is the delta block (in-file delta) flag.
	private boolean enabledDeltaBlock = false;

	// This is the volume shadow copy flag.
	private boolean enabledShadowCopy = false;

	// This is the offline backup flag.
	private boolean enabledOfflineBackup = false;

	// This is the backup on logout flag.
	private boolean enabledLogoutBackup = false;

	// This is the license type, -1 when not given.
	private int licenseType = -1;

	// This is the Exchange mailbox module flag.
	private boolean enabledExchangeMailbox = false;

	// This is the Exchange mailbox quota.
	private int exchangeMailboxQuota = 0;

	// These are the contacts (Account) of the user.
	private ArrayList contacts = new ArrayList();

	// These are the backup sets (BackupSet) of the user.
	private ArrayList backupSets = new ArrayList();

	public final String getLoginName() {
		return this.loginName;
	}

	public final void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	// The user ID is the login name; the server answers USER-REMOVED for an unknown user.
	public final String getUserId() {
		return this.loginName;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getAlias() {
		return this.alias;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getLanguage() {
		return this.language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final String getType() {
		return this.type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getTimezone() {
		return this.timezone;
	}

	public final void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public final String getBackupHost() {
		return this.backupHost;
	}

	public final void setBackupHost(String backupHost) {
		this.backupHost = backupHost;
	}

	public final String isDisabled() {
		return this.disabled;
	}

	public final void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public final Date getRegistrationDate() {
		return this.registrationDate;
	}

	public final void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
	}

	public final Date getLastLogin() {
		return this.lastLogin;
	}

	public final void setLastLogin(Date lastLogin) {
		this.lastLogin = lastLogin;
	}

	public final Date getLastBackup() {
		return this.lastBackup;
	}

	public final void setLastBackup(Date lastBackup) {
		this.lastBackup = lastBackup;
	}

	public final long getDataSize() {
		return this.dataSize;
	}

	public final void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public final long getRetainSize() {
		return this.retainSize;
	}

	public final void setRetainSize(long retainSize) {
		this.retainSize = retainSize;
	}

	public final long getDataFile() {
		return this.dataFile;
	}

	public final void setDataFile(long dataFile) {
		this.dataFile = dataFile;
	}

	public final long getRetainFile() {
		return this.retainFile;
	}

	public final void setRetainFile(long retainFile) {
		this.retainFile = retainFile;
	}

	public final long getTotalUploadSize() {
		return this.totalUploadSize;
	}

	public final void setTotalUploadSize(long totalUploadSize) {
		this.totalUploadSize = totalUploadSize;
	}

	public final long getTotalUploadFile() {
		return this.totalUploadFile;
	}

	public final void setTotalUploadFile(long totalUploadFile) {
		this.totalUploadFile = totalUploadFile;
	}

	public final long getTotalRestoreSize() {
		return this.totalRestoreSize;
	}

	public final void setTotalRestoreSize(long totalRestoreSize) {
		this.totalRestoreSize = totalRestoreSize;
	}

	public final long getTotalRestoreFile() {
		return this.totalRestoreFile;
	}

	public final void setTotalRestoreFile(long totalRestoreFile) {
		this.totalRestoreFile = totalRestoreFile;
	}

	public final long getLastUploadSize() {
		return this.lastUploadSize;
	}

	public final void setLastUploadSize(long lastUploadSize) {
		this.lastUploadSize = lastUploadSize;
	}

	public final long getLastUploadFile() {
		return this.lastUploadFile;
	}

	public final void setLastUploadFile(long lastUploadFile) {
		this.lastUploadFile = lastUploadFile;
	}

	public final long getLastBackupReminderReport() {
		return this.lastBackupReminderReport;
	}

	public final void setLastBackupReminderReport(long lastBackupReminderReport) {
		this.lastBackupReminderReport = lastBackupReminderReport;
	}

	public final long getQuota() {
		return this.quota;
	}

	public final void setQuota(long quota) {
		this.quota = quota;
	}

	public final String getUpgrade() {
		return this.upgrade;
	}

	public final void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public final String isEmailNotify() {
		return this.emailNotify;
	}

	public final void setEmailNotify(String emailNotify) {
		this.emailNotify = emailNotify;
	}

	public final int getTotalBackupJob() {
		return this.totalBackupJob;
	}

	public final void setTotalBackupJob(int totalBackupJob) {
		this.totalBackupJob = totalBackupJob;
	}

	public final long getLastInactiveReport() {
		return this.lastInactiveReport;
	}

	public final void setLastInactiveReport(long lastInactiveReport) {
		this.lastInactiveReport = lastInactiveReport;
	}

	public final int getTotalRestoreJob() {
		return this.totalRestoreJob;
	}

	public final void setTotalRestoreJob(int totalRestoreJob) {
		this.totalRestoreJob = totalRestoreJob;
	}

	public final String isEnabledMssql() {
		return this.enabledMssql;
	}

	public final void setEnabledMssql(String enabledMssql) {
		this.enabledMssql = enabledMssql;
	}

	public final String isEnabledMsExchange() {
		return this.enabledMsExchange;
	}

	public final void setEnabledMsExchange(String enabledMsExchange) {
		this.enabledMsExchange = enabledMsExchange;
	}

	public final String isEnabledOracle() {
		return this.enabledOracle;
	}

	public final void setEnabledOracle(String enabledOracle) {
		this.enabledOracle = enabledOracle;
	}

	public final boolean isEnabledLotusDomino() {
		return this.enabledLotusDomino;
	}

	public final void setEnabledLotusDomino(boolean enabledLotusDomino) {
		this.enabledLotusDomino = enabledLotusDomino;
	}

	public final boolean isEnabledLotusNotes() {
		return this.enabledLotusNotes;
	}

	public final void setEnabledLotusNotes(boolean enabledLotusNotes) {
		this.enabledLotusNotes = enabledLotusNotes;
	}

	public final boolean isEnabledMysql() {
		return this.enabledMysql;
	}

	public final void setEnabledMysql(boolean enabledMysql) {
		this.enabledMysql = enabledMysql;
	}

	public final boolean isEnabledDeltaBlock() {
		return this.enabledDeltaBlock;
	}

	public final void setEnabledDeltaBlock(boolean enabledDeltaBlock) {
		this.enabledDeltaBlock = enabledDeltaBlock;
	}

	public final boolean isEnabledShadowCopy() {
		return this.enabledShadowCopy;
	}

	public final void setEnabledShadowCopy(boolean enabledShadowCopy) {
		this.enabledShadowCopy = enabledShadowCopy;
	}

	public final boolean isEnabledOfflineBackup() {
		return this.enabledOfflineBackup;
	}

	public final void setEnabledOfflineBackup(boolean enabledOfflineBackup) {
		this.enabledOfflineBackup = enabledOfflineBackup;
	}

	public final boolean isEnabledLogoutBackup() {
		return this.enabledLogoutBackup;
	}

	public final void setEnabledLogoutBackup(boolean enabledLogoutBackup) {
		this.enabledLogoutBackup = enabledLogoutBackup;
	}

	public final int getLicenseType() {
		return this.licenseType;
	}

	public final void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}

	public final boolean isEnabledExchangeMailbox() {
		return this.enabledExchangeMailbox;
	}

	public final void setEnabledExchangeMailbox(boolean enabledExchangeMailbox) {
		this.enabledExchangeMailbox = enabledExchangeMailbox;
	}

	public final int getExchangeMailboxQuota() {
		return this.exchangeMailboxQuota;
	}

	public final void setExchangeMailboxQuota(int exchangeMailboxQuota) {
		this.exchangeMailboxQuota = exchangeMailboxQuota;
	}

	public final ArrayList getContacts() {
		return this.contacts;
	}

	public final void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	public final ArrayList getBackupSets() {
		return this.backupSets;
	}

	public final void setBackupSets(ArrayList backupSets) {
		this.backupSets = backupSets;
	}
}
