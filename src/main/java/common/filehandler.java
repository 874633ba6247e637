package common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class filehandler {
/**
 * Zeilen einer Ressource aus dem Klassenpfad lesen (UTF-8)
 * @param pfad Ressourcenpfad, z.B. /levels/levels.csv
 * @return Zeilen
 */
	public String[] get_ressourcelines(String pfad) {
		try (BufferedReader b=new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(pfad),StandardCharsets.UTF_8))) {
			return b.lines().toArray(String[]::new);
		} catch (IOException e) {
			System.out.println(pfad+" nicht lesbar");
			return new String[0];
		}
	}
}
