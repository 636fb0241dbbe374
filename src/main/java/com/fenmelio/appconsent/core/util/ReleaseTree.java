package com.fenmelio.appconsent.core.util;

import android.annotation.SuppressLint;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class ReleaseTree extends Timber.Tree {

    // Only warnings, errors and assertions are written; lower priorities are dropped.
    @Override
    @SuppressLint("LogNotTimber")
    public void log(int priority, String tag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Priorities other than these three, out-of-range values included, log nothing.
        if (priority == Log.WARN) {
            Log.w(tag, message, throwable);
        } else if (priority == Log.ERROR) {
            Log.e(tag, message, throwable);
        } else if (priority == Log.ASSERT) {
            Log.wtf(tag, message, throwable);
        }
    }
}
