/*
 * Shows a mobile new-home listing site in a WebView, building the list URL from stored company and
 * city preferences. Page callbacks record the current URL, the project title and the project id,
 * which the add-filing and share actions read later. The action bar shows add and share on a
 * project detail page and only refresh elsewhere or after a failure. Each page start arms a
 * timeout whose message is handled on the main thread and swaps in a failure view if the page has
 * not finished. A share panel slides over a mask, and back steps through WebView history until the
 * list page, then closes.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.NewHouseShareAdapter;
import com.dalmevio.beaver.control.FilingControl;
import com.dalmevio.beaver.entity.NewHouseShareEntity;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.beaver.util.ShareTools;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.im.utils.Hanyu;

import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * 新房项目网页浏览，可分享项目或新增报备
 */
public class ToolNewHouseActivity extends BaseActivity<FilingControl> implements NewHouseShareAdapter.PrepareToShareListener, View.OnClickListener {
	/**
	 * URLs containing this prefix count as the list page: goBack finishes the activity there, and
	 * page callbacks offer only refresh.
	 */
	private static String prefix_url = "http://xf.newhomes.example/m/xflist.php?"; // 新房列表页面URL前缀

    /**
     * URLs containing this prefix count as a detail page; its title becomes project_name and its
     * id= parameter becomes project_id.
     */
    private static String detail_prefix_url = "http://xf.newhomes.example/m/xfdetail.php?";

	private WebView webView;

	private RelativeLayout rl_nodate;

	private TextView error_words;

	private LinearLayout rlShare;

	private GridView gvShare;

	private View mask; // 分享面板出现时的背景遮罩

	private NewHouseShareAdapter mShareAdapter;

	private NetWorkUtil netUtil;

	private String project_name = ""; // 项目名

	/**
	 * Both stay empty until a detail page loads; the add-filing intent and the share entity read
	 * them as they are.
	 */
	private String project_id = ""; // 项目id

	private Menu mMenu;

	private boolean loaded = true;

	/**
	 * Created on the activity's thread, so messages posted from the Timer's background thread are
	 * handled on the UI thread, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				// 超时后页面仍未加载完成，显示加载失败
				if (webView.getProgress() < 100) {
					loaded = false;
					showLoadFailedView();
					updateMenu(mMenu, 1);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private static final int MSG_TIMER = 1;

	/**
	 * Milliseconds from page start to the timeout check: 10 * 1000 = 10 s.
	 */
	private long timeout = 10 * 1000;

	private Timer timer;

	/**
	 * Replaced in onCreate by the full list URL, then by every page start, page finish and
	 * intercepted link.
	 */
	private String currentURL = "http://xf.newhomes.example/m/xflist.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.filing_new_house);
		netUtil = new NetWorkUtil(this);
		setContentView(R.layout.ac_new_house_webview);

		String city_name = eallSharePreferenceWrap.getString(
				"company_info_city_name", "");
		// The stored city name is turned into pinyin for the cy parameter.
		city_name = new Hanyu().getStringPinYin(city_name);

		// Gives cy=<pinyin>&comid=<version>_<id>&server_code=<code>; a missing preference leaves
		// that value empty but keeps its key.
		currentURL = prefix_url + "cy=" + city_name + "&comid="
				+ eallSharePreferenceWrap.getString("company_info_version", "")
				+ "_"
				+ eallSharePreferenceWrap.getString("company_info_id", "")+"&server_code="+eallSharePreferenceWrap.getString("company_code", "");

		// initView must run first, because initValue and its callbacks use the views it looks up.
		initView();
		initValue();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filing_single, menu);
		// Kept for page callbacks; updateMenu ignores a null menu, so calls made before the menu
		// exists change nothing.
		mMenu = menu;

		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the pending timeout and drops any queued timer message, so handleMessage never
		// touches the views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeMessages(MSG_TIMER);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The adapter exists only after showShare has run, and it receives the results of the
		// share flows it started.
		if (mShareAdapter != null) {
			mShareAdapter.onActivityResultCallback(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goBack();
			return true;
		case R.id.action_add:
			if (netUtil.isNetConnected()) {
				Intent intent = new Intent(this, AddNewFilingActivity.class);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_name", project_name);
				startActivity(intent);
			} else {
				TipTool.onCreateToastDialog(this, getString(R.string.network_error));
			}
			break;
		case R.id.action_share:
			if (netUtil.isNetConnected()) {
				showShare();
			} else {
				TipTool.onCreateToastDialog(this, getString(R.string.network_error));
			}
			break;
		case R.id.action_refresh:
			if (netUtil.isNetConnected()) {
				// A null URL means nothing has loaded yet, so the stored URL is loaded instead of
				// reloaded.
				if (webView.getUrl() != null) {
					showCancelableDialog();
					webView.reload();
				} else {
					loadUrl(currentURL);
				}
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initValue() {
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// Only a detail page's title is used as the project name; the list page uses
					// the fixed label.
					if (currentURL.contains(detail_prefix_url)) {
						project_name = title;
					} else if (currentURL.contains(prefix_url)) {
						project_name = getString(R.string.filing_new_house);
					}
				}
			});
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					System.out.println("onPageFinished:" + url);
					currentURL = url;
					if (url.contains(detail_prefix_url)) {
						getSupportActionBar().setTitle(project_name);
						if (url.contains("id=")) {
							// Takes the text after the first "id=" up to the next "&": for
							// xfdetail.php?id=123&cy=x this gives 123.
							project_id = url.split("id=")[1].split("&")[0];
						}
						updateMenu(mMenu, 0);
					} else if (url.contains(prefix_url)) {
						getSupportActionBar().setTitle(R.string.filing_new_house);
						updateMenu(mMenu, 1);
					}

					// Connectivity is checked again because a page can finish while offline; the
					// failure view then replaces the WebView and only refresh is offered.
					if (!netUtil.isNetConnected()) {
						loaded = false;
						showNetWorkFailedView();
						updateMenu(mMenu, 1);
					} else if (rl_nodate.getVisibility() == View.VISIBLE) {
						updateMenu(mMenu, 1);
					}

					// Closes the dialog that loadUrl or refresh opened.
					hideDialog();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					System.out.println("onPageStarted:" + url);
					hideFailedView();
					currentURL = url;
					// 加载超时检测
					if (timer != null) {
						timer.cancel();
					}
					// The task captures its own timer rather than the field, so it cancels that
					// timer even after a newer page has replaced the field.
					final Timer pageTimer = new Timer();
					timer = pageTimer;
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = MSG_TIMER;
							mHandler.sendMessage(msg);
							pageTimer.cancel();
							pageTimer.purge();
						}
					};
					timer.schedule(tt, timeout);

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// tel: links go to an app that handles ACTION_VIEW, and returning true stops
					// the WebView from loading them.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					} else {
						// Add and share stay hidden until onPageFinished decides; when offline the
						// failure view is shown instead of loading.
						updateMenu(mMenu, 1);
						if (netUtil.isNetConnected()) {
							currentURL = url;
							loadUrl(url);
						} else {
							loaded = false;
							showNetWorkFailedView();
						}
						return false;
					}

				}
			});

			// First load; when offline, the failure view and refresh-only menu are shown straight
			// away.
			if (netUtil.isNetConnected()) {
				System.out.println("outLoading:" + currentURL);
				loadUrl(currentURL);
			} else {
				loaded = false;
				showNetWorkFailedView();
				updateMenu(mMenu, 1);
			}
		}
	}

	private void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			// The cancelable dialog stays open until onPageFinished hides it.
			showCancelableDialog();
		}
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		rl_nodate = (RelativeLayout) findViewById(R.id.loading_failed);
		error_words = (TextView) findViewById(R.id.tv_no_date);
		rlShare = (LinearLayout) findViewById(R.id.contentPanel);
		gvShare = (GridView) findViewById(R.id.gv_share);
		mask = findViewById(R.id.full_mask);
		mask.setOnClickListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			goBack();
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only while the WebView has history: an open share panel closes
		// first, otherwise goBack runs, which finishes on the list page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			if (rlShare.getVisibility() == View.VISIBLE) {
				rlShare.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				goBack();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void goBack() {
		if (currentURL.contains(prefix_url)) {
			finish();
		} else {
			webView.goBack();
		}
	}

	@Override
	public void onItemClick(String shareType) {
		// Hides the panel and mask once a share target is chosen.
		rlShare.setVisibility(View.GONE);
		mask.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.full_mask:
			// A tap on the mask calls showShare, which closes the panel while it is showing.
			showShare();
			break;
		}
	}

	// flag 为 0 时显示新增和分享，为 1 时只显示刷新
	private void updateMenu(Menu menu, int flag) {
		// Items are addressed by position, so menu_filing_single must keep its item order; any
		// flag other than 0 or 1 leaves the menu unchanged.
		if (menu != null) {
			if (flag == 0) {
				menu.getItem(0).setVisible(true);
				menu.getItem(1).setVisible(true);
				menu.getItem(2).setVisible(false);
			} else if (flag == 1) {
				menu.getItem(0).setVisible(false);
				menu.getItem(1).setVisible(false);
				menu.getItem(2).setVisible(true);
			}
		}
	}

	private void showShare() {
		// The adapter is rebuilt on each call from the current name and URL, so a share always
		// names the page shown at that moment.
		NewHouseShareEntity shareEntity = new NewHouseShareEntity(eallSharePreferenceWrap.getString("compay_name", ""), eallSharePreferenceWrap.getString("user_name", ""),
				project_name, currentURL);
		ShareTools tool = new ShareTools(this);
		mShareAdapter = tool.getNewHouseShareAdapter(shareEntity);
		mShareAdapter.setPrepareToShareListener(this);
		gvShare.setAdapter(mShareAdapter);
		// A showing panel is animated out, marked INVISIBLE and its mask hidden; otherwise the
		// reverse animation runs and the mask appears.
		if (rlShare.getVisibility() != View.GONE && rlShare.getVisibility() != View.INVISIBLE) {
			AnimationUtil.animateF(rlShare, 200, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, rlShare.getHeight(), Animation.RELATIVE_TO_SELF, 0);
			rlShare.setVisibility(View.INVISIBLE);
			mask.setVisibility(View.GONE);
		} else {
			AnimationUtil.animateF(rlShare, 200, 0.0f, 1.0f, 0.0f, 0.0f, rlShare.getHeight(), 0.0f, Animation.RELATIVE_TO_SELF, 0);
			mask.setVisibility(View.VISIBLE);
		}

	}

	public void showNetWorkFailedView() {
		// The WebView stays hidden until the next onPageStarted calls hideFailedView.
		webView.setVisibility(View.GONE);
		rl_nodate.setVisibility(View.VISIBLE);
		error_words.setText(R.string.network_error);
	}

	public void showLoadFailedView() {
		webView.setVisibility(View.GONE);
		rl_nodate.setVisibility(View.VISIBLE);
		error_words.setText(R.string.network_error);

	}

	public void hideFailedView() {
		webView.setVisibility(View.VISIBLE);
		rl_nodate.setVisibility(View.GONE);
	}

}
