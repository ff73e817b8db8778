package com.dalmevio.im.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 动态的获取资源，防止编译期错误。调用SDK内的需要从R文件中取得的资源都使用这个类。
 * 
 * @category Utilities
 */
public class KFResUtil {

	/**
	 * The instance of singleton KFResofR.
	 */
	private static KFResUtil instance;

	/**
	 * The id res from current module
	 */
	private static Class id = null;
	/**
	 * The drawable res from current module
	 */
	private static Class drawable = null;
	/**
	 * The layout res from current module
	 */
	private static Class layout = null;
	/**
	 * The anim res from current module
	 */
	private static Class anim = null;
	/**
	 * The style res from current module
	 */
	private static Class style = null;
	/**
	 * The string res from current module
	 */
	private static Class string = null;
	/**
	 * The array res from current module
	 */
	private static Class array = null;
	
	/**
	 * The raw res from current module
	 */
	private static Class raw = null;
	/**
	 * The context
	 */
	private Context context;
	
	/**
	 * Constructor. Private function.
	 */
	private KFResUtil(Context context) {
		// Keeps the application context so the static singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();

		try {
			// The R classes are looked up in the package named by getPackageName(). If R lives in
			// another package, or a class is missing, the field stays null and its getter throws
			// IllegalArgumentException.
			Class c = Class.forName(this.context.getPackageName() + ".R$drawable");
			drawable = c;
		} catch (ClassNotFoundException e) {
			KFLog.i(e.getMessage());
		}

		try {
			Class c = Class.forName(this.context.getPackageName() + ".R$layout");
			layout = c;
		} catch (ClassNotFoundException e) {
			KFLog.i(e.getMessage());
		}

		try {
			Class c = Class.forName(this.context.getPackageName() + ".R$id");
			id = c;
		} catch (ClassNotFoundException e) {
			KFLog.i(e.getMessage());
		}

		try {
			Class c = Class.forName(this.context.getPackageName() + ".R$anim");
			anim = c;
		} catch (ClassNotFoundException e) {
			KFLog.i(e.getMessage());
		}

		try {
			Class c = Class.forName(this.context.getPackageName() + ".R$style");
			style = c;
		} catch (ClassNotFoundException e) {
			KFLog.d(e.getMessage());
		}

		try {
			Class c = Class.forName(this.context.getPackageName() + ".R$string");
			string = c;
		} catch (ClassNotFoundException e) {
			KFLog.d(e.getMessage());
		}

		try {
			Class c = Class.forName(this.context.getPackageName() + ".R$array");
			array = c;
		} catch (ClassNotFoundException e) {
			KFLog.d(e.getMessage());
		}
		try {
			Class c = Class.forName(this.context.getPackageName() + ".R$raw");
			raw = c;
		} catch (ClassNotFoundException e) {
			KFLog.d(e.getMessage());
		}
	}

	/**
	 * Get instance of KFResofR
	 * 
	 * @param context
	 *            The program context
	 * @return KFResofR instance
	 */
	public static KFResUtil getResofR(Context context) {
		// Created lazily without synchronization. Only the context from the first call is used,
		// and later contexts are ignored.
		if (instance == null) {
			instance = new KFResUtil(context);
		}

		return instance;
	}


	/**
	 * Get resource id of anim.
	 * 
	 * @param paramString
	 *            The name of anim
	 * @return The int id of anim. If can't find the id of anim, then return -1
	 */
	public int getAnim(String paramString) {
		return getResofR(anim, paramString);
	}

	/**
	 * Get resource id of id.
	 * 
	 * @param paramString
	 *            The name of id
	 * @return The int id of id. If can't find the id of id, then return -1
	 */
	public int getId(String paramString) {
		return getResofR(id, paramString);
	}

	/**
	 * Get resource id of drawable.
	 * 
	 * @param paramString
	 *            The name of drawable
	 * @return The int id of drawable. If can't find the id of drawable, then
	 *         return -1
	 */
	public int getDrawable(String paramString) {
		return getResofR(drawable, paramString);
	}

	/**
	 * Get resource id of layout.
	 * 
	 * @param paramString
	 *            The name of layout
	 * @return The int id of layout. If can't find the id of layout, then return
	 *         -1
	 */
	public int getLayout(String paramString) {
		return getResofR(layout, paramString);
	}

	/**
	 * Get resource id of style.
	 * 
	 * @param paramString
	 *            The name of style
	 * @return The int id of style. If can't find the id of style, then return
	 *         -1
	 */
	public int getStyle(String paramString) {
		return getResofR(style, paramString);
	}

	/**
	 * Get resource id of string.
	 * 
	 * @param paramString
	 *            The name of string
	 * @return The int id of string. If can't find the id of string, then return
	 *         -1
	 */
	public int getString(String paramString) {
		return getResofR(string, paramString);
	}

	/**
	 * Get resource id of array.
	 * 
	 * @param paramString
	 *            The name of array
	 * @return The int id of array. If can't find the id of array, then return
	 *         -1
	 */
	public int getArray(String paramString) {
		return getResofR(array, paramString);
	}
	
	/**
	 * Get resource id of raw. Returns -1 if the name is not found, and throws
	 * IllegalArgumentException if R$raw was not found.
	 */
	public int getRaw(String paramString) {
		return getResofR(raw, paramString);
	}
	
	/**
	 * Looks up a resource id by reflection on the given R inner class.
	 * 
	 * @param resClass
	 *            The R inner class
	 * @param resName
	 *            The resource name
	 * @return The resource id, or -1 if it can't be found
	 */
	private int getResofR(Class<?> resClass, String resName) {
		int id = -1;
		// A missing R class throws here, while a missing resource name gives -1 below.
		if (resClass == null) {
			KFLog.d("getRes(null," + resName + ")");
			throw new IllegalArgumentException("ResClass is not initialized.");
		}

		try {
			Field field = resClass.getField(resName);
			// R fields are static, so the object passed to getInt is ignored.
			id = field.getInt(resName);
		} catch (Exception e) {
			KFLog.d("getRes(" + resClass.getName() + ", " + resName + ")");
			KFLog.d("Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
			KFLog.d(e.getMessage());
			id = -1;
		}

		return id;
	}
	
}
