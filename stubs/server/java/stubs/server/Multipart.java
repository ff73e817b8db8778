package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Reads a multipart/form-data body: text parts into params, file parts into files saved in dir. */
final class Multipart {
	private Multipart() {
	}

	static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, File> files, File dir)
			throws IOException {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, sep, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2;
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (name != null) {
				if (fileName != null) {
					String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
					File f = File.createTempFile("upload", ext, dir);
					Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd)));
					files.put(name, f);
				} else {
					params.put(name, new String(body, dataStart, Math.max(0, dataEnd - dataStart), StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
