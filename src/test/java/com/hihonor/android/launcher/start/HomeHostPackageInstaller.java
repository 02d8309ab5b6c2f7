package com.hihonor.android.launcher.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowPackageParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The host's part for an install session: Android's installer parses the package file written to
 * the session and, where it is a package, installs it into the package manager, then tells the
 * session's status receiver how it went (Robolectric drops what is written and reports every commit
 * as installed, without a status); a file that is not a package fails.
 */
@Implements(PackageInstaller.Session.class)
public class HomeHostPackageInstaller extends ShadowPackageInstaller.ShadowSession {
    private File mWritten;

    @Implementation
    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        if (mWritten == null) {
            mWritten = Files.createTempDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("installs"),
                    "session").toFile();
        }
        return new FileOutputStream(new File(mWritten, name));
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        File[] written = mWritten == null ? new File[0] : mWritten.listFiles();
        PackageParser.Package parsed = null;
        try {
            parsed = written.length == 0 ? null : ShadowPackageParser.callParsePackage(written[0].toPath());
        } catch (RuntimeException notAPackage) {
            // refused, as Android's installer refuses it
        }
        if (parsed != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackageInternal(parsed);
        }
        // Android's installer tells the status receiver how the install went
        Intent status = new Intent().putExtra(PackageInstaller.EXTRA_STATUS,
                parsed != null ? PackageInstaller.STATUS_SUCCESS : PackageInstaller.STATUS_FAILURE_INVALID);
        try {
            statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, status, null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
