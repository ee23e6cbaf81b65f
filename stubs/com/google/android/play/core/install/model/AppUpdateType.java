// Stand-in for Play Core's AppUpdateType (the app store is not served), with the library's values.
package com.google.android.play.core.install.model;

public @interface AppUpdateType {
    int IMMEDIATE = 1;
}
