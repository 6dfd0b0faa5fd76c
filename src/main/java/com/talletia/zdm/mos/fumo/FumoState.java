/*
 * Holds the FUMO node values for one root URI and copies them between memory and the management
 * tree. addListener writes the State node; removeListener reads State, both package URLs, package
 * data, version and name. The root URI must be set before either call, since every node path is
 * the root URI followed by a fixed suffix.
 */
package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.tree.access.TreePerformer;
import com.talletia.zdm.fumo.tree.api.ReportHandler;
import com.talletia.zdm.mos.SessionListener;
import com.talletia.zdm.log.Logger;

import java.io.Serializable;

public class FumoState implements SessionListener, Serializable{
       /**
        * Suffixes appended to the root URI to address each node.
        */
       public static final String STATE_PATH = "/State";
       public static final String DOWNLOAD_AND_UPDATE_PKG_URL_PATH = "/DownloadAndUpdate/PkgURL";
       public static final String UPDATE_PKG_DATA_PATH = "/Update/PkgData";
       public static final String DOWNLOAD_PKG_URL_PATH = "/Download/PkgURL";
       public static final String PKG_VERSION_PATH = "/PkgVersion";
       public static final String PKG_NAME_PATH = "/PkgName";

       private static final long serialVersionUID = 1L;
       /**
        * Null until set; resolvePath then builds paths beginning with "null".
        */
       private String rootUri = null;
       private String state;
       private String downloadAndUpdateUrl;
       private String updatePkgData;
       private String downloadUrl;
       private String pkgVersion;
       private String pkgName;
       
       /**
        * Example: root "./FUMO/FirmwareUpdate" and STATE_PATH give "./FUMO/FirmwareUpdate/State".
        */
       private String resolvePath(String path) {
               return rootUri + path;
       }
       
       public String getRootUri() {
               return rootUri;
       }
       

       // Writes the state node into the tree, opening it first if needed.
       @Override
       public void addListener(ReportHandler treePerformer) {
    	   
    	    // The handler is cast to TreePerformer for open and close, so it must be one; the tree
    	    // is closed again after the write.
    	    Logger.debug(this, "Fumomomo serialize");
    	    if (!((TreePerformer)treePerformer).isOpen()) {
    	    	Logger.error(this, "serialize isOpen == false");
    	    	((TreePerformer)treePerformer).open();
    	    } else {
    	    	Logger.error(this, "serialize isOpen == true");
    	    }
    	    
		   // Writes the progress string, e.g. "50" after FumoSession.setProgress(50).
		   treePerformer.setNodeValue(resolvePath(STATE_PATH), getState());
		   ((TreePerformer)treePerformer).close();
       }

       public void setRootUri(String rootUri) {
               this.rootUri = rootUri;
       }
       
       public String getState() {
               return state;
       }

       // Reads the FUMO nodes below the root URI from the tree.
       @Override
       public void removeListener(ReportHandler treePerformer) {
            
       
	      // Opens the tree without checking its state, then overwrites every field with the tree's
	      // values, state included.
	      Logger.debug(this, "Fumomomo deserialize");
    	  ((TreePerformer)treePerformer).open();
    	  setState(treePerformer.getNodeValue(resolvePath(STATE_PATH)));


          // FumoSession.runDlSession may later replace this with the download-only URL.
          String downUrl = treePerformer.getNodeValue(resolvePath(DOWNLOAD_AND_UPDATE_PKG_URL_PATH));
          Logger.info(this, "downloadAndupdatePkgurl from Tree : " + downUrl);
          setDownloadAndUpdateUrl(downUrl);
          
          setUpdatePkgData(treePerformer.getNodeValue(resolvePath(UPDATE_PKG_DATA_PATH)));
          setDownloadUrl(treePerformer.getNodeValue(resolvePath(DOWNLOAD_PKG_URL_PATH)));
          setPkgVersion(treePerformer.getNodeValue(resolvePath(PKG_VERSION_PATH)));
          setPkgName(treePerformer.getNodeValue(resolvePath(PKG_NAME_PATH)));
       }

       public void setState(String state) {
               this.state = state;
       }

	public String getDownloadAndUpdateUrl() {
		return downloadAndUpdateUrl;
	}

	public void setDownloadAndUpdateUrl(String downloadAndUpdateUrl) {
		this.downloadAndUpdateUrl = downloadAndUpdateUrl;
	}

	public String getUpdatePkgData() {
		return updatePkgData;
	}

	public void setUpdatePkgData(String updatePkgData) {
		this.updatePkgData = updatePkgData;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPkgVersion() {
		return pkgVersion;
	}

	public void setPkgVersion(String pkgVersion) {
		this.pkgVersion = pkgVersion;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

    
}
