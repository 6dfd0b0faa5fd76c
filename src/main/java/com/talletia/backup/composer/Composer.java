/*
 * Base for one backup or restore unit: a subclass supplies init, compose and its folder name, and
 * this class derives the working path under a root, counts progress and forwards start, per-item
 * and end events to an optional reporter. setOutPath or setInPath has to run before path is used
 * or cleared.
 */
package com.talletia.backup.composer;

import android.content.Context;

import com.talletia.backup.cloudbackup.utils.FileHelper;
import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.reporter.IProgressReporter;

import java.io.File;
import java.util.HashMap;

/**
 * 备份过程中的一个备份组件实体
 **/
public abstract class Composer {

	public abstract int compose();

	protected IProgressReporter reporter;
	protected ComposerFactory.DataType type;
	protected String path;
	protected String name;
	protected int curNum;
	protected int totalNum;
	protected long size;
	protected Context context;
	/**
	 * Read and written only through synchronized accessors, so a cancel set from another thread is
	 * seen by the running unit.
	 */
	protected boolean isCancel = false;
	protected Object attached;

	public Composer(Context context) {
		this.context = context;
	}

	
	/**
	 * Default for subclasses that keep no count map; callers get null.
	 */
	public HashMap<String, Object> getBackupCountIDsMap() {
		return null;
	}
	
	public Object getAttached(){
		return attached;
	}
	public void setAttached(Object o){
		this.attached = o;
	}
	
	public Context getContext() {
		return this.context;
	}

	public synchronized void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public synchronized boolean isCancel() {
		return isCancel;
	}

	public abstract boolean init();

	public abstract String getFolderDir();

	public String getName() {
		return name;
	}

	public ComposerFactory.DataType getType() {
		return type;
	}

	public int getCurNum() {
		return curNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public long getSize() {
		return size;
	}

	public void setReporter(IProgressReporter reporter) {
		this.reporter = reporter;
	}

	public void setOutPath(String outPath) {
		// Avoids a doubled separator: root "/sdcard/bk" or "/sdcard/bk/" with folder "sms" both
		// give "/sdcard/bk/sms/".
		if(outPath.endsWith(File.separator)){
			path = outPath + getFolderDir() + File.separator;
		}else{
			path = outPath + File.separator + getFolderDir() + File.separator;
		}
		
		CommonFunctions.mkSdDir(path);
	}

	/**
	 * Builds path the same way as setOutPath but creates no directory.
	 */
	public void setInPath(String inPath) {
		if(inPath.endsWith(File.separator)){
			path = inPath + getFolderDir() + File.separator;
		}else{
			path = inPath + File.separator + getFolderDir() + File.separator;
		}
		
	}

	public String getPath() {
		return path;
	}

	public void onStart() {
		if (reporter != null) {
			reporter.updateStartStauts(this);
		}
	}

	public void increaseComposed() {
		curNum++;
		if (reporter != null) {
			reporter.updateProcessStatus(this);
		}
	}

	public void onEnd(int result) {
		if (reporter != null) {
		    // A cancelled unit sends no end report; getType must be non-null here since its
		    // ordinal identifies the unit.
		    if(!isCancel)
			reporter.updateEndStatus(getType().ordinal(), result);
		}
	}
	
	public void clearData(){
		FileHelper fh = new FileHelper();
		Logging.d("clearData delte dir:"+path);
		fh.delDir(path);
		
	}
	
}
