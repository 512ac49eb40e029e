package com.daldavel.heroeswar.kakao.freefull.google.global.android.common;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Supplies the licensing key, the salt and the alarm receiver class to the expansion downloader.
 */
public class APKExpansionDownloaderService extends DownloaderService
{
	// You must use the public key belonging to your publisher account
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// You should also modify this salt
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
 
	@Override
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		// Must name the receiver declared for the alarm, or the alarm cannot restart this service.
		return APKExpansionAlarmReceiver.class.getName();
	}
}
