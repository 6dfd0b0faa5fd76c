/*
 * Singleton that maps tree path keys to handler objects created by reflection from class names in
 * registerAll. Lookups match when a registered key occurs anywhere inside the given path, and the
 * reader and writer lookups skip values of the wrong interface. getSessionByType maps a type code
 * to one of two session entries, and dispatch uses it to send firmware-update commands to a
 * session. registerAll must run before any lookup, or every lookup returns null.
 */
package com.talletia.zdm.mos;

import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;

import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.session.BaseSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MoRegistry {
    private static final MoRegistry INSTANCE = new MoRegistry() ;
    /**
     * Keys are path strings and values are handler instances; each registration makes its own
     * instance, so a class listed under several keys gets several objects.
     */
    private HashMap handlers ;
    
    private MoRegistry () {
        handlers = new HashMap() ;
    }
    
    public static MoRegistry getInstance () {
        return INSTANCE ;
    }
    
    /**
     * Needs an accessible no-argument constructor; registering an existing key replaces the
     * earlier handler.
     */
    private void registerHandler ( String nodeName, String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException{
       Class cls = Class.forName(className) ;
       Object handler = cls.newInstance();
       handlers.put(nodeName, handler) ;
    }
    
    private FotaReader matchNodeKey ( String nodeName ) {
        Set set = handlers.keySet() ;
        String key = "" ;
        boolean find = false ; 
        for ( Iterator i = set.iterator() ; i.hasNext(); ) {
          key = (String)(i.next()) ;
          // Containment, not equality, decides a match, so the key "./DevInfo/Mod" also matches
          // "./DevInfo/Mod/x"; when several keys match, HashMap iteration order picks the one
          // returned.
          if ( -1 != nodeName.indexOf(key) && handlers.get(key) instanceof FotaReader ) {
            Logger.debug(this, "find key") ;
            find = true ;
            break ;
          }
        }
        // key still holds the last key inspected when nothing matched, so the find flag keeps that
        // key from being returned.
        FotaReader handler = find?((FotaReader)handlers.get(key)):null ;
        return handler ;
    }
  
    private FotaWriter matchAlertKey ( String nodeName ) {
        Set set = handlers.keySet() ;
        String key = "" ;
        boolean find = false ; 
        for ( Iterator i = set.iterator() ; i.hasNext(); ) {
          key = (String)(i.next()) ;
          if ( -1 != nodeName.indexOf(key) && handlers.get(key) instanceof FotaWriter ) {
            Logger.debug(this, "find key") ;
            find = true ;
            break ;
          }
        }
        FotaWriter handler = find?((FotaWriter)handlers.get(key)):null ;
        return handler ;
    }
    
    private CommandExecutor matchCommandKey(String path) {
		Set set = handlers.keySet();
		String key = "";
		boolean find = false;
		for (Iterator i = set.iterator(); i.hasNext();) {
			key = (String) (i.next());
			if (-1 != path.indexOf(key)) {
				Logger.debug(this, "find key");
				find = true;
				break;
			}
		}
		// Unlike the reader and writer lookups, the matched value is cast with no type check, so a
		// path whose matching key holds a non-CommandExecutor handler throws ClassCastException.
		CommandExecutor handler = find ? ((CommandExecutor) handlers.get(key))
				: null;
		return handler;
	}
    
    public int dispatch ( String uri, String correlator ) {
        // Dispatch goes on only when a firmware-update handler is registered; otherwise it returns
        // 0. With no notification message in the connection holder's context, type 2 is chosen.
        CommandExecutor  executor = (CommandExecutor)handlers.get( "./FUMO/FirmwareUpdate" ) ;
        if ( null != executor ) {
            // a session started by a push message (type 3) takes the Exec itself
            executor = (CommandExecutor)getSessionByType( null == FumoEngine.getInstance().getConnectionHolder().getContext().getNotificationMessage() ? 2 : 3 ) ;
            return executor.execute ( uri, correlator ) ;
        }
        return 0 ;
    }
    
    public BaseSession getSessionByType(int type) {
		BaseSession session = null;
		// Type 2 and any unknown type map to the firmware-update entry, and type 3 maps to the
		// notification entry; either gives null if not registered.
		switch (type) {
		case 2:
			session = (BaseSession) handlers.get("./FUMO/FirmwareUpdate");
			break;
		case 3:
			session = (BaseSession) handlers.get("./Notification/Nia");
			break;
		default:
			session = (BaseSession) handlers.get("./FUMO/FirmwareUpdate");
		}
		return session;
	}
    
    public BaseSession createSession(int type) {
        // Returns the shared registered instance, not a new session.
        return getSessionByType(type);
    }

    public FotaReader findNodeHandler ( String nodeName ) {
        return matchNodeKey( nodeName ) ;
    }
    
    public FotaWriter findAlertHandler ( String nodePath ) {
        return matchAlertKey(nodePath) ;
    }
    
    /**
     * Each group is registered in its own try block, so a failure ends only the rest of its own
     * group and later groups still register.
     */
    public void registerAll () {
        try {
            registerHandler ( "./FUMO/FirmwareUpdate", "com.talletia.zdm.mos.fumo.FumoSession" ) ;
            registerHandler ( "./FOTA/Mandatory", "com.talletia.zdm.mo.FOTAMandatory") ;
        } catch(Exception e) {
          Logger.error(this, e.getMessage());   
        }
        
        try {
            registerHandler ( "./Notification/Nia", "com.talletia.zdm.mo.notification.NiaSession" ) ;
        } catch(Exception e) {
             Logger.error(this, e.getMessage());  
        }   
        
        try {
        	registerHandler("/ZTE/AppAddr/SrvAddr/Addr", "com.talletia.zdm.mo.DMAcc");
			registerHandler("/ZTE/AppAddr/SrvAddr/AddrType", "com.talletia.zdm.mo.DMAcc");
			registerHandler("./DevDetail/SwV", "com.talletia.zdm.mo.DevDetail");
			registerHandler("./DevInfo/DevId", "com.talletia.zdm.mo.DevInfo");
			registerHandler("./DevInfo/Mod", "com.talletia.zdm.mo.DevInfo");
	    } catch (Exception localException) {
			Logger.error(this, localException.getMessage());
	    }
        
		try {
			// This group catches only the three reflective exceptions and prints their stack
			// traces instead of logging them.
			registerHandler("/synchronica/AppAddr/SrvAddr/Addr", "com.talletia.zdm.mo.CMCCDmAcc");
			registerHandler("/synchronica/AppAddr/SrvAddr/AddrType", "com.talletia.zdm.mo.CMCCDmAcc");
			registerHandler("./Settings/GPRS/APN", "com.talletia.zdm.mo.GprsSetting");
			registerHandler("./Settings/GPRS/Proxy", "com.talletia.zdm.mo.GprsSetting");
			registerHandler("./Settings/GPRS/Port", "com.talletia.zdm.mo.GprsSetting");
			registerHandler("./Settings/GPRS/CMNet/APN", "com.talletia.zdm.mo.GprsSettingCmnet");
			registerHandler("./Settings/GPRS/CMNet/Proxy", "com.talletia.zdm.mo.GprsSettingCmnet");
			registerHandler("./Settings/GPRS/CMNet/Port", "com.talletia.zdm.mo.GprsSettingCmnet");
			registerHandler("./Settings/DM/APN", "com.talletia.zdm.mo.DmApnSetting");
			registerHandler("./Settings/DM/Proxy", "com.talletia.zdm.mo.DmApnSetting");
			registerHandler("./Settings/DM/Port", "com.talletia.zdm.mo.DmApnSetting");
			registerHandler("./Settings/WAP/HomePage", "com.talletia.zdm.mo.WapSetting");
			registerHandler("./Settings/Streaming/MAX-UDP-PORT", "com.talletia.zdm.mo.StreamingSetting");
			registerHandler("./Settings/Streaming/MIN-UDP-PORT", "com.talletia.zdm.mo.StreamingSetting");
			registerHandler("./Settings/Streaming/To-NapID", "com.talletia.zdm.mo.StreamingSetting");
			registerHandler("./Settings/MMS/MMSC", "com.talletia.zdm.mo.MmsSetting");
			registerHandler("./Settings/AGPS/Server", "com.talletia.zdm.mo.AGPSSetting");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
    } 
    
    public CommandExecutor findCommandHandler ( String path ) {
        return matchCommandKey ( path ) ;
    } 
    
    public void reset () {
        
    }
    
    public void release () {
    }
    
    public void shutdown () {
        
    }
}
