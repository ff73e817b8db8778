package com.google.zxing.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.activity.ScanLoginInActivity;
import com.dalmevio.beaver.control.DetailControl;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.util.Encrypt;
import com.dalmevio.beaver.util.TipTool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The QR code scanner: the camera's frames are decoded until a code is read. The codes are
 * util/Encrypt payloads "sort#type#id#...". Opened from the tools tab, a web log-in code ("login")
 * goes on to ScanLoginInActivity with the payload's parts as "result"; opened by
 * PickCustomerActivity ("from" = "pick_customer"), a client's code is looked up and the client is
 * handed back as "entity". Other codes are refused with a tip and scanning goes on.
 */
public class CaptureActivity extends BaseActivity<DetailControl> implements Handler.Callback {
	private static final int FRAME = 1;
	/** After a refused code, so the same code is not reported over and over. */
	private static final long RESCAN_DELAY = 2000;

	private CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private ImageView preview;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean scanning;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			if (scanning) {
				cameraManager.requestPreviewFrame(decodeHandler, FRAME);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.capture_title);
		preview = (ImageView) findViewById(R.id.capture_preview);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		cameraManager = new CameraManager(getApplication());
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), this);
		cameraManager.openDriver(preview);
		viewfinderView.setCameraManager(cameraManager);
		viewfinderView.drawViewfinder();
		scanning = true;
		nextFrame.run();
	}

	@Override
	protected void onPause() {
		scanning = false;
		mainHandler.removeCallbacks(nextFrame);
		cameraManager.closeDriver();
		decodeThread.quit();
		super.onPause();
	}

	/**
	 * Decodes a frame on the decode thread; the outcome goes back to the main thread.
	 */
	@Override
	public boolean handleMessage(Message message) {
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(cameraManager
					.buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2))));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
		final String text = result == null ? null : result.getText();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!scanning) {
					return;
				}
				if (text == null) {
					nextFrame.run();
				} else {
					handleDecode(text);
				}
			}
		});
		return true;
	}

	private void handleDecode(String text) {
		String[] result;
		try {
			result = Encrypt.getDecode(text).split("#");
		} catch (Exception e) {
			result = null;
		}
		boolean forClient = "pick_customer".equals(getIntent().getStringExtra("from"));
		if (result != null && result.length > 2 && (forClient ? "client" : "login").equals(result[0])) {
			scanning = false;
			if (forClient) {
				showDialog();
				mControl.getClientDetail(result[2], result[1], "", true);
			} else {
				Intent intent = new Intent(this, ScanLoginInActivity.class);
				intent.putExtra("result", result);
				startActivity(intent);
				finish();
			}
		} else {
			TipTool.onCreateToastDialog(this, getString(R.string.capture_unknown_code));
			mainHandler.postDelayed(nextFrame, RESCAN_DELAY);
		}
	}

	public void getClientCallBack(Bundle data) {
		ClientDetail detail = (ClientDetail) data.getSerializable("detail");
		Intent intent = new Intent();
		intent.putExtra("entity", detail.transforClientEntity());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The client could not be had (the control has shown why): scanning goes on.
	 */
	public void errorCallBack() {
		scanning = true;
		mainHandler.postDelayed(nextFrame, RESCAN_DELAY);
	}
}
