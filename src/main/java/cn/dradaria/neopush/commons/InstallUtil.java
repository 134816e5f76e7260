/*
 * Copies an APK file into a new full-install PackageInstaller session and commits it. The outcome
 * comes later as an INSTALL_RESULT broadcast to this app's package, not as a return value.
 */
package cn.dradaria.neopush.commons;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a downloaded APK through a PackageInstaller session.
 */
public class InstallUtil {
    public static void installPackage(Context context, String filePath) throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            InputStream in = new FileInputStream(filePath);
            // Writes the file as base.apk from offset 0, with length -1 meaning the size is not
            // known ahead.
            OutputStream out = session.openWrite("base.apk", 0, -1);
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // fsync makes the written bytes durable before close and commit.
            session.fsync(out);
            out.close();
            in.close();
            Intent result = new Intent("cn.dradaria.neopush.INSTALL_RESULT").setPackage(context.getPackageName());
            // Using sessionId as the request code gives each install its own PendingIntent.
            // FLAG_MUTABLE lets the installer add its status extras.
            session.commit(PendingIntent.getBroadcast(context, sessionId, result,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
        } finally {
            // Closing the session in finally releases it even when copying throws; a session
            // already committed goes on installing.
            session.close();
        }
    }
}
