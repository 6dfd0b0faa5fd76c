/*
 * Writes a MgmtTree through the serializer callback steps: writeStart opens MgmtTree with its
 * xmlns attribute, writeBody emits Man, Mod and VerDTD, getNextChild hands out one NodeWriter per
 * top-level node, and writeEnd closes the element. setTree or setValue must come first, since the
 * other methods read the tree and the iterator it sets up.
 */
package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.xmlcodec.SerializerCallback;
import com.talletia.zdm.xmlcodec.XmlWriteUtil;
import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.mgmt.tree.MgmtTree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

public class MgmtTreeWriter implements SerializerCallback {
	private MgmtTree tree;
	/**
	 * Stays null when the tree has no nodes, so getNextChild returns null on its first call.
	 */
	private Iterator nodeIterator;

	@Override
	public SerializerCallback getNextChild() {
		NodeWriter child = null;
		// Each call advances the shared iterator, yielding nodes in list order and null once they
		// run out.
		if (nodeIterator != null && nodeIterator.hasNext()) {
			child = new NodeWriter(this);
			child.setNode((ItemBuilder) nodeIterator.next());
			// Top-level nodes start at depth 1; NodeWriter adds one per level below.
			child.setDepth(1);
		}
		return child;
	}

	@Override
	public void setDepth(int i) {
		// tree is top level
	}

	public void setTree(MgmtTree tree) {
		this.tree = tree;
		ArrayList nodes = tree.getNodes();
		if (nodes != null && nodes.size() > 0) {
			nodeIterator = nodes.iterator();
		}
	}

	@Override
	public void setValue(Object source) {
		setTree((MgmtTree) source);
	}

	@Override
	public void writeBody(XmlSerializer serializer) throws IOException {
		XmlWriteUtil.writeTextElement(serializer, "Man", tree.getManufacturer());
		XmlWriteUtil.writeTextElement(serializer, "Mod", tree.getModel());
		// getVerDtd() must be non-null here, since getValue() is called on it directly.
		XmlWriteUtil.writeTextElement(serializer, "VerDTD", tree.getVerDtd().getValue());
	}

	@Override
	public void writeStart(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "MgmtTree");
		serializer.attribute(null, "xmlns", "syncml:dmddf1.2");
	}

	@Override
	public void writeEnd(XmlSerializer serializer) throws IOException {
		serializer.endTag(null, "MgmtTree");
	}
}
