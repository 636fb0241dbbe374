/*
 * Stand-in for Google Play services' AdvertisingIdClient, which no package registry here serves:
 * the device's advertising id is a random id made once per process, or the system property
 * "advertising.id" when it is set (blank: the device gives none).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /**
     * Context ignored; unlike Play services, never throws, even on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(System.getProperty("advertising.id", DEVICE_ID));
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
