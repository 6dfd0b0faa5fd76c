/*
 * Writes every SMS reported by MessageSmsInterface into one UTF-8 sms.vmsg file under the output
 * path, one vMessage string for each index from 0 to totalNum - 1. The count and size are read
 * once in the constructor, and compose returns 8197 at once when the count is zero. Each iteration
 * reports progress before checking for cancellation, so the reporter sees curNum for the item
 * about to be written.
 */
package com.talletia.backup.composer.sms;

import android.content.Context;

import com.talletia.backup.cloudbackup.utils.FileHelper;
import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vmsg.MessageSmsInterface;
import com.talletia.backup.format.vxx.vmsg.VMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SmsBackupComposer extends Composer {
	MessageSmsInterface sms = null;

	public SmsBackupComposer(Context context, String outPath) {
		super(context);
		setOutPath(outPath);
		this.type = ComposerFactory.DataType.SMS;
		this.sms = new MessageSmsInterface(context);
		this.name = "Sms";
		totalNum = sms.getBackupCount();
		size = sms.getBackupDataSize();
	}

	@Override
	public boolean init() {
		return false;
	}

	@Override
	public int compose() {
		if (totalNum == 0) {
			return 8197;
		}
		int ret = 8193;

		String fullFileName = getPath()
				+ "sms.vmsg";
		File vmsgFile = null;
		Writer okFileWriter = null;
		try {
			vmsgFile = new FileHelper(context).creatFile(fullFileName);
			okFileWriter = new OutputStreamWriter(new FileOutputStream(
					vmsgFile), "utf-8");
		} catch (IOException ex) {
			Logging.e(ex.getMessage());
			return 8194;
		}
		for (curNum = 0; curNum < totalNum; curNum++) {
			reporter.updateProcessStatus(this);
			// Cancelling deletes the whole output directory, including the partly written file,
			// and ends with 8195.
			if (isCancel()) {
				String delPath = this.path;
				CommonFunctions.deleteDirRecursion(delPath);
				ret = 8195;
				break;
			}
			String vmsgStr = VMsg.export1SmsVmsgStr(sms, curNum);
			if (vmsgStr == null) {
				ret = 8194;
				break;
			}
			try {
				okFileWriter.write(vmsgStr);
			} catch (IOException ex) {
				ret = 8194;
				Logging.e(ex.getMessage());
				break;
			}
		}
		// The final progress report, with curNum equal to totalNum, is sent only when the loop ran
		// to the end with ret still 8193.
		if (ret == 8193) {
			reporter.updateProcessStatus(this);
		}
		if (okFileWriter != null) {
			try {
				okFileWriter.close();
			} catch (IOException ex) {
				ret = 8194;
				Logging.e(ex.getMessage());
			}
		}
		return ret;
	}

	@Override
	public String getFolderDir() {
		return "Sms";
	}

}
