/*
 * Restarts the expansion-file download when this receiver's broadcast arrives. onReceive passes
 * the intent to DownloaderClientMarshaller, which starts APKExpansionDownloaderService only if a
 * download is still required; a NameNotFoundException is printed and otherwise ignored.
 */
package com.daldavel.heroeswar.kakao.freefull.google.global.android.common.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class APKExpansionAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, APKExpansionDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
