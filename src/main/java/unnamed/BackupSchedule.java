package unnamed;

import java.util.Calendar;

/**
 * This class holds the settings of a backup schedule.
 */

public class BackupSchedule {

	// This is the backup start time of the timetable.
	private long startTime;

	// This is the name of the schedule.
	private String scheduleName;

	// This is the scheduler frequency for the backup set.
	private String frequency;

	// This is the retention days for the backup set.
	private int retentionDays;

	// This is the timetable comment.
	private String comment;

	// This is skip if locked flag for the backup set.
	private boolean skipIfLocked;

	// This is the scheduled on wakeup backup flag.
	private boolean runOnWakeup;

	// This is the e-mail notification flag for the backup set.
	private boolean emailNotify;

	// This is the verify after backup archive creation flag.
	private boolean verified;

	// This is the archive encryption flag.
	private boolean encrypted;

	// This is the archive compression flag set to on or off.
	private boolean compressed;

	// This is the enable flag for the scheduled backup.
	private boolean enabled;

	// This is the frequency interval for the scheduled backup.
	private int interval;

	// This is the start day of the scheduled backup.
	private int day;

	// This is the start month of the scheduled backup.
	private int month;

	// This is the start year of the scheduled backup.
	private int year;

	// This function creates a new backup schedule.
	public BackupSchedule() {
		this(System.currentTimeMillis(),/*startTime*/
			"",           /*scheduleName*/
			"DAILY",      /*frequency*/
			7,            /*retentionDays*/
			"",           /*comment*/
			false,        /*enabled*/
			false,        /*skipIfLocked*/
			false,        /*runOnWakeup*/
			false,        /*emailNotify*/
			false,        /*verified*/
			false,        /*compressed*/
			false,        /*encrypted*/
			1,            /*interval*/
			1,            /*day*/
			1,            /*month*/
			Calendar.getInstance().get(Calendar.YEAR));
	}

	public BackupSchedule(long startTime, String scheduleName,
			String frequency, int retentionDays, String comment,
			boolean enabled, boolean skipIfLocked, boolean runOnWakeup,
			boolean emailNotify, boolean verified, boolean compressed,
			boolean encrypted, int interval, int day, int month, int year) {
		this.startTime = startTime;
		this.scheduleName = scheduleName;
		this.frequency = frequency;
		this.retentionDays = retentionDays;
		this.comment = comment;
		this.skipIfLocked = skipIfLocked;
		this.runOnWakeup = runOnWakeup;
		this.emailNotify = emailNotify;
		this.verified = verified;
		this.encrypted = encrypted;
		this.compressed = compressed;
		this.enabled = enabled;
		this.interval = interval;
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public final int getYear() {
		return this.year;
	}

	public final int getMonth() {
		return this.month;
	}

	public final int getDay() {
		return this.day;
	}

	public final int getInterval() {
		return this.interval;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final boolean isCompressed() {
		return this.compressed;
	}

	public final boolean isEncrypted() {
		return this.encrypted;
	}

	public final boolean isVerified() {
		return this.verified;
	}

	public final boolean isEmailNotify() {
		return this.emailNotify;
	}

	public final boolean isRunOnWakeup() {
		return this.runOnWakeup;
	}

	public final boolean isSkipIfLocked() {
		return this.skipIfLocked;
	}

	public final String getComment() {
		return this.comment;
	}

	// Get the retention days used to keep backups for a backup set.
	public final int getRetentionDays() {
		return this.retentionDays;
	}

	// This is the scheduled frequency for running this backup set.
	public final String getFrequency() {
		return this.frequency;
	}

	// Get the name of this schedule.
	public final String getScheduleName() {
		return this.scheduleName;
	}

	// This is the start time of the schedule.
	public final long getStartTime() {
		return startTime;
	}

}
