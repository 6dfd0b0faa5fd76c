/*
 * Handles a server-initiated notification. The raw message is turned into hex and split into
 * digest, trigger, UI mode, initiator, session id and server id. The digest is checked against the
 * account that the session context loads for that server id. If the tree profile allows the UI
 * mode, a SyncSession runs with a NiaObserver as event handler, after the transport is built from
 * configuration. Tree-profile state is saved before that session and restored after it. As a
 * CommandExecutor, the class also takes firmware-update Exec commands, stores the requested
 * operation in configuration and starts a firmware-update session.
 */
package com.talletia.zdm.mo.notification;

import com.talletia.zdm.fumo.tree.dm.DmTreeFactory;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.http.ConnectionListener;
import com.talletia.zdm.http.HttpTransportAgent;
import com.talletia.zdm.http.ProxyConfig;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.mos.CommandExecutor;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.session.BaseSession;
import com.talletia.zdm.sync.session2.SyncSession;
import com.talletia.zdm.util.idgen.Base64Codec;
import com.talletia.zdm.util.idgen.SecurityUtils;

public class NiaSession extends BaseSession implements CommandExecutor {

	public static final int NIA_SESSION_TYPE = 2;
	private static final String DOWNLOAD_AND_UPDATE = "DownloadAndUpdate";
	private static final String DOWNLOAD = "Download";
	private static final String UPDATE = "Update";
	private static final String OPERATION_DOWNLOAD_AND_UPDATE = "FUMO_OPERATION_DOWNLOAD_AND_UPDATE";
	private String tag = "notification";
	private String digest;			// Digest of the NIA Message
	private String trigger;			// Trigger of the Session
	private String versionMode;		// Version and Mode of the Session
	private int uiMode;				// Mode of the Session
	private int initiator;			// Initializer of the Session
	private String sessionId;		// Session Identifier
	private String serverId;		// Server Identifier
	private ConnectionListener listener;
	/**
	 * Created once per NiaSession; execute gives it the tree profile before any call that forwards
	 * to the profile.
	 */
	private NiaObserver observer;

	public NiaSession() {
		this.observer = new NiaObserver();
	}

	private static byte hexDigitValue(char ch)
    {
		// Looks the digit up in an uppercase table to get 0 to 15; hexToBytes uppercases its input
		// first, so lowercase digits still resolve.
		return (byte) "0123456789ABCDEF".indexOf(ch);
    }

	/**
	 * Removes and returns the first num characters, so each call consumes the buffer from the
	 * front and the order of calls fixes the field layout; a shorter buffer makes substring throw.
	 */
	private String takeChars(StringBuffer inputMessage1, int num) {
		String output = inputMessage1.substring(0, num);
		inputMessage1.replace(0, num, "");
		return output;
	}

	// Digest = MD5(B64(MD5(serverId:password)):nonce:B64(MD5(trigger)))
	private boolean verifyDigest(byte[] digest, byte[] trigger,
			String serverId) {
		// The account that setServer has just reloaded from the tree for this server id.
		DmAccount account = this.sessionContext.getMgmtObjectA();
		String TreeServerId = account.getServerId();
		Logger.error(this.tag, "TreeServerId:" + new String(this.digest));
		// Only an account whose stored server id equals the parsed one can pass; any other id
		// returns false without hashing.
		if (TreeServerId.equals(serverId)) {
			String password = account.getServerAuthSecret();
			// The account's stored auth data serves as the nonce, decoded with the platform
			// default charset.
			String nonce = new String(account.getServerAuthDataBytes());
			byte[] triggerBase64 = Base64Codec.encode(SecurityUtils
					.md5(trigger));
			byte[] serverBase64 = Base64Codec.encode(SecurityUtils
					.md5((serverId +
							":" + password).getBytes()));
			byte[] Digest;
			Digest = SecurityUtils.md5((new String(serverBase64)
					+ ":" + nonce
					+ ":" + new String(triggerBase64)).getBytes());
			Logger.error(this.tag, "Digest:" + new String(Digest));
			Logger.error(this.tag, "digestData:" + new String(digest));
			// Compares the 16 raw MD5 bytes with the digest bytes decoded from the message's first
			// 32 hex digits.
			if (java.util.Arrays.equals(digest, Digest)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads two hex digits per byte after uppercasing, so "a1" becomes 0xA1; an odd trailing digit
	 * is ignored, and null or empty input gives null.
	 */
	private static byte[] hexToBytes(String hexString) {
        byte result[] ;
        if ( hexString==null || hexString.equals("") ) {
            result = null ;
          }
          else {
        	  hexString = hexString.toUpperCase();
        	  int nLen = hexString.length() ;
        	  int nLen2Pair = nLen/2 ;
        	  char array[] = hexString.toCharArray() ;
        	  result = new byte[nLen2Pair] ;
        	  for ( int i = 0 ; i<nLen2Pair ; i++ ) {
        		  result[i] = (byte)((hexDigitValue(array[i*2])<<4) |
        			  hexDigitValue(array[i*2+1])) ;
        	  }
          }
		return result;
    }

	  private StringBuffer bytesToHex ( byte[] data ) {
		  StringBuffer hexString = new StringBuffer("") ;
		  String hex ;
		  for ( int i = 0 ; i < data.length; i++ ) {
			  // Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff";
			  // single digits are zero-padded so every byte yields exactly two lowercase digits.
			  hex = Integer.toHexString( data[i] & 0xFF) ;
			  if ( hex.length() == 1 ) {
				  hex = '0' + hex ;
			  }
			  hexString.append(hex) ;
		  }
		  return hexString ;
	  }

	  /**
	   * Writes fumo_phase and the chosen operation to configuration, then gives this session's
	   * context to the type-2 session and triggers a user-request firmware-update session.
	   * DownloadAndUpdate is tested before Download and Update because it contains both words, and
	   * any other operation falls back to the full download-and-update value.
	   */
	  private void saveFumoOperation ( String operation ) {
		  //保存状态
		 configAgent.setInt("fumo_phase", 2) ;
		 //保存fumo Operation
		 if (-1 != operation.indexOf( DOWNLOAD_AND_UPDATE )) {
			 Logger.debug(tag, "performFumoSession saveDownloadAndUpdate");
			 configAgent.setString("fumo_Operation", OPERATION_DOWNLOAD_AND_UPDATE) ;
		 }
		 else if(-1 != operation.indexOf( DOWNLOAD )){
			 Logger.debug(tag, "performFumoSession saveDownload");
			 configAgent.setString("fumo_Operation", DOWNLOAD) ;
		 }else if(-1 != operation.indexOf( UPDATE )) {
			 Logger.debug(tag, "performFumoSession saveUpdate");
			 configAgent.setString("fumo_Operation", UPDATE) ;
		 } else{
			 Logger.debug(tag, "performFumoSession else saveUpdate");
			 configAgent.setString("fumo_Operation", OPERATION_DOWNLOAD_AND_UPDATE) ;
		 }
		 FumoEngine.getInstance().getManagementObjectManager().getSessionByType (NIA_SESSION_TYPE).setSessionContext( this.sessionContext ) ;
		 FumoEngine.getInstance().triggerFumoSession2 ( "org.openmobilealliance.dm.firmwareupdate.userrequest" ) ;
	  }

	  @Override
	  public int execute ( String uri, String data ) {
		  Logger.debug(tag, "enter execute,uri:"+uri+"correlator:"+data);
		  // Only URIs that contain the firmware-update path are acted on; the result is 0 either
		  // way, and the correlator is only logged.
		  if ( -1 != uri.indexOf("./FUMO/FirmwareUpdate") ) {
			  Logger.debug(tag, "do FUMO");
			  saveFumoOperation (uri) ;
		  }
		  return 0;
	  }

	 /**
	  * After any header is dropped, the hex is consumed in order: 32 digits of digest, 3 of
	  * version and mode, 1 holding the initiator bit, 6 skipped, 4 of session id, 2 giving the
	  * server-id length in bytes, then the server id.
	  */
	 public void parseNotification(byte[] inputMessage) {
		Logger.debug(tag, "parseNotification come in");
		if ( inputMessage.length == 0 ) {
			Logger.debug(tag, "parseNotification input length ="+inputMessage.length);
		}
		StringBuffer strBuffer = bytesToHex(inputMessage) ;
		// drop the 6-byte push header when present
		if(strBuffer.substring(0, 8).equalsIgnoreCase("010603c4")) {
			// Drops 12 hex digits, the 6 bytes the check names; input shorter than 4 bytes makes
			// the substring(0, 8) check throw.
			strBuffer=new StringBuffer(strBuffer.substring(12,strBuffer.length()));
		}
		Logger.debug(tag, "parseNotification strBuffer:"+strBuffer);
		// The trigger is everything after the digest, so it still holds the header fields parsed
		// below.
		this.trigger = strBuffer.substring(32);
		Logger.debug(tag, "parseNotification trigger:"+this.trigger);
		this.digest = (takeChars(strBuffer, 32));
		Logger.debug(this, "parseNotification digest:"+this.digest);
		this.versionMode = (takeChars(strBuffer, 3));
		Logger.debug(this, "parseNotification versionMode:"+this.versionMode);
		// uiMode keeps the low two bits of the 12-bit version and mode value; for example "0B3" is
		// 0xB3 and gives 3.
		this.uiMode = ((Integer.valueOf(this.versionMode, 16)).intValue() & 0x3);
		Logger.debug(this, "parseNotification uiMode:"+this.uiMode);
		// Only bit 0x8 of this digit counts, shifted down to 0 or 1; for example digit "9" gives
		// 8, then 1.
		this.initiator = ( (Integer.valueOf(takeChars(strBuffer, 1), 16)).intValue() & 0x8);
		this.initiator >>= 3;
		Logger.debug(this, "parseNotification initiator:"+this.initiator);
		// The six digits read first are discarded, and the four read next become the session id,
		// converted from hex to a decimal string, so "00ff" becomes "255".
		this.sessionId = takeChars(strBuffer, 6);
		this.sessionId = takeChars(strBuffer, 4);
		this.sessionId = ""
				+ (Integer.valueOf(this.sessionId, 16)).intValue();
		this.sessionContext.setSessionId(this.sessionId);
		Logger.debug(this, "parseNotification sessionId:"+this.sessionId);
		// The length counts bytes, so the server id takes twice as many hex digits; "04" reads 8
		// digits.
		int idlength = (Integer.valueOf(takeChars(strBuffer, 2), 16)).intValue();
		Logger.debug(this, "parseNotification idLength:"+idlength);
		this.serverId = takeChars(strBuffer, idlength * 2);
		Logger.debug(this, "parseNotification serverId:"+this.serverId);
	}

	@Override
	public void setUserDecision(boolean accept) {
	}

	@Override
	public void execute() {
		Logger.debug(this.tag, "doSession enter");
		parseNotification(this.sessionContext.getNotificationMessage());
		Logger.error(this, "getServerID = "+getServerId());
		DmTreeFactory.init(this.configAgent);
		// Order matters here: setServer loads the account that verifyDigest reads, and
		// setTreeProfile must come before checkUiMode and the other observer calls that
		// dereference the profile.
		this.sessionContext.setServer(getServerId(), this.configAgent.getTree());
		if (!verifyDigest(getDigestBytes(), getTriggerBytes(), getServerId())) {
			// Returning here leaves no event handler, listener or transport set.
			Logger.error(this.tag, "nia digest verification failed, session not started");
			return;
		}
		// The context's tree profile must be a NiaTreeProfile or this cast throws.
		this.observer.setTreeProfile((NiaTreeProfile) this.sessionContext.getTreeProfile());
		// If the profile rejects the UI mode, execute ends without running a session or touching
		// profile state.
		if (this.observer.checkUiMode(getUiMode())) {
			this.sessionContext.setEventHandler(this.observer);
			this.listener = this.observer.getResult();
			if (this.listener != null) {
				FumoEngine.getInstance().getConnectionManager().addConnectionListener(this.listener);
			}
			// Profile state is saved and then serialized through onReset before the sync session
			// runs, and it is restored once session.execute returns.
			this.observer.saveProfile();
			this.observer.onReset();
			configureTransport();
			SyncSession session = new SyncSession(this.sessionContext);
			session.execute();
			this.observer.restoreProfile();
			Logger.debug(this, "nia session exit!");
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void stop() {
	}

	public byte[] getDigestBytes() {
		byte [] result = hexToBytes(this.digest) ;
		return result ;
	}

	public byte[] getTriggerBytes() {
		byte [] result = hexToBytes(this.trigger) ;
		return result;
	}

	/**
	 * Decodes the hex server id with the platform default charset; serverId must already be set by
	 * parseNotification, since hexToBytes returns null for an empty string.
	 */
	public String getServerId() {
		byte [] bytes = hexToBytes(this.serverId) ;
		return new String(bytes) ;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public int getUiMode() {
		return this.uiMode;
	}

	public int getInitiator() {
		return this.initiator;
	}

	/**
	 * Builds the HTTP transport from configuration and stores it on this session and in the
	 * context; without a config agent it returns and leaves both unchanged. The defaults are 3
	 * attempts and a 300000 ms timeout.
	 */
	void configureTransport() {
		 if(this.configAgent == null){
			 return;
		 }
		 String addr = this.configAgent.getString("cmcc_server_addr", "http://dm.carrier.example:7001");
		 boolean isProxy = this.configAgent.getBoolean("dm_proxy", false);
		 String proxyAddr;
		 int proxyPort;
		 ProxyConfig proxyConfig = null;
		 // A proxy config is built only when dm_proxy is true; otherwise null is passed to
		 // createTransportAgent.
		 if (isProxy) {
			 proxyAddr = this.configAgent.getString("dm_proxy_addr", null);
			 proxyPort = this.configAgent.getInt("dm_proxy_port", 80);
			 Logger.debug(this, "NiaSession's transportAgent's parameter: proxy addr:"
			 +proxyAddr+" port:"+proxyPort);
			 proxyConfig = new ProxyConfig(2);
			 proxyConfig.setHost(proxyAddr);
			 proxyConfig.setPort(proxyPort);
		 }
		 HttpTransportAgent httpAgent = FumoEngine.getInstance().getConnectionManager().createTransportAgent(addr, proxyConfig);
		 int retryTimes = this.configAgent.getInt("retry_times", 3);
		 httpAgent.setMaxAttempts(retryTimes);
		 long timeout = (long)this.configAgent.getInt("retry_millionseconds", 300000);
		 httpAgent.setTimeoutMillis(timeout);
		 this.transportAgent = httpAgent;
		 this.sessionContext.setTransportAgent(this.transportAgent);
		 Logger.debug(this, "httpAgent.getNumRetry : " + httpAgent.getMaxAttempts());
		 Logger.debug(this, "httpAgent.getDelay : " + httpAgent.getTimeoutMillis());
		 Logger.debug(this, "httpAgent.url : " + addr);
	}
}
