/*
 * STAND-IN for the download site that NetFile names (http://www.download-site.example), which
 * can't be reached here: a static file server on the JDK's own com.sun.net.httpserver. It serves
 * each file of one folder by its name and answers 404 for anything else. The game reaches it
 * through the JVM's proxy settings, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, which
 * holdem.sh passes on when UPDATE_SITE_PORT is set.
 *
 * Run: java stubs/UpdateSite.java FOLDER PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateSite {

  public static void main(String[] args) throws Exception {
    final File folder = new File(args[0]);
    int port = Integer.parseInt(args[1]);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

    // Through a proxy the request names the whole address; only the file name counts.
    server.createContext("/", exchange -> {
      String name = new File(exchange.getRequestURI().getPath()).getName();
      File file = new File(folder, name);

      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
      if (!name.isEmpty() && file.isFile()) {
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(body);
        }
      } else {
        exchange.sendResponseHeaders(404, -1);
      }
      exchange.close();
    });
    server.start();
    System.out.println("Serving " + folder.getAbsolutePath() + " on 127.0.0.1:" + port);
  }
}
