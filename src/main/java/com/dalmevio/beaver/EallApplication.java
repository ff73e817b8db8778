/*
 * Sets up process-wide services at startup and reacts to connectivity changes. A static block
 * registers inflater packages and the light theme when the class loads; onCreate then stores the
 * singleton and builds the preference wrapper, image loader, network helper, control factory and
 * API client, registers a connectivity receiver and creates the updater. Each connectivity
 * broadcast runs dealNetAndImg, which logs in to the IM service and, on a non-Wi-Fi connection,
 * allows or denies image downloads according to a stored preference. The first field counts
 * broadcasts so that showToast stays silent on the first one.
 */
package com.dalmevio.beaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dalmevio.beaver.module.api.EallApi;
import com.dalmevio.beaver.proxy.ControlFactory;
import com.dalmevio.beaver.update.Updater;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.im.interfaces.KFIMInterfaces;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.holoeverywhere.HoloEverywhere;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Application;

public class EallApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static EallApplication instance;
	private SharePreferenceWrap sharePreferenceWrap;
	private NetWorkUtil networkUtil;
	private BroadcastReceiver newWorkReceiver;
    private static final String CLIENTVERSION = "dalmevio beaver 0.1";
	/**
	 * Incremented before each dealNetAndImg call, so it equals 1 while the first broadcast after
	 * registration is handled.
	 */
	private int first = 0;
    private EallApi api;
    private Updater updater;


    static {
		LayoutInflater.registerPackage(EallApplication.class.getPackage().getName() + ".widget");
		LayoutInflater.registerPackage(EallApplication.class.getPackage().getName() + ".actionprovider");
		HoloEverywhere.ALWAYS_USE_PARENT_THEME = true;
        ThemeManager.map(ThemeManager.LIGHT, R.style.Holo_Eall_Theme_Light);
        ThemeManager.setDefaultTheme(ThemeManager.LIGHT);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sharePreferenceWrap = new SharePreferenceWrap();
		initImageLoader(getApplicationContext());
		ControlFactory.init(getApplicationContext());
        api = new EallApi(CLIENTVERSION, this.getApplicationContext());
		// Must follow the preference wrapper and initImageLoader, because the receiver's handler
		// uses sharePreferenceWrap, networkUtil and the image loader singleton.
		regiestListener();
        updater = new Updater(this);
	}


    public Updater getUpdater() {
        return updater;
    }

    private void regiestListener() {
		newWorkReceiver = new NetWorkReceiver();
		IntentFilter filter = new IntentFilter();
		// Same string as the framework's connectivity change action.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(newWorkReceiver, filter);
	}


	private void initImageLoader(Context context) {
		Context mContext=context;
		// RGB_565 uses 2 bytes per pixel instead of 4, so a 480x800 bitmap takes 768,000 bytes;
		// images are cached on disk but not in memory, and fade in over 1000 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(1000))
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.build();   
		// Two download threads with LIFO order load the most recently requested image first; disk
		// files go to an unlimited cache under the app's own cache directory, named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)  
		.defaultDisplayImageOptions(options) 
		.denyCacheImageMultipleSizesInMemory()  
		.memoryCache(new WeakMemoryCache())   
		.memoryCacheSize(1 * 1024 * 1024)   
		.memoryCacheSizePercentage(13) 
		.memoryCacheExtraOptions(480, 800)
		.threadPoolSize(2)
		.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(mContext,"Dalmevio/JingJiRen")))
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
		ImageLoader.getInstance().init(config);
		// networkUtil is created here, so any code that reads it must run after initImageLoader.
		this.networkUtil = new NetWorkUtil(this);
	}


	public static EallApplication getInstance() {
		return instance;
	}

    public EallApi getApi() {
        return api;
    }

    @Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the memory cache is cleared; images cached on disk stay.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		ImageLoader.getInstance().destroy();
		unRegisterReceiver();
	}


	public void unRegisterReceiver() {
		// Unregistering a receiver that is not registered throws, for example on a second call, so
		// any exception is ignored.
		try { unregisterReceiver(newWorkReceiver); } catch (Exception ignored) {}
	}

	private final class NetWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			first++;
			dealNetAndImg();
		}
	}

	/**
	 * 判断网络，图片模式
	 */
	private void dealNetAndImg() {
		System.out.println("dealNetAndImg");
		// The ask flag is set to true first; only the auto case below sets it back to false, so
		// with no connection it stays true.
		sharePreferenceWrap.putBoolean(SharePreferenceKey.NETWORK_IMGENABLE_ASK, true);
		if (networkUtil.isNetConnected()) {
			System.out.println("dealNetAndImg-1");
			System.out.println("******"+System.currentTimeMillis());
			// Logs in with the stored user id and the same id prefixed by "pass_"; with no stored
			// id both are built from an empty string.
			KFIMInterfaces.login(this,sharePreferenceWrap.getString(SharePreferenceKey.USERID, ""), "pass_"+sharePreferenceWrap.getString(SharePreferenceKey.USERID, ""));
			System.out.println("******"+System.currentTimeMillis());
			if (!networkUtil.isWifiConnected()) {
				sharePreferenceWrap.putBoolean(SharePreferenceKey.NETWORK_TYPE, true);
				// Defaults to ask when nothing is stored; any other value matches no case and
				// leaves the download setting as it was.
				switch (sharePreferenceWrap.getInt(SharePreferenceKey.NETWORK_IMGENABLE, SharePreferenceKey.NewWorkImageEnable.ask)) {
				case SharePreferenceKey.NewWorkImageEnable.ask:
					sharePreferenceWrap.putBoolean(SharePreferenceKey.NETWORK_IMGENABLE_ASK, true);
					ImageLoader.getInstance().denyNetworkDownloads(true);
					break;
				case SharePreferenceKey.NewWorkImageEnable.auto:
					sharePreferenceWrap.putBoolean(SharePreferenceKey.NETWORK_IMGENABLE_ASK, false);
					ImageLoader.getInstance().denyNetworkDownloads(true);
					showToast();
					break;
				// Unlike ask and auto, this value lets downloads over the mobile network go ahead.
				case SharePreferenceKey.NewWorkImageEnable.no:
					ImageLoader.getInstance().denyNetworkDownloads(false);
					break;
				default:
					break;
				}

			} else {
				// On Wi-Fi, network downloads are always allowed, whatever the stored preference.
				sharePreferenceWrap.putBoolean(SharePreferenceKey.NETWORK_TYPE, false);
				ImageLoader.getInstance().denyNetworkDownloads(false);
			}
		}
	}

	private void showToast() {
		// Skips the toast only while first is 1, so it appears from the second broadcast on.
		if (first == 1) {
			return;
		}
		Toast.makeText(getApplicationContext(), R.string.pic_change_nopic, Toast.LENGTH_SHORT).show();
	}
}
