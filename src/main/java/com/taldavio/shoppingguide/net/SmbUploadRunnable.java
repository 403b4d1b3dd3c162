/*
 * Copies a local file to an SMB share in 2048-byte chunks and reports progress as a percentage to
 * UploadManager's worker handler, which relays it to the UI. The share root comes from the system
 * property shop.smb.url, with a fixed default, and the remote name is fileName appended to it. Any
 * existing remote file is deleted and recreated before writing. Every failure is only printed, so
 * callers get no error signal beyond progress stopping.
 */
package com.taldavio.shoppingguide.net;

import android.content.Context;
import android.os.Handler;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SmbUploadRunnable implements Runnable{
	private String filePath;
	private String fileName;
	private Handler handler;

	public SmbUploadRunnable(Context cxt, String filePath, String fileName){
		this.filePath = filePath;
		this.fileName = fileName;
		// Calling getInstance here creates the manager if it does not exist yet, so the first
		// SmbUploadRunnable built must receive a PersonalInformationActivity context.
		handler = UploadManager.getInstance(cxt).getWorkerHandler();
	}

	@Override
	public void run(){
		OutputStream os = null;
		FileInputStream fls = null;
		try{
			SmbFile sFile = null;

			sFile = new SmbFile(System.getProperty("shop.smb.url", "smb://127.0.0.1/User/") + fileName);
			if(sFile.exists()) {
			      sFile.delete();
			}
			sFile.createNewFile();

			File file = new File(filePath);
			fls = new FileInputStream(file);

			long fileSize = file.length();
			long totalBytes = 0;
			int bytesPerUpload = 2048;
			byte[] uploadData = new byte[bytesPerUpload];
			int bytesRead = -1;
			int percent = 0;

			URL url = sFile.getURL();
			if(null != url){
				URLConnection uc = url.openConnection();
			    if(null != uc){
			    	 uc.setConnectTimeout(30000);
			    	 os = uc.getOutputStream();
			    	 while((bytesRead = fls.read(uploadData)) != -1){
			    		 os.write(uploadData,0,bytesRead);
			    		 totalBytes += bytesRead;
			    		 // Percent comes from the bytes written so far; for example, a 10240-byte
			    		 // file gives 20 after the first full chunk and 100 after the last.
			    		 percent = (int)(totalBytes * 100 / fileSize);
			    		 // Each progress message is queued 50 ms later on the worker thread and
			    		 // carries the percent in arg1.
			    		 handler.sendMessageDelayed(handler.obtainMessage(UploadManager.MSG_PROGRESS, percent, 0), 50);
					 }
			    	 os.flush();
			    }
			}
		} catch(MalformedURLException e){
			e.printStackTrace();
		} catch(SmbException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} finally{
			if(os != null){
				try{
					os.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
			if(fls != null){
				try{
					fls.close();
				}  catch(IOException e){
					 e.printStackTrace();
				}
			}
		}
	}
}
