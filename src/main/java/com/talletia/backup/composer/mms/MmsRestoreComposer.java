/*
 * Restores MMS messages from vMessage text files in the Mms backup folder. compose picks the input
 * files and feeds each through importMmsByVmsg. That method splits the text into BEGIN:VMSG to
 * END:VMSG blocks and hands each block to VMsg.import1Mms. The expected total comes from
 * VersionInfo3G rather than from the files. curNum counts the blocks handed to the importer and is
 * reported through reporter.
 */
package com.talletia.backup.composer.mms;

import android.content.Context;

import com.talletia.backup.cloudbackup.utils.FileHelper;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vmsg.VMsg;
import com.talletia.backup.utils.VersionInfo3G;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The class implement the function of restoring mms,
 * extends class Composer
 */
@SuppressWarnings("unused")
public class MmsRestoreComposer extends Composer {

    public MmsRestoreComposer(Context co,String path)
    {
        super(co);
        this.setInPath(path);
        this.type = ComposerFactory.DataType.MMS;
        this.name = "Mms";

        this.totalNum = VersionInfo3G.getInstance_2().getMmsCount();
        this.curNum = 0;
    }

    @Override
    public boolean init()
    {
        return true;
    }

    @Override
    public int compose()
    {
        BufferedReader mmssendReader = null;
        BufferedReader mmsReader = null;
        int result = 8193;

        String mmsFilePath = this.getPath() + "mms.vmsg";
        mmsReader = FileHelper.getFileReader(mmsFilePath);

        // mms.vmsg is used alone when present. Otherwise mmsinbox_bak.vmsg is read first and
        // mmssend_bak.vmsg second. When the inbox file is also missing, mmssend_bak.vmsg becomes
        // the only input.
        if(mmsReader == null) {
            mmsFilePath = this.getPath() + "mmsinbox_bak.vmsg";
            mmsReader = FileHelper.getFileReader(mmsFilePath);
            if(mmsReader == null) {
                mmsFilePath = this.getPath() + "mmssend_bak.vmsg";
                mmsReader = FileHelper.getFileReader(mmsFilePath);
            } else {

                mmsFilePath = this.getPath() + "mmssend_bak.vmsg";
                mmssendReader = FileHelper.getFileReader(mmsFilePath);
            }
        }

        // If none of the three names gives a reader, the result is 8197.
        if(mmsReader == null)
        {
            return 8197;
        }

        result = 8194;
		curNum = 0;

        if(mmsReader != null)    {
            result = this.importMmsByVmsg(mmsReader);
            try {
                mmsReader.close();
            } catch (IOException e) {
                Logging.e(e.getMessage());
            }
        }

        if(mmssendReader != null) {
            // The sent file is imported only when the first import returned 8193, but its reader
            // is closed either way.
            if(result ==  8193) {
                result = this.importMmsByVmsg(mmssendReader);
            }
            try {
                mmssendReader.close();
            } catch (IOException e) {
                Logging.e(e.getMessage());
            }
        }

        return result;
    }

    private int importMmsByVmsg(BufferedReader reader)
    {
        int result = 8193;
        try {
            String line;
            line = reader.readLine();

            // Lines outside a block are skipped, and the loop stops after the first block whose
            // import does not return 8193.
            while(line != null && result == 8193)
            {
                if(isCancel())
                {
                    result = 8195;
                    break;
                }

                if("BEGIN:VMSG".equals(line))
                {
                    reporter.updateProcessStatus(this);

                    List<String> lst = new LinkedList<String>();

                    line = reader.readLine();
                    // The BEGIN and END lines are not added to lst. If the file ends before
                    // END:VMSG, the lines gathered so far are still imported as one block.
                    while(line != null && ! "END:VMSG".equals(line))
                    {
                        if(isCancel())
                        {
                            result = 8195;
                            break;
                        }
                        lst.add(line);
                        line = reader.readLine();
                    }

                    // A cancel inside a block exits here with 8195, and the partial block is not
                    // imported.
                    if(result != 8193)
                    {
                        break;
                    }

                    result = VMsg.import1Mms(lst, context);
                    // curNum advances even when this block's import did not return 8193.
                    curNum++;
                }

                line = reader.readLine();
            }

            if(8193 == result)
            {
                reporter.updateProcessStatus(this);
            }

        } catch (Exception e1) {
            // Any exception from reading or importing, including an I/O error, turns the result
            // into 8194.
            Logging.e(e1.getMessage());
            result = 8194;
        }
        return result;
    }
    @Override
    public String getFolderDir() {
        return "Mms";
    }
}
