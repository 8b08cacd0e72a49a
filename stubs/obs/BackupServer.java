// Stand-in for the backup server (not available): it answers what the scheduler asks of it,
// the user's profile (POST <fileBackupPath>GetProfile.obc), the live update index
// (GET /obs/liveUpdate/index.xml) and the update zips it lists, over http, or https with a keystore.
// Its folder holds users/<login>.password (the password) and users/<login>.xml (the profile),
// and updates/<version>.zip with updates/<version>.compatible (a comma list of version prefixes).
// A zip's size, CRC-32 and time are taken from the file when the server first sees it (at start
// or at the first index request after it appears), as a published index is.
// Usage: java -cp scheduler-5.1.0.4.jar obs.BackupServer <port> <folder> [<keystore> <password>]
package obs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import unnamed.ProductConstants;

public class BackupServer implements HttpHandler
{
	private static final String PROFILE_PATH = ProductConstants.fileBackupPath + "GetProfile.obc";
	private static final String UPDATE_PATH = "/obs/liveUpdate/";

	// The USER attributes the profile reader needs as numbers
	private static final String[] NUMBERS = { "REGISTRATION_DATE", "LAST_LOGIN", "LAST_BACKUP",
		"DATA_SIZE", "DATA_FILE", "RETAIN_SIZE", "RETAIN_FILE", "TOTAL_UPLOAD_SIZE", "TOTAL_UPLOAD_FILE",
		"TOTAL_RESTORE_SIZE", "TOTAL_RESTORE_FILE", "LAST_UPLOAD_SIZE", "LAST_UPLOAD_FILE", "QUOTA",
		"TOTAL_BACKUP_JOB", "LAST_INACTIVE_REPORT", "TOTAL_RESTORE_JOB", "LAST_BACKUP_REMINDER_REPORT" };

	private File users;
	private File updates;
	private HttpServer server;

	// Zip name -> its <Update .../> line
	private HashMap entries = new HashMap();

	public BackupServer(int port, File folder, File keystore, String password) throws Exception
	{
		this.users = new File(folder, "users");
		this.updates = new File(folder, "updates");
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);

		if (keystore == null)
		{
			server = HttpServer.create(address, 0);
		}
		else
		{
			char[] pw = password.toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(keystore);
			try
			{
				ks.load(in, pw);
			}
			finally
			{
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			server = https;
		}
		server.createContext("/obs/", this);
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 2 && args.length != 4)
		{
			System.err.println("Usage: java -cp scheduler-5.1.0.4.jar obs.BackupServer <port> <folder> [<keystore> <password>]");
			System.exit(1);
		}
		File keystore = (args.length == 4) ? new File(args[2]) : null;
		BackupServer s = new BackupServer(Integer.parseInt(args[0]), new File(args[1]), keystore, (args.length == 4) ? args[3] : null);
		s.start();
		System.out.println("Backup server on " + (keystore == null ? "http" : "https") + "://127.0.0.1:" + s.getPort() + "/ serving " + args[1]);
	}

	public final synchronized void start() throws IOException
	{
		index();
		server.start();
	}

	public final void stop()
	{
		server.stop(0);
	}

	public final int getPort()
	{
		return server.getAddress().getPort();
	}

	public final synchronized void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());

			if (PROFILE_PATH.equals(path))
			{
				profile(ex);
			}
			else if ((UPDATE_PATH + "index.xml").equals(path))
			{
				send(ex, 200, index().getBytes("UTF-8"), "text/xml");
			}
			else if ((UPDATE_PATH + name).equals(path) && entries.containsKey(name) && new File(updates, name).isFile())
			{
				send(ex, 200, Files.readAllBytes(new File(updates, name).toPath()), "application/zip");
			}
			else
			{
				send(ex, 404, "Not found".getBytes(), "text/plain");
			}
		}
		finally
		{
			ex.close();
		}
	}

	// The stored profile of LOGIN_NAME if PASSWORD is its password; a removed user's profile for a login not held
	private final void profile(HttpExchange ex) throws IOException
	{
		HashMap form = new HashMap();
		String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
		String[] pairs = body.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int sep = pairs[i].indexOf("=");
			if (sep != -1)
			{
				form.put(URLDecoder.decode(pairs[i].substring(0, sep), "UTF-8"), URLDecoder.decode(pairs[i].substring(sep + 1), "UTF-8"));
			}
		}
		String login = (String)form.get("LOGIN_NAME");
		File xml = new File(users, login + ".xml");

		if (login == null || !xml.isFile())
		{
			StringBuffer removed = new StringBuffer("<ROOT><USER LOGIN_NAME=\"USER-REMOVED\"");
			for (int i = 0; i < NUMBERS.length; i++)
			{
				removed.append(" ").append(NUMBERS[i]).append("=\"0\"");
			}
			send(ex, 200, removed.append("/></ROOT>").toString().getBytes("UTF-8"), "text/xml");
		}
		else if (!new String(Files.readAllBytes(new File(users, login + ".password").toPath()), "UTF-8").trim().equals(form.get("PASSWORD")))
		{
			send(ex, 401, "Wrong password".getBytes(), "text/plain");
		}
		else
		{
			send(ex, 200, Files.readAllBytes(xml.toPath()), "text/xml");
		}
	}

	// The index of the zips now in updates/, each entry made when its zip is first seen
	private final String index() throws IOException
	{
		String[] names = updates.list();
		names = (names == null) ? new String[0] : names;
		Arrays.sort(names);
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Updates>\n");

		for (int i = 0; i < names.length; i++)
		{
			if (!names[i].endsWith(".zip"))
			{
				continue;
			}
			if (!entries.containsKey(names[i]))
			{
				File zip = new File(updates, names[i]);
				String version = names[i].substring(0, names[i].length() - 4);
				File compatible = new File(updates, version + ".compatible");
				byte[] bytes = Files.readAllBytes(zip.toPath());
				CRC32 crc = new CRC32();
				crc.update(bytes);
				entries.put(names[i], "<Update version=\"" + version + "\" url=\"" + UPDATE_PATH + names[i]
					+ "\" size=\"" + bytes.length + "\" crc=\"" + crc.getValue() + "\" last-modified=\"" + zip.lastModified()
					+ "\" compatible=\"" + (compatible.isFile() ? new String(Files.readAllBytes(compatible.toPath()), "UTF-8").trim() : "") + "\"/>\n");
			}
			xml.append(entries.get(names[i]));
		}
		return xml.append("</Updates>\n").toString();
	}

	private final void send(HttpExchange ex, int code, byte[] body, String type) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
