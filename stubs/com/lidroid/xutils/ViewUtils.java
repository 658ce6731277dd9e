// Stand-in for xUtils 2, which no package registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Fills @ViewInject fields and sets @OnClick/@OnTouch/@OnCompoundButtonCheckedChange methods as listeners, by reflection. */
public class ViewUtils {

	private static final String TAG = "ViewUtils";

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		// the handler's own classes, up to (not including) the android.* ones
		for (Class<?> cls = handler.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null)
					continue;
				View view = root.findViewById(vi.value());
				if (view == null)
					continue;
				if (!field.getType().isInstance(view)) {
					Log.e(TAG, "cannot set " + view.getClass().getName() + " to " + cls.getName() + "." + field.getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "cannot set " + cls.getName() + "." + field.getName(), e);
				}
			}
			for (final Method method : cls.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					View.OnClickListener l = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(method, handler, v);
						}
					};
					for (int id : click.value()) {
						View view = root.findViewById(id);
						if (view != null)
							view.setOnClickListener(l);
					}
				}
				OnTouch touch = method.getAnnotation(OnTouch.class);
				if (touch != null) {
					View.OnTouchListener l = new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return (Boolean) invoke(method, handler, v, event);
						}
					};
					for (int id : touch.value()) {
						View view = root.findViewById(id);
						if (view != null)
							view.setOnTouchListener(l);
					}
				}
				OnCompoundButtonCheckedChange checked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
				if (checked != null) {
					CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							invoke(method, handler, buttonView, isChecked);
						}
					};
					for (int id : checked.value()) {
						View view = root.findViewById(id);
						if (view instanceof CompoundButton)
							((CompoundButton) view).setOnCheckedChangeListener(l);
					}
				}
			}
		}
	}

	private static Object invoke(Method method, Object handler, Object... args) {
		try {
			method.setAccessible(true);
			return method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
