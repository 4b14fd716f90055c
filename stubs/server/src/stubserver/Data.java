package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the shop-backend stand-in: its memory: the tables of data.txt, the images served under /pic/, the SMS codes
 * sent, the APK bytes; plus form parsing and a JSON writer.
 * data.txt: "[table]" starts a table, the next line names its columns (tab-separated), each further
 * line is a row (tab-separated cells, missing trailing cells are ""). Blank lines and lines starting
 * with # are skipped.
 */
final class Data {

	static final String PIC_BASE = "http://api.example/pic/";

	final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	final Map<String, String[]> columns = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	final Map<String, String> sms = new HashMap<>();
	byte[] apk;
	int uploads;

	static Data load(Path file) throws IOException {
		Data d = new Data();
		List<Map<String, String>> table = null;
		String[] columns = null;
		String name = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				name = line.substring(1, line.length() - 1);
				table = d.rows(name);
				columns = null;
			} else if (columns == null) {
				columns = line.split("\t");
				d.columns.put(name, columns);
			} else {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], i < cells.length ? cells[i] : "");
				}
				table.add(row);
			}
		}
		// every picture the data names under PIC_BASE is served as a small PNG
		for (List<Map<String, String>> rows : d.tables.values()) {
			for (Map<String, String> row : rows) {
				for (String value : row.values()) {
					for (String url : value.split(",")) {
						if (url.startsWith(PIC_BASE)) {
							String pic = url.substring(PIC_BASE.length());
							d.images.put(pic, png(pic));
						}
					}
				}
			}
		}
		d.apk = new byte[Integer.parseInt(d.rows("version").get(0).get("fsize"))];
		for (int i = 0; i < d.apk.length; i++) {
			d.apk[i] = (byte) (i * 31 + 7);
		}
		return d;
	}

	List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, t -> new ArrayList<>());
	}

	/** A row with every column of the table, all "", not yet added. */
	Map<String, String> newRow(String table) {
		Map<String, String> row = new LinkedHashMap<>();
		for (String column : columns.get(table)) {
			row.put(column, "");
		}
		return row;
	}

	/** The first row of the table whose column has the value, or null. */
	Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	List<Map<String, String>> where(String table, String column, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows(table)) {
			if (value.equals(row.get(column))) {
				found.add(row);
			}
		}
		return found;
	}

	String nextId(String table, String column) {
		long max = 0;
		for (Map<String, String> row : rows(table)) {
			max = Math.max(max, Long.parseLong(row.get(column)));
		}
		return String.valueOf(max + 1);
	}

	String apkName() {
		String url = rows("version").get(0).get("url");
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** application/x-www-form-urlencoded, UTF-8; a bare name with no '=' is an empty value. */
	static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A 16x16 PNG of one colour taken from the name. */
	static byte[] png(String name) {
		int rgb = name.hashCode();
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < 16; y++) {
			pixels.write(0); // filter: none
			for (int x = 0; x < 16; x++) {
				pixels.write(rgb >> 16);
				pixels.write(rgb >> 8);
				pixels.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			pixels.writeTo(z);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ihdr.array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] content) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
		crc.update(content);
		png.writeBytes(ByteBuffer.allocate(4).putInt(content.length).array());
		png.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
		png.writeBytes(content);
		png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** JSON of maps, lists, strings and booleans; null is written as "". Non-ASCII stays raw (UTF-8). */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sep);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object item : (List<?>) value) {
				sb.append(sep);
				write(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else if (value instanceof Boolean) {
			sb.append(value);
		} else {
			sb.append('"');
			for (char c : (value == null ? "" : value.toString()).toCharArray()) {
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					// other control characters have only a \\u form, which the app would decode: leave them out
					if (c >= 0x20) {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
	}
}
