// Stand-in for the runtime server that integration projects are deployed to (not available here):
// it receives POST /deploy?project=NAME with a zip archive, stores it as DIR/NAME.zip and answers 200.
// Start: java stubs/deploy-server/DeployServer.java   (loopback only; DEPLOY_SERVER_PORT, default 8099,
// 0 for any free port; DEPLOY_SERVER_DIR, default ./deployed). It prints "listening on PORT".

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class DeployServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getenv().getOrDefault("DEPLOY_SERVER_PORT", "8099"));
		Path dir = Path.of(System.getenv().getOrDefault("DEPLOY_SERVER_DIR", "deployed"));
		Files.createDirectories(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/deploy", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String project = query != null && query.startsWith("project=")
					? URLDecoder.decode(query.substring(8), StandardCharsets.UTF_8) : "";
			int status = 400;
			if ("POST".equals(exchange.getRequestMethod()) && project.matches("[\\w.-]+")) {
				try (InputStream in = exchange.getRequestBody()) {
					Files.copy(in, dir.resolve(project + ".zip"), StandardCopyOption.REPLACE_EXISTING);
				}
				status = 200;
			}
			byte[] answer = (status == 200 ? "DEPLOYED " + project : "REJECTED").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("listening on " + server.getAddress().getPort());
	}
}
