/*
 * Holds the settings of one backup set: source includes and excludes, four schedule lists,
 * storage, proxy, retention and run options, all supplied through one constructor. Of its own
 * methods, only setOracleHost, the in-place removal of blank entries in getExcludes and
 * getIncludes, and the lazy fill of the working directory in getWorkingDir change state after
 * construction. The daily, weekly, monthly and custom schedule lists are always searched in that
 * order, either to collect next runs or to find a current run. Identity for equals and hashCode is
 * the title, and the IPC folder is built from the config's data directory and the id.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class BackupSet
{
	/**
	 * Read only by getIpcDir, which gets the data directory from it, so it must be non-null before
	 * getIpcDir or an empty-working-dir getWorkingDir call.
	 */
	private ConfigManager config = null;

	private String id = null;
	private String title = null;

	private long createdTime = 0;
	private String code = "Y";

	/**
	 * Expected to hold Strings; getExcludes casts each element to String and drops empty or null
	 * ones from this same list.
	 */
	private ArrayList excludes = null; // ArrayList<String>
	private ArrayList includes = null; // ArrayList<String>

	/**
	 * Elements of the four schedule lists are cast to BaseSchedule by the run lookups, so any
	 * other element type fails there with ClassCastException.
	 */
	private ArrayList dailySchedules = null; // ArrayList<DailySchedule>
	private ArrayList weeklySchedules = null; // ArrayList<WeeklySchedule>
	private ArrayList monthlySchedules = null; // ArrayList<MonthlySchedule>
	private ArrayList customSchedules = null; // ArrayList<ScheduledTask>

	private Crypto owner = null;
	private ArrayList filters = null;

	private Retention retentionPolicy = null;
	private FastBackupOption fastBackup = null;

	private ArrayList sharings = null;
	private ArrayList preCommands = null;
	private ArrayList postCommands = null;

	private ArchiveOptions archive = null;
	private IntegrityCheck integrityCheck = null;
	private ArrayList allowedIps = null;

	private String type = "";
	private String destination = "";

	private String storagePath = "";
	private String storageType = "";
	private String workingDir = "";
	private String backupRoot = "";
	private String remotePath = "";

	private String oracleHost = "";
	private int timeoutSeconds = 60;

	private ExtraLocalBackup extraLocalBackup = null;

	private String note = "";
	private boolean enabled = false;
	private String proxyHost = "";
	private String proxyUser = "";
	private String proxyPassword = "";
	private boolean compressFlag = true;
	private boolean encryptFlag = true;
	/**
	 * 25 * 1024 * 1024 = 26,214,400 bytes; like the other initial values here, it is replaced by
	 * the constructor argument.
	 */
	private long maxFileSize = 25 * 1024 * 1024;
	private int priority = -1;
	private int retryCount = 100;
	private int keepDays = 7;
	private int threadCount = 50;
	private boolean verifyFlag = false;
	private int backupIntervalDay = 0;
	private int backupIntervalHour = 0;
	private long lastBackupComplete = 0;
	private boolean enabledOfflineBackup = false;
	private long lastBackupRun = 0;
	private boolean activeFlag = true;

	private RecurrenceRule deltaMonthlySchedule = null;
	private DeltaWeeklySchedule deltaWeeklySchedule = null;

	/**
	 * When this is null or empty, getDefaultCode answers "D" instead.
	 */
	private String defaultCode = null;

	/**
	 * Stores each argument as given, with no null checks and no copies of the lists, so later
	 * changes a caller makes to a passed list are seen through this object's getters.
	 */
	public BackupSet(ConfigManager config, String id, String title, long createdTime, String code, ArrayList excludes, ArrayList includes,
			ArrayList dailySchedules, ArrayList weeklySchedules, ArrayList monthlySchedules, ArrayList customSchedules, ArrayList filters, Retention retentionPolicy,
			FastBackupOption fastBackup, ArrayList sharings, ArrayList preCommands, ArrayList postCommands, ArchiveOptions archive,
			IntegrityCheck integrityCheck, ArrayList allowedIps,

			String type, String storagePath, String storageType, String workingDir, String backupRoot, String remotePath, String oracleHost,
			int timeoutSeconds, ExtraLocalBackup extraLocalBackup, String note, boolean enabled, String proxyHost, String proxyUser, String proxyPassword,
			boolean compressFlag, long maxFileSize, int priority, int retryCount, int threadCount, boolean encryptFlag, boolean verifyFlag,
			boolean enabledOfflineBackup, int backupIntervalDay, int backupIntervalHour, long lastBackupComplete, long lastBackupRun, String destination, int keepDays,
			boolean activeFlag, DeltaWeeklySchedule deltaWeeklySchedule, RecurrenceRule deltaMonthlySchedule, String defaultCode)
	{
		this.config = config;
		this.id = id;
		this.title = title;
		this.createdTime = createdTime;
		this.code = code;
		this.excludes = excludes;
		this.includes = includes;
		this.dailySchedules = dailySchedules;
		this.weeklySchedules = weeklySchedules;
		this.monthlySchedules = monthlySchedules;
		this.customSchedules = customSchedules;
		this.filters = filters;
		this.retentionPolicy = retentionPolicy;
		this.fastBackup = fastBackup;
		this.sharings = sharings;
		this.preCommands = preCommands;
		this.postCommands = postCommands;
		this.archive = archive;
		this.integrityCheck = integrityCheck;
		this.allowedIps = allowedIps;

		this.type = type;
		this.storagePath = storagePath;
		this.storageType = storageType;
		this.workingDir = workingDir;
		this.backupRoot = backupRoot;
		this.remotePath = remotePath;
		this.oracleHost = oracleHost;
		this.timeoutSeconds = timeoutSeconds;
		this.extraLocalBackup = extraLocalBackup;
		this.note = note;
		this.enabled = enabled;
		this.proxyHost = proxyHost;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.compressFlag = compressFlag;
		this.maxFileSize = maxFileSize;
		this.priority = priority;
		this.retryCount = retryCount;
		this.threadCount = threadCount;
		this.encryptFlag = encryptFlag;
		this.verifyFlag = verifyFlag;
		this.enabledOfflineBackup = enabledOfflineBackup;
		this.backupIntervalDay = backupIntervalDay;
		this.backupIntervalHour = backupIntervalHour;
		this.lastBackupComplete = lastBackupComplete;
		this.lastBackupRun = lastBackupRun;
		this.destination = destination;
		this.keepDays = keepDays;
		this.activeFlag = activeFlag;
		this.deltaWeeklySchedule = deltaWeeklySchedule;
		this.deltaMonthlySchedule = deltaMonthlySchedule;
		this.defaultCode = defaultCode;
	}

	public final String getId()
	{
		return id;
	}

	public final String getTitle()
	{
		return title;
	}

	public final long getCreatedTime()
	{
		return createdTime;
	}

	public final String getCode()
	{
		return code;
	}

	/**
	 * Cleans the stored list in place and returns that same list, so caller and object share it;
	 * excludes must be non-null. The i-- after a removal re-examines the element that shifted into
	 * slot i: for ["a", "", null, "b"], index 1 is removed twice in a row and the result is ["a",
	 * "b"].
	 */
	public final ArrayList getExcludes()
	{
		for (int i = 0; i < excludes.size(); i++)
		{
			String tmp = (String) excludes.get(i);
			if ("".equals(tmp) || tmp == null)
			{
				excludes.remove(i);
				i--;
			}
		}
		return excludes;
	}

	/**
	 * Same in-place cleanup as getExcludes, applied to the includes list, which must likewise be
	 * non-null.
	 */
	public final ArrayList getIncludes()
	{
		for (int i = 0; i < includes.size(); i++)
		{
			String tmp = (String) includes.get(i);
			if ("".equals(tmp) || tmp == null)
			{
				includes.remove(i);
				i--;
			}
		}
		return includes;
	}

	public final ArrayList getFilters()
	{
		return filters;
	}

	public final Retention getRetentionPolicy()
	{
		return retentionPolicy;
	}

	public final FastBackupOption getFastBackup()
	{
		return fastBackup;
	}

	public final ArrayList getSharings()
	{
		return sharings;
	}

	public final ArchiveOptions getArchive()
	{
		return archive;
	}

	public final ArrayList getDailySchedules()
	{
		return dailySchedules;
	}

	public final ArrayList getWeeklySchedules()
	{
		return weeklySchedules;
	}

	public final ArrayList getMonthlySchedules()
	{
		return monthlySchedules;
	}

	public final ArrayList getCustomSchedules()
	{
		return customSchedules;
	}

	public final ArrayList getAllowedIps()
	{
		return allowedIps;
	}

	public final ExtraLocalBackup getExtraLocalBackup()
	{
		return extraLocalBackup;
	}

	public final IntegrityCheck getIntegrityCheck()
	{
		return integrityCheck;
	}

	public final String getProxyHost()
	{
		return proxyHost;
	}

	public final String getProxyUser()
	{
		return proxyUser;
	}

	public final String getProxyPassword()
	{
		return proxyPassword;
	}

	public final String getType()
	{
		return type;
	}

	public final String getDestination()
	{
		return destination;
	}

	public final String getStoragePath()
	{
		return storagePath;
	}

	public final String getStorageType()
	{
		return storageType;
	}

	/**
	 * Only an empty string triggers the fill (a null workingDir is returned as null); the value
	 * becomes the parent of getIpcDir, i.e. <dataDir>/ipc/BackupSet, and is stored so later calls
	 * reuse it.
	 */
	public final String getWorkingDir()
	{
		if ("".equals(workingDir))
		{
			workingDir = getIpcDir().getParent();
		}
		return workingDir;
	}

	public final String getBackupRoot()
	{
		return backupRoot;
	}

	public final String getRemotePath()
	{
		return remotePath;
	}

	public final void setOracleHost(String oracleHost)
	{
		this.oracleHost = oracleHost;
	}

	public final String getOracleHost()
	{
		return oracleHost;
	}

	public final int getTimeoutSeconds()
	{
		return timeoutSeconds;
	}

	public final String getNote()
	{
		return note;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final long getMaxFileSize()
	{
		return maxFileSize;
	}

	public final boolean isCompressFlag()
	{
		return compressFlag;
	}

	public final int getPriority()
	{
		return priority;
	}

	public final int getRetryCount()
	{
		return retryCount;
	}

	public final int getThreadCount()
	{
		return threadCount;
	}

	public final boolean isEncryptFlag()
	{
		return encryptFlag;
	}

	public final int getKeepDays()
	{
		return keepDays;
	}

	public final boolean isVerifyFlag()
	{
		return verifyFlag;
	}

	public final boolean isEnabledOfflineBackup()
	{
		return enabledOfflineBackup;
	}

	public final int getBackupIntervalDay()
	{
		return backupIntervalDay;
	}

	public final int getBackupIntervalHour()
	{
		return backupIntervalHour;
	}

	public final long getLastBackupComplete()
	{
		return lastBackupComplete;
	}

	public final long getLastBackupRun()
	{
		return lastBackupRun;
	}

	public final boolean isActive()
	{
		return activeFlag;
	}

	/**
	 * Two sets with different ids but the same title are equal; title must be non-null or this
	 * throws NullPointerException.
	 */
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof BackupSet))
		{
			return false;
		}

		BackupSet set = (BackupSet) obj;
		return title.equals(set.getTitle());
	}

	/**
	 * Built from the title alone so that it agrees with equals.
	 */
	public final int hashCode()
	{
		return title.hashCode();
	}

	public final ArrayList getPreCommands()
	{
		return preCommands;
	}

	public final ArrayList getPostCommands()
	{
		return postCommands;
	}

	/**
	 * Gathers the next run of every schedule, daily first, then weekly, monthly and custom, with
	 * schedules that have no next run left out; an empty result means none has one.
	 */
	public final Collection collectAllRuns()
	{
		ArrayList tmp = new ArrayList(10);
		tmp.addAll(collectFileSetInfos(dailySchedules));
		tmp.addAll(collectFileSetInfos(weeklySchedules));
		tmp.addAll(collectFileSetInfos(monthlySchedules));
		tmp.addAll(collectFileSetInfos(customSchedules));
		return tmp;
	}

	/**
	 * A null list gives an empty collection; each element's getNextRun is asked once and only
	 * non-null results are kept, in list order.
	 */
	public final Collection collectFileSetInfos(ArrayList sources)
	{
		ArrayList infos = new ArrayList(5);
		for (int i = 0; sources != null && i < sources.size(); i++)
		{
			FileSetInfo info = ((BaseSchedule) sources.get(i)).getNextRun();
			if (info != null)
			{
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * Returns the first non-null current run in the fixed order daily, weekly, monthly, custom, so
	 * a daily match wins even when a weekly schedule also has one; null when no schedule has a
	 * current run.
	 */
	public final FileSetInfo findFirstFileSetInfo()
	{
		FileSetInfo info = null;

		if ((info = findFirstFileSetInfoIn(dailySchedules)) != null)
		{
			return info;
		}

		if ((info = findFirstFileSetInfoIn(weeklySchedules)) != null)
		{
			return info;
		}

		if ((info = findFirstFileSetInfoIn(monthlySchedules)) != null)
		{
			return info;
		}

		if ((info = findFirstFileSetInfoIn(customSchedules)) != null)
		{
			return info;
		}

		return null;
	}

	/**
	 * Scans one list in order and stops at the first schedule whose getCurrentRun is non-null; a
	 * null list yields null.
	 */
	private final FileSetInfo findFirstFileSetInfoIn(ArrayList sources)
	{
		for (int i = 0; sources != null && i < sources.size(); i++)
		{
			FileSetInfo info = ((BaseSchedule) sources.get(i)).getCurrentRun();
			if (info != null)
			{
				return info;
			}
		}

		return null;
	}

	/**
	 * Same search order as findFirstFileSetInfo, but asks each schedule for getCurrentWindowRun.
	 */
	public final FileSetInfo findLastFileSetInfo()
	{
		FileSetInfo info = null;

		if ((info = findLastFileSetInfoIn(dailySchedules)) != null)
		{
			return info;
		}

		if ((info = findLastFileSetInfoIn(weeklySchedules)) != null)
		{
			return info;
		}

		if ((info = findLastFileSetInfoIn(monthlySchedules)) != null)
		{
			return info;
		}

		if ((info = findLastFileSetInfoIn(customSchedules)) != null)
		{
			return info;
		}

		return null;
	}

	private final FileSetInfo findLastFileSetInfoIn(ArrayList sources)
	{
		for (int i = 0; sources != null && i < sources.size(); i++)
		{
			FileSetInfo info = ((BaseSchedule) sources.get(i)).getCurrentWindowRun();
			if (info != null)
			{
				return info;
			}
		}

		return null;
	}

	/**
	 * For an id of "123" this gives <dataDir>/ipc/BackupSet/123.
	 */
	public final File getIpcDir()
	{
		File dataDir = config.getDataDir();
		File ipcDir = new File(dataDir, "ipc");
		File bsDir = new File(ipcDir, "BackupSet");
		return new File(bsDir, id);
	}

	public final String toString()
	{
		return title;
	}

	public final RecurrenceRule getDeltaMonthlySchedule()
	{
		return deltaMonthlySchedule;
	}

	public final DeltaWeeklySchedule getDeltaWeeklySchedule()
	{
		return deltaWeeklySchedule;
	}

	/**
	 * For example, a stored "X" is returned as is, while null or "" both give "D".
	 */
	public final String getDefaultCode()
	{
		if (defaultCode != null && !"".equals(defaultCode))
		{
			return defaultCode;
		}
		return "D";
	}
}
