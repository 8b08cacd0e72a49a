/*
 * Converts one user's backup configuration between this object's setters and getters and an XML
 * tree. The tree has a ROOT element holding a USER element, whose attributes are the account
 * fields and whose children are CONTACT elements, followed by BACKUP_SET elements that each hold
 * ordered child sections such as sources, schedules, filters and retention. Loading goes from
 * loadFromStream through readUser and readContacts into readBackupSets, where the backup-set loop
 * and the section readers share a cursor in the fields e and d. Each section reader takes only
 * consecutive children at the cursor whose tag it owns, so the section order written by
 * writeBackupSets must match the order in which readBackupSets calls the readers. Saving goes from
 * saveToFile or writeToStream into writeXml, which builds every attribute through attribute and
 * its int, long, date and boolean helpers.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

/**
 * User backup configurations.
 *
 */
public class UserBackupConfig extends ConfigBase {
    
    /**
     * Platform line ending, written only between elements, so it changes the file's whitespace
     * from one OS to another but never an attribute or text value.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");    
    
    /**
     * Handed unchanged to each BackupSet that readBackupSets builds; it stays null when the
     * no-argument constructor is used.
     */
    private ConfigManager owner;
    private XmlUtil xml;
    /**
     * Shared read cursor: the enumeration that readBackupSets and the section readers step
     * through. readUser points it at ROOT's children, and readBackupSets repoints it at each
     * backup set's own children in turn.
     */
    private Enumeration e;
    /**
     * Current element of the cursor in e. A section reader inspects it and consumes it while its
     * tag matches. It leaves d on the first element it does not own, or on the last element when e
     * runs out, so the next reader starts from there.
     */
    private XmlDocument d;

    /**
     * Creates and initializes a new <tt>UserBackupConfig</tt> object.
     */
    public UserBackupConfig(ConfigManager owner, InputStream is) throws XmlException {
        // The owner is stored before loading because readBackupSets passes it into every BackupSet
        // it creates; with these two lines swapped the sets would be built with a null owner.
        this.owner = owner;
        this.xml = new XmlUtil();
        loadFromStream(is);
    }

    /**
     * Leaves owner null, so backup sets loaded later through loadFromStream receive a null owner.
     */
    public UserBackupConfig() {
        xml = new XmlUtil();
    }

    // An empty session whose backup sets, once loaded, find their folders through the owner.
    public UserBackupConfig(ConfigManager owner) {
        // this() creates the XmlUtil helper before owner is assigned; nothing is loaded until
        // loadFromStream is called.
        this();
        this.owner = owner;
    }
    
    public final void loadFromStream(InputStream is) throws XmlException {
        // The whole stream is parsed into a tree before any setter runs, so when parsing throws,
        // this object keeps its previous values.
        XmlDocument d = XmlParser.parse(is);
        Enumeration e = d.getChildren();
        // The document's first child is taken as the top element without checking its tag and
        // renamed ROOT. nextElement is called without a hasMoreElements check, so the document
        // must have at least one child.
        XmlDocument node = (XmlDocument)e.nextElement();
        XmlUtil.setTagName(node, "ROOT");
        this.readUser(node);
    }

    public final void saveToFile(File file) throws IOException {
        // Bytes pass through XorOutputStream on their way to the file. loadFromStream applies no
        // wrapper of its own to the stream it is given.
        XorOutputStream xos = new XorOutputStream(new FileOutputStream(file));
        try {
            this.writeToStream(xos);

        } finally {
            // Runs even when writing fails, so the file handle is released. On a normal return
            // writeToStream has already closed this stream through its writer, so this close
            // repeats it.
            xos.close();
        }
    }
    
    public final void writeToStream(OutputStream os) throws IOException {
        // UTF8 is Java's charset name for UTF-8. Buffering collects the many small write calls
        // made by writeXml before they reach os.
        Writer out = new BufferedWriter(new OutputStreamWriter(os, "UTF8"));
        try {
            this.writeXml(out);

        } finally {
            // Closing the BufferedWriter flushes pending text and also closes the
            // OutputStreamWriter and os. A caller therefore cannot keep writing to os after this
            // method returns.
            out.close();
        }
    }
    
    public final void writeXml(Writer out) throws IOException {
        // Output nesting is ROOT, then one USER element with CONTACT children, then the BACKUP_SET
        // elements as siblings of USER inside ROOT. readUser expects exactly this nesting. No XML
        // declaration is written.
        out.write("<ROOT>");
            out.write("<USER");

                // Attributes are looked up by name when read, so their order here does not matter.
                // attribute escapes each value and turns a null value into an empty attribute such
                // as ALIAS="".
                out.write(this.attribute("LOGIN_NAME", this.getLoginName()));
                out.write(this.attribute("PASSWORD", this.getPassword()));
                out.write(this.attribute("ALIAS", this.getAlias()));
                
                out.write(this.attribute("LANGUAGE", this.getLanguage()));
                out.write(this.attribute("TYPE", this.getType()));
                out.write(this.attribute("TIMEZONE", this.getTimezone()));
                out.write(this.attribute("BACKUP_HOST", this.getBackupHost()));
                out.write(this.attribute("DISABLED", this.isDisabled()));
                
                // Dates are stored as epoch milliseconds: a Date holding 86400000 is written as
                // REGISTRATION_DATE="86400000", and readUser rebuilds it with Long.parseLong.
                // These getters must not return null, because dateAttribute calls getTime on the
                // value.
                out.write(this.dateAttribute("REGISTRATION_DATE", this.getRegistrationDate()));
                out.write(this.dateAttribute("LAST_LOGIN", this.getLastLogin()));
                out.write(this.dateAttribute("LAST_BACKUP", this.getLastBackup()));
                
                // Counters are written as decimal long text. readUser parses every one of them
                // with Long.parseLong, so each must be present in any file that is to be loaded.
                out.write(this.longAttribute("DATA_SIZE", this.getDataSize()));
                out.write(this.longAttribute("RETAIN_SIZE", this.getRetainSize()));
                out.write(this.longAttribute("DATA_FILE", this.getDataFile()));
                out.write(this.longAttribute("RETAIN_FILE", this.getRetainFile()));
                
                out.write(this.longAttribute("TOTAL_UPLOAD_SIZE", this.getTotalUploadSize()));
                out.write(this.longAttribute("TOTAL_UPLOAD_FILE", this.getTotalUploadFile()));
                out.write(this.longAttribute("TOTAL_RESTORE_SIZE", this.getTotalRestoreSize()));
                out.write(this.longAttribute("TOTAL_RESTORE_FILE", this.getTotalRestoreFile()));
                
                out.write(this.longAttribute("LAST_UPLOAD_SIZE", this.getLastUploadSize()));
                out.write(this.longAttribute("LAST_UPLOAD_FILE", this.getLastUploadFile()));
                out.write(this.longAttribute("LAST_BACKUP_REMINDER_REPORT", this.getLastBackupReminderReport()));
                
                out.write(this.longAttribute("QUOTA", this.getQuota()));
                out.write(this.attribute("UPGRADE", this.getUpgrade()));
                out.write(this.attribute("EMAIL_NOTIFY", this.isEmailNotify()));

				// TOTAL_BACKUP_JOB and TOTAL_RESTORE_JOB are written as ints and
				// LAST_INACTIVE_REPORT as a long, the same widths readUser parses them with.
				out.write(this.intAttribute("TOTAL_BACKUP_JOB", this.getTotalBackupJob()));
				out.write(this.longAttribute("LAST_INACTIVE_REPORT", this.getLastInactiveReport()));
				out.write(this.intAttribute("TOTAL_RESTORE_JOB", this.getTotalRestoreJob()));

				out.write(this.attribute("ENABLED_MSSQL", this.isEnabledMssql()));
				out.write(this.attribute("ENABLED_MSEXCHANGE", this.isEnabledMsExchange()));
				out.write(this.attribute("ENABLED_ORACLE", this.isEnabledOracle()));
				// From here on, booleans go through boolAttribute as Y or N, which matches
				// readUser's "Y".equals tests. Any other text, including a missing attribute,
				// reads back as false.
				out.write(this.boolAttribute("ENABLED_LOTUS_DOMINO", this.isEnabledLotusDomino()));
				out.write(this.boolAttribute("ENABLED_LOTUS_NOTES", this.isEnabledLotusNotes()));
				out.write(this.boolAttribute("ENABLED_MYSQL", this.isEnabledMysql()));

				out.write(this.boolAttribute("ENABLED_DELTA_BLOCK", this.isEnabledDeltaBlock()));
				out.write(this.boolAttribute("ENABLED_SHADOW_COPY", this.isEnabledShadowCopy()));
				out.write(this.boolAttribute("ENABLED_OFFLINE_BACKUP", this.isEnabledOfflineBackup()));
				out.write(this.boolAttribute("ENABLED_LOGOUT_BACKUP", this.isEnabledLogoutBackup()));
				// LICENSE_TYPE is written even when it holds -1, the value readUser substitutes
				// for a missing or empty attribute.
				out.write(this.intAttribute("LICENSE_TYPE", this.getLicenseType()));
				out.write(this.boolAttribute("ENABLED_EXCHANGE_MAILBOX", this.isEnabledExchangeMailbox()));
				out.write(this.intAttribute("EXCHANGE_MAILBOX_QUOTA", this.getExchangeMailboxQuota()));

			// Closes the USER start tag, so the CONTACT elements written next become its children.
			out.write(">");
            out.write(LINE_SEPARATOR);
        
            this.writeContacts(out);
        
        out.write("</USER>");
        out.write(LINE_SEPARATOR);
        
        // Backup sets follow the closing USER tag, which places them directly under ROOT. readUser
        // finds them by continuing ROOT's enumeration past USER.
        this.writeBackupSets(out);
        out.write(LINE_SEPARATOR);
        out.write("</ROOT>");
    }
    
    /**
     * Reads the USER element, then its contacts, then hands ROOT's remaining children to
     * readBackupSets. Every attribute parsed with Long.parseLong or Integer.parseInt must be
     * present: a null, empty or non-numeric value throws NumberFormatException partway through,
     * after the earlier setters have already run. Only LICENSE_TYPE and EXCHANGE_MAILBOX_QUOTA
     * have defaults, -1 and 0.
     */
    private final void readUser(XmlDocument node) throws XmlReadException {
        Enumeration e = node.getChildren();
        // The first child of ROOT is taken as USER without checking its tag. e stays positioned
        // just after it, and the backup-set step at the end of this method relies on that
        // position.
        XmlDocument d = (XmlDocument)e.nextElement();

        this.setLoginName(XmlUtil.getAttribute(d, "LOGIN_NAME"));
        this.setPassword(XmlUtil.getAttribute(d, "PASSWORD"));
        this.setAlias(XmlUtil.getAttribute(d, "ALIAS"));
        
        this.setLanguage(XmlUtil.getAttribute(d, "LANGUAGE"));
        this.setType(XmlUtil.getAttribute(d, "TYPE"));
        this.setTimezone(XmlUtil.getAttribute(d, "TIMEZONE"));
        this.setBackupHost(XmlUtil.getAttribute(d, "BACKUP_HOST"));
        // DISABLED is handed over as raw text, unlike the Lotus and later flags, which are
        // converted here with "Y".equals. setDisabled receives the string as read.
        this.setDisabled(XmlUtil.getAttribute(d, "DISABLED"));
        
        String s = XmlUtil.getAttribute(d, "REGISTRATION_DATE");
        // The attribute holds epoch milliseconds, so "1000" gives a Date one second after the
        // epoch.
        Date date = new Date(Long.parseLong(s));
        this.setRegistrationDate(date);
        
        s = XmlUtil.getAttribute(d, "LAST_LOGIN");
        this.setLastLogin(new Date(Long.parseLong(s)));
        
        s = XmlUtil.getAttribute(d, "LAST_BACKUP");
        this.setLastBackup(new Date(Long.parseLong(s)));
        
        s = XmlUtil.getAttribute(d, "DATA_SIZE");
        this.setDataSize(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "DATA_FILE");
        this.setDataFile(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "RETAIN_SIZE");
        this.setRetainSize(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "RETAIN_FILE");
        this.setRetainFile(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "TOTAL_UPLOAD_SIZE");
        this.setTotalUploadSize(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "TOTAL_UPLOAD_FILE");
        this.setTotalUploadFile(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "TOTAL_RESTORE_SIZE");
        this.setTotalRestoreSize(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "TOTAL_RESTORE_FILE");
        this.setTotalRestoreFile(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "LAST_UPLOAD_SIZE");
        this.setLastUploadSize(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "LAST_UPLOAD_FILE");
        this.setLastUploadFile(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "QUOTA");
        this.setQuota(Long.parseLong(s));
        
        s = XmlUtil.getAttribute(d, "UPGRADE");
        this.setUpgrade(s);

		// The job counters use Integer.parseInt, so any value above 2147483647 fails here. The
		// report timestamps beside them are parsed as long values.
		s = XmlUtil.getAttribute(d, "TOTAL_BACKUP_JOB");
		this.setTotalBackupJob(Integer.parseInt(s));

		s = XmlUtil.getAttribute(d, "LAST_INACTIVE_REPORT");
		this.setLastInactiveReport(Long.parseLong(s));
		s = XmlUtil.getAttribute(d, "TOTAL_RESTORE_JOB");
		this.setTotalRestoreJob(Integer.parseInt(s));

		s = XmlUtil.getAttribute(d, "LAST_BACKUP_REMINDER_REPORT");
		this.setLastBackupReminderReport(Long.parseLong(s));

        // EMAIL_NOTIFY and the three database flags after it are passed through as text, so their
        // setters receive the raw attribute value rather than a boolean.
        s = XmlUtil.getAttribute(d, "EMAIL_NOTIFY");
        this.setEmailNotify(s);
        
        s = XmlUtil.getAttribute(d, "ENABLED_MSSQL");
        this.setEnabledMssql(s);
        
        s = XmlUtil.getAttribute(d, "ENABLED_MSEXCHANGE");
        this.setEnabledMsExchange(s);
        
        s = XmlUtil.getAttribute(d, "ENABLED_ORACLE");
        this.setEnabledOracle(s);
        
        // A missing flag reads as false because "Y".equals(null) is false. Only an exact
        // upper-case Y turns a flag on; "y" or "true" does not.
        s = XmlUtil.getAttribute(d, "ENABLED_LOTUS_DOMINO");
        this.setEnabledLotusDomino("Y".equals(s));
        
        s = XmlUtil.getAttribute(d, "ENABLED_LOTUS_NOTES");
        this.setEnabledLotusNotes("Y".equals(s));
        
        s = XmlUtil.getAttribute(d, "ENABLED_MYSQL");
        this.setEnabledMysql("Y".equals(s));
        
        s = XmlUtil.getAttribute(d, "ENABLED_DELTA_BLOCK");
        this.setEnabledDeltaBlock("Y".equals(s));
        
        s = XmlUtil.getAttribute(d, "ENABLED_SHADOW_COPY");
        this.setEnabledShadowCopy("Y".equals(s));
        
        s = XmlUtil.getAttribute(d, "ENABLED_OFFLINE_BACKUP");
        this.setEnabledOfflineBackup("Y".equals(s));
        
        s = XmlUtil.getAttribute(d, "ENABLED_LOGOUT_BACKUP");
        this.setEnabledLogoutBackup("Y".equals(s));
        
        s = XmlUtil.getAttribute(d, "LICENSE_TYPE");
        // An absent or empty LICENSE_TYPE becomes -1 instead of reaching parseInt, so a file
        // lacking it still loads. Text such as "abc" still throws.
        this.setLicenseType((s==null || "".equals(s)) ? -1 : Integer.parseInt(s));

        s = XmlUtil.getAttribute(d, "ENABLED_EXCHANGE_MAILBOX");
        this.setEnabledExchangeMailbox("Y".equals(s));

        s = XmlUtil.getAttribute(d, "EXCHANGE_MAILBOX_QUOTA");
        // Same default pattern with 0: EXCHANGE_MAILBOX_QUOTA="" yields a quota of 0, while "500"
        // yields 500.
        this.setExchangeMailboxQuota((s==null || "".equals(s)) ? 0 : Integer.parseInt(s));

        // Contacts come from USER's own children through a separate enumeration, so reading them
        // does not move the ROOT enumeration held in e.
        this.readContacts(d);

        // Publishes ROOT's enumeration, now just past USER, as the shared cursor. readBackupSets
        // copies it into a local before the section readers overwrite this.e.
        this.e = e;
        // When ROOT has no element after USER, readBackupSets is skipped and setBackupSets is not
        // called, so the backup-set list keeps whatever it held before this load.
        if (e.hasMoreElements()) {
            d = (XmlDocument)e.nextElement();
            this.d = d;
            this.readBackupSets();
        }
    }
    
    /**
     * Builds one Account per CONTACT child of USER, passing ID, NAME and EMAIL in that order.
     * Children with other tags are skipped and the scan continues. setContacts is always called,
     * with an empty list when USER has no CONTACT children.
     */
    private final void readContacts(XmlDocument node) throws XmlReadException {
        ArrayList list = new ArrayList();
        Enumeration e = XmlUtil.getChildElements(node);

        while (e.hasMoreElements()) {
            XmlDocument d = (XmlDocument)e.nextElement();
            String tag = XmlUtil.getTagName(d);
            
            if (!("CONTACT").equals(tag)) {
                continue;
            }
            String id = XmlUtil.getAttribute(d, "ID");
            String key = XmlUtil.getAttribute(d, "NAME");
            String displayName = XmlUtil.getAttribute(d, "EMAIL");
            
            Account obj = new Account(id, key, displayName);
            list.add(obj);
        }
        this.setContacts(list);
    }

    /**
     * Writes each contact as a self-closing CONTACT element followed by a line separator. A null
     * list writes nothing.
     */
    private final void writeContacts(Writer out) throws IOException {
        ArrayList list = this.getContacts();
        for (int i=0; list!=null && i<list.size(); i++) {
            Account obj = (Account)list.get(i);
            out.write("<");
            out.write("CONTACT");
            out.write(this.attribute("ID", obj.getId()));
            out.write(this.attribute("NAME", obj.getName()));
            out.write(this.attribute("EMAIL", obj.getEmail()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Turns consecutive BACKUP_SET elements, starting at the current cursor element, into
     * BackupSet objects. The loop ends at the first element whose tag is not BACKUP_SET, or when
     * ROOT has no more children. setBackupSets then receives the list, which is empty when the
     * first element is not a BACKUP_SET.
     */
    private final void readBackupSets() throws XmlReadException {
        String tag = "BACKUP_SET";
        ArrayList list = new ArrayList();
        // The ROOT enumeration and node are captured here because every set's section reading
        // replaces this.e and this.d with that set's own children. Only this local e is advanced
        // to move from one set to the next.
        Enumeration e = this.e;
        XmlDocument d = this.d;

        while (XmlUtil.getTagName(d).equals(tag)) {
            String id = XmlUtil.getAttribute(d, "ID");
            String title = XmlUtil.getAttribute(d, "NAME");
            String type = XmlUtil.getAttribute(d, "TYPE");

            // Kept as text until the constructor call, where Long.parseLong makes
            // TRANSFER_BLOCK_SIZE mandatory. LOG_RETENTION_DAYS is likewise parsed with
            // Integer.parseInt there.
            String transferBlockSize = XmlUtil.getAttribute(d, "TRANSFER_BLOCK_SIZE");
            String followLink = XmlUtil.getAttribute(d, "FOLLOW_LINK");
            
            String adminUsername = XmlUtil.getAttribute(d, "ADMIN_USERNAME");
            String adminPassword = XmlUtil.getAttribute(d, "ADMIN_PASSWORD");
            String workingDir = XmlUtil.getAttribute(d, "WORKING_DIR");
            String oracleSid = XmlUtil.getAttribute(d, "ORACLE_SID");
            String tnsPort = XmlUtil.getAttribute(d, "TNS_PORT");
            String oracleHost = XmlUtil.getAttribute(d, "ORACLE_HOST");
            
            String sLogRetentionDays = XmlUtil.getAttribute(d, "LOG_RETENTION_DAYS");
            
            String notesIni = XmlUtil.getAttribute(d, "NOTES_INI");
            String logOutType = XmlUtil.getAttribute(d, "LOG_OUT_TYPE");
            // Flags read straight into booleans are true only for an exact Y.
            boolean backupSysState = "Y".equals(XmlUtil.getAttribute(d, "BACKUP_SYSTEM_STATE"));

            String lanDomain = XmlUtil.getAttribute(d, "LAN_DOMAIN");
            String lanUsername = XmlUtil.getAttribute(d, "LAN_USERNAME");
            String lanPassword = XmlUtil.getAttribute(d, "LAN_PASSWORD");

            String sEnableDelta = XmlUtil.getAttribute(d, "ENABLE_DELTA_BLOCK");
            boolean enableDeltaBlock = "Y".equals(sEnableDelta);

            String sMinDeltaFileSize = XmlUtil.getAttribute(d, "MIN_DELTA_FILE_SIZE");
            // An absent or empty MIN_DELTA_FILE_SIZE defaults to 25 * 1024 * 1024 = 26214400
            // bytes. The product is computed in int, fits well below the int limit, and is then
            // widened to long.
            long minDeltaSize =  (sMinDeltaFileSize==null || "".equals(sMinDeltaFileSize)) ?
                               25 * 1024 * 1024 : Long.parseLong(sMinDeltaFileSize);

            String sDeltaBlockSize = XmlUtil.getAttribute(d, "DELTA_BLOCK_SIZE");
            // Missing delta numbers fall back to fixed values: DELTA_BLOCK_SIZE -1, MAX_DELTA_NO
            // 100 and MAX_DELTA_RATIO 50. Non-numeric text still throws NumberFormatException.
            int deltaBlockSize = (sDeltaBlockSize==null || "".equals(sDeltaBlockSize)) ?
                               -1 : Integer.parseInt(sDeltaBlockSize);

            String sMaxDeltaNo = XmlUtil.getAttribute(d, "MAX_DELTA_NO");
            int maxDeltaNo = (sMaxDeltaNo==null || "".equals(sMaxDeltaNo)) ?
                               100 : Integer.parseInt(sMaxDeltaNo);

            String sMaxDeltaRatio = XmlUtil.getAttribute(d, "MAX_DELTA_RATIO");
            int maxDeltaRatio = (sMaxDeltaRatio==null || "".equals(sMaxDeltaRatio)) ?
                                   50 : Integer.parseInt(sMaxDeltaRatio);

            String sEnableShadowCopy = XmlUtil.getAttribute(d, "ENABLED_SHADOW_COPY");
            boolean enableShadowCopy = "Y".equals(sEnableShadowCopy);

            String sEnableLogout = XmlUtil.getAttribute(d, "ENABLED_LOGOUT_BACKUP");
            boolean enableLogout = "Y".equals(sEnableLogout);

            String sEnableOffline = XmlUtil.getAttribute(d, "ENABLED_OFFLINE_BACKUP");
            boolean enableOffline = "Y".equals(sEnableOffline);

            String sDeleteTempFile = XmlUtil.getAttribute(d, "DELETE_TEMP_FILE");
            boolean deleteTempFile = "Y".equals(sDeleteTempFile);

            String sBackupIntervalDay = XmlUtil.getAttribute(d, "BACKUP_INTERVAL_DAY");
            // BACKUP_INTERVAL_DAY defaults to 1 and BACKUP_INTERVAL_HOUR to 0 when absent or
            // empty.
            int backupIntervalDay = (sBackupIntervalDay==null || "".equals(sBackupIntervalDay)) ?
                                   1 : Integer.parseInt(sBackupIntervalDay);

            String sBackupIntervalHour = XmlUtil.getAttribute(d, "BACKUP_INTERVAL_HOUR");
            int backupIntervalHour = (sBackupIntervalHour==null || "".equals(sBackupIntervalHour)) ?
                                   0 : Integer.parseInt(sBackupIntervalHour);

            String sOfflineDay = XmlUtil.getAttribute(d, "OFFLINE_NOTIFICATION_DAY");
            // Unlike the other defaults, an explicit "0" also becomes 7:
            // OFFLINE_NOTIFICATION_DAY="0" and an absent attribute both yield 7, while "3" yields
            // 3.
            int offlineNotificationDay = (sOfflineDay==null || "".equals(sOfflineDay) || sOfflineDay.equals("0")) ?
                                         7 : Integer.parseInt(sOfflineDay);

            String sLastBackupComplete = XmlUtil.getAttribute(d, "LAST_BACKUP_COMPLETE");
            // Missing LAST_BACKUP_COMPLETE and LAST_BACKUP_RUN values default to 0.
            long lastBackupComplete = (sLastBackupComplete==null || "".equals(sLastBackupComplete)) ?
                                   0 : Long.parseLong(sLastBackupComplete);

            String sLastBackupRun = XmlUtil.getAttribute(d, "LAST_BACKUP_RUN");
            long lastBackupRun = (sLastBackupRun==null || "".equals(sLastBackupRun)) ?
                                   0 : Long.parseLong(sLastBackupRun);

            String defaultDeltaType = XmlUtil.getAttribute(d, "DEFAULT_DELTA_TYPE");

            // the section readers below walk the children of this backup set
            this.e = XmlUtil.getChildElements(d);
            // nextElement is called without a hasMoreElements check, so every BACKUP_SET needs at
            // least one child element before any section can be read.
            this.d = (XmlDocument)this.e.nextElement();
            // This call order is the section order the file must follow, and it matches the write
            // order in writeBackupSets. Each reader takes only matching elements at the cursor.
            // Once the cursor stops on an element whose reader has already run, no later reader
            // matches it and the rest of that set's children go unread. Absent sections give empty
            // lists or default objects.
            ArrayList selSources = this.readSelSources();
            ArrayList deSources = this.readDeSources();
            ArrayList dailySchedules = this.readDailySchedules();
            ArrayList weeklySchedules = this.readWeeklySchedules();
            ArrayList monthlySchedules = this.readMonthlySchedules();
            ArrayList customSchedules = this.readCustomSchedules();
            ArrayList filters = this.readFilters();
            Retention retention = this.readRetentionPolicy();
            FastBackupOption fastBackup = this.readFastBackup();
            ArrayList shares = this.readSharings();
            ArrayList preCommands = this.readPreCommands();
            ArrayList postCommands = this.readPostCommands();
            ArchiveOptions archive = this.readArchive();
            IntegrityCheck integrityCheck = this.readIntegrityCheck();
            ArrayList allowedIps = this.readAllowedIps();
            ExtraLocalBackup extraLocalBackup = this.readExtraLocalBackup();
            DeltaWeeklySchedule deltaWeeklySchedule = this.readDeltaWeeklySchedule();
            RecurrenceRule deltaMonthlySchedule = this.readDeltaMonthlySchedule();

			// For a set typed Lotus Domino, the ORACLE_HOST value read above is replaced by the
			// result of getLibraryVersion. If creating the loader or that call throws an
			// Exception, it is dropped and the stored attribute value is kept. Throwables that are
			// not Exceptions still propagate.
			if ("Lotus Domino".equals(type)) {
				try {
					oracleHost = LotusJniLoader.create().getLibraryVersion();
				} catch (Exception e2) {
				}
			}

			// Arguments are positional, so their order must track the BackupSet constructor
			// exactly. Several neighbours share a type, such as the String run from type to
			// oracleHost, and a swap there would still compile.
			BackupSet backupSet = new BackupSet(owner, id, title, Long.parseLong(transferBlockSize), followLink,
                selSources, deSources, dailySchedules, weeklySchedules,
                monthlySchedules, customSchedules, filters, retention, fastBackup, shares,
                preCommands, postCommands,
                archive, integrityCheck, allowedIps,
                type, adminUsername, adminPassword,
                workingDir, oracleSid, tnsPort, oracleHost,
                Integer.parseInt(sLogRetentionDays),
                extraLocalBackup, notesIni, backupSysState,
                lanDomain, lanUsername, lanPassword,
                enableDeltaBlock, minDeltaSize, deltaBlockSize, maxDeltaNo, maxDeltaRatio,
                enableShadowCopy, enableLogout, enableOffline, backupIntervalDay, backupIntervalHour,
                lastBackupComplete, lastBackupRun, logOutType,
                offlineNotificationDay, deleteTempFile,
                deltaWeeklySchedule, deltaMonthlySchedule,
                defaultDeltaType);

            //fix backup set SQL Server path
            if (backupSet.getType().equals("Microsoft SQL Server")) {
                fixSqlServerPaths(backupSet);
            }

            // The set is added after the SQL Server adjustment, so the list holds the adjusted
            // values.
            list.add(backupSet);

            // Stops when ROOT has no more children. Otherwise the next ROOT element becomes both
            // the shared and the local current node, and the while test decides whether it is
            // another BACKUP_SET.
            if (!e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)e.nextElement();
            d = this.d;
        }
        this.setBackupSets(list);
    }

    /**
     * Writes each set as a BACKUP_SET element whose attribute values come from the getter called
     * beside each name. Its sections follow as children in the order readBackupSets reads them. A
     * null list writes no sets.
     */
    private final void writeBackupSets(Writer out) throws IOException {
        ArrayList list = this.getBackupSets();
        for (int i=0; list!=null && i<list.size(); i++) {
            BackupSet bs = (BackupSet)list.get(i);
            
            out.write("<BACKUP_SET");
                out.write(this.attribute("ID", bs.getId()));
                out.write(this.attribute("NAME", bs.getTitle()));
                out.write(this.longAttribute("TRANSFER_BLOCK_SIZE", bs.getCreatedTime()));
                out.write(this.attribute("FOLLOW_LINK", bs.getCode()));
                
                out.write(this.attribute("TYPE", bs.getType()));
                out.write(this.attribute("ADMIN_USERNAME", bs.getStoragePath()));
                out.write(this.attribute("ADMIN_PASSWORD", bs.getStorageType()));
                out.write(this.attribute("WORKING_DIR", bs.getWorkingDir()));
                
                out.write(this.attribute("ORACLE_SID", bs.getBackupRoot()));
                out.write(this.attribute("TNS_PORT", bs.getRemotePath()));
                out.write(this.attribute("ORACLE_HOST", bs.getOracleHost()));
                
                out.write(this.intAttribute("LOG_RETENTION_DAYS", bs.getTimeoutSeconds()));
                out.write(this.attribute("NOTES_INI", bs.getNote()));
                
                // boolAttribute writes true as Y, the only text the reader turns back into true.
                out.write(this.boolAttribute("BACKUP_SYSTEM_STATE", bs.isEnabled()));

                out.write(this.attribute("LAN_DOMAIN", bs.getProxyHost()));
                out.write(this.attribute("LAN_USERNAME", bs.getProxyUser()));
                out.write(this.attribute("LAN_PASSWORD", bs.getProxyPassword()));
                
                out.write(this.boolAttribute("ENABLE_DELTA_BLOCK", bs.isCompressFlag()));
                out.write(this.longAttribute("MIN_DELTA_FILE_SIZE", bs.getMaxFileSize()));
                out.write(this.intAttribute("DELTA_BLOCK_SIZE", bs.getPriority()));
                out.write(this.intAttribute("MAX_DELTA_NO", bs.getRetryCount()));
                out.write(this.intAttribute("MAX_DELTA_RATIO", bs.getThreadCount()));
                
                out.write(this.boolAttribute("ENABLED_SHADOW_COPY", bs.isEncryptFlag()));
                out.write(this.boolAttribute("ENABLED_LOGOUT_BACKUP", bs.isVerifyFlag()));
                out.write(this.boolAttribute("ENABLED_OFFLINE_BACKUP", bs.isEnabledOfflineBackup()));
                
                out.write(this.intAttribute("BACKUP_INTERVAL_DAY", bs.getBackupIntervalDay()));
                out.write(this.intAttribute("BACKUP_INTERVAL_HOUR", bs.getBackupIntervalHour()));
                out.write(this.longAttribute("LAST_BACKUP_COMPLETE", bs.getLastBackupComplete()));
                out.write(this.longAttribute("LAST_BACKUP_RUN", bs.getLastBackupRun()));
                
                out.write(this.attribute("LOG_OUT_TYPE", bs.getDestination()));
                // A stored value of 0 is written as "0", which readBackupSets turns into 7 on the
                // next load.
                out.write(this.intAttribute("OFFLINE_NOTIFICATION_DAY", bs.getKeepDays()));
                
                out.write(this.boolAttribute("DELETE_TEMP_FILE", bs.isActive()));

				out.write(this.attribute("DEFAULT_DELTA_TYPE", bs.getDefaultCode()));

			// Closes the start tag. The sections written next become this BACKUP_SET's children,
			// the elements readBackupSets enumerates per set.
			out.write(">");
            out.write(LINE_SEPARATOR);
                
            // Order here must equal the reader call order in readBackupSets, from SEL-SOURCE
            // through DELTA_MONTHLY_SCHEDULE. The single-object sections, from retention through
            // delta monthly, are always written. List sections write nothing when their list is
            // null or empty.
            this.writeSelSources(out, bs);
            this.writeDeSources(out, bs);
            this.writeDailySchedules(out, bs);
            this.writeWeeklySchedules(out, bs);
            this.writeMonthlySchedules(out, bs);
            this.writeCustomSchedules(out, bs);
            this.writeFilters(out, bs);
            this.writeRetentionPolicy(out, bs);
            this.writeFastBackup(out, bs);
            this.writeSharings(out, bs);
            this.writePreCommands(out, bs);
            this.writePostCommands(out, bs);
            this.writeArchive(out, bs);
            this.writeIntegrityCheck(out, bs);
            this.writeAllowedIps(out, bs);
            this.writeExtraLocalBackup(out, bs);
            this.writeDeltaWeeklySchedule(out, bs);
            this.writeDeltaMonthlySchedule(out, bs);
            
            out.write("</BACKUP_SET>");
        
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Collects the text of consecutive SEL-SOURCE elements at the cursor. An empty text, or a
     * one-character text other than "/", ends the scan without advancing, so this.d stays on that
     * element. After the loop every collected path goes through canonicalizePaths.
     */
    private final ArrayList readSelSources() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "SEL-SOURCE";

        // Every section reader follows this loop shape: test the tag at this.d, consume the
        // element, and advance only if e has more. At the end of the children this.d stays on the
        // consumed element, whose tag no later reader owns, so the later readers return their
        // empty or default results.
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String s = XmlUtil.getElementText(this.d, tag);
            if ("".equals(s)) {
                break;
            }
            // Example: "/" is accepted as the Unix root, while "C" stops the scan and leaves the
            // cursor on that element.
            if (s.length()==1 && !"/".equals(s)) {
                // invalid path
                break;
            }
            // append trailing "\" char for root path (on Windows)
            if (SystemInfo.isWindows && s.endsWith(":")) {
            	s += File.separator;
            }
            list.add(s);
            
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        this.canonicalizePaths(list);
        return list;
    }

    /**
     * Writes the list from getExcludes as SEL-SOURCE text elements, one per line. writeTextElement
     * escapes each path.
     */
    private final void writeSelSources(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getExcludes();
        for (int i=0; list!=null && i<list.size(); i++) {
            this.writeTextElement(out, "SEL-SOURCE", (String)list.get(i));
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Same loop as readSelSources without the one-character and drive-root handling: only an empty
     * text stops the scan early.
     */
    private final ArrayList readDeSources() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "DE-SOURCE";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String s = XmlUtil.getElementText(this.d, tag);
            if ("".equals(s)) {
                break;
            }
            list.add(s);
            
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        this.canonicalizePaths(list);
        return list;
    }
    
    /**
     * Writes the list from getIncludes as DE-SOURCE text elements, one per line, which the reader
     * picks up right after the SEL-SOURCE run.
     */
    private final void writeDeSources(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getIncludes();
        for (int i=0; list!=null && i<list.size(); i++) {
            this.writeTextElement(out, "DE-SOURCE", (String)list.get(i));
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Reads consecutive DAILY_SCHEDULE elements. HOUR, MINUTE and DURATION stay as text and go to
     * the DailySchedule constructor unparsed, so this method does no number parsing.
     * SCHEDULE_SHUTDOWN is true only for Y.
     */
    private final ArrayList readDailySchedules() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "DAILY_SCHEDULE";
        
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String name = XmlUtil.getAttribute(this.d, "NAME");
            String hour = XmlUtil.getAttribute(this.d, "HOUR");
            String minute = XmlUtil.getAttribute(this.d, "MINUTE");
            String duration = XmlUtil.getAttribute(this.d, "DURATION");
            String backupType = XmlUtil.getAttribute(this.d, "BACKUP_TYPE");
            
            String sShutdown = XmlUtil.getAttribute(this.d, "SCHEDULE_SHUTDOWN");
            boolean sh = "Y".equals(sShutdown);
            
            Object obj = new DailySchedule(id, name, hour, minute, duration, backupType, sh);
            list.add(obj);
            
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    /**
     * Time parts come from getTime(), so each schedule is written with the numeric hour, minute
     * and duration its time object holds. ID comes from getKey.
     */
    private final void writeDailySchedules(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getDailySchedules();
        for (int i=0; list!=null && i<list.size(); i++) {
            DailySchedule ds = (DailySchedule)list.get(i);
            out.write("<");
                out.write("DAILY_SCHEDULE");
                out.write(this.attribute("ID", ds.getKey()));
                out.write(this.attribute("NAME", ds.getName()));
                out.write(this.intAttribute("HOUR", ds.getTime().getHour()));
                out.write(this.intAttribute("MINUTE", ds.getTime().getMinute()));
                out.write(this.intAttribute("DURATION", ds.getTime().getDuration()));
                out.write(this.attribute("BACKUP_TYPE", ds.getBackupType()));
                out.write(this.boolAttribute("SCHEDULE_SHUTDOWN", ds.isScheduleShutdown()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    private final ArrayList readWeeklySchedules() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "WEEKLY_SCHEDULE";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String name = XmlUtil.getAttribute(this.d, "NAME");
            String sun = XmlUtil.getAttribute(this.d, "SUN");
            String mon = XmlUtil.getAttribute(this.d, "MON");
            String tue = XmlUtil.getAttribute(this.d, "TUE");
            String wed = XmlUtil.getAttribute(this.d, "WED");
            String thu = XmlUtil.getAttribute(this.d, "THU");
            String fri = XmlUtil.getAttribute(this.d, "FRI");
            String sat = XmlUtil.getAttribute(this.d, "SAT");
            String hour = XmlUtil.getAttribute(this.d, "HOUR");
            String minute = XmlUtil.getAttribute(this.d, "MINUTE");
            String duration = XmlUtil.getAttribute(this.d, "DURATION");
            String backupType = XmlUtil.getAttribute(this.d, "BACKUP_TYPE");
            
            String sShutdown = XmlUtil.getAttribute(this.d, "SCHEDULE_SHUTDOWN");
            boolean sh = "Y".equals(sShutdown);
            
            // Day flags are true only for Y and are passed in Sunday-to-Saturday order, the same
            // order writeWeeklySchedules reads from the days array.
            Object obj = new WeeklySchedule(id, name, 
                    "Y".equals(sun), "Y".equals(mon), "Y".equals(tue), "Y".equals(wed), "Y".equals(thu),
                    "Y".equals(fri), "Y".equals(sat),
                    hour, minute, duration,
                    backupType, sh);
            list.add(obj);
            
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writeWeeklySchedules(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getWeeklySchedules();
        for (int i=0; list!=null && i<list.size(); i++) {
            WeeklySchedule w = (WeeklySchedule)list.get(i);
            out.write("<");
        
            // getDays must return at least seven entries, index 0 for Sunday through 6 for
            // Saturday, matching the constructor order used in readWeeklySchedules.
            boolean[] d = w.getDays();
            
            out.write("WEEKLY_SCHEDULE");
                out.write(this.attribute("ID", w.getId()));
                out.write(this.attribute("NAME", w.getName()));
                out.write(this.boolAttribute("SUN", d[0]));
                out.write(this.boolAttribute("MON", d[1]));
                out.write(this.boolAttribute("TUE", d[2]));
                out.write(this.boolAttribute("WED", d[3]));
                out.write(this.boolAttribute("THU", d[4]));
                out.write(this.boolAttribute("FRI", d[5]));
                out.write(this.boolAttribute("SAT", d[6]));
                out.write(this.intAttribute("HOUR", w.getTimeSpec().getHour()));
                out.write(this.intAttribute("MINUTE", w.getTimeSpec().getMinute()));
                out.write(this.intAttribute("DURATION", w.getTimeSpec().getDuration()));
                out.write(this.attribute("BACKUP_TYPE", w.getBackupType()));
                out.write(this.boolAttribute("SCHEDULE_SHUTDOWN", w.isScheduleShutdown()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * The tag is MONTH_SCHEDULE, the same spelling writeMonthlySchedules uses. DATE, OCCURRENCE
     * and CRITERIA are passed on as text.
     */
    private final ArrayList readMonthlySchedules() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "MONTH_SCHEDULE";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String name = XmlUtil.getAttribute(this.d, "NAME");
            String date = XmlUtil.getAttribute(this.d, "DATE");
            String occurrence = XmlUtil.getAttribute(this.d, "OCCURRENCE");
            String criteria = XmlUtil.getAttribute(this.d, "CRITERIA");
            String hour = XmlUtil.getAttribute(this.d, "HOUR");
            String minute = XmlUtil.getAttribute(this.d, "MINUTE");
            String duration = XmlUtil.getAttribute(this.d, "DURATION");
            String backupType = XmlUtil.getAttribute(this.d, "BACKUP_TYPE");
            
            String sShutdown = XmlUtil.getAttribute(this.d, "SCHEDULE_SHUTDOWN");
            boolean sh = "Y".equals(sShutdown);
            
            Object obj = new MonthlySchedule(id, name, date, occurrence, criteria, hour, minute, duration, backupType, sh);
            list.add(obj);

			if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writeMonthlySchedules(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getMonthlySchedules();
        for (int i=0; list!=null && i<list.size(); i++) {
            MonthlySchedule m = (MonthlySchedule)list.get(i);
            out.write("<");
                out.write("MONTH_SCHEDULE");
                out.write(this.attribute("ID", m.getId()));
                out.write(this.attribute("NAME", m.getName()));
                out.write(this.attribute("OCCURRENCE", m.getOccurrence()));
                out.write(this.attribute("CRITERIA", m.getCriteria()));
                // DATE is written from an int, while the reader hands the attribute text to the
                // MonthlySchedule constructor as a string.
                out.write(this.intAttribute("DATE", m.getDate()));
                out.write(this.intAttribute("HOUR", m.getTimeSpec().getHour()));
                out.write(this.intAttribute("MINUTE", m.getTimeSpec().getMinute()));
                out.write(this.intAttribute("DURATION", m.getTimeSpec().getDuration()));
                out.write(this.attribute("BACKUP_TYPE", m.getBackupType()));
                out.write(this.boolAttribute("SCHEDULE_SHUTDOWN", m.isScheduleShutdown()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * CUSTOM_SCHEDULE elements become ScheduledTask objects. DATE is kept as text in both
     * directions.
     */
    private final ArrayList readCustomSchedules() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "CUSTOM_SCHEDULE";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String backupType = XmlUtil.getAttribute(this.d, "BACKUP_TYPE");
            String name = XmlUtil.getAttribute(this.d, "NAME");
            String date = XmlUtil.getAttribute(this.d, "DATE");
            String hour = XmlUtil.getAttribute(this.d, "HOUR");
            String minute = XmlUtil.getAttribute(this.d, "MINUTE");
            String duration = XmlUtil.getAttribute(this.d, "DURATION");
            
            String sShutdown = XmlUtil.getAttribute(this.d, "SCHEDULE_SHUTDOWN");
            boolean sh = "Y".equals(sShutdown);
            
            Object obj = new ScheduledTask(id, name, date, hour, minute, duration, backupType, sh);
            list.add(obj);

			if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writeCustomSchedules(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getCustomSchedules();
        for (int i=0; list!=null && i<list.size(); i++) {
            ScheduledTask s = (ScheduledTask)list.get(i);
            out.write("<");
                out.write("CUSTOM_SCHEDULE");
                out.write(this.attribute("ID", s.getId()));
                out.write(this.attribute("NAME", s.getName()));
                out.write(this.attribute("BACKUP_TYPE", s.getBackupType()));
                out.write(this.attribute("DATE", s.getDate()));
                out.write(this.intAttribute("HOUR", s.getTimeSpec().getHour()));
                out.write(this.intAttribute("MINUTE", s.getTimeSpec().getMinute()));
                out.write(this.intAttribute("DURATION", s.getTimeSpec().getDuration()));
            
                out.write(this.boolAttribute("SCHEDULE_SHUTDOWN", s.isScheduleShutdown()));
            
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Reads consecutive FILTER elements, each with its own PATTERN children. The inner enumeration
     * and node are locals that shadow the fields e and d, so scanning patterns leaves the shared
     * cursor on the FILTER element until the outer loop advances it.
     */
    private final ArrayList readFilters() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "FILTER";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String name = XmlUtil.getAttribute(this.d, "NAME");
            String topDir = XmlUtil.getAttribute(this.d, "TOP_DIR");
            String type = XmlUtil.getAttribute(this.d, "TYPE");
            String include = XmlUtil.getAttribute(this.d, "INCLUDE");
            String only = XmlUtil.getAttribute(this.d, "ONLY");
            String applyDir = XmlUtil.getAttribute(this.d, "APPLY_DIR");
            String applyFile = XmlUtil.getAttribute(this.d, "APPLY_FILE");
            ArrayList patterns = new ArrayList();
            
            Enumeration e = XmlUtil.getChildElements(this.d);
            while (e.hasMoreElements()) {
                XmlDocument d = (XmlDocument)e.nextElement();
                String pattern = "PATTERN";
                // Children with another tag are skipped and the scan continues, unlike the section
                // loops, which stop at the first mismatch.
                if (pattern.equals(XmlUtil.getTagName(d))) {
                    String s = XmlUtil.getElementText(d, pattern);
                    patterns.add(s);
                }
            }
            // INCLUDE, ONLY, APPLY_DIR and APPLY_FILE become true only for Y.
            Object obj = new FileFilter(id, name, topDir, type, ("Y").equals(include), ("Y").equals(only), 
                    ("Y").equals(applyDir), ("Y").equals(applyFile), patterns);
            list.add(obj);

			if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writeFilters(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getFilters();
        for (int i=0; list!=null && i<list.size(); i++) {
            FileFilter f = (FileFilter)list.get(i);
            out.write("<");
                out.write("FILTER");
                
                out.write(this.attribute("ID", f.getId()));
                out.write(this.attribute("NAME", f.getName()));
                out.write(this.attribute("TYPE", f.getType()));
                out.write(this.attribute("TOP_DIR", f.getTopDir()));
                out.write(this.boolAttribute("INCLUDE", f.isInclude()));
                out.write(this.boolAttribute("ONLY", f.isOnly()));
                out.write(this.boolAttribute("APPLY_DIR", f.isApplyDir()));
                out.write(this.boolAttribute("APPLY_FILE", f.isApplyFile()));
            // PATTERN elements are written inside the FILTER element with no separators between
            // them, and the closing tag follows the last pattern.
            out.write(">");
            
            ArrayList patterns = f.getPatterns();
            for (int j=0; patterns!=null && j<patterns.size(); j++) {
                this.writeTextElement(out, "PATTERN", (String)patterns.get(j));
            }
            
            out.write("</FILTER>");
            
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Starts from a default Retention, so a set without RETENTION_POLICY still gets one. UNIT and
     * PERIOD are required: unit.equals fails on a null UNIT, and parseInt rejects a missing
     * PERIOD. Only UNIT="CUSTOMIZE" reads the nested RETENTION_SETTING elements; for any other
     * unit they are ignored. With several consecutive RETENTION_POLICY elements, the last one
     * wins.
     */
    private final Retention readRetentionPolicy() throws XmlReadException {
        Retention retention = new Retention();
        String tag = "RETENTION_POLICY";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String unit = XmlUtil.getAttribute(this.d, "UNIT");
            String period = XmlUtil.getAttribute(this.d, "PERIOD");
            retention = new Retention(unit, Integer.parseInt(period));
            if (unit.equals("CUSTOMIZE")) {
                retention = this.readRetentionSettings(retention);
            }
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return retention;
    }
    
    /**
     * Always writes a RETENTION_POLICY element, with RETENTION_SETTING children whatever the unit.
     * getRetentionPolicy must not return null.
     */
    private final void writeRetentionPolicy(Writer out, BackupSet bs) throws IOException {
        Retention obj = bs.getRetentionPolicy();
        
        out.write("<");
        out.write("RETENTION_POLICY");
        out.write(this.attribute("UNIT", obj.getUnit()));
        out.write(this.intAttribute("PERIOD", obj.getCount()));
        out.write(">");
        
        out.write(LINE_SEPARATOR);
        
        this.writeRetentionSettings(out, bs);
        
        out.write("</");
        out.write("RETENTION_POLICY");
        out.write(">");
        
        out.write(LINE_SEPARATOR);        
    }
    
    /**
     * Returns the default IntegrityCheck when the section is absent. START_HOUR and START_MINUTE
     * must parse as ints, while ENABLED and FREQUENCY are passed on as text. With repeated
     * elements the last one wins.
     */
    private final IntegrityCheck readIntegrityCheck() throws XmlReadException {
        IntegrityCheck obj = new IntegrityCheck();
        String tag = "INTEGRITY_CHECK";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String enabled = XmlUtil.getAttribute(this.d, "ENABLED");
            String frequency = XmlUtil.getAttribute(this.d, "FREQUENCY");
            String startHour = XmlUtil.getAttribute(this.d, "START_HOUR");
            String startMinute = XmlUtil.getAttribute(this.d, "START_MINUTE");
            obj = new IntegrityCheck(enabled, frequency, Integer.parseInt(startHour), Integer.parseInt(startMinute));
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return obj;
    }
    
    private final void writeIntegrityCheck(Writer out, BackupSet bs) throws IOException {
        IntegrityCheck obj = bs.getIntegrityCheck();
        out.write("<");
        out.write("INTEGRITY_CHECK");
        // ENABLED is written as Y or N, while the reader passes the text unchanged to the
        // IntegrityCheck constructor.
        out.write(this.boolAttribute("ENABLED", obj.isEnabled()));
        out.write(this.attribute("FREQUENCY", obj.getFrequency()));
        out.write(this.intAttribute("START_HOUR", obj.getStartHour()));
        out.write(this.intAttribute("START_MINUTE", obj.getStartMinute()));
        out.write("/>");        
        out.write(LINE_SEPARATOR);
    }
    
    /**
     * Returns the default FastBackupOption when the section is absent. ENABLED becomes true only
     * for Y, and the last of several consecutive elements wins.
     */
    private final FastBackupOption readFastBackup() throws XmlReadException {
        FastBackupOption obj = new FastBackupOption();
        String tag = "FAST_BACKUP";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String enabled = XmlUtil.getAttribute(this.d, "ENABLED");
            String workingDir = XmlUtil.getAttribute(this.d, "WORKING_DIR");            
            obj = new FastBackupOption(("Y").equals(enabled), workingDir);
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return obj;
    }
    
    private final void writeFastBackup(Writer out, BackupSet bs) throws IOException {
        FastBackupOption obj = bs.getFastBackup();
        out.write("<");
        out.write("FAST_BACKUP");
        out.write(this.boolAttribute("ENABLED", obj.isEnabled()));
        out.write(this.attribute("WORKING_DIR", obj.getWorkingDir()));
        out.write("/>");
        out.write(LINE_SEPARATOR);
    }
    
    /**
     * SHARING elements carry ID, DIR, PWD and PRIV, all kept as text and written back through
     * attribute.
     */
    private final ArrayList readSharings() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "SHARING";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String dir = XmlUtil.getAttribute(this.d, "DIR");
            String pwd = XmlUtil.getAttribute(this.d, "PWD");
            String priv = XmlUtil.getAttribute(this.d, "PRIV");
            Sharing obj = new Sharing(id, dir, pwd, priv);
            list.add(obj);
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writeSharings(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getSharings();
        for (int i=0; list!=null && i<list.size(); i++) {    
            Sharing obj = (Sharing)list.get(i);
            out.write("<");
            out.write("SHARING");
            out.write(this.attribute("ID", obj.getId()));
            out.write(this.attribute("DIR", obj.getDir()));
            out.write(this.attribute("PWD", obj.getPwd()));
            out.write(this.attribute("PRIV", obj.getPriv()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Builds a Command from ID, NAME, PATH and WORKING_DIR for each consecutive PRE_CMD element.
     */
    private final ArrayList readPreCommands() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "PRE_CMD";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String name = XmlUtil.getAttribute(this.d, "NAME");
            String path = XmlUtil.getAttribute(this.d, "PATH");            
            String workingDir = XmlUtil.getAttribute(this.d, "WORKING_DIR");
            Command obj = new Command(id, name, path, workingDir);
            list.add(obj);

			if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writePreCommands(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getPreCommands();
        for (int i=0; list!=null && i<list.size(); i++) {
            Command obj = (Command)list.get(i);
            out.write("<");
            out.write("PRE_CMD");
            out.write(this.attribute("ID", obj.getId()));
            out.write(this.attribute("NAME", obj.getName()));
            out.write(this.attribute("PATH", obj.getPath()));
            out.write(this.attribute("WORKING_DIR", obj.getWorkingDir()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Counterpart of readPreCommands for POST_CMD. These elements must come directly after the
     * PRE_CMD run in the file.
     */
    private final ArrayList readPostCommands() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "POST_CMD";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String name = XmlUtil.getAttribute(this.d, "NAME");
            String path = XmlUtil.getAttribute(this.d, "PATH");            
            String workingDir = XmlUtil.getAttribute(this.d, "WORKING_DIR");
            Command obj = new Command(id, name, path, workingDir);
            list.add(obj);
            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writePostCommands(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getPostCommands();
        for (int i=0; list!=null && i<list.size(); i++) {
            Command obj = (Command)list.get(i);
            out.write("<");
            out.write("POST_CMD");
            out.write(this.attribute("ID", obj.getId()));
            out.write(this.attribute("NAME", obj.getName()));
            out.write(this.attribute("PATH", obj.getPath()));
            out.write(this.attribute("WORKING_DIR", obj.getWorkingDir()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    private final ArchiveOptions readArchive() throws XmlReadException {
        ArchiveOptions obj = new ArchiveOptions();
        String tag = "ARCHIVE";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String weekly = XmlUtil.getAttribute(this.d, "WEEKLY");
            String monthly = XmlUtil.getAttribute(this.d, "MONTHLY");
            String quarterly = XmlUtil.getAttribute(this.d, "QUARTERLY");
            String yearly = XmlUtil.getAttribute(this.d, "YEARLY");
            // ArchiveOptions takes its flags as yearly, quarterly, monthly and weekly, the reverse
            // of the attribute order writeArchive uses. Each flag is true only for Y.
            obj = new ArchiveOptions(("Y").equals(yearly), ("Y").equals(quarterly), 
                    ("Y").equals(monthly), ("Y").equals(weekly));

			if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return obj;
    }
    
    private final void writeArchive(Writer out, BackupSet bs) throws IOException {
        ArchiveOptions obj = bs.getArchive();
        out.write("<");
        out.write("ARCHIVE");
        out.write(this.boolAttribute("WEEKLY", obj.isWeekly()));
        out.write(this.boolAttribute("MONTHLY", obj.isMonthly()));
        out.write(this.boolAttribute("QUARTERLY", obj.isQuarterly()));
        out.write(this.boolAttribute("YEARLY", obj.isYearly()));
        out.write("/>");
        out.write(LINE_SEPARATOR);
    }
    
    /**
     * ALLOWED_IP ranges keep START_IP and END_IP as text; no address parsing happens here.
     */
    private final ArrayList readAllowedIps() throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "ALLOWED_IP";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String id = XmlUtil.getAttribute(this.d, "ID");
            String startIp = XmlUtil.getAttribute(this.d, "START_IP");
            String endIp = XmlUtil.getAttribute(this.d, "END_IP");
            AllowedIp obj = new AllowedIp(id, startIp, endIp);
            list.add(obj);

			if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return list;
    }
    
    private final void writeAllowedIps(Writer out, BackupSet bs) throws IOException {
        ArrayList list = bs.getAllowedIps();
        for (int i=0; list!=null && i<list.size(); i++) {
            AllowedIp obj = (AllowedIp)list.get(i);
            out.write("<");        
                out.write("ALLOWED_IP");
                out.write(this.attribute("ID", obj.getId()));
                out.write(this.attribute("START_IP", obj.getStartIp()));
                out.write(this.attribute("END_IP", obj.getEndIp()));
            out.write("/>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Unlike the other single-object readers, this one updates a single ExtraLocalBackup through
     * setters. With repeated EXTRA_LOCAL_BACKUP elements, each attribute takes its value from the
     * last element. ENABLED and ZIP are true only for Y, and BACKUP_TO is stored as read.
     */
    private final ExtraLocalBackup readExtraLocalBackup() throws XmlReadException {
        ExtraLocalBackup obj = new ExtraLocalBackup();
        String tag = "EXTRA_LOCAL_BACKUP";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String enabled = XmlUtil.getAttribute(this.d, "ENABLED");
            obj.setEnabled(("Y").equals(enabled));

			String zip = XmlUtil.getAttribute(this.d, "ZIP");
			obj.setZip(("Y").equals(zip));

			String backupTo = XmlUtil.getAttribute(this.d, "BACKUP_TO");
			obj.setBackupTo(backupTo);

			if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return obj;
    }
    
    private final void writeExtraLocalBackup(Writer out, BackupSet bs) throws IOException {
        ExtraLocalBackup obj = bs.getExtraLocalBackup();
        out.write("<");
        out.write("EXTRA_LOCAL_BACKUP");
        out.write(this.boolAttribute("ENABLED", obj.isEnabled()));
        out.write(this.boolAttribute("ZIP", obj.isZip()));
        out.write(this.attribute("BACKUP_TO", obj.getBackupTo()));
        out.write("/>");
        out.write(LINE_SEPARATOR);
    }
    
    /**
     * Writes a start tag, the XML-escaped value and an end tag. The tag itself is written as
     * given. value must not be null, because toString is called on it.
     */
    private final void writeTextElement(Writer out, Object tag, Object value) throws IOException {
        out.write("<");
        out.write(tag.toString());
        out.write(">");
        out.write(EncodingUtil.escapeXml(value.toString()));
        out.write("</");
        out.write(tag.toString());
        out.write(">");
    }
    
    /**
     * Converts the int to decimal text and hands it to attribute, so intAttribute("HOUR", 9)
     * builds the attribute from the string "9".
     */
    private final String intAttribute(Object name, int value) {
        return attribute(name, Integer.toString(value));
    }
    
    private final String boolAttribute(Object name, boolean value) {
        // true becomes Y and false becomes N, the pair every "Y".equals test in the readers
        // expects.
        return this.attribute(name, value ? "Y" : "N");
    }
    
    private final String longAttribute(Object name, long value) {
        return this.attribute(name, Long.toString(value));
    }
    
    /**
     * Writes the Date as epoch milliseconds through longAttribute. A null Date throws
     * NullPointerException from getTime.
     */
    private final String dateAttribute(Object name, Date value) {
        return this.longAttribute(name, value.getTime());
    }
    
    /**
     * Returns text meant to go inside a start tag: a leading space, the name, =, and the escaped
     * value in double quotes. A null name gives an empty string, dropping the attribute entirely.
     * A null value gives an empty one, so attribute("ALIAS", null) returns  ALIAS="". The name
     * itself is not escaped.
     */
    private final String attribute(Object name, Object value) {
        if (name==null) {
            return "";
        }
        // 100 is only the starting capacity; the buffer grows for longer values.
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(" ");
        buffer.append(name.toString());
        buffer.append("=\"");
        if (value!=null) {
            buffer.append(EncodingUtil.escapeXml(value.toString()));
        }
        buffer.append("\"");
        return buffer.toString();
    }
    
    /**
     * Adjusts a Microsoft SQL Server set after loading. A missing or empty ORACLE_HOST value
     * becomes this machine's host name in upper case. Each entry of getExcludes exactly equal to
     * "Microsoft SQL Server" gets the host name appended after a separator: on a Windows host
     * named host01 it becomes Microsoft SQL Server\HOST01. The host name is fetched before any
     * change, so if the lookup throws UnknownHostException the set is left unchanged.
     */
    private final void fixSqlServerPaths(BackupSet bs) {
        boolean isMsSQL = "Microsoft SQL Server".equals(bs.getType());
        if (!isMsSQL) {
            return;
        }
        try {
            String localhost = InetAddress.getLocalHost().getHostName().toUpperCase();
            String ip = bs.getOracleHost();
            if (ip==null || "".equals(ip)) {
                bs.setOracleHost(localhost);
            }
            ArrayList sources = bs.getExcludes();
            
            for (int i=0; sources!=null && i<sources.size(); i++) {
                String path = (String)sources.get(i);
                // Only an exact match is extended, so an entry already ending in a host name is
                // left alone, and a second call does not append the name twice.
                if (path.equals("Microsoft SQL Server")) {
                    String newPath = path + File.separator + localhost;
                    sources.set(i, newPath);
                }
            }
        } catch (UnknownHostException uhe) {
        }
    }

    /**
     * Reads the RETENTION_SETTING children of the current RETENTION_POLICY element through a local
     * enumeration, so the shared cursor does not move. Each becomes an ItemVector: ID defaults to
     * 0, NAME to an empty string, and OVER_LAP_SENSITIVE is true only for Y. Scanning stops at the
     * first child with another tag. A policy with no children is returned unchanged, without
     * setSettings being called.
     */
    private final Retention readRetentionSettings(Retention retention) throws XmlReadException {
        ArrayList list = new ArrayList();
        String tag = "RETENTION_SETTING";
        Enumeration e = XmlUtil.getChildElements(this.d);
        
        if (!e.hasMoreElements()) {
            return retention;
        }

        XmlDocument d = (XmlDocument)e.nextElement();
        while(tag.equals(XmlUtil.getTagName(d))) {
             ItemVector rt = new ItemVector();

             String value = XmlUtil.getAttribute(d, "ID");
             long id = (value==null || "".equals(value)) ? 0 : Long.parseLong(value);
             rt.setId(id);

             value = XmlUtil.getAttribute(d, "NAME");
             rt.setName(value==null ? "" : value);

             value = XmlUtil.getAttribute(d, "OVER_LAP_SENSITIVE");
             rt.setOverlapSensitive("Y".equals(value));
             // readRetentionSetting fills rt in place and returns it, so temp and rt are the same
             // object.
             ItemVector temp = this.readRetentionSetting(rt, d);
             list.add(temp);
             if (!e.hasMoreElements()) {
                break;
             }
             d = (XmlDocument)e.nextElement();
        }
        retention.setSettings(list);
        return retention;
    }

    /**
     * Adds one BackupSchedule to s for each consecutive SETTING child. Missing NUMBERS_TO_KEEP,
     * DAY, WEEK, MONTH and YEAR become -1, a missing ID becomes 0, and missing text becomes an
     * empty string. Example: a SETTING with only TYPE and SUN="Y" yields -1 for all five numbers,
     * ID 0, and only the Sunday flag set. Returns s unchanged when there are no children.
     */
    private final ItemVector readRetentionSetting(ItemVector s, XmlDocument d) throws XmlReadException {
        Enumeration e = XmlUtil.getChildElements(d);
        
        if (!e.hasMoreElements()) {
            return s;
        }

        d = (XmlDocument)e.nextElement();

        String tag = "SETTING";
        while(tag.equals(XmlUtil.getTagName(d))) {
             String value = XmlUtil.getAttribute(d, "ID");
             long id = (value==null || "".equals(value)) ? 0 : Long.parseLong(value);

             value = XmlUtil.getAttribute(d, "NAME");
             String name = (value==null) ? "" : value;

             value = XmlUtil.getAttribute(d, "TYPE");
             String type = (value==null) ? "" : value;

             value = XmlUtil.getAttribute(d, "NUMBERS_TO_KEEP");
             value = (value==null || "".equals(value)) ? "-1" : value;
             int number = Integer.parseInt(value);

             value = XmlUtil.getAttribute(d, "DATE_TYPE");
             String dateType = (value==null) ? "" : value;
             
             boolean sun = "Y".equals(XmlUtil.getAttribute(d, "SUN"));

             boolean mon = "Y".equals(XmlUtil.getAttribute(d, "MON"));
             boolean tue = "Y".equals(XmlUtil.getAttribute(d, "TUE"));
             boolean wed = "Y".equals(XmlUtil.getAttribute(d, "WED"));
             boolean thu = "Y".equals(XmlUtil.getAttribute(d, "THU"));

             boolean fri = "Y".equals(XmlUtil.getAttribute(d, "FRI"));
             boolean sat = "Y".equals(XmlUtil.getAttribute(d, "SAT"));
             
             value = XmlUtil.getAttribute(d, "DAY");
             value = (value==null || "".equals(value)) ? "-1" : value;
             int day = Integer.parseInt(value);

             value = XmlUtil.getAttribute(d, "WEEK");
             value = (value==null || "".equals(value)) ? "-1" : value;
             int week = Integer.parseInt(value);

             value = XmlUtil.getAttribute(d, "MONTH");
             value = (value==null || "".equals(value)) ? "-1" : value;
             int month = Integer.parseInt(value);

             value = XmlUtil.getAttribute(d, "YEAR");
             value = (value==null || "".equals(value)) ? "-1" : value;
             int year = Integer.parseInt(value);

             BackupSchedule item = new BackupSchedule(id, name, type, number, dateType, sun,
                     mon, tue, wed, thu, fri, sat,
                     day, week, month, year);

            s.addItem(item);
            if (!e.hasMoreElements()) {
                break;
            }
            d = (XmlDocument)e.nextElement();
        }
        return s;        
    }
    
    /**
     * getSettings must return a non-null list, because the enhanced for loop iterates it directly.
     * The unchecked cast means a non-ItemVector element fails with ClassCastException when the
     * loop reaches it.
     */
    private final void writeRetentionSettings(Writer out, BackupSet bs) throws IOException {
        for (ItemVector sr : (ArrayList<ItemVector>) bs.getRetentionPolicy().getSettings()) {
            out.write("<");
                out.write("RETENTION_SETTING");
                out.write(this.longAttribute("ID", sr.getId()));
                out.write(this.attribute("NAME", sr.getName()));
                // Written through attribute with an explicit Y or N, the form
                // readRetentionSettings tests for.
                out.write(this.attribute("OVER_LAP_SENSITIVE", sr.isOverlapSensitive()? "Y" : "N"));
            out.write(">");
            out.write(LINE_SEPARATOR);

            this.writeRetentionSetting(out, sr.getItems());

            out.write("</RETENTION_SETTING>");
            out.write(LINE_SEPARATOR);
        }
    }
    
    /**
     * Writes each item as a self-closing SETTING element. As with the settings loop, the list must
     * not be null and must hold only BackupSchedule objects.
     */
    private final void writeRetentionSetting(Writer out, ArrayList list) throws IOException {
        for (BackupSchedule s : (ArrayList<BackupSchedule>) list) {
            out.write("<");

                out.write("SETTING");
                out.write(this.longAttribute("ID", s.getStartTime()));
                out.write(this.attribute("NAME", s.getScheduleName()));
                out.write(this.attribute("TYPE", s.getFrequency()));
                out.write(this.intAttribute("NUMBERS_TO_KEEP", s.getRetentionDays()));
                out.write(this.attribute("DATE_TYPE", s.getComment()));

                out.write(this.boolAttribute("SUN", s.isEnabled()));
                out.write(this.boolAttribute("MON", s.isSkipIfLocked()));
                out.write(this.boolAttribute("TUE", s.isRunOnWakeup()));
                out.write(this.boolAttribute("WED", s.isEmailNotify()));
                out.write(this.boolAttribute("THU", s.isVerified()));
                out.write(this.boolAttribute("FRI", s.isCompressed()));
                out.write(this.boolAttribute("SAT", s.isEncrypted()));

                out.write(this.intAttribute("DAY", s.getInterval()));
                out.write(this.intAttribute("WEEK", s.getDay()));
                out.write(this.intAttribute("MONTH", s.getMonth()));
                out.write(this.intAttribute("YEAR", s.getYear()));

            out.write("/>");
            out.write(LINE_SEPARATOR);
        }        
    }
    
    /**
     * Replaces a path with its canonical form only when the two differ solely in letter case.
     * Example: if "c:\data" canonicalizes to "C:\Data", the entry is replaced; if "/tmp/link"
     * canonicalizes to another directory, the entry is kept as written. Any exception from
     * getCanonicalPath leaves that entry unchanged and the loop moves on.
     */
    private final void canonicalizePaths(ArrayList list) {
        for (int i=0; list!=null && i<list.size(); i++) {
            String path = (String)list.get(i);
            File f = new File(path);
            try {
                String canonical = f.getCanonicalPath();
                if (!path.equals(canonical)) {
                    // compare path ignoring case difference
                    if (path.toLowerCase().equals(canonical.toLowerCase())) {
                        // Removing and re-inserting at i keeps the list size and the order of the
                        // other paths, so the index loop stays aligned.
                        list.remove(i);
                        list.add(i, canonical);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Day values are stored as text by index, 0 for SUN through 6 for SAT, the same order
     * writeDeltaWeeklySchedule reads from getDays. The last of several consecutive elements sets
     * the final values.
     */
    private final DeltaWeeklySchedule readDeltaWeeklySchedule() throws XmlReadException {
        DeltaWeeklySchedule obj = new DeltaWeeklySchedule();
        String tag = "DELTA_WEEKLY_SCHEDULE";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            obj.setDay(0, XmlUtil.getAttribute(this.d, "SUN"));
            obj.setDay(1, XmlUtil.getAttribute(this.d, "MON"));
            obj.setDay(2, XmlUtil.getAttribute(this.d, "TUE"));
            obj.setDay(3, XmlUtil.getAttribute(this.d, "WED"));
            obj.setDay(4, XmlUtil.getAttribute(this.d, "THU"));
            obj.setDay(5, XmlUtil.getAttribute(this.d, "FRI"));
            obj.setDay(6, XmlUtil.getAttribute(this.d, "SAT"));

            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return obj;
    }
    
    private final void writeDeltaWeeklySchedule(Writer out, BackupSet bs) throws IOException {
        DeltaWeeklySchedule w = bs.getDeltaWeeklySchedule();
        out.write("<");
        // getDays must hold at least seven strings. Each is written as is, and a null entry
        // becomes an empty attribute.
        String[] d = w.getDays();
        out.write("DELTA_WEEKLY_SCHEDULE");
            out.write(this.attribute("SUN", d[0]));
            out.write(this.attribute("MON", d[1]));
            out.write(this.attribute("TUE", d[2]));
            out.write(this.attribute("WED", d[3]));
            out.write(this.attribute("THU", d[4]));
            out.write(this.attribute("FRI", d[5]));
            out.write(this.attribute("SAT", d[6]));
        out.write("/>");
        out.write(LINE_SEPARATOR);
    }
    
    /**
     * An absent or empty DATE becomes ordinal 0. OCCURRENCE, CRITERIA and the twelve month values,
     * JAN at index 0 through DEC at 11, are stored as text.
     */
    private final RecurrenceRule readDeltaMonthlySchedule() throws XmlReadException {
        RecurrenceRule obj = new RecurrenceRule();
        String tag = "DELTA_MONTHLY_SCHEDULE";
        while (tag.equals(XmlUtil.getTagName(this.d))) {
            String s = XmlUtil.getAttribute(this.d, "DATE");
            int date = (s==null || "".equals(s)) ? 0 : Integer.parseInt(s);

            obj.setOrdinal(date);            
            obj.setOrdinalName(XmlUtil.getAttribute(this.d, "OCCURRENCE"));
            obj.setDayName(XmlUtil.getAttribute(this.d, "CRITERIA"));
            obj.setDate(0, XmlUtil.getAttribute(this.d, "JAN"));
            obj.setDate(1, XmlUtil.getAttribute(this.d, "FEB"));
            obj.setDate(2, XmlUtil.getAttribute(this.d, "MAR"));
            obj.setDate(3, XmlUtil.getAttribute(this.d, "APR"));
            obj.setDate(4, XmlUtil.getAttribute(this.d, "MAY"));
            obj.setDate(5, XmlUtil.getAttribute(this.d, "JUN"));
            obj.setDate(6, XmlUtil.getAttribute(this.d, "JUL"));
            obj.setDate(7, XmlUtil.getAttribute(this.d, "AUG"));
            obj.setDate(8, XmlUtil.getAttribute(this.d, "SEP"));
            obj.setDate(9, XmlUtil.getAttribute(this.d, "OCT"));
            obj.setDate(10, XmlUtil.getAttribute(this.d, "NOV"));
            obj.setDate(11, XmlUtil.getAttribute(this.d, "DEC"));

            if (!this.e.hasMoreElements()) {
                break;
            }
            this.d = (XmlDocument)this.e.nextElement();
        }
        return obj;
    }
    
    private final void writeDeltaMonthlySchedule(Writer out, BackupSet bs) throws IOException {
        RecurrenceRule obj = bs.getDeltaMonthlySchedule();
        out.write("<");
        // getDates must hold at least twelve entries, index 0 for JAN through 11 for DEC,
        // mirroring the indexes readDeltaMonthlySchedule sets.
        String[] d = obj.getDates();
        out.write("DELTA_MONTHLY_SCHEDULE");
            out.write(this.intAttribute("DATE", obj.getOrdinal()));
            out.write(this.attribute("OCCURRENCE", obj.getOrdinalName()));
            out.write(this.attribute("CRITERIA", obj.getDayName()));
            out.write(this.attribute("JAN", d[0]));
            out.write(this.attribute("FEB", d[1]));
            out.write(this.attribute("MAR", d[2]));
            out.write(this.attribute("APR", d[3]));
            out.write(this.attribute("MAY", d[4]));
            out.write(this.attribute("JUN", d[5]));
            out.write(this.attribute("JUL", d[6]));
            out.write(this.attribute("AUG", d[7]));
            out.write(this.attribute("SEP", d[8]));
            out.write(this.attribute("OCT", d[9]));
            out.write(this.attribute("NOV", d[10]));
            out.write(this.attribute("DEC", d[11]));
        out.write("/>");
        out.write(LINE_SEPARATOR);
    }
}
