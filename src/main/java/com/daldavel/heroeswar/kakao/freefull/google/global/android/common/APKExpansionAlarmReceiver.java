/*
 * Handles the downloader's alarm broadcast by asking the expansion library to start
 * APKExpansionDownloaderService if a download is still needed.
 */
package com.daldavel.heroeswar.kakao.freefull.google.global.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class APKExpansionAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, APKExpansionDownloaderService.class);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The failure is only printed, and no download starts for this alarm.
			e.printStackTrace();
		}
	}
}
