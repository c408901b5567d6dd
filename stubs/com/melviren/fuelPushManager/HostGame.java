// Stand-in for the game that bundles this plug-in, a host program that is not part of this
// project: installs the game package that MyService.showPush looks up, with an icon and a
// launcher activity, into Robolectric's package manager.
package com.melviren.fuelPushManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import org.robolectric.shadows.ShadowPackageManager;

public final class HostGame {
	public static final String PACKAGE = "com.tgb.stickman.commando.attack";
	public static final int ICON = android.R.drawable.sym_def_app_icon;
	public static final ComponentName LAUNCHER = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");

	public static void install(Context context) throws Exception {
		PackageInfo game = new PackageInfo();
		game.packageName = PACKAGE;
		game.applicationInfo = new android.content.pm.ApplicationInfo();
		game.applicationInfo.icon = ICON;
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		pm.installPackage(game);
		pm.addActivityIfNotPresent(LAUNCHER);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(LAUNCHER, filter);
	}
}
