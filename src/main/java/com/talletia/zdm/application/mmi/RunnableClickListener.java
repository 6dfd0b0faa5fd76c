/*
 * Serves as both a dialog click listener and a view click listener. Each click starts the task on
 * a new thread, away from the UI thread; a null task makes clicks do nothing.
 */
package com.talletia.zdm.application.mmi;

import android.content.DialogInterface;
import android.view.View;

public class RunnableClickListener implements DialogInterface.OnClickListener,View.OnClickListener{

	private Runnable task = null;
	
	public RunnableClickListener(Runnable runnable) {
		task = runnable;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if(task != null) {
			new Thread(task).start();;
		}
	}

	public void onClick(View v) {
		if(task != null) {
			new Thread(task).start();;
		}
	}

}
