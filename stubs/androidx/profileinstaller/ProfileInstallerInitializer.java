// Stand-in for androidx.profileinstaller.ProfileInstallerInitializer, which no registry here serves.
// This build ships no baseline profile, so installing one reports it as not found, as the library
// does, through the app's profile logger.
package androidx.profileinstaller;

import android.content.Context;

import unnamed.ProtectedPayloadLoader;

public class ProfileInstallerInitializer {
    public ProfileInstallerInitializer() {
    }

    public void installAfterDelay(Context context) {
        ProtectedPayloadLoader.PROFILE_LOGGER.onItem(6, new IllegalStateException("no baseline profile in " + context.getPackageName()));
    }
}
