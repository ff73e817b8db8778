package com.dalmevio.beaver.host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's launcher (tools/start): Robolectric creates the app from the manifest, this
 * launches the launcher activity, follows the start-up and then plays the user's steps given in
 * the start.script property (a file, or steps separated by ';'), printing each screen reached and
 * writing a PNG of it to target/screens. Steps: tap KEY | type KEY TEXT | check KEY on|off |
 * check LIST POSITION on|off (the box in that row of a list or of a layout of rows) | item LIST POSITION | hold LIST POSITION (a long press) | menu ID | page URL TITLE | back | dialog positive|negative|neutral | wait MS | shot [NAME] |
 * expect TEXT | answer ACTION [EXTRA=URI] (the system screen of that action gives RESULT_OK, with
 * the URI under EXTRA, or as the result's data when EXTRA is "data"; the camera's, IMAGE_CAPTURE,
 * first writes a photo to the app's EXTRA_OUTPUT file) | media FILE (a .png/.jpg photo or .mp4 video made on the device) |
 * network on|off (the device's connection). KEY is a view's id name or its text, or TAG/KEY for
 * one inside the view tagged TAG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Servers.start();
		Host h = new Host();
		h.autoShots = true;
		h.launch();
		for (String step : steps(System.getProperty("start.script", ""))) {
			System.out.println("> " + step);
			String[] w = step.split("\\s+", 3);
			String before = h.describe();
			switch (w[0]) {
				case "tap": h.tap(step.substring(4).trim()); break;
				case "type": h.type(w[1], w.length > 2 ? w[2] : ""); break;
				case "check":
					String[] c = step.split("\\s+");
					if (c.length > 3) {
						h.check(c[1], Integer.parseInt(c[2]), "on".equals(c[3]));
					} else {
						h.check(w[1], "on".equals(w[2]));
					}
					break;
				case "item": h.item(w[1], Integer.parseInt(w[2])); break;
				case "hold": h.hold(w[1], Integer.parseInt(w[2])); break;
				case "menu": h.menu(w[1]); break;
				case "page": h.page(w[1], w.length > 2 ? w[2] : ""); break;
				case "media": h.media(w[1]); continue;
				case "network": h.network("on".equals(w[1])); continue;
				case "back": h.back(); break;
				case "dialog": h.dialogButton(w[1]); break;
				case "wait": h.settle(Long.parseLong(w[1])); break;
				case "answer":
					android.content.Intent data = new android.content.Intent();
					if (w.length > 2) {
						String[] kv = w[2].split("=", 2);
						if ("data".equals(kv[0])) {
							data.setData(android.net.Uri.parse(kv[1]));
						} else {
							data.putExtra(kv[0], kv[1].isEmpty() ? null : android.net.Uri.parse(kv[1]));
						}
					}
					h.answer(w[1], android.app.Activity.RESULT_OK, data);
					continue;
				case "shot": h.shot(w.length > 1 ? w[1] : null); continue;
				case "expect":
					String t = step.substring(7).trim();
					System.out.println(h.shows(t) ? "seen: " + t : "NOT seen: " + t);
					continue;
				default: System.out.println("unknown step: " + step); continue;
			}
			if (before.equals(h.describe()) && !"type".equals(w[0])) {
				h.shot(null);
			}
		}
	}

	private static List<String> steps(String script) throws Exception {
		List<String> out = new ArrayList<>();
		File f = new File(script);
		String text = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : script;
		for (String s : text.split("[;\n]")) {
			s = s.trim();
			if (!s.isEmpty() && !s.startsWith("#")) {
				out.add(s);
			}
		}
		return out;
	}
}
