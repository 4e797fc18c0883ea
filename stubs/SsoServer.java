/*
 * SsoServer : a plain STAND-IN for the SolviLix SSO server, which is a sign-in
 * service and is not rebuilt here. It holds the tokens given on its command line
 * as live sessions and answers the one-line requests of SolviLix.SSO:
 *   "VERIFY <apiKey> <token>" -> "0" when the token is a live session, else "1"
 *   "UNREG <apiKey> <token>"  -> "0" when the session was ended, else "1"
 * An unregistered token stays dead. The apiKey is not checked.
 *
 * Start: java stubs/SsoServer.java <port> <token> [<token> ...]   (port 0: any free port)
 * It listens on loopback only.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SsoServer {
	public static void main(String[] args) throws Exception {
		Set<String> sessions = new HashSet<String>(Arrays.asList(args).subList(1, args.length));
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("SsoServer stand-in listening on " + server.getLocalPort());
		while (true) {
			try (Socket socket = server.accept()) {
				String[] request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine().split(" ", 3);
				String token = request.length > 2 ? request[2] : "";
				boolean done = "VERIFY".equals(request[0]) ? sessions.contains(token) : "UNREG".equals(request[0]) && sessions.remove(token);
				System.out.println(request[0] + " " + token + " : " + (done ? 0 : 1));
				PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
				writer.println(done ? 0 : 1);
			} catch (Exception e) {
				System.out.println("SsoServer request error : " + e);
			}
		}
	}
}
