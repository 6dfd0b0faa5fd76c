/*
 * Turns the APPAUTH entries of a parsed provisioning document into one management subtree: a
 * single interior node named AppAuth that holds a chr-format leaf for every authentication key
 * each entry carries. main runs the same conversion on a file and writes the result as tree XML.
 */
package com.talletia.zdm.tree.format;

import com.talletia.zdm.omacp.provisioning.Characteristic;
import com.talletia.zdm.omacp.provisioning.CharacteristicList;
import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;
import com.talletia.zdm.omacp.provisioning.impl.OmacpParser;
import com.talletia.zdm.tree.SyncTree;
import com.talletia.zdm.tree.TreeNode;
import com.talletia.zdm.tree.node.MgmtException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AppAuthLoader {
	static final String[]  AUTH_KEYS = {"AAUTHLEVEL", "AAUTHTYPE", "AAUTHNAME", "AAUTHSECRET", "AAUTHDATA"};
	
	/**
	 * Returns null when the entry has no value for the key, so absent keys produce no leaf.
	 */
	private static NodeData buildEntry (Characteristic auth, String name) {
		String value = auth.getValue (name);
		NodeData data = (value == null) ? null : new NodeData(NodeData.TYPE_LEAF);
		
		if (data != null) {
			data.setProperty("format", "chr");

			data.setProperty("name", name);
			data.setProperty("value", value);
			
		}
		

		
		return data;
	}
	
	/**
	 * 构造AppAuth树
	 */
	public static TreeNode loadAppAuth (ProvisioningDoc omacp) throws MgmtException {
		// All leaves go directly under AppAuth, in AUTH_KEYS order for each entry, so two entries
		// that both carry AAUTHNAME yield two leaves with that name.
		CharacteristicList authList = omacp.getCharacteristic("APPLICATION", "w7").getChildList ("APPAUTH");
		
		NodeData nodeAppAuth = new NodeData(NodeData.TYPE_NODE);
		nodeAppAuth.setProperty("name", "AppAuth");
		nodeAppAuth.setProperty("format", "node");
		
		for (Characteristic auth : (Iterable<Characteristic>) authList) {
			for (String key : AUTH_KEYS) {
				NodeData value = buildEntry (auth, key);
				
				if (value != null) {
					nodeAppAuth.addChild (value);
				}
			}
		}
		
		// The subtree comes from buildNode, which does not fill in node paths or URIs.
		return nodeAppAuth.buildNode ();
	}
	
	
	public static void main (String[] args) throws MgmtException, IOException, XmlPullParserException {
		FileInputStream fis = new java.io.FileInputStream ("resource/dmacc_1.xml");
		SyncTree tree;
		try {
		
			OmacpParser.initKxmlParser ();
			ProvisioningDoc doc = OmacpParser.parseStream(fis);
			TreeNode appAuth = AppAuthLoader.loadAppAuth (doc);
		
		
			tree = new SyncTree ();
		
		
			tree.setRootNode (appAuth);
		
		} finally {
			fis.close ();
		}
		byte[] data = TreeFormatter.toBytes (tree);
		
		FileOutputStream fos = new FileOutputStream ("resource/out.xml");
		try {
			fos.write (data);
			fos.flush ();
		} finally {
			fos.close ();
		}
	}
}
