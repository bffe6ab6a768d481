/*
 * Application subclass that sets up the app once per process: it initialises the Audience Network
 * ads SDK, ACRA crash reporting and a Firebase topic subscription. It also loads or creates a
 * persistent five-letter channel code, builds the native-ad colour attributes used by
 * CategoryListFragment, and reads the local category names. It holds shared state in statics and
 * provides a helper that sends a launcher badge-count broadcast.
 */
package com.minotec.docbao;

import androidx.multidex.MultiDex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.firebase.messaging.FirebaseMessaging;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import java.util.List;

/**
 * ACRA sends the listed fields with each crash report and shows the toa_error string as a toast.
 */
@ReportsCrashes(formKey = "",
		mode = ReportingInteractionMode.TOAST,
		customReportContent = { ReportField.REPORT_ID, ReportField.USER_CRASH_DATE, ReportField.USER_EMAIL, ReportField.PHONE_MODEL,
				ReportField.DEVICE_FEATURES, ReportField.INSTALLATION_ID, ReportField.ANDROID_VERSION, ReportField.APP_VERSION_CODE,
				ReportField.APP_VERSION_NAME, ReportField.STACK_TRACE, ReportField.LOGCAT },
		resToastText = R.string.toa_error
)
public class application extends Application {
	public static String channelCode = "BAODAN";
	public static String pendingUrl = "";
	public static String pendingText = "";
	public static String[] localCategories;
	static Activity currentActivity;
	public static Fragment currentFragment;
	public static NativeAdViewAttributes adAttributes;
	public static Context appContext;
	public static String appColor;

	// Returns the name of this package's first MAIN/LAUNCHER activity, or null if none matches or
	// the query throws.
	public static String getLauncherActivity(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : resolveInfos) {
				if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())){
					return resolveInfo.activityInfo.name;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	// Sends the badge-count broadcast naming this package and its launcher activity. It returns
	// silently when no launcher activity is found, and any exception is swallowed.
	public static void setBadgeCount(Context context, int count) {
		try {
			String launcherActivity = getLauncherActivity(context);
			if (launcherActivity == null) {
				return;
			}
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", count);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", launcherActivity);
			context.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	// A "color" preference of "1" selects white-on-black ad colours; otherwise dark grey on white
	// is used. appContext must be set first.
	public static void applyAdAttributes() {
		if (AppUtils.getPreference(appContext, "color").equalsIgnoreCase("1")) {
			adAttributes = new NativeAdViewAttributes().setBackgroundColor(Color.BLACK).setTitleTextColor(Color.WHITE).setButtonTextColor(Color.WHITE)
					.setButtonBorderColor(Color.WHITE).setButtonColor(Color.BLUE);
		} else {
			adAttributes = new NativeAdViewAttributes().setBackgroundColor(Color.WHITE).setTitleTextColor(Color.DKGRAY).setButtonTextColor(Color.DKGRAY)
					.setButtonBorderColor(Color.GRAY).setButtonColor(Color.WHITE);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Installs the secondary dex files before the base context is attached, so classes stored
		// in them can load.
		MultiDex.install(newBase);
		super.attachBaseContext(newBase);
	}

	@Override
	public void onCreate() {
		// Set before anything else so that applyAdAttributes and other static helpers can read
		// preferences.
		appContext = this;
		super.onCreate();
		
		AudienceNetworkAds.initialize(this);

		ACRA.init(this);
		FirebaseMessaging.getInstance().subscribeToTopic("newsvd");
		try {
			channelCode = AppUtils.getPreference(getApplicationContext(), "qua");
			// The first launch stores a random five-character uppercase code under "qua", and
			// later launches reuse it.
			if (channelCode == null || channelCode == "") {
				// no stored code yet: generate a random one and persist it
				channelCode = AppUtils.randomString(5);
				channelCode = channelCode.toUpperCase();
				AppUtils.putString(getApplicationContext(), "qua", channelCode);
			} else
				channelCode = AppUtils.getPreference(getApplicationContext(), "qua");
		} catch (Exception e) {
		}
		applyAdAttributes();

		localCategories = appContext.getResources().getStringArray(R.array.catdiaphuong);
	}

}
