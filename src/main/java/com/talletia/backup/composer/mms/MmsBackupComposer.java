/*
 * Writes every MMS message as vMessage text into a single UTF-8 file, mms.vmsg, under the
 * composer's path. The constructor takes the message count and size from a MessageMmsInterface.
 * compose then loops curNum over that count and asks VMsg for each message's text. On each pass it
 * reports progress through reporter and checks for cancellation.
 */
package com.talletia.backup.composer.mms;

import android.content.Context;

import com.talletia.backup.cloudbackup.utils.FileHelper;
import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vmsg.MessageMmsInterface;
import com.talletia.backup.format.vxx.vmsg.VMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The class implements the backup compose of mms, extends class Composer
 */
@SuppressWarnings("unused")
public class MmsBackupComposer extends Composer{
    MessageMmsInterface mms = null;

    public MmsBackupComposer(Context c, String path)
    {
        super(c);
        this.setOutPath(path);
        this.type = ComposerFactory.DataType.MMS;
        mms = new MessageMmsInterface(c);
        this.name = "Mms";

        this.totalNum = mms.getBackupCount();
        this.size = mms.getBackupDataSize();
    }

    @Override
    public boolean init()
    {
        return true;
    }

    @Override
    public int compose()
    {
        // With no messages, 8197 is returned before any file is created.
        if(totalNum == 0)
        {
            return 8197;
        }

        int result = 8193;
        String mmsFilePath = this.getPath() + "mms.vmsg";

         Writer fileOut = null;
         try
        {
            FileHelper tool = new FileHelper(context);
            // A failure to create or open the file returns 8194 before any progress is reported.
            File mmsfile = tool.creatFile(mmsFilePath);
             fileOut = new OutputStreamWriter(new FileOutputStream(mmsfile),"utf-8");
        }catch(IOException ie)
        {
            Logging.e(ie.getMessage());
            return 8194;
        }
        if(fileOut != null)
        {
        	// curNum is both the index passed to VMsg and the field current at each
        	// updateProcessStatus(this) call.
        	for(curNum=0; curNum<totalNum; curNum++)
			{
				reporter.updateProcessStatus(this);
				if(isCancel())
				{
					// Cancellation removes the whole output folder, while the other failures below
					// stop the loop but leave the partly written file in place.
					CommonFunctions.deleteDirRecursion(this.path);
					result = 8195;
					break;
				}
				try
				{
					String str = VMsg.export1MmsVmsgStr(mms, curNum);
	
					if(str==null)
					{
						result = 8194;
						break;
					}
					else
					{
						try
						{
							fileOut.write(str);
						}
						catch (IOException e)
						{
							Logging.e(e.getMessage());
							result = 8194;
							break;
						}
					}
				}
				catch(OutOfMemoryError me)
				{
					// An OutOfMemoryError while building one message's text ends the loop with
					// 8194 and is not rethrown.
					me.printStackTrace();
					result = 8194;
					break;
				}
			}
		}
        
        if(8193 == result)
        {
            reporter.updateProcessStatus(this);
        }
		
        if(fileOut != null)
        {
            try {
                // A close failure turns even a complete export into 8194, since text buffered by
                // the writer may not have reached the file.
                fileOut.close();
            } catch (IOException e) {
                result = 8194;
                Logging.e(e.getMessage());
            }
        }

        return result;
    }

    @Override
    public String getFolderDir() {
        return "Mms";
    }



}
