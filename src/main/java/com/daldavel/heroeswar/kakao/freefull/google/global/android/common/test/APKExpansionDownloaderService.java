/*
 * Configures the library's DownloaderService for this app by supplying a public key, a salt and
 * the alarm receiver's class name. The base class calls these getters, and the name points its
 * alarms back to APKExpansionAlarmReceiver.
 */
package com.daldavel.heroeswar.kakao.freefull.google.global.android.common.test;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class APKExpansionDownloaderService extends DownloaderService {
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return APKExpansionAlarmReceiver.class.getName();
    }
}
