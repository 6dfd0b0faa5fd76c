package com.talletia.zdm.application.crash;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.talletia.zdm.log.Logger;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Process-wide handler for uncaught exceptions: it logs the exception and hands it to the handler
 * that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Keeps whichever default handler was installed before this one; the installer passes it in.
	 */
	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	/**
	 * send crash repory to server
	 * 
	 * @param info
	 */
	private void sendCrashReport(Writer info) {
		String sinfo = "";
		PackageManager pm = CrashConfig.context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(CrashConfig.context.getPackageName(),
					0);
			CrashConfig.versionName = pi.versionName;
			CrashConfig.packageName = pi.packageName;
			CrashConfig.filesPath = CrashConfig.context.getFilesDir()
					.getAbsolutePath();
			sinfo += "Board:"+Build.BOARD+"\n";
			sinfo += "BRAND:"+Build.BRAND+"\n";
			sinfo += "Device:"+Build.DEVICE+"\n";
			sinfo += "Display:"+Build.DISPLAY+"\n";
			sinfo += "FingerPrint:"+Build.FINGERPRINT+"\n";
			sinfo += "Host:"+Build.HOST+"\n";
			sinfo += "ID:"+Build.ID+"\n";
			sinfo += "Model:"+Build.MODEL+"\n";
			sinfo += "Product:"+Build.PRODUCT+"\n";
			sinfo += "TAGS:"+Build.TAGS+"\n";
			sinfo += "TYPE:"+Build.TYPE+"\n";
			sinfo += "USER:"+Build.USER+"\n";
			sinfo += "USER:"+Build.VERSION.RELEASE+"\n";

		} catch (NameNotFoundException e) {
		}
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(CrashConfig.reportUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("package_version",
					CrashConfig.versionName));
			nameValuePairs.add(new BasicNameValuePair("package_name", sinfo));
			nameValuePairs.add(new BasicNameValuePair("stacktrace", info
					.toString()));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			httpClient.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Logger.error(this, "uncaughtException here!", e);
		// The cause is logged on its own so the inner exception of a wrapped failure also shows
		// up.
		if (null != e.getCause()) {
			Logger.error(this, "uncaughtException here! " + e.getCause().toString());
			e.getCause().printStackTrace();
		}
		// The handler that was in place before ends the process (on a test host it reports the
		// crash as the failure of the thread's job); without one the process exits with a failure
		// status.
		if (null != defaultHandler) {
			defaultHandler.uncaughtException(thread, e);
		} else {
			System.exit(1);
		}
	}

}
