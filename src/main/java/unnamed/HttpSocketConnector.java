/*
 * Sends HTTP/1.0 GET and POST requests through a proxy by writing the request line and headers by
 * hand onto a raw socket, with the full URL in the request line. Each call opens a new socket to
 * the host and port kept by the superclass. It adds a Basic Proxy-Authorization header when a
 * non-blank user is set. It then wraps the socket and its streams in an HttpResponseStream,
 * registers that stream with track and returns it for the caller to read the response.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * Used to make Socket connection on HTTP Proxy Server
 * to override normal Socket connection
 */
public class HttpSocketConnector extends SocketClient
{
       public HttpSocketConnector(String host, String user, String password, String domain)
       {
        super(host, user, password, domain);
       }

        /**
         * Overridden get method with HTTP Proxy Server authenticated connection
         */
        public final InputStream get(String host, String port, String path, HashMap params) throws IOException
    {
        // The socket goes to the superclass host and port, not the host parameter, which only
        // reaches the URL and the Host header; parseInt throws NumberFormatException if the stored
        // port is not numeric.
        Socket socket = new Socket(this.host, Integer.parseInt(this.port));

        // Reads wait at most the superclass timeout, and the 2048-byte socket buffers match the
        // BufferedInputStream wrapped around the input later.
        socket.setSoTimeout(this.timeout);
        socket.setKeepAlive(false);
        socket.setReceiveBufferSize(2048);
        socket.setSendBufferSize(2048);

        String encodedParams = encodeParams(params);
        String url;

        // With no encoded parameters the '?' is left out, so path "/x" on host "a" and port "80"
        // gives getProtocol() followed by "a:80/x".
        if ("".equals(encodedParams))
        {
            url = getProtocol() + host + ":" + port + path;
        }
        else
        {
            url = getProtocol() + host + ":" + port + path + "?" + encodedParams;
        }

        OutputStream boundOut = socket.getOutputStream();

        // A null, empty or whitespace-only user means no Proxy-Authorization line; otherwise
        // "user:password" is encoded with the platform default charset and Base64 for the Basic
        // scheme.
        boolean unauthorised = ((user == null) || "".equals(user.trim()));
        String bootUserPassword = null;

        if (!unauthorised)
        {
            String userPw = user + ":" + password;
            bootUserPassword = "Basic " + Base64.encode(userPw.getBytes());
        }

        boundOut.write((
                        "GET "
                        + url
                        + " "
                        + "HTTP/1.0"
                        + "\r\n"
                        + "User-Agent: "
                        + HttpURLConnection.userAgent
                        + "\r\n"
                        + (unauthorised ? "" : "Proxy-Authorization: "
                                                + bootUserPassword
                                                + "\r\n")
                        + "Content-Length: "
                        + "0"
                        + "\r\n"
                        + "Content-type: "
                        + "application/x-www-form-urlencoded"
                        + "\r\n"
                        + "Pragma: no-cache"
                        + "\r\n"
                        + "Host: "
                        + host
                        + ":"
                        + port
                        + "\r\n"
                        + "Accept: " + "* /*"
                        + "\r\n"
                        + "Accept-Language: en-us"
                        + "\r\n"
                        + "\r\n"
                ).getBytes());
        // The request must be flushed before any reply can be read from the same socket.
        boundOut.flush();

        BufferedInputStream boundIn = new BufferedInputStream(socket.getInputStream(), 2048);

        HttpResponseStream hrs = new HttpResponseStream(socket, boundIn, boundOut);
        track(hrs);

        return hrs;
    }

        /**
     * Overridden post method with HTTP Proxy Server authenticated connection
     */
    public final InputStream post(String host, String port, String path, RecordContainer container) throws IOException
    {
        // Same connection setup as get, but with no query string: the body comes from the
        // container instead.
        Socket socket = new Socket(this.host, Integer.parseInt(this.port));

        socket.setSoTimeout(this.timeout);
        socket.setKeepAlive(false);
        socket.setReceiveBufferSize(2048);
        socket.setSendBufferSize(2048);

        String url = getProtocol() + host + ":" + port + path;
        // The length is read before the header is built because Content-length must be known
        // before any body bytes are written.
        int length = container.getLength();

        boolean unauthorised = ((user == null) || "".equals(user.trim()));
        String bootUserPassword = null;

        if (!unauthorised)
        {
            String userPw = user + ":" + password;
            bootUserPassword = "Basic " + Base64.encode(userPw.getBytes());
        }

        String header = ("POST "
                        + url
                        + " "
                        + "HTTP/1.0"
                        + "\r\n"
                        + "User-Agent: "
                        + HttpURLConnection.userAgent
                        + "\r\n"
                        + (unauthorised ? "" : "Proxy-Authorization: "
                                                + bootUserPassword
                                                + "\r\n")
                        + "Content-type: "
                        + "application/x-www-form-urlencoded"
                        + "\r\n"
                        + "Content-length: "
                        + Integer.toString(length)
                        + "\r\n"
                        + "Pragma: no-cache"
                        + "\r\n"
                        + "Host: "
                        + host
                        + ":"
                        + port
                        + "\r\n"
                        + "Accept: " + "* /*"
                        + "\r\n"
                        + "Accept-Language: en-us"
                        + "\r\n"
                        + "\r\n"
                );

        OutputStream boundOut = socket.getOutputStream();

        boundOut.write(header.getBytes());
        // The body goes on the same stream right after the blank line that ends the header, and
        // one flush sends both.
        container.writeTo(boundOut);
        boundOut.flush();

        InputStream in = socket.getInputStream();
        BufferedInputStream boundIn = new BufferedInputStream(in, 2048);

        HttpResponseStream hrs = new HttpResponseStream(socket, boundIn, boundOut);
        track(hrs);

        return hrs;
    }
}
