/*
 * Keeps a cache of avatar PNG files named "<id>.png" in a "hub_img" folder under the app cache
 * directory, and starts downloads for missing ones. setContext must be called before any
 * path-based method, since every path is built from the stored Context, and
 * downloadAvatarImgWithURL also casts that Context to Activity to run the task from the UI thread.
 * A static list of IDs with downloads in flight stops duplicate requests; it is filled here and
 * cleared by DownloadFilesTask through removeRequestList, both under the class lock.
 */
package com.daldavel.heroeswar.android.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Hub2AvatarManager 
{
	private static	Context					_context = null;
	
	public static void setContext(Context context) 
	{
		Hub2AvatarManager._context = context;
	}

	static Context getContext() 
	{
		return Hub2AvatarManager._context;
	}
	
	/**
	 * IDs with a pending download; DownloadFilesTask removes each one after its attempt, whether
	 * or not it succeeded.
	 */
	static private ArrayList<String> requestList = new ArrayList<String>();
	
	public	static	synchronized	void	removeRequestList(String strAvatarFileId) {
		requestList.remove(strAvatarFileId);
	}
	
	/*	Public method															*/
	
	public static String getAvatarPath() 
	{
		// The folder is not created here; isExistAvatar and deleteCachedAvatar create it when
		// missing.
		return _context.getCacheDir().getAbsolutePath() + "/hub_img";
	}

	public static void deleteCachedAvatar() 
	{
		File avatarPath = new File(getAvatarPath());
		if (avatarPath.exists() == false)
			avatarPath.mkdir();

		if (avatarPath.list().length == 0)
			return;

		for (File file : avatarPath.listFiles()) 
		{
			file.delete();
		}
	}

	public static boolean isExistAvatar(String strAvatarFileId) {
		File avatarPath = new File(Hub2AvatarManager.getAvatarPath());
		if (avatarPath.exists() == false)
			avatarPath.mkdir();

		// 파일이 존재하면 return path 아니면 return empty
		String strFilePath = getAvatarFileName(strAvatarFileId);
		// getAvatarFileName returns an empty string when the ".png" file is absent, so this covers
		// the missing-file case.
		if (strFilePath.isEmpty()) {
			return false;
		}

		File file = new File(strFilePath);
		return file.exists();
	}
	
	public static String getAvatarFileName( String strUserID ) 
	{
		File file = new File(getAvatarPath() + "/" + strUserID + ".png");
		if (file.exists()) return file.getAbsolutePath();

		return "";
	}
	
	public static String getAvatarFileName( long i64UserID ) 
	{
		// Same lookup keyed by a numeric user number, written in decimal in the file name.
		File file = new File(getAvatarPath() + "/" + i64UserID + ".png");
		if (file.exists()) return file.getAbsolutePath();

		return "";
	}	
	
	/**
	 * Returns false when the avatar folder is missing; otherwise returns the result of deleting
	 * the resolved path.
	 */
	public static boolean removeAvatarByUserNo( long i64UserNo )
	{
		File file = new File(getAvatarPath());
		if (file.exists() == false) return false;
		
		String	strFilePath = getAvatarFileName( i64UserNo );
		file = new File(strFilePath);
		
		return file.delete();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException 
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) 
			out.write(buffer, 0, read);
	}
	
	/**
	 * Returns at once if the file is cached or a request for the ID is pending; the ID is recorded
	 * before the task is posted, so repeat calls during the download are ignored.
	 */
	public static synchronized void downloadAvatarImgWithURL(String strAvatarFileId, String strURL) 
	{
		// 1. 이미지 저장 디렉토리에 파일이 존재하는지 체크한다.
		if (isExistAvatar(strAvatarFileId) == true)			return;
		if(requestList.contains(strAvatarFileId) == true)	return;
		
		requestList.add(strAvatarFileId);
		
		Log.d("dmix", "request size : " + requestList.size() + " [0] " + requestList.get(0));
		
		// 2. url 설정
		((Activity)getContext()).runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The task is created and executed on the UI thread through the Activity; the
				// download itself then runs in the background.
				DownloadFilesTask dTask = new DownloadFilesTask();
				dTask.execute(new Pair<String, String>(strAvatarFileId, strURL));
				}
			});
		
		// The cache trim below does not wait for the download started above.
		Log.d("dmix", "request size : " + requestList.size() + " [0] " + requestList.get(0));
		
		// 3. 캐쉬사이즈로 이미지를 다운받기 전, 혹은 후 이미지 크기를 제한한다.
		removeAvatarByCacheSize(300);
	}

	public static byte[] getUserAvatar(String strAvatarFileId) 
	{
		String		fileName = getAvatarFileName(strAvatarFileId);
		if (fileName.isEmpty())	return	null;

		File file = new File(fileName);
		if (file.canRead() == false || file.exists() == false) return null;

		int size = (int) file.length();

		byte[] bytes = new byte[size];
		try 
		{
			InputStream buf = new FileInputStream(file);
			int read;
			// Loops because read may return fewer bytes than asked; on an exception the array is
			// still returned, with unread bytes left as zero.
			for (int offset = 0; offset < size; offset += read)
				read = buf.read(bytes, offset, size - offset);

			buf.close();
		} 
		catch (FileNotFoundException e) 
		{
			Log.e("ERROR", "FileNotFoundException");
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Log.e("ERROR", "IOException");
			e.printStackTrace();
		}
		catch (IndexOutOfBoundsException e) 
		{
			Log.e("ERROR", "IndexOutOfBoundsException");
			e.printStackTrace();
		}
		catch (Exception e) {
			Log.e("ERROR", e.getLocalizedMessage());
		}

		Log.d("AVATAR", "read byte length : " + bytes.length);
		return bytes;// 이 바이트를 넘겨줘야함.
	}
	
	/**
	 * -1 marks a missing avatar, so callers can tell it apart from an empty file of length 0.
	 */
	public static int getUserAvatarLength(String strAvatarFileId)
	{
		String		fileName = getAvatarFileName(strAvatarFileId);
		if(!fileName.isEmpty())
		{
			File file = new File(fileName);
			
			if(file.exists() == true)
			{
				return	(int) file.length();
			}
		}
		
		return	-1;
	}

	/**
	 * Sorts newest first and deletes from the end, removing the excess plus a margin of about 50.
	 * With 360 files and nCacheSize 300, i runs from 1 to 109, deleting files[359] down to
	 * files[251] and keeping the 251 newest. Returns -1 in every case.
	 */
	public static int removeAvatarByCacheSize(int nCacheSize) 
	{
		File avatarDir = new File(getAvatarPath());

		File[] files = avatarDir.listFiles();
		if (files.length > nCacheSize) 
		{
			// 최근 수정된 순으로 정렬한다.
			Arrays.sort(files, new Comparator<File>() 
			{
				public int compare(File o1, File o2) 
				{
					// Newer files sort first; comparing instead of subtracting avoids overflow
					// when narrowing the long timestamps to int.
					if (o1.lastModified() > o2.lastModified()) 
					{
						return -1;
					} 
					else if (o1.lastModified() < o2.lastModified()) 
					{
						return +1;
					} 
					else 
					{
						return 0;
					}
				}
			});
			int index = files.length;

			// 가장 오래된 파일부터 초과분에 여유분을 더한 만큼 삭제
			for (int i = 1; i < files.length - nCacheSize + 50; i++) 
			{
				files[index - i].delete();
			}
		}

		return -1;
	}
}
