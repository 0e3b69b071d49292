// Stand-in for CurseForge's servermods API: GET /servermods/files?projectids=<id> answers, on one line,
// a JSON array with the name of each file in <folder>/<id>/, in name order.
// Start: java -cp stubs/target/server.jar stubs.CurseForge <port> <folder>
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CurseForge
{
    /** Serves the folder on 127.0.0.1:port (0: a free port). */
    @SuppressWarnings("unchecked")
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/servermods/files", exchange -> {
            String id = String.valueOf(exchange.getRequestURI().getQuery()).replaceAll(".*projectids=([^&]*).*", "$1");
            String[] names = new File(folder, id).list();
            names = (names == null) ? new String[0] : names;
            Arrays.sort(names);
            JSONArray files = new JSONArray();
            for (String name : names) {
                JSONObject file = new JSONObject();
                file.put("name", name);
                files.add(file);
            }
            byte[] body = files.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/servermods/files");
    }
}
