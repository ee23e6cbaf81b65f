// Stand-in for Play Core's UpdateAvailability (the app store is not served), with the library's
// values.
package com.google.android.play.core.install.model;

public @interface UpdateAvailability {
    int UPDATE_NOT_AVAILABLE = 1;
    int UPDATE_AVAILABLE = 2;
}
