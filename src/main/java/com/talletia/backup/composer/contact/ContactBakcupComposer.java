/*
 * Exports all contacts into one vCard file, contact.vcf, inside the output folder, using a
 * PhoneBookExport whose item count and data size are read once in the constructor. compose
 * brackets the export with onStart and onEnd and deletes the output folder when the export result
 * is not 8193.
 */
package com.talletia.backup.composer.contact;

import android.content.Context;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vcard.PhoneBookExport;

import java.io.File;

/**
 * The class implements the backup compose of contact, extends class Composer
 */
public class ContactBakcupComposer extends Composer {

    private PhoneBookExport pbExport = null;
    private static String LOG_TAG = "ContactBakcupComposer";



    public ContactBakcupComposer(Context context, String path) {
        super(context);
        this.setOutPath(path);

        this.type = ComposerFactory.DataType.PHONEBOOK;
        pbExport = new PhoneBookExport(this, null, null);
        this.totalNum = pbExport.getPhoneBookItemNum();
        this.size =  pbExport.getBackupDataSize();
    }

    @Override
    public boolean init()
    {
        return false;
    }

    @Override
    public int compose()
    {
        Log.d(LOG_TAG, "backup compose begin");
        int ret;
        this.init();

        // With no contacts, 8197 is returned at once, and neither onStart nor onEnd is called.
        if(totalNum == 0)
        {
            ret = 8197;
        }

        else
        {
            onStart();
            //export the contacts to vcf files
            String contactPath = this.path + "/"+"contact.vcf";
			ret = pbExport.WriteVCF_Exp(contactPath);
			
			// Any result other than 8193 removes the whole output folder, so no partial
			// contact.vcf stays behind; onEnd still receives the failing code.
			if(ret != 8193)
			{
				File tmpPath = new File(this.path);
				if(tmpPath.exists())
				{
					CommonFunctions.deleteDirRecursion(this.path);
				}
			}
		
            onEnd(ret);
        }

        return ret;
    }

    @Override
    public String getFolderDir() {
        return "Contact";
    }

    @Override
    public int getTotalNum() {
        return totalNum;
    }
    @Override
    public long getSize()
    {
        return size;
    }
 	public static String encodeContactGroupWithQP(String in)
    {
    	return null;
        
    }    

}
