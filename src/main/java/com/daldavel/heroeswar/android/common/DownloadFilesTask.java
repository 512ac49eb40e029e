/*
 * Downloads one player's avatar image over HTTP on a background thread, scales it to 100 by 100
 * pixels and stores it as PNG in the folder given by Hub2AvatarManager. The image is first written
 * as "<userID>.png_" and renamed to "<userID>.png" only when no request error was flagged, so
 * lookups that check for the ".png" name do not see a partly written file. After the attempt, the
 * user ID is removed from Hub2AvatarManager's pending request list so a later call can request
 * that avatar again.
 */
package com.daldavel.heroeswar.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadFilesTask extends AsyncTask<Pair<String,String>, Integer, Boolean> {
    
    @Override
    protected Boolean doInBackground(Pair<String,String>... playerAvatar) {
    	//  인자 확인
    	String userID = playerAvatar[0].first;
    	String strURL = playerAvatar[0].second;
    	boolean requestError = false;
    	
    	//  http 연결
    	HttpURLConnection conn = null; 
    	try {
			URL imageURL = new URL(strURL);
			conn = (HttpURLConnection) imageURL.openConnection();
			//  time out
			conn.setConnectTimeout(10000);
    	
			// getResponseCode sends the request and waits for the status; 500 and 404 flag an
			// error, while any other non-200 code leaves requestError false, so the rename below
			// is still attempted.
			int nResCode = conn.getResponseCode();
			Log.d("NETWORK", "http DOWNLOAD AVATAR : res Code : " + nResCode);

			switch (nResCode) {
			// http 연결 성공
			case HttpURLConnection.HTTP_OK:
				int nMaxContentSize = conn.getContentLength();
				Log.d("NETWORK", "Content Length : " + nMaxContentSize);

				/*************************************
				 * 			파일 저장
				 *************************************/
				// 저장 디렉토리 확인
				File	avatarPath = new File(Hub2AvatarManager.getAvatarPath());
				File	file = null;
				// An old temporary file for the same user is deleted before writing; when the
				// folder is missing it is created first.
				if( avatarPath.exists() ) {
					file = new File(avatarPath, userID + ".png_");
					if (file.exists())
						file.delete();
				}
				else {
					// 디렉토리 생성
					avatarPath.mkdir();
					
					// 파일 생성
					file = new File( avatarPath, userID + ".png_" );
				}
				
				BufferedInputStream bufin = new BufferedInputStream (conn.getInputStream());
				// 파일 출력 스트림
				FileOutputStream fout = new FileOutputStream(file);
				try {
					// 스트림 변환 후 100 x100 size로 저장 
					Bitmap bmp = BitmapFactory.decodeStream(bufin);
					// decodeStream gives null for data it cannot decode; throwing turns that into
					// the IOException path, which flags the request as failed.
					if (bmp == null)
						throw new IOException("Avatar image can't be decoded");
					// Scaling does not keep the aspect ratio: a 200 by 50 source also becomes 100
					// by 100.
					Bitmap imgScaleBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
					
					// png 포맷으로 압축 & 저장
					if(imgScaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)) 
					{
					    fout.flush();
					}
				} finally {
					//  스트림들 닫기
					bufin.close();			
					fout.close();
				}
					
				//	http 접속 종료
				conn.disconnect();
				
				break;
			//  http 오류
			case HttpURLConnection.HTTP_INTERNAL_ERROR: 
			case HttpURLConnection.HTTP_NOT_FOUND: 
				requestError = true;
				break;
			}
		}
    	//  접속 불가능한 경우
    	catch (MalformedURLException e) {
    		e.printStackTrace();
    		Log.e("NETWORK", "MalformedURL");
    		requestError = true;
		} 
    	//  기타 예외
    	catch (IOException e) {	
    		//  오류 메시지
    		e.printStackTrace();
    		Log.e("NETWORK", "IOException : URL Connection");
    		Log.e("ERROR", "MESSAGE : " + e.getMessage());
    		
    		if( "No space left on device".equals(e.getMessage()) )
    		{
    			// FIXME 저장 공간부족시에 처리
    		}

    		requestError = true;
		}		
    	//  먼저 연결을 시도한 설정과 상관없이 http 접속을 종료한다.
		finally {
			// Runs on every path, including after the explicit disconnect in the success branch.
			if( conn != null )
				conn.disconnect();
		}
    	
		//  접속을 성공한 경우 파일 이름을 바꾼다.
    	if (requestError == false) {
    		File file = new File(Hub2AvatarManager.getAvatarPath(), userID + ".png_" );
    		// The rename result is only logged; if it fails, the image stays under the ".png_"
    		// name and is not found by the lookups.
    		boolean ret = file.renameTo(new File(Hub2AvatarManager.getAvatarPath(), userID + ".png"));
    		
    		Log.d("NETWORK", "DOWNLOAD AVATAR DONE" + ret); 
    	}
    	else {
    		Log.e("ERROR", "Request Error");
    	}

    	//  Request list는 무조건 삭제한다.
    	Hub2AvatarManager.removeRequestList(userID);

		// true is the only return value and onPostExecute ignores it, so callers learn nothing
		// about the outcome from the result.
		return true;
    }
    
    protected void onProgressUpdate(Integer progress) {
    	
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
