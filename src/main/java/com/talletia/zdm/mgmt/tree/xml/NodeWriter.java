/*
 * Writes one ItemBuilder as a Node element. writeBody emits every NodeProperty in enum order,
 * giving Format and Type a nested shape, then the RTProperties block; getNextChild walks the
 * node's children and returns a NodeWriter for each, one level deeper and sharing the same parent
 * writer.
 */
package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.xmlcodec.SerializerCallback;
import com.talletia.zdm.xmlcodec.XmlWriteUtil;
import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.mgmt.tree.NodeProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

class NodeWriter implements SerializerCallback {
	/**
	 * The same MgmtTreeWriter is passed unchanged to every descendant writer.
	 */
	final MgmtTreeWriter parentWriter;
	ItemBuilder node;
	private Iterator childIterator;
	int depth;

	NodeWriter(MgmtTreeWriter parent) {
		this.parentWriter = parent;
	}

	/**
	 * A null props writes nothing; otherwise every RtProperty is written in enum order, each
	 * element named after its constant.
	 */
	private void writeRtProperties(XmlSerializer serializer, NodeProperties props)
			throws IOException {
		if (props != null) {
			serializer.startTag(null, "RTProperties");

            RtProperty[] props_list = RtProperty.values();
            for (RtProperty prop : props_list) {
                String value = prop.getValue(props);
                XmlWriteUtil.writeTextElement(serializer, prop.name(), value);
            }
			
			serializer.endTag(null, "RTProperties");
		}
	}

	@Override
	public SerializerCallback getNextChild() {
		NodeWriter child = null;
		if (childIterator != null && childIterator.hasNext()) {
			child = new NodeWriter(parentWriter);
			child.setNode((ItemBuilder) childIterator.next());
			// Example: a top-level node is at depth 1, its children at 2 and their children at 3.
			child.setDepth(depth + 1);
		}

		return child;
	}

	@Override
	public void setDepth(int i) {
		depth = i;
	}

	public void setNode(ItemBuilder node) {
		this.node = node;
		// childIterator stays null for a node without children, so getNextChild returns null at
		// once.
		ArrayList nodes = node.getChildren();
		if (nodes != null && nodes.size() > 0) {
			childIterator = nodes.iterator();
		}
	}

	@Override
	public void setValue(Object source) {
		setNode((ItemBuilder) source);
	}

	@Override
	public void writeBody(XmlSerializer serializer) throws IOException {
        // Enum constant names double as XML element names, so renaming a constant changes the
        // output.
        NodeProperty[] node_props_list = NodeProperty.values();
        for (NodeProperty node_prop : node_props_list) {
            String value = node_prop.getValue(this.node);
            
            String nodePropName = node_prop.name();
            // The format value becomes the name of an empty child element, so "int" is written as
            // an int element inside Format.
            if (nodePropName.equals( "Format" ) && value != null) {
                serializer.startTag(null, "Format");
                serializer.startTag(null, value);
                serializer.endTag(null, value);
                serializer.endTag(null, "Format");
            } else if (nodePropName.equals( "Type" ) && value != null) {
                serializer.startTag(null, "Type");
                serializer.startTag(null, "MIME");
                if(value != null ) {
                    serializer.text(value);
                } else {
                    serializer.text("type");
                }
                serializer.endTag(null, "MIME");
                serializer.endTag(null, "Type");
            }else {
                // All other properties, and Format or Type when their value is null, go through
                // writeTextElement under the constant's name.
                XmlWriteUtil.writeTextElement(serializer, nodePropName, value);
            }
        }
		writeRtProperties(serializer, node.getRtProperties());
	}

	@Override
	public void writeStart(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "Node");
	}

	@Override
	public void writeEnd(XmlSerializer serializer) throws IOException {
		serializer.endTag(null, "Node");
	}
}
