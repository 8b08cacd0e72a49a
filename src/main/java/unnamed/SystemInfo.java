package unnamed;

import java.net.InetAddress;

/**
 * Facts about the machine and the Java runtime, read once when loaded.
 */
public class SystemInfo {

	public static final String osName = System.getProperty("os.name");

	public static final boolean isWindows = osName.startsWith("Windows");

	public static final boolean isLinux = osName.startsWith("Linux");

	public static final String javaVersion = System.getProperty("java.version");

	public static final String javaVendor = System.getProperty("java.vendor");

	// Name, version and architecture of the operating system.
	public static final String osDescription = osName + " " + System.getProperty("os.version")
			+ " (" + System.getProperty("os.arch") + ")";

	public static final String localHostName;

	public static final String localHostAddress;

	static {
		String name = "";
		String address = "";
		try {
			InetAddress local = InetAddress.getLocalHost();
			name = local.getHostName();
			address = local.getHostAddress();
		} catch (Exception e) {
		}
		localHostName = name;
		localHostAddress = address;
	}
}
