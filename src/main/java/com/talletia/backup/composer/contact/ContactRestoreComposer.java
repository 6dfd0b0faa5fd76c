package com.talletia.backup.composer.contact;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vcard.PhoneBookImport;

import java.io.File;

/**
 * The class implement the function of restoring contact,
 * extends class Composer
 */
@SuppressWarnings("unused")

public class ContactRestoreComposer extends Composer {

	private static String LOG_TAG = "ContactRestoreComposer";

	PhoneBookImport pbImport = null;


     
	@Override
	public boolean init() {
		return true;
	}

	private String contactFileName = "contact.vcf";

	public ContactRestoreComposer(Context c,String path) {
		super(c);
		
		this.type = ComposerFactory.DataType.PHONEBOOK;
		totalNum = CommonFunctions.getItemCountFromBackupXml(type);
		this.setInPath(path);
	}

	@Override
	public int compose() {
		Log.d(LOG_TAG, "restore compose begin");
		int result = 8193;
		pbImport = new PhoneBookImport(this);
		
		// locate the vCard file; quit when the backup folder cannot be listed

		if(!getContactFileName()){
				 return  8197;
			 }
			 
		String contactVcf = "file://"  +this.path + contactFileName;
		Uri fileUri = Uri.parse(contactVcf);
		  result = pbImport.ReadVCF_Impr(fileUri, 0);
		return result;
	}
	@Override
	public String getFolderDir() {
		return "Contact";
	}

	@Override
    public void onEnd(int result)
    {
        if(result == 8195 && pbImport != null)
        {
            pbImport.stopImport();
        }

        super.onEnd(result);
    }
	private boolean getContactFileName(){
		boolean result = false;
		File[] file = null;
		File path_File = new File(this.path);
		 file = path_File.listFiles();
		 // listFiles returns null when the path is not a readable directory, which makes compose
		 // return 8197. An empty folder still counts as found and keeps the default name
		 // contact.vcf.
		 if(file != null){
			 result = true;
			 if(file.length > 0){
			 for(File f: file){
				 String ving = f.getPath();
					// This is a substring test on the full path, so the first listed entry
					// containing ".vcf" anywhere, for example "old.vcf.bak", is chosen; listing
					// order is unspecified.
					if (ving.contains(".vcf")) {
						contactFileName = CommonFunctions.getFileNameFromPath(ving);	
				 break;
					}
				}
			 }
		 }
		 return result;
		 
	}
}
