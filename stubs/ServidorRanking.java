package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the ranking server, which can't be had here. Serves a folder of ranking files
 * (ranking_NNNNNN.tmt, one player a line: id TAB first name TAB last name TAB rating, windows-1252):
 * /metadata.tmt answers the newest ranking's name, /NAME.zip a zip holding NAME.tmt, anything
 * else 404. The app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so its own URLs stay as they are.
 * Run: java stubs/ServidorRanking.java PORT FOLDER
 */
public class ServidorRanking {

	public static void main(String[] args) throws IOException {
		HttpServer server = iniciar(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Ranking server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
	}

	/** Starts serving the folder on 127.0.0.1; port 0 takes a free one. */
	public static HttpServer iniciar(int puerto, File carpeta) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		server.createContext("/", exchange -> responder(exchange, carpeta));
		server.start();
		return server;
	}

	private static void responder(HttpExchange exchange, File carpeta) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = null;
		if (path.equals("metadata.tmt")) {
			String nombre = ultimoRanking(carpeta);
			body = nombre == null ? null : nombre.getBytes("windows-1252");
		} else if (path.endsWith(".zip")) {
			File tmt = new File(carpeta, path.substring(0, path.length() - 4) + ".tmt");
			if (!path.contains("/") && tmt.isFile())
				body = zip(tmt);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		}
		exchange.close();
	}

	/** The ranking with the highest number after its underscore, without extension. */
	private static String ultimoRanking(File carpeta) {
		String ultimo = null;
		File[] files = carpeta.listFiles((dir, name) -> name.matches("\\w+_\\d+\\.tmt"));
		for (File f : files == null ? new File[0] : files) {
			String nombre = f.getName().substring(0, f.getName().length() - 4);
			if (ultimo == null || numero(nombre) > numero(ultimo))
				ultimo = nombre;
		}
		return ultimo;
	}

	private static long numero(String nombre) {
		return Long.parseLong(nombre.substring(nombre.lastIndexOf('_') + 1));
	}

	private static byte[] zip(File tmt) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(baos)) {
			zos.putNextEntry(new ZipEntry(tmt.getName()));
			zos.write(Files.readAllBytes(tmt.toPath()));
			zos.closeEntry();
		}
		return baos.toByteArray();
	}
}
