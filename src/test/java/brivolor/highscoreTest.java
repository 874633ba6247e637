/*
 * Exercises main's high-score paths: eintragen against a temporary file, and senden against a
 * local HttpServer, a closed port and a raw socket reply. Each test first reassigns the shared
 * static main.hscdatei or the URL of main.php, because every call reads those fields.
 */
package brivolor;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import common.md5;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

// Highscore-Eintraege am Spielende: lokale Datei und Online-Liste ueber connectphp
class highscoreTest {

	@Test
	void lokale_liste_bestenfolge_ohne_namen_kein_eintrag() throws Exception {
		// Creating and then deleting the temp file gives a unique path that does not exist yet, so
		// the first call starts with an empty list.
		main.hscdatei=File.createTempFile("hsc",".txt");
		main.hscdatei.delete();
		// With a null name nothing is added or written, so the empty list joins to an empty string
		// and no file is created.
		assertEquals("",main.eintragen(null,50));
		assertFalse(main.hscdatei.exists());
		main.eintragen("Anna",100);
		assertEquals("300 Bob Meier\n100 Anna",main.eintragen("Bob Meier",300));
		assertEquals("300 Bob Meier\n100 Anna",main.eintragen(null,999));
		// The list then holds twelve entries sorted as 300, 100, 9 … 0; trimming at index 10 drops
		// scores 1 and 0, leaving ten lines.
		for (int i=0;i<10;i++) main.eintragen("X",i);
		assertEquals(10,Files.readAllLines(main.hscdatei.toPath()).size());	// zehn Eintraege
		assertTrue(main.eintragen(null,0).startsWith("300 Bob Meier\n100 Anna\n9 X"));
		main.hscdatei.delete();
	}

	@Test
	void online_liste_sendet_kennung_name_punkte_und_trennt_die_datensaetze() throws Exception {
		ArrayList<String> bodies=new ArrayList<String>();
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
		// The handler appends the body and then the Content-Type for each request, so index 0 is
		// the first body, index 1 its type and index 2 the second body.
		server.createContext("/javaphp/highjav.php",ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(),StandardCharsets.UTF_8));
			bodies.add(ex.getRequestHeaders().getFirst("Content-Type"));
			byte b[]="300 Anna M\n100 Bob\n".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200,b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			main.php.set_url("http://127.0.0.1:"+server.getAddress().getPort()+"/javaphp/highjav.php");
			// senden turns the response lines into the list, and trim removes the trailing
			// newline.
			assertEquals("300 Anna M\n100 Bob",main.senden("Anna M",300));
			// Wrapping the body in & lets each contains check match a whole key=value pair
			// wherever it appears.
			String body="&"+bodies.get(0)+"&";
			assertTrue(body.contains("&chall="+md5.to_md5("CHALLENGE_SECRET_PLACEHOLDER")+"&"));
			// Form encoding turns the space in the name into +.
			assertTrue(body.contains("&name=Anna+M&"));
			assertTrue(body.contains("&punkte=300&"));
			assertEquals("application/x-www-form-urlencoded",bodies.get(1));
			main.senden(null,300);	// ohne Namen nur die Kennung
			assertFalse(bodies.get(2).contains("name") || bodies.get(2).contains("punkte"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void online_liste_ohne_server_ist_leer() throws Exception {
		int port;
		// Binding port 0 and closing the socket again yields a port with nothing listening, where
		// the test expects an empty result.
		try (ServerSocket s=new ServerSocket(0)) {
			port=s.getLocalPort();
		}
		main.php.set_url("http://127.0.0.1:"+port+"/javaphp/highjav.php");
		assertEquals("",main.senden("Anna",300));
	}

	@Test
	void online_liste_ohne_statustext() throws Exception {
		try (ServerSocket s=new ServerSocket(0)) {
			// The reply is a bare status line with no reason phrase; shutdownOutput ends the
			// response, and the read then drains the request until the client closes.
			new Thread(() -> {
				try (Socket c=s.accept()) {
					c.getOutputStream().write("HTTP/1.1 200\r\nContent-Length: 9\r\n\r\n300 Anna\n".getBytes());
					c.shutdownOutput();
					c.getInputStream().readAllBytes();
				} catch (Exception e) {}
			}).start();
			main.php.set_url("http://127.0.0.1:"+s.getLocalPort()+"/javaphp/highjav.php");
			assertEquals("300 Anna",main.senden("Anna",300));
		}
	}
}
