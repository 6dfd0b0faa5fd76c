package com.talletia.zdm.mgmt.tree.xml;

import static org.junit.Assert.assertEquals;

import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.mgmt.tree.MgmtTree;
import com.talletia.zdm.syncml.model.VerDtd;

import org.junit.Test;

public class TreeFormatterTest {

    private static ItemBuilder node(String name, String format, String type, String value) {
        ItemBuilder node = new ItemBuilder();
        node.setName(name);
        node.setFormat(format);
        node.setType(type);
        node.setData(value);
        return node;
    }

    /** Every field of the tree, nodes depth first. */
    private static String describe(MgmtTree tree) {
        StringBuilder sb = new StringBuilder(tree.getVerDtd().getValue() + "|" + tree.getManufacturer()
                + "|" + tree.getModel());
        for (Object node : tree.getNodes()) {
            describe((ItemBuilder) node, sb);
        }
        return sb.toString();
    }

    private static void describe(ItemBuilder n, StringBuilder sb) {
        sb.append("\n[").append(n.getUri()).append('|').append(n.getFormat()).append('|')
                .append(n.getType()).append('|').append(n.getData()).append('|').append(n.getAcl())
                .append('|').append(n.getValue()).append('|').append(n.getVersion());
        if (n.getRtProperties() != null) {
            sb.append('|').append(n.getRtProperties().getTimestamp());
        }
        for (Object child : n.getChildren()) {
            describe((ItemBuilder) child, sb);
        }
        sb.append(']');
    }

    @Test
    public void treeWrittenAsXmlReadsBackTheSame() throws Exception {
        ItemBuilder ext = node("Ext", "node", null, null);
        ext.setPath("./Vendor");
        ext.setAcl("Get=*&Replace=srv");
        ext.setTitle("extension");
        ItemBuilder leaf = node("Url", "chr", "text/plain", "http://127.0.0.1/a?x=1&y=<2>");
        leaf.setVersion("3");
        leaf.setTimestamp("20261215T235900Z");
        ItemBuilder sub = node("Sub", "node", null, null);
        sub.addChild(node("Count", "int", "text/plain", "42"));
        ext.addChild(leaf);
        ext.addChild(sub);
        MgmtTree tree = new MgmtTree(new ItemBuilder[] { ext }, new VerDtd("1.2"), "Talletia", "T1");

        String expected = describe(tree);
        assertEquals(expected, describe(TreeParser.parseXmlBytes(TreeFormatter.toXmlBytes(tree))));
    }
}
