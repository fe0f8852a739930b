package com.lanrodex;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.lanrodex.app.App;

/**
 * The app as a device starts it: a device creates the manifest's content providers (the Facebook SDK's and
 * WorkManager's initializers among them) before Application.onCreate; Robolectric, the host here, does not.
 * robolectric.properties names this class as the application of the tests and of the start command.
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
