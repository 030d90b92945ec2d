/*
 * Keeps the application context in a static field during onCreate, so getContext and imei work
 * only after the application has been created, and sets up the universal image loader with its
 * default configuration before any screen displays images.
 */
package com.gallatec.user;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the context that static helpers use, and starts the image loader.
 */
public class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getContext() {
		return context;
	}

	/** The device's id, used as the profile id of the analytics sign-in. */
	public static String imei() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes an empty string, so callers never receive null.
		return id == null ? "" : id;
	}
}
