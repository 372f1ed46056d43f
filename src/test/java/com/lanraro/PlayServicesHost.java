package com.lanraro;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Google Play services and Play Store, as a phone that runs this app has them installed: system
 * apps "com.google.android.gms" and "com.android.vending", enabled, new enough for the client library, and
 * signed with Google's release certificate. play-services-basement's GooglePlayServicesUtilLight accepts them
 * when GoogleSignatureVerifier finds that certificate among the ones the library knows, so the certificate
 * bytes are taken from the library itself (its first known Google certificate, which both packages carry on a
 * real phone). Under Robolectric only the package records exist: nothing answers bindService for them.
 */
final class PlayServicesHost {
    /** A current Play services build (24.xx); the client library asks for at least 12451000 (/1000 compared). */
    static final int GMS_VERSION_CODE = 244133038;

    private PlayServicesHost() {
    }

    static void install() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Signature google = new Signature(googleCertificate());
        shadowOf(pm).installPackage(systemApp("com.google.android.gms", GMS_VERSION_CODE, google));
        shadowOf(pm).installPackage(systemApp("com.android.vending", 84151110, google));
    }

    private static PackageInfo systemApp(String name, int versionCode, Signature signature) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.versionCode = versionCode;
        p.versionName = String.valueOf(versionCode);
        p.signatures = new Signature[]{signature};
        ApplicationInfo a = new ApplicationInfo();
        a.packageName = name;
        a.enabled = true;
        a.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_INSTALLED;
        p.applicationInfo = a;
        return p;
    }

    /** Google's release certificate as play-services-basement 18.x knows it (zzm.zza[0], bytes from zzj.zzf()). */
    private static byte[] googleCertificate() {
        try {
            Field known = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            known.setAccessible(true);
            Object first = ((Object[]) known.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(first);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-basement changed: Google certificate list not found", e);
        }
    }
}
