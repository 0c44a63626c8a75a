/*
 * Parses the APK with the platform's PackageParser and then fills the parsed package's
 * certificates. Any Throwable from either step, errors included, is wrapped in a
 * PackageParseException that names the APK.
 */
package plugin.cache;

import android.content.Context;
import android.content.pm.PackageParser;

import com.base.bgcplugin.exception.PackageParseException;

import java.io.File;

/**
 * Parses a plugin APK's manifest and collects its signing certificates.
 */
public class PackageParserUtil {

    public static PackageParser.Package parsePackage(Context context, File apk, int flags) throws PackageParseException {
        try {
            PackageParser parser = new PackageParser();
            PackageParser.Package pkg = parser.parsePackage(apk, flags);
            PackageParser.collectCertificates(pkg, false);
            return pkg;
        } catch (Throwable t) {
            throw new PackageParseException("parse package failed : " + apk, t);
        }
    }
}
