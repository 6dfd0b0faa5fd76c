/*
 * Restores SMS from vMessage text files in the backup folder and then refreshes the message
 * threads. compose prefers a single sms.vmsg file. Without it, compose reads smsinbox_bak.vmsg and
 * then smssend_bak.vmsg, or smssend_bak.vmsg alone when there is no inbox file. importSmsByVmsg
 * reads each file line by line, collects the lines between BEGIN:VMSG and END:VMSG, and imports
 * each block. The imports are counted in curNum, which is shared across both files.
 */
package com.talletia.backup.composer.sms;

import android.content.Context;

import com.talletia.backup.cloudbackup.utils.FileHelper;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vmsg.MessageSmsInterface;
import com.talletia.backup.format.vxx.vmsg.VMsg;
import com.talletia.backup.utils.VersionInfo3G;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SmsRestoreComposer extends Composer {

	public SmsRestoreComposer(Context context, String inPath) {
		super(context);

		setInPath(inPath);

		this.type = ComposerFactory.DataType.SMS;
		this.name = "Sms";

		totalNum = VersionInfo3G.getInstance_2().getSmsCount();
		curNum = 0;
	}

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public int compose() {
		// data from sms.vmsg
		BufferedReader smsBufferedReader = FileHelper
				.getFileReader(getPath()
						+ "sms.vmsg");

		// otherwise data from the separate inbox and sent backup files
		BufferedReader smsSendBufferedReader = null;
		int ret;

		if (smsBufferedReader == null) {
			smsBufferedReader = FileHelper.getFileReader(getPath()
					+ "smsinbox_bak.vmsg");
			if (smsBufferedReader == null) {
				smsBufferedReader = FileHelper.getFileReader(getPath()
						+ "smssend_bak.vmsg");
			} else // inbox file found, the sent file follows it
			{
				smsSendBufferedReader = FileHelper.getFileReader(getPath()
						+ "smssend_bak.vmsg");
			}
		}

		if (smsBufferedReader == null) {
			ret = 8197;
		} else {
			ret = 8194;

			curNum = 0;

			if (smsBufferedReader != null) {
				ret = importSmsByVmsg(smsBufferedReader);
				try {
					smsBufferedReader.close();
				} catch (IOException ex) {
					Logging.e(ex.getMessage());
				}
			}

			// The sent file is imported only when the inbox import ended with 8193. In every other
			// case it is just closed.
			if (ret == 8193) {
				// sent messages after the inbox
				if (smsSendBufferedReader != null) {
					ret = importSmsByVmsg(smsSendBufferedReader);
					try {
						smsSendBufferedReader.close();
					} catch (IOException ex) {
						Logging.e(ex.getMessage());
					}
				}
			} else if (smsSendBufferedReader != null) {
				try {
					smsSendBufferedReader.close();
				} catch (IOException ex) {
					Logging.e(ex.getMessage());
				}
			}

			// Threads are updated whenever a file was opened, even after a failed or cancelled
			// import.
			MessageSmsInterface sms = new MessageSmsInterface(context);
			sms.updateThreadsByList();
		}
		return ret;
	}

	private int importSmsByVmsg(BufferedReader buffer) {
		try {
			String line;
			List<String> oneVmsg;
			int ret = 8193;
			// Reading stops at end of file, or as soon as an import returns something other than
			// 8193.
			for (line = buffer.readLine(); (line != null)
					&& (ret == 8193); line = buffer
					.readLine()) {
				if (isCancel()) {
					ret = 8195;
					break;
				}
				if ("BEGIN:VMSG".equals(line)) {
					reporter.updateProcessStatus(this);
					oneVmsg = new LinkedList<String>();
					for (line = buffer.readLine(); (line != null)
							&& (!"END:VMSG".equals(line)); line = buffer
							.readLine()) {
						if (isCancel()) {
							ret = 8195;
							break;
						}
						oneVmsg.add(line);
					}
					// A cancel inside a block skips that block's import. A block cut off by end of
					// file is still imported with the lines read so far.
					if (ret == 8193) {
						ret = VMsg.import1Sms(oneVmsg, context);
						curNum++;
					} else
						break;
				}
			}

			if (ret == 8193) {
				reporter.updateProcessStatus(this);
			}
			return ret;
		} catch (Exception ex) {
			Logging.e(ex.getMessage());
		}

		// Any exception while reading or importing ends the whole file with 8194.
		return 8194;
	}

	@Override
	public String getFolderDir() {
		return "Sms";
	}
}
