// Stands in for HoloEverywhere's org.holoeverywhere.LayoutInflater (no usable build is served):
// a plain tag name inflates org.holoeverywhere.widget.<Name> if that class exists, then
// <registered package>.<Name>, else the AppCompat view of the hosting activity, else the
// android.widget/webkit/app/view class.
package org.holoeverywhere;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayoutInflater extends android.view.LayoutInflater {
	private static final List<String> PACKAGES = new CopyOnWriteArrayList<String>();
	private static final Map<String, Constructor<? extends View>> CONSTRUCTORS = new ConcurrentHashMap<String, Constructor<? extends View>>();
	private static final Set<String> MISSING = ConcurrentHashMap.newKeySet();
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

	protected LayoutInflater(android.view.LayoutInflater original, Context context) {
		super(original, context);
		// A clone of a holo inflater already carries the factory (copied by the super constructor).
		if (!(original instanceof LayoutInflater)) {
			setFactory2(new Factory());
		}
	}

	public static void registerPackage(String packageName) {
		if (!PACKAGES.contains(packageName)) {
			PACKAGES.add(packageName);
		}
	}

	public static LayoutInflater from(Context context) {
		return from(android.view.LayoutInflater.from(context), context);
	}

	public static LayoutInflater from(android.view.LayoutInflater inflater, Context context) {
		return inflater instanceof LayoutInflater ? (LayoutInflater) inflater : new LayoutInflater(inflater, context);
	}

	public static View inflate(Context context, int resource) {
		return from(context).inflate(resource, null);
	}

	public View inflate(int resource) {
		return inflate(resource, null);
	}

	@Override
	public LayoutInflater cloneInContext(Context newContext) {
		return new LayoutInflater(this, newContext);
	}

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		for (String prefix : PREFIXES) {
			try {
				return createView(name, prefix, attrs);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return super.onCreateView(name, attrs);
	}

	private static View create(String className, Context context, AttributeSet attrs) {
		if (MISSING.contains(className)) {
			return null;
		}
		try {
			Constructor<? extends View> constructor = CONSTRUCTORS.get(className);
			if (constructor == null) {
				constructor = Class.forName(className, false, LayoutInflater.class.getClassLoader())
						.asSubclass(View.class).getConstructor(Context.class, AttributeSet.class);
				CONSTRUCTORS.put(className, constructor);
			}
			return constructor.newInstance(context, attrs);
		} catch (ClassNotFoundException | ClassCastException | NoSuchMethodException e) {
			MISSING.add(className);
			return null;
		} catch (InvocationTargetException e) {
			throw new InflateException(attrs.getPositionDescription() + ": error inflating " + className, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new InflateException(attrs.getPositionDescription() + ": error inflating " + className, e);
		}
	}

	private final class Factory implements android.view.LayoutInflater.Factory2 {
		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			if (name.indexOf('.') < 0) {
				View view = create("org.holoeverywhere.widget." + name, context, attrs);
				for (int i = 0; view == null && i < PACKAGES.size(); i++) {
					view = create(PACKAGES.get(i) + "." + name, context, attrs);
				}
				if (view != null) {
					return view;
				}
			}
			Context owner = getContext();
			return owner instanceof AppCompatActivity
					? ((AppCompatActivity) owner).getDelegate().createView(parent, name, context, attrs) : null;
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}
	}
}
