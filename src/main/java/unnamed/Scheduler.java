package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The scheduler service: loads the settings and the user's profile, keeps a
 * runner for each backup set, and reloads them when the profile changes.
 * Usage: java -jar scheduler.jar <home dir> <data dir>
 */
public class Scheduler {

	private final ConfigManager projectInfo;

	private final LogBroadcaster logger = new LogBroadcaster();

	private final LogWriter logWriter;

	private final LocalProfile profile;

	private final AutoUpgrader upgrader;

	private final Latch latch = new Latch();

	private boolean stopped = false;

	// The runners, keyed by backup set ID.
	private HashMap runners = new HashMap();

	public Scheduler(String homeDir, String dataDir) throws Exception {
		projectInfo = new ConfigManager(homeDir, dataDir);
		projectInfo.setSession(new UserBackupConfig(projectInfo));
		logWriter = new LogWriter(new File(dataDir, ProductConstants.activityLogPath));
		logger.addListener(new LogListener(this));
		profile = new LocalProfile(projectInfo, logger);
		upgrader = new AutoUpgrader(projectInfo, logger);
	}

	public static void main(String[] args) throws Exception {
		// Both the home and the data directory are required; otherwise exit with status 1.
		if (args.length < 2) {
			System.err.println("Usage: java -jar scheduler.jar <home dir> <data dir>");
			System.exit(1);
		}
		// The product's own trust manager decides which servers are trusted.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new CertTrustManager() }, null);
		// Set before any connection, so every default SSLSocketFactory uses this trust manager.
		SSLContext.setDefault(context);

		final Scheduler scheduler = new Scheduler(args[0], args[1]);
		// On JVM exit the hook stops the runners.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				scheduler.stop();
			}
		});
		new SchedulerThread(scheduler, "[Scheduler]").start();
	}

	// Stop the scheduler thread and every runner, under reload's lock.
	public final void stop() {
		// Same lock as reload, which is static synchronized, so the two never interleave and no
		// reload adds runners after a stop.
		synchronized (Scheduler.class) {
			stopped = true;
			latch.open();
			for (Iterator i = runners.values().iterator(); i.hasNext(); ) {
				((BackupTask)i.next()).stop();
			}
			runners.clear();
		}
	}

	// Load the local profile if none is loaded yet, then bring the runners in line with its backup sets
	// (none once stopped).
	static final synchronized void reload(Scheduler s) throws Exception {
		if (s.stopped) {
			return;
		}
		if (!s.profile.isLoaded() && s.projectInfo.getProfileFile().exists()) {
			s.profile.loadFromLocal();
		}
		HashMap kept = new HashMap();
		ArrayList sets = s.projectInfo.getSession().getBackupSets();
		// A null list counts as no sets, so every runner is stopped.
		for (int i = 0; sets != null && i < sets.size(); i++) {
			BackupSet set = (BackupSet)sets.get(i);
			// Taking each kept runner out of the old map leaves there only runners of sets that
			// are gone.
			BackupTask runner = (BackupTask)s.runners.remove(set.getId());
			if (runner != null) {
				runner.updateSchedule(set);
			} else if ("Oracle Database Server".equals(set.getType())) {
				runner = new OracleDbJob(s.projectInfo, set, s.upgrader, s.logger, s.profile);
				runner.start();
			} else if ("MS Exchange Mail".equals(set.getType())) {
				runner = new ScheduledBackupRunner(s.projectInfo, set, s.upgrader, s.logger, s.profile);
				runner.start();
			} else {
				// Other set types get no runner.
				continue;
			}
			kept.put(set.getId(), runner);
		}
		// Stop the runners of the sets that are gone.
		for (Iterator i = s.runners.values().iterator(); i.hasNext(); ) {
			((BackupTask)i.next()).stop();
		}
		// The map is replaced under the lock, so stop always sees the current runners.
		s.runners = kept;
	}

	static final Latch getLatch(Scheduler s) {
		return s.latch;
	}

	static final boolean isStopped(Scheduler s) {
		return s.stopped;
	}

	static final LocalProfile getProfile(Scheduler s) {
		return s.profile;
	}

	static final LogBroadcaster getLogger(Scheduler s) {
		return s.logger;
	}

	static final ConfigManager getProjectInfo(Scheduler s) {
		return s.projectInfo;
	}

	static final LogWriter getLogWriter(Scheduler s) {
		return s.logWriter;
	}

	static final String getLogPrefix(Scheduler s) {
		return DateUtil.getTimestamp();
	}
}
