package com.dalmevio.beaver.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of running the app under Robolectric, as a device's system would do it: starts
 * the activities and services the app asks for, hands results back, lets the main looper and the
 * app's own threads run, and looks at the screen (views by id name or text, screenshots). The
 * app's own classes do everything else.
 */
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Activity, Object[]> resultTo = new HashMap<>();
	private final Map<String, Object[]> answers = new HashMap<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The last start id given to each running service (a new one counts from 1 again). */
	private final Map<String, Integer> startIds = new HashMap<>();
	/** Activities restarted under a closed screen but not resumed, as another screen came first. */
	private final java.util.Set<Activity> notResumed = new java.util.HashSet<>();
	/** What the app asked of other apps (dialer, SMS, mail...): intents no activity here handles. */
	public final List<Intent> outside = new ArrayList<>();
	private final File shots = new File(System.getProperty("screens.dir", "target/screens"));
	private int shotCount;
	private Object lastDialog;
	private CharSequence lastToast;
	public boolean verbose = true;
	/** Writes a PNG of each screen as it comes up (the start command's way). */
	public boolean autoShots;

	public Host() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(Host::play);
	}

	/** The device's media player plays a file it is given for as long as the file lasts (a WAV's data). */
	private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo play(org.robolectric.shadows.util.DataSource ds) {
		int ms = 1000;
		try {
			java.lang.reflect.Field f = ds.getClass().getDeclaredField("dataSource");
			f.setAccessible(true);
			File file = new File((String) f.get(ds));
			java.nio.ByteBuffer head = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(file.toPath()), 0, 44)
					.order(java.nio.ByteOrder.LITTLE_ENDIAN);
			ms = (int) ((file.length() - 44) * 1000 / head.getInt(28));
		} catch (ReflectiveOperationException | java.io.IOException | RuntimeException e) {
			// not a file or not a WAV: a clip of a second
		}
		return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0);
	}

	/**
	 * Makes a photo (.png, .jpg) or video (.mp4) file on the device's storage, in DCIM/Camera, and
	 * adds it to the media store as the camera app would; returns its media-store URI.
	 */
	public android.net.Uri media(String name) {
		File f = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		f.getParentFile().mkdirs();
		boolean video = name.endsWith(".mp4");
		try (FileOutputStream out = new FileOutputStream(f)) {
			make(out, name);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(android.provider.MediaStore.MediaColumns.DATA, f.getPath());
		v.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
		v.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg");
		v.put(android.provider.MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000 + ++mediaCount);
		v.put(android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
		say("media: " + f.getPath());
		return RuntimeEnvironment.getApplication().getContentResolver().insert(video
				? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	private int mediaCount;

	/** Writes a video (.mp4) or a photo (a .png, else a JPEG) of that name, as the camera records it. */
	private static void make(java.io.OutputStream out, String name) throws java.io.IOException {
		if (name.endsWith(".mp4")) {
			byte[] b = new byte[96 * 1024];
			new java.util.Random(name.hashCode()).nextBytes(b);
			out.write(b);
		} else {
			Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			new Canvas(bmp).drawColor(0xff000000 | name.hashCode());
			bmp.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * The camera app answering ACTION_IMAGE_CAPTURE takes a photo into the file the app gave
	 * (EXTRA_OUTPUT: a file:// URI, or the media-store row the system made of it).
	 */
	private static void takePhoto(Intent capture) {
		android.net.Uri to = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		if (to == null) {
			return;
		}
		File f = new File(to.getPath());
		if ("content".equals(to.getScheme())) {
			try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
					.query(to, new String[] {android.provider.MediaStore.MediaColumns.DATA}, null, null, null)) {
				c.moveToFirst();
				f = new File(c.getString(0));
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			make(out, f.getName());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The device's network goes down or comes back (as mobile data), with the system's broadcast. */
	public Host network(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		say("network " + (on ? "on" : "off"));
		return settle(300);
	}

	/** Starts the launcher activity as the device's launcher would and follows the start-up. */
	public Host launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		String cls = found.get(0).activityInfo.name;
		main.setClassName(RuntimeEnvironment.getApplication(), cls);
		open(main, null, -1);
		settle(3000);
		return this;
	}

	/** Plays the system screen (e.g. a picker) that an action asks a result of: it gives this result. */
	public Host answer(String action, int resultCode, Intent data) {
		answers.put(action, new Object[] {resultCode, data});
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** A screen left waiting for a new one comes back when what it started is no screen of the app. */
	private void resumeWaiting() {
		Activity t = top();
		if (t != null && notResumed.remove(t) && !t.isFinishing()) {
			stack.get(stack.size() - 1).resume();
			say("screen: " + t.getClass().getSimpleName());
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Activity from, int requestCode) {
		try {
			ComponentName cn = intent.getComponent();
			if (cn == null) {
				ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
				if (ri == null) {
					say("no activity for " + intent);
					outside.add(intent);
					resumeWaiting();
					return;
				}
				cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			}
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cn.getClassName());
			if (clearTop(c, intent)) {
				return;
			}
			Activity prev = top();
			if (prev != null && !prev.isFinishing()) {
				ActivityController<? extends Activity> p = stack.get(stack.size() - 1);
				(notResumed.remove(prev) ? p : p.pause()).stop();
			}
			ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
			stack.add(ac);
			if (from != null && requestCode >= 0) {
				resultTo.put(ac.get(), new Object[] {from, requestCode});
			}
			ac.setup();
			say("screen: " + c.getSimpleName());
			if (autoShots) {
				shot(null);
			}
		} catch (ClassNotFoundException e) {
			say("missing activity class " + intent.getComponent());
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP with an instance of the class in the stack: the activities above it
	 * finish; with FLAG_ACTIVITY_SINGLE_TOP it gets the intent (onNewIntent) instead of a new one.
	 */
	private boolean clearTop(Class<? extends Activity> c, Intent intent) {
		int k = stack.size() - 1;
		while (k >= 0 && (stack.get(k).get().getClass() != c || stack.get(k).get().isFinishing())) {
			k--;
		}
		if (k < 0 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			return false;
		}
		for (int j = stack.size() - 1; j > k; j--) {
			stack.get(j).get().finish();
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
			stack.get(k).get().finish();
			return false;
		}
		stack.get(k).newIntent(intent);
		say("new intent: " + c.getSimpleName());
		return true;
	}

	/** Lets the app run: main-looper tasks and delays, its threads, and what they start. */
	public Host settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean changed = follow();
			if (changed) {
				end = Math.max(end, System.currentTimeMillis() + 300);
			}
			sleep(30);
		} while (System.currentTimeMillis() < end);
		return this;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts what the app asked for; returns whether the screen changed. */
	private boolean follow() {
		boolean changed = false;
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		ShadowActivity.IntentForResult ifr;
		while ((ifr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			started.add(0, ifr); // the queue gives the latest first: they open in the order the app started them
		}
		Activity from = top();
		for (ShadowActivity.IntentForResult s : started) {
			Object[] answer = s.intent.getComponent() == null ? answers.get(s.intent.getAction()) : null;
			if (answer != null && from != null) {
				if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(s.intent.getAction())) {
					takePhoto(s.intent);
				}
				say("answered: " + s.intent.getAction());
				shadowOf(from).internalCallDispatchActivityResult(null, s.requestCode, (Integer) answer[0], (Intent) answer[1]);
				resumeWaiting();
			} else {
				open(s.intent, from, s.requestCode);
			}
			changed = true;
		}
		for (java.util.Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ServiceController<? extends Service>> e = it.next();
			org.robolectric.shadows.ShadowService s = shadowOf(e.getValue().get());
			int id = Math.max(s.getStopSelfId(), s.getStopSelfResultId());
			if (s.isStoppedBySelf() && (id <= 0 || id == startIds.get(e.getKey()))) {
				// stopped itself (by its last start's id, if it gave one): the device destroys it
				e.getValue().destroy();
				startIds.remove(e.getKey());
				it.remove();
			}
		}
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			startService(i);
		}
		for (int k = stack.size() - 1; k >= 0; k--) {
			ActivityController<? extends Activity> ac = stack.get(k);
			Activity a = ac.get();
			if (a.isFinishing() || a.isDestroyed()) {
				boolean wasTop = k == stack.size() - 1;
				stack.remove(k);
				if (!a.isDestroyed()) {
					try {
						(notResumed.remove(a) ? ac : ac.pause()).stop().destroy();
					} catch (RuntimeException e) {
						say("closing " + a.getClass().getSimpleName() + ": " + e);
					}
				}
				Object[] back = resultTo.remove(a);
				ActivityController<? extends Activity> under = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
				if (under != null) {
					under.restart(); // restarted and started: a result comes before onResume
				}
				if (back != null && stack.contains(findController((Activity) back[0]))) {
					// with the request code it was asked with, whatever the app started since
					shadowOf((Activity) back[0]).internalCallDispatchActivityResult(null, (Integer) back[1],
							shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				if (under != null && (under.get().isFinishing()
						|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
					notResumed.add(under.get()); // it went on from its result: the device resumes none under a new screen
				} else if (under != null) {
					under.resume();
					say("screen: " + top().getClass().getSimpleName());
				}
				changed = true;
			}
		}
		for (ActivityController<? extends Activity> ac : new ArrayList<>(stack)) {
			changed |= web(ac.get());
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			TextView msg = d.findViewById(android.R.id.message);
			say("dialog: " + (msg != null ? msg.getText() : d.getClass().getSimpleName()));
		}
		CharSequence t = ShadowToast.getTextOfLatestToast();
		android.widget.Toast latest = ShadowToast.getLatestToast();
		if (t == null && latest != null && latest.getView() instanceof TextView) {
			t = ((TextView) latest.getView()).getText();
		}
		if (t != null && !t.equals(lastToast)) {
			lastToast = t;
			say("toast: " + t);
		}
		return changed;
	}

	/** What each web view was last seen loading (its URL and reload count), so a load is played once. */
	private final Map<android.webkit.WebView, String> loads = new java.util.WeakHashMap<>();
	private static final String API_HOST = apiHost();

	/**
	 * The device's web engine for a screen's web view that was given a page to load: the page
	 * starts, a page outside this closed network fails (its host can't be looked up), and it
	 * finishes. Nothing is fetched: a page of the API server replacement's host loads empty.
	 */
	private boolean web(Activity a) {
		android.webkit.WebView w = a.getWindow() == null ? null : webView(a.getWindow().getDecorView());
		String url = w == null ? null : w.getUrl();
		String load = url == null ? null : load(w);
		if (url == null || url.startsWith("javascript:") || load.equals(loads.put(w, load))) {
			return false;
		}
		history(w, url);
		android.webkit.WebViewClient c = shadowOf(w).getWebViewClient();
		android.net.Uri uri = android.net.Uri.parse(url);
		boolean outside = ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !String.valueOf(uri.getHost()).equals(API_HOST);
		say("web: " + url + (outside ? " (host not found)" : ""));
		if (c != null) {
			c.onPageStarted(w, url, null);
		}
		if (c != null && outside) {
			c.onReceivedError(w, new android.webkit.WebResourceRequest() {
				public android.net.Uri getUrl() {
					return uri;
				}
				public boolean isForMainFrame() {
					return true;
				}
				public boolean isRedirect() {
					return false;
				}
				public boolean hasGesture() {
					return false;
				}
				public String getMethod() {
					return "GET";
				}
				public Map<String, String> getRequestHeaders() {
					return new HashMap<>();
				}
			}, new android.webkit.WebResourceError() {
				public int getErrorCode() {
					return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
				}
				public CharSequence getDescription() {
					return "net::ERR_NAME_NOT_RESOLVED";
				}
			});
		}
		if (shadowOf(w).getWebChromeClient() != null) {
			shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
		}
		if (c != null) {
			c.onPageFinished(w, url);
		}
		return true;
	}

	/** What a web view shows: its page (the one loaded, or gone back to), reloads and steps back. */
	private static String load(android.webkit.WebView w) {
		return w.getUrl() + " " + shadowOf(w).getReloadInvocations() + " " + shadowOf(w).getGoBackInvocations();
	}

	/** The engine keeps each page loaded in the web view's history; a page gone back to is already in it. */
	private static void history(android.webkit.WebView w, String url) {
		android.webkit.WebHistoryItem at = w.copyBackForwardList().getCurrentItem();
		if (at == null || !url.equals(at.getUrl())) {
			shadowOf(w).pushEntryToHistory(url);
		}
	}

	/** The host of the app's API server (UrlManager.HOST), the one the server replacement plays. */
	private static String apiHost() {
		try {
			java.lang.reflect.Field f = com.dalmevio.beaver.module.api.UrlManager.class.getDeclaredField("HOST");
			f.setAccessible(true);
			return android.net.Uri.parse((String) f.get(null)).getHost();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private ActivityController<? extends Activity> findController(Activity a) {
		for (ActivityController<? extends Activity> ac : stack) {
			if (ac.get() == a) {
				return ac;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent i) {
		try {
			String cls;
			if (i.getComponent() != null) {
				cls = i.getComponent().getClassName();
			} else {
				List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(i, 0);
				if (r.isEmpty()) {
					say("no service for " + i.getAction());
					return;
				}
				cls = r.get(0).serviceInfo.name;
			}
			ServiceController<? extends Service> sc = services.get(cls);
			if (sc == null) {
				sc = Robolectric.buildService((Class<? extends Service>) Class.forName(cls), i).create();
				services.put(cls, sc);
			}
			sc.withIntent(i).startCommand(0, startIds.merge(cls, 1, Integer::sum));
		} catch (ClassNotFoundException e) {
			say("missing service class " + e.getMessage());
		}
	}

	public void stopServices() {
		for (ServiceController<? extends Service> sc : services.values()) {
			sc.destroy();
		}
		services.clear();
		startIds.clear();
	}

	public Service service(String className) {
		ServiceController<? extends Service> sc = services.get(className);
		return sc == null ? null : sc.get();
	}

	/** The showing dialog's root view, else the top activity's. */
	public View root() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			return d.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	/** A view by its id name (R.id.name) or, failing that, by its text. */
	public View find(String key) {
		View r = root();
		int slash = key.indexOf('/');
		if (slash > 0 && r.findViewWithTag(key.substring(0, slash)) != null) {
			// "tag/key": the view inside the one tagged so (e.g. a form row tagged with its field)
			r = r.findViewWithTag(key.substring(0, slash));
			key = key.substring(slash + 1);
		}
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		View v = id != 0 ? byId(r, id) : null;
		if (v == null && top() != null && r != top().getWindow().getDecorView() && id != 0) {
			v = byId(top().getWindow().getDecorView(), id);
		}
		if (v == null) {
			v = byText(r, key);
		}
		if (v == null && top() != null && r != top().getWindow().getDecorView()) {
			v = byText(top().getWindow().getDecorView(), key);
		}
		if (v == null) {
			throw new AssertionError("no view '" + key + "' on " + describe());
		}
		return v;
	}

	/** The view of that id on what the screen shows: of a pager's pages, only the one it shows. */
	private static View byId(View v, int id) {
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i);
			View f = shownPage(v, c) ? byId(c, id) : null;
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Whether a child of this view is on the screen: any child, but of a pager only its decor and the page it shows. */
	private static boolean shownPage(View parent, View child) {
		if (!(parent instanceof android.support.v4.view.ViewPager)
				|| ((android.support.v4.view.ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
			return true;
		}
		try {
			java.lang.reflect.Field f = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
			f.setAccessible(true);
			return f.getInt(child.getLayoutParams()) == ((android.support.v4.view.ViewPager) parent).getCurrentItem();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static View byText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = byText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public boolean shows(String text) {
		return byText(root(), text) != null || (top() != null && byText(top().getWindow().getDecorView(), text) != null);
	}

	public String text(String key) {
		return ((TextView) find(key)).getText().toString();
	}

	public Host tap(String key) {
		View v = find(key);
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.isClickable() && v.getParent() instanceof AdapterView) {
			// a row of a list or grid: the list takes the tap
			AdapterView<?> av = (AdapterView<?>) v.getParent();
			int pos = av.getPositionForView(v);
			av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
			return settle(500);
		}
		v.performClick();
		return settle(500);
	}

	public Host type(String key, String value) {
		TextView v = (TextView) find(key);
		v.requestFocus();
		if (v.getRootView() == top().getWindow().getDecorView()) {
			shadowOf(top()).setCurrentFocus(v); // the activity's focus, which Robolectric keeps apart
		}
		v.setText("");
		for (char c : value.toCharArray()) {
			v.append(String.valueOf(c)); // key by key, as a keyboard types
		}
		return settle(100);
	}

	public Host check(String key, boolean on) {
		return tick((CompoundButton) find(key), on);
	}

	private Host tick(CompoundButton b, boolean on) {
		if (b.isChecked() != on) {
			b.performClick();
		}
		return settle(300);
	}

	/** Ticks or clears the box (a check box, switch...) in row `position` of a list or of a layout of rows (found by id name). */
	public Host check(String key, int position, boolean on) {
		View list = find(key);
		View row = list instanceof AdapterView ? row((AdapterView<?>) list, position) : ((ViewGroup) list).getChildAt(position);
		CompoundButton b = box(row);
		if (b == null) {
			throw new AssertionError("no box in row " + position + " of '" + key + "' on " + describe());
		}
		return tick(b, on);
	}

	private static CompoundButton box(View v) {
		if (v instanceof CompoundButton) {
			return (CompoundButton) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			CompoundButton b = box(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Row `position` of a list, laid out as on the screen. */
	private static View row(AdapterView<?> av, int position) {
		av.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		av.layout(0, 0, 480, 800);
		return av.getChildAt(position - av.getFirstVisiblePosition());
	}

	/** Presses and holds row `position` of a list (found by id name). */
	public Host hold(String key, int position) {
		AdapterView<?> av = (AdapterView<?>) find(key);
		View row = row(av, position);
		av.getOnItemLongClickListener().onItemLongClick(av, row, position, av.getItemIdAtPosition(position));
		return settle(500);
	}

	/** Taps row `position` of a list or grid, or picks it in a spinner (found by id name). */
	public Host item(String key, int position) {
		AdapterView<?> av = (AdapterView<?>) find(key);
		if (av instanceof android.widget.Spinner) {
			// a spinner: row `position` of its drop-down is picked
			av.setSelection(position);
			return settle(500);
		}
		shadowOf(Looper.getMainLooper()).idle();
		View row = row(av, position);
		if (row != null && row.hasOnClickListeners()) {
			row.performClick(); // a row that takes its own taps gets this one
		} else {
			av.performItemClick(row, position, av.getItemIdAtPosition(position));
		}
		return settle(500);
	}

	/** Picks a menu item by its id name, or by its number for items a screen adds in code. */
	public Host menu(String idName) {
		int id = idName.matches("\\d+") ? Integer.parseInt(idName) : RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		shadowOf(top()).clickMenuItem(id);
		return settle(500);
	}

	/**
	 * Plays the top screen's web view following a link of its page to url, as the device's web
	 * engine would; nothing is fetched: the page comes up empty, with this title.
	 */
	public Host page(String url, String title) {
		android.webkit.WebView w = webView(top().getWindow().getDecorView());
		android.webkit.WebViewClient c = shadowOf(w).getWebViewClient();
		if (c == null || !c.shouldOverrideUrlLoading(w, url)) {
			if (!url.equals(shadowOf(w).getLastLoadedUrl())) {
				w.loadUrl(url);
			}
			history(w, url);
			loads.put(w, load(w));
			if (c != null) {
				c.onPageStarted(w, url, null);
			}
			if (shadowOf(w).getWebChromeClient() != null) {
				shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
			}
			if (c != null) {
				c.onPageFinished(w, url);
			}
		}
		return settle(500);
	}

	private static android.webkit.WebView webView(View v) {
		if (v instanceof android.webkit.WebView) {
			return (android.webkit.WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** Presses the back key: its down and up go to the showing dialog, else to the top screen. */
	public Host back() {
		root().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		root().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		return settle(500);
	}

	/** The top screen is made again from its saved state, as when the device is turned. */
	public Host recreate() {
		stack.get(stack.size() - 1).recreate();
		say("recreated: " + top().getClass().getSimpleName());
		return settle(500);
	}

	/** Presses a button of the showing dialog: "positive", "negative" or "neutral". */
	public Host dialogButton(String which) {
		Dialog d = ShadowDialog.getLatestDialog();
		int b = "positive".equals(which) ? android.content.DialogInterface.BUTTON_POSITIVE
				: "negative".equals(which) ? android.content.DialogInterface.BUTTON_NEGATIVE
						: android.content.DialogInterface.BUTTON_NEUTRAL;
		int id = b == android.content.DialogInterface.BUTTON_POSITIVE ? android.R.id.button1
				: b == android.content.DialogInterface.BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3;
		View button = d.getWindow().getDecorView().findViewById(id);
		if (button == null) {
			throw new AssertionError("no " + which + " button on " + d);
		}
		button.performClick();
		return settle(500);
	}

	public String toast() {
		return lastToast == null ? null : lastToast.toString();
	}

	public String describe() {
		return top() == null ? "(no screen)" : top().getClass().getSimpleName();
	}

	/** Writes a PNG of what the screen shows now (the top activity, and a dialog over it). */
	public File shot(String name) {
		shots.mkdirs();
		int w = 480, h = 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(0xffffffff);
		draw(top().getWindow().getDecorView(), c, w, h);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			c.drawColor(0x66000000);
			View dv = d.getWindow().getDecorView();
			c.save();
			c.translate(24, h / 4f);
			draw(dv, c, w - 48, View.MeasureSpec.UNSPECIFIED);
			c.restore();
		}
		File f = new File(shots, String.format("%02d-%s.png", ++shotCount, name == null ? describe() : name));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		say("png: " + f.getPath());
		return f;
	}

	private static void draw(View v, Canvas c, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				h == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
						: View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		endAnimations(v);
		v.draw(c);
	}

	/** A view animation starts at its first drawn frame; the picture shows it played out (e.g. a fade-in). */
	private static void endAnimations(View v) {
		if (v.getAnimation() != null) {
			v.clearAnimation();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			endAnimations(((ViewGroup) v).getChildAt(i));
		}
	}

	private void say(String s) {
		if (verbose) {
			System.out.println(s);
		}
	}
}
