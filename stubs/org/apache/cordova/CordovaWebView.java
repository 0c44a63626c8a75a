// Stand-in for Cordova's CordovaWebView: only the preferences the plug-ins read.
package org.apache.cordova;

public interface CordovaWebView {
    CordovaPreferences getPreferences();
}
