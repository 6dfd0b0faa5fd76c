/*
 * Checks the JAR or APK at sourceDir against its own manifest. Each file entry is read in full and
 * hashed with SHA-1, and the Base64 result is compared with the SHA1-Digest attribute that the
 * manifest lists for that entry. The outcome is saved as the string true or false under
 * signatureKey in ZdmConfiguration. getSignatureValue reads it back and clearSignature removes it.
 * readCertificates gets an entry's signer certificates in the same read-then-ask way.
 */
package com.talletia.zdm.application.misc;

import android.content.Context;
import android.util.Log;

import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.util.idgen.Base64Codec;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

public class SignatureVerifier {
	
	public final String signatureKey             = "conf_key_sing_val";
	private static final boolean enabled         = false;
	private static final boolean verbose         = false;
	private static final boolean debug           = false;
	
	public static Package definedPackage         = null;
	@SuppressWarnings("rawtypes")
	private static WeakReference cacheRef        = null;
	private static final String MANIFEST_NAME    = "AndroidManifest.xml";
	private static final String CERT_SF_PATH     = "META-INF/CERT.SF";
	private static final String CERT_RSA_PATH    = "META-INF/CERT.RSA";
	private static final String MANIFEST_PATH    = "META-INF/MANIFEST.MF";
	/**
	 * Matches signature files such as META-INF/CERT.SF or META-INF/CERT.RSA. These, and
	 * MANIFEST.MF, are exempt from the rule that every entry must have a digest and certificates.
	 */
	private static Pattern SIGNATURE_FILE_PATTERN = 
	        Pattern.compile("^META-INF/(.*)[.](SF|RSA|DSA)$");
	private static final Object lock             = new Object();
    static final String TAG         = "ZDM Signture";
    public final String signatureKeyName = "conf_key_sing_val";

	public String getSignatureValue(Context context){
		ZdmConfiguration config = ZdmConfiguration.getInstance(context);
        return config.getString(signatureKey,"");
	}
	
	/**
	 * The result starts as true, so an archive with no file entries passes. A null manifest fails
	 * at the first file entry, and any exception records false.
	 */
	public void verifySignature(Context context,String pkgName,String sourceDir) {
		boolean ret = false;
		
		JarFile jv = null;
		
		try {
			jv = new JarFile(sourceDir);
			Enumeration entries = jv.entries();
			
			final int BUFFER_SIZE = 4096;
	        byte[] buffer = new byte[BUFFER_SIZE];

	        Manifest manifest = jv.getManifest();
	        // One digest object is reused for every entry. Calling digest() below resets it, so
	        // each entry's hash covers only that entry.
	        MessageDigest digest = MessageDigest.getInstance("SHA1");

	        // Every entry must match the SHA1 digest listed in the manifest
	        ret = true;
	        while(entries.hasMoreElements()) {
				JarEntry je = (JarEntry)entries.nextElement();
				if(je.isDirectory()) {
					continue;
				}
				String name = je.getName();
				
                Log.i(TAG, "Signture name :"+name);
				
                Log.i(TAG, "Signture data.read" );
                
	            InputStream inputStream =
	                jv.getInputStream(je);
	            
	            if ((null == inputStream) || (null == manifest)) {
	            	Log.i(TAG, "InputStream data is null" );
	            	ret = false;
	                break;
	            }
	            
            	// The entry must be read to the end before getCertificates returns its signers,
            	// because JarFile checks signatures while the stream is read.
            	while (true) {
	                int result = inputStream.read(buffer);
	                if (result <= 0) {
	                    break;
	                }
	                digest.update(buffer, 0, result);
	            }
            	inputStream.close();
            	boolean sigFile = name.equals(MANIFEST_PATH)
            	        || SIGNATURE_FILE_PATTERN.matcher(name).matches();
            	
            	Attributes attr = null;
            	Log.i(TAG, "Signture attr.read" );
            	if (null != manifest) {
	                attr = manifest.getAttributes(name);
            	}
            	
                Attributes endEntryAttributes;
                endEntryAttributes = (null != attr)
                    ? new Attributes(attr)
                    : new Attributes();
                
                byte[] bytes = digest.digest();
                String tmpFileDigest = endEntryAttributes.getValue("SHA1-Digest");
                String fileb64 = new String(Base64Codec.encode(bytes));
                
                Log.i(TAG, "fileb64 is " + fileb64);
                Log.i(TAG, "inputfileb64 is " + tmpFileDigest);
                
                // A non-signature entry with no listed digest, or with no certificates after
                // reading, fails the whole check.
                if (!sigFile && ((tmpFileDigest == null) || (je.getCertificates() == null)))
                {
                	ret = false;
                	Log.i(TAG, "SHA1-Digest or certificate is missing" );
                	break;
                }
                
                // Hashes are compared only when the manifest lists a digest, so an exempt
                // signature file without one passes. The first mismatch stops the scan.
                if((fileb64 != null) && (tmpFileDigest != null))
                {
                	if(true != fileb64.equals(tmpFileDigest))
                	{
        				ret = false;
        				Log.i(TAG, "SHA1-Digest is different" );
                		break;
                	}
                }
	        }
	        jv.close();
	          
		} catch (Exception e) {
			e.printStackTrace();
			try {
				jv.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ret = false;
		}
		
		if (true == ret){
			ZdmConfiguration.getInstance(context).putString(this.signatureKey, "true");
			Log.i(TAG, "verifySignature val true" );
		} else {
			ZdmConfiguration.getInstance(context).putString(this.signatureKey, "false");
			Log.i(TAG, "verifySignature val false" );
		}
	}
	
    /**
     * Reads the entry to the end into the caller's scratch buffer and throws the bytes away, so
     * that getCertificates can return the signers. Returns null when reading fails with an
     * IOException or a RuntimeException.
     */
    public Certificate[] readCertificates(JarFile jv, JarEntry entry, byte[] readBuffer) {
    	Certificate[] certs = null;
    	try {
			InputStream is = new BufferedInputStream(jv.getInputStream(entry));
			while (true) {
				int count = is.read(readBuffer, 0, readBuffer.length);
				if (count == -1) {
					break;
				}
			}
			is.close();
			if (entry != null) {
				certs = entry.getCertificates();
			}
		} catch (IOException e) {
			Log.i(TAG, "Exception reading1 " + entry.getName() + " in " + jv.getName(), e);
		} catch (RuntimeException e) {
			Log.i(TAG, "Exception reading2 " + entry.getName() + " in " + jv.getName(), e);
		}
		return certs;
	}
	
	public void clearSignature(Context context){
		ZdmConfiguration.getInstance(context).removeKey(signatureKey);
	}

}
