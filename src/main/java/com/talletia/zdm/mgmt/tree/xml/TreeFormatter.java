package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.xmlcodec.TreeWalker;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.mgmt.tree.MgmtTree;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.WbxmlSerializer;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The walker and the indent level are static, so every call in the process shares them.
 */
public class TreeFormatter {
	private static final String TAG = "TreeFormatter";
    private static int indentLevel = 0;
    private static TreeWalker walker = new TreeWalker();

    /**
     * Write the MgmtTree as XML.
     *
     * @param tree   MgmtTree to be written
     * @param os     Stream to write to
     *
     * @throws IOException
     */
    public static void writeXml(MgmtTree tree, OutputStream os) throws IOException
    {

        XmlSerializer serializer = new KXmlSerializer();
        // A null encoding leaves the choice of encoding to the serializer.
        serializer.setOutput(os, null);
        writeTree(serializer, tree);
        // Closes any start tags still open and flushes the output.
        serializer.endDocument();
    }

    /**
     * A newline followed by one tab per indentLevel, e.g. level 2 gives "\n\t\t".
     */
    static void writeIndent(XmlSerializer serializer) throws IOException
    {
        serializer.text("\n");
        for( int i=0; i < indentLevel; i++ ) {
            serializer.text("\t");}
    }

    public static void writeTree(XmlSerializer serializer, MgmtTree tree) throws IOException
    {
        MgmtTreeWriter writer = new MgmtTreeWriter();
        writer.setTree(tree);
        walker.writeNode(serializer, writer);
    }

    public static void runSample(String[] args) throws IOException, XmlPullParserException
    {
            // Reads a fixed relative path. The tree is only changed in memory and nothing is
            // written back.
            FileInputStream inputStream = new FileInputStream("resource/mgmttree.xml");
          try {
          MgmtTree tree = TreeParser.parseXmlStream(inputStream);
          tree.setManufacturer((String) null);
          ((ItemBuilder) tree.getNodes().get(0)).setValue("0");
          ((ItemBuilder) tree.getNodes().get(0)).getRtProperties().setSize("");
          } finally {
          inputStream.close();
          }

    }
    /**
     * Returns the MgmtTree object converted to XML in a byte array.
     *
     * @param tree  MgmtTree object to convert
     * @return  Byte array containing the MgmtTree object in XML format
     * @throws  IOException
     */
    public static byte[] toXmlBytes(MgmtTree tree) throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        writeXml(tree, os);
        // Flush and close do nothing on a ByteArrayOutputStream, and toByteArray still works after
        // close.
        os.flush();
        os.close();
        return os.toByteArray();
    }

    /**
     * Write the MgmtTree as WBXML.
     *
     * @param tree  MgmtTree to be written
     * @param os    Stream to write to
     */
    public static void writeWbxml(MgmtTree tree, OutputStream os) throws IOException
    {
        // A serializer set up with the SyncML DM tag tables, so DM element names are encoded as
        // WBXML tokens.
        WbxmlSerializer serializer = SyncML.createDMSerializer();
        serializer.setOutput(os, null);
        writeTree(serializer, tree);
        serializer.endDocument();

    }
    
    public static byte[] toWbxmlBytes(MgmtTree tree) throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        writeWbxml(tree, os);
        os.flush();
        os.close();
        return os.toByteArray();

    }

    /**
     * Returns the MgmtTree object converted to XML in a byte array. Any errors
     * will result in an empty array.
     */
    public static byte[] toXmlBytesQuietly(MgmtTree tree)
    {
        // Any caught failure returns this zero-length array, never null. Other runtime exceptions,
        // such as NullPointerException, still propagate.
        byte[] result = new byte[0];
        try {
            result = toXmlBytes(tree);
        } catch (IllegalArgumentException e) {
			Logger.error(TAG, e.toString());
        } catch (IllegalStateException e) {
			Logger.error(TAG, e.toString());
        } catch (IOException e) {
			Logger.error(TAG, e.toString());
        }
        return result;
    }

    public static byte[] toWbxmlBytesQuietly(MgmtTree tree)
    {
        // Same contract as toXmlBytesQuietly: any caught failure returns a zero-length array.
        byte[] result = new byte[0];
        try {
            result = toWbxmlBytes(tree);
        } catch (IllegalArgumentException e) {
			Logger.error(TAG, e.toString());
        } catch (IllegalStateException e) {
			Logger.error(TAG, e.toString());
        } catch (IOException e) {
			Logger.error(TAG, e.toString());
        }
        return result;
    }
}
