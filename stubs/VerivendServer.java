// Stand-in for the sellers server (the PHP back end behind /facturas/verivend.php), which is not
// part of this project. Answers GET /facturas/verivend.php?codvend=CODE from stubs/vendedores.csv
// (code,VEND,name); an unknown code gets VEND 0. Run from the project folder:
// java stubs/VerivendServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class VerivendServer {
    public static void main(String[] args) throws Exception {
        Path sellers = Path.of("stubs", "vendedores.csv");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/facturas/verivend.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String code = query != null && query.startsWith("codvend=")
                    ? URLDecoder.decode(query.substring(8), StandardCharsets.UTF_8) : "";
            String answer = "[{\"VEND\":0,\"NOMBRE\":\"\"}]";
            for (String line : Files.readAllLines(sellers)) {
                String[] seller = line.split(",", 3);
                if (seller[0].equals(code)) {
                    answer = "[{\"VEND\":" + seller[1] + ",\"NOMBRE\":\"" + seller[2] + "\"}]";
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Sellers server on 127.0.0.1:" + args[0]);
    }
}
