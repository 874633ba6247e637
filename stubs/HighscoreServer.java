// Stand-in for the game's high-score server, the PHP script highjav.php on the game's web site,
// which cannot be had here. It takes connectphp's form POST at /javaphp/highjav.php, refuses a
// request without the "chall" identifier, keeps the entries in memory and answers the list best
// first, one entry a line (text/plain). It listens on 127.0.0.1 only.
// Start: java stubs/HighscoreServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class HighscoreServer {
	public static void main(String[] args) throws Exception {
		ArrayList<String> liste=new ArrayList<String>();
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",Integer.parseInt(args[0])),0);
		server.createContext("/javaphp/highjav.php",ex -> {
			HashMap<String,String> q=new HashMap<String,String>();
			for (String paar : new String(ex.getRequestBody().readAllBytes(),StandardCharsets.UTF_8).split("&")) {
				String kv[]=paar.split("=",2);
				if (kv.length==2) q.put(kv[0],URLDecoder.decode(kv[1],StandardCharsets.UTF_8));
			}
			String antwort;
			int status=200;
			if (!q.containsKey("chall")) {
				status=403;
				antwort="no identifier\n";
			} else synchronized (liste) {
				if (q.containsKey("name") && q.containsKey("punkte")) {
					liste.add(Integer.parseInt(q.get("punkte"))+" "+q.get("name"));
					liste.sort(Comparator.comparingInt((String z) -> -Integer.parseInt(z.split(" ")[0])));
				}
				antwort=liste.isEmpty() ? "" : String.join("\n",liste)+"\n";
			}
			byte b[]=antwort.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type","text/plain; charset=UTF-8");
			ex.sendResponseHeaders(status,b.length==0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		System.out.println("high-score stand-in on http://127.0.0.1:"+args[0]+"/javaphp/highjav.php");
	}
}
