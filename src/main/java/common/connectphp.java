package common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Stellt Verbindung zu PHP-Skripten her. Die Anfrage wird mit einer MD5-Summe als Identifier gesendet
 */
public class connectphp {
	final String challenge=md5.to_md5("CHALLENGE_SECRET_PLACEHOLDER");
	String urlstr="http://www.highscore-server.example/javaphp/highjav.php";
	HashMap<String,String> query=new HashMap<String,String>();

/**
 * URL setzen	
 * @param neu neue URL um Query zu senden
 */
	public void set_url(String neu) {	//URL, an die gesendet wird
		urlstr=neu;
	}
/**
 * Query-Liste leeren	
 */
	public void empty_query() {
		query.clear();
		// Clearing also drops the identifier, so it is put back at once. Every query built after
		// empty_query() carries "chall"; one built without calling it first has no identifier.
		add_query("chall", challenge);	//Anfrage-Identifier
	}
/**
 * Tags für Query hinzufügen 
 * @param key dahinter stehende Bedeutung
 * @param val Wert der Query
 */
	public void add_query(String key, String val) {
		query.put(key, val);
	}
/**
 * Antwort von Skript abholen und in String wandeln
 * @return Antwort von PHP-Skript
 */
	public String get_data() {
		String ret="",my_query="";
		String tmp,resp=null;

		try
		{
			for (String nam : query.keySet())
				my_query+="&"+nam+"="+URLEncoder.encode(query.get(nam),"UTF-8");
			// Each pair is prefixed with "&", so only the leading one is removed: {a=1,b=2} gives
			// "a=1&b=2". With no entries the body stays "".
			my_query=my_query.replaceFirst("&","");
		URL url = new URL(urlstr);
		HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
		urlcon.setDoOutput(true);
		urlcon.setUseCaches(false);
		urlcon.setRequestProperty("Accept", "text/plain");
		urlcon.setRequestMethod("POST");
		urlcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		urlcon.setRequestProperty("Content-Length", "" + my_query.length());
		urlcon.setRequestProperty("Connection", "close");
		OutputStreamWriter out = new OutputStreamWriter(urlcon.getOutputStream());
		out.write(my_query);
		out.flush();

// Reply
		resp=urlcon.getResponseMessage();
		// A status text other than "OK" is only printed. Reading the body goes on regardless.
		if (!"OK".equals(resp)) System.out.println(resp);
		InputStream in = urlcon.getInputStream();
		BufferedReader b=new BufferedReader(new InputStreamReader(in, "UTF-8"));
		do {
			tmp=b.readLine();
			// Each line is followed by "-eor-", so the reply "a","b" becomes "a-eor-b-eor-".
			if ( tmp != null) ret = ret + tmp +"-eor-";
		} while ( tmp!=null );
		out.close();
		b.close();
		} catch (MalformedURLException me) { System.out.println("vermurkste url");
		} catch (IOException ie) { if (resp!=null) System.out.println(resp); else System.out.println("IO-Error");
		}
		// After an error this returns whatever was read so far, "" if it failed before reading.
		return ret;
	}
}
