package com.fenmelio.appconsent.core.util;

import android.annotation.SuppressLint;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class ReleaseTree extends Timber.Tree {

    // Only warnings (5), errors (6) and assertions (7) are written; lower priorities are dropped.
    @Override
    @SuppressLint("LogNotTimber")
    public void log(int priority, String tag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Numbers match android.util.Log WARN, ERROR and ASSERT; any other priority, including
        // out-of-range values, logs nothing.
        if (priority == 5) {
            Log.w(tag, message, throwable);
        } else if (priority == 6) {
            Log.e(tag, message, throwable);
        } else if (priority == 7) {
            Log.wtf(tag, message, throwable);
        }
    }
}
