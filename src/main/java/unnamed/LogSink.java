package unnamed;

/**
 * The listeners of a backup process: each BackupEventAdapter registered here
 * hears the process's output lines and its end.
 */
public class LogSink extends ListenerRegistry {
}
