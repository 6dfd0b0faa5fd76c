package com.talletia.zdm.syncml.model.decoder;

import com.talletia.zdm.mgmt.tree.MgmtTree;
import com.talletia.zdm.mgmt.tree.xml.MgmtTreeHandler;
import com.talletia.zdm.mgmt.tree.xml.TreeParser;
import com.talletia.zdm.syncml.DmException;
import com.talletia.zdm.syncml.model.AddElement;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AtomicElement;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.AuthHeader;
import com.talletia.zdm.syncml.model.CopyElement;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.DataElement;
import com.talletia.zdm.syncml.model.DeleteElement;
import com.talletia.zdm.syncml.model.ExecElement;
import com.talletia.zdm.syncml.model.GetElement;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.ItemMetaElement;
import com.talletia.zdm.syncml.model.MapElement;
import com.talletia.zdm.syncml.model.NextNonce;
import com.talletia.zdm.syncml.model.ParseException2;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SendContext;
import com.talletia.zdm.syncml.model.SequenceElement;
import com.talletia.zdm.syncml.model.Session;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.syncml.model.VerDtd;
import com.talletia.zdm.xmlcodec.TreeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.kxml2.io.KXmlParser;
import org.kxml2.wap.WbxmlParser;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a SyncML DM 1.2 message, XML or WBXML, into the model. Malformed input gives the pull
 * parser's XmlPullParserException; well-formed input that breaks the SyncML grammar (an unknown or
 * misplaced element, a missing required one, a non-numeric code) gives ParseException2.
 */
public class SyncMLParser {
    /** Children each command may hold, besides nested commands of Atomic and Sequence. */
    private static final String ITEM_COMMAND = ",CmdID,NoResp,Cred,Meta,Item,";
    private static final String COMMANDS = ",Add,Alert,Atomic,Copy,Delete,Exec,Get,Map,Replace,Sequence,";

    private final XmlPullParser parser;
    private final TreeReader treeReader = new TreeReader();

    private SyncMLParser(XmlPullParser parser) {
        this.parser = parser;
    }

    public static ResponseElement parse(byte[] data, boolean wbxml)
            throws DmException, IOException, XmlPullParserException {
        XmlPullParser parser = wbxml ? SyncML.createDMParser() : new KXmlParser();
        parser.setInput(new ByteArrayInputStream(data), null);
        return new SyncMLParser(parser).readMessage();
    }

    /** The fields met inside one element. */
    private static class Fields {
        Session cmdId;
        boolean noResp;
        Credential cred;
        ItemMeta meta;
        AuthElement chal;
        String correlator;
        String data;
        String msgRef;
        String cmdRef;
        String cmd;
        SyncLocation target;
        SyncLocation source;
        ArrayList items = new ArrayList();
        ArrayList targetRefs = new ArrayList();
        ArrayList sourceRefs = new ArrayList();
        ArrayList commands = new ArrayList();
    }

    private ResponseElement readMessage() throws IOException, XmlPullParserException {
        expectStart("SyncML");
        expectStart("SyncHdr");
        SendContext header = readHeader();
        expectStart("SyncBody");
        SyncBody body = readBody();
        if (nextTag() != XmlPullParser.END_TAG) {
            throw unexpected("SyncML");
        }
        return new ResponseElement(header, body);
    }

    private SendContext readHeader() throws IOException, XmlPullParserException {
        VerDtd verDtd = null;
        VerDtd verProto = null;
        VerDtd sessionId = null;
        String msgId = null;
        String respUri = null;
        Fields f = new Fields();
        while (nextTag() == XmlPullParser.START_TAG) {
            String name = name();
            if ("VerDTD".equals(name)) {
                verDtd = new VerDtd(text());
            } else if ("VerProto".equals(name)) {
                verProto = new VerDtd(text());
            } else if ("SessionID".equals(name)) {
                sessionId = new VerDtd(text());
            } else if ("MsgID".equals(name)) {
                msgId = text();
            } else if ("RespURI".equals(name)) {
                respUri = text();
            } else {
                readField(f, "SyncHdr", ",Target,Source,NoResp,Cred,Meta,");
            }
        }
        require(verDtd, "VerDTD", "SyncHdr");
        require(verProto, "VerProto", "SyncHdr");
        require(sessionId, "SessionID", "SyncHdr");
        require(msgId, "MsgID", "SyncHdr");
        require(f.target, "Target", "SyncHdr");
        require(f.source, "Source", "SyncHdr");
        return new SendContext(verDtd, verProto, sessionId, msgId, f.target, f.source, respUri,
                f.noResp, f.cred, f.meta);
    }

    private SyncBody readBody() throws IOException, XmlPullParserException {
        ArrayList commands = new ArrayList();
        boolean fin = false;
        while (nextTag() == XmlPullParser.START_TAG) {
            String name = name();
            if (fin) {
                throw unexpected("SyncBody");
            } else if ("Final".equals(name)) {
                text();
                fin = true;
            } else if ("Status".equals(name) || "Results".equals(name)
                    || COMMANDS.indexOf("," + name + ",") >= 0) {
                commands.add(readCommand(name));
            } else {
                throw unexpected("SyncBody");
            }
        }
        return new SyncBody((SyncElement[]) commands.toArray(new SyncElement[0]), fin);
    }

    private SyncElement readCommand(String name) throws IOException, XmlPullParserException {
        String allowed;
        if ("Status".equals(name)) {
            allowed = ",CmdID,MsgRef,CmdRef,Cmd,TargetRef,SourceRef,Cred,Chal,Data,Item,";
        } else if ("Results".equals(name)) {
            allowed = ",CmdID,MsgRef,CmdRef,Meta,TargetRef,SourceRef,Item,";
        } else if ("Alert".equals(name)) {
            allowed = ITEM_COMMAND + "Data,Correlator,";
        } else if ("Exec".equals(name)) {
            allowed = ITEM_COMMAND + "Correlator,";
        } else if ("Delete".equals(name)) {
            allowed = ITEM_COMMAND + "Archive,SftDel,";
        } else if ("Get".equals(name)) {
            allowed = ITEM_COMMAND + "Lang,";
        } else if ("Atomic".equals(name) || "Sequence".equals(name)) {
            allowed = ",CmdID,NoResp,Meta" + COMMANDS;
        } else if ("Map".equals(name)) {
            allowed = ",CmdID,Target,Source,Cred,Meta,MapItem,";
        } else {
            allowed = ITEM_COMMAND;
        }
        Fields f = new Fields();
        while (nextTag() == XmlPullParser.START_TAG) {
            readField(f, name, allowed);
        }
        require(f.cmdId, "CmdID", name);
        SyncItem[] items = (SyncItem[]) f.items.toArray(new SyncItem[0]);
        if (ITEM_COMMAND.equals(allowed) || "Exec".equals(name) || "Delete".equals(name)
                || "Get".equals(name) || "Results".equals(name)) {
            if (items.length == 0) {
                throw new ParseException2(name + " needs an Item");
            }
        }
        if ("Status".equals(name)) {
            require(f.msgRef, "MsgRef", name);
            require(f.cmdRef, "CmdRef", name);
            require(f.cmd, "Cmd", name);
            number(require(f.data, "Data", name), name);
            return new StatusCommand(f.cmdId, f.msgRef, f.cmdRef, f.cmd,
                    (ItemElement[]) f.targetRefs.toArray(new ItemElement[0]),
                    (ItemMetaElement[]) f.sourceRefs.toArray(new ItemMetaElement[0]),
                    f.cred, f.chal, new DataElement(f.data), items);
        } else if ("Results".equals(name)) {
            require(f.cmdRef, "CmdRef", name);
            return new MapElement(f.cmdId, f.msgRef, f.cmdRef, f.meta, null, null, items);
        } else if ("Map".equals(name)) {
            require(f.target, "Target", name);
            require(f.source, "Source", name);
            return new MapElement(f.cmdId, null, null, f.meta, null, null, null);
        } else if ("Alert".equals(name)) {
            int code = number(require(f.data, "Data", name), name);
            AlertCommand alert = new AlertCommand(f.cmdId, f.noResp, f.cred, code, items);
            alert.setCorrelator(f.correlator);
            return alert;
        } else if ("Exec".equals(name)) {
            return new ExecElement(f.cmdId, f.noResp, f.cred, f.meta, f.correlator, items);
        } else if ("Atomic".equals(name)) {
            return new AtomicElement(f.cmdId, (SyncElement[]) f.commands.toArray(new SyncElement[0]));
        } else if ("Sequence".equals(name)) {
            return new SequenceElement(f.cmdId, (SyncElement[]) f.commands.toArray(new SyncElement[0]));
        } else if ("Add".equals(name)) {
            return new AddElement(f.cmdId, f.noResp, f.cred, f.meta, items);
        } else if ("Replace".equals(name)) {
            return new ReplaceCommand(f.cmdId, f.noResp, f.cred, f.meta, items);
        } else if ("Delete".equals(name)) {
            return new DeleteElement(f.cmdId, f.noResp, f.cred, f.meta, items);
        } else if ("Copy".equals(name)) {
            return new CopyElement(f.cmdId, f.noResp, f.cred, f.meta, items);
        } else {
            return new GetElement(f.cmdId, f.noResp, f.cred, f.meta, items);
        }
    }

    /**
     * Reads the child element the parser stands on into f, when allowed lists its name.
     */
    private void readField(Fields f, String parent, String allowed)
            throws IOException, XmlPullParserException {
        String name = name();
        if (allowed.indexOf("," + name + ",") < 0) {
            throw unexpected(parent);
        }
        if ("CmdID".equals(name)) {
            f.cmdId = new Session(text());
        } else if ("NoResp".equals(name)) {
            text();
            f.noResp = true;
        } else if ("Cred".equals(name)) {
            f.cred = readCred();
        } else if ("Meta".equals(name)) {
            f.meta = readMeta();
        } else if ("Chal".equals(name)) {
            Fields chal = new Fields();
            while (nextTag() == XmlPullParser.START_TAG) {
                readField(chal, name, ",Meta,");
            }
            f.chal = new AuthElement(require(chal.meta, "Meta", name));
        } else if ("Correlator".equals(name)) {
            f.correlator = text();
        } else if ("Data".equals(name)) {
            f.data = text();
        } else if ("MsgRef".equals(name)) {
            f.msgRef = text();
        } else if ("CmdRef".equals(name)) {
            f.cmdRef = text();
        } else if ("Cmd".equals(name)) {
            f.cmd = text();
        } else if ("TargetRef".equals(name)) {
            f.targetRefs.add(new ItemElement(text()));
        } else if ("SourceRef".equals(name)) {
            f.sourceRefs.add(new ItemMetaElement(text()));
        } else if ("Target".equals(name)) {
            f.target = readLocation(name);
        } else if ("Source".equals(name)) {
            f.source = readLocation(name);
        } else if ("Item".equals(name)) {
            f.items.add(readItem(f.meta));
        } else if (COMMANDS.indexOf("," + name + ",") >= 0) {
            f.commands.add(readCommand(name));
        } else {
            // Archive, SftDel, Lang and MapItem have no place in the model.
            skip();
        }
    }

    private Credential readCred() throws IOException, XmlPullParserException {
        ItemMeta meta = null;
        String data = null;
        while (nextTag() == XmlPullParser.START_TAG) {
            if ("Meta".equals(name())) {
                meta = readMeta();
            } else if ("Data".equals(name())) {
                data = text();
            } else {
                throw unexpected("Cred");
            }
        }
        return new Credential(new AuthHeader(meta, require(data, "Data", "Cred")));
    }

    private SyncLocation readLocation(String element) throws IOException, XmlPullParserException {
        String uri = null;
        String locName = null;
        while (nextTag() == XmlPullParser.START_TAG) {
            if ("LocURI".equals(name())) {
                uri = text();
            } else if ("LocName".equals(name())) {
                locName = text();
            } else {
                throw unexpected(element);
            }
        }
        return new SyncLocation(require(uri, "LocURI", element), locName);
    }

    private ItemMeta readMeta() throws IOException, XmlPullParserException {
        ItemMeta meta = new ItemMeta();
        while (nextTag() == XmlPullParser.START_TAG) {
            String name = name();
            if ("Format".equals(name)) {
                meta.setFormat(text());
            } else if ("Type".equals(name)) {
                meta.setType(text());
            } else if ("Mark".equals(name)) {
                meta.setMark(text());
            } else if ("Size".equals(name)) {
                meta.setSize(Long.valueOf(longNumber(text(), name)));
            } else if ("MaxMsgSize".equals(name)) {
                meta.setMaxMsgSize(Long.valueOf(longNumber(text(), name)));
            } else if ("MaxObjSize".equals(name)) {
                meta.setMaxObjSize(Long.valueOf(longNumber(text(), name)));
            } else if ("NextNonce".equals(name)) {
                meta.setNextNonce(new NextNonce(bytes(null)));
            } else if (",Anchor,Version,EMI,Mem,FieldLevel,".indexOf("," + name + ",") >= 0) {
                skip();
            } else {
                throw unexpected("Meta");
            }
        }
        return meta;
    }

    /**
     * An Item's Data is read with the item's Meta, or else the command's: with Format xml it may
     * hold a TNDS MgmtTree, inline or as text.
     */
    private SyncItem readItem(ItemMeta commandMeta) throws IOException, XmlPullParserException {
        Fields f = new Fields();
        ItemData data = null;
        boolean moreData = false;
        while (nextTag() == XmlPullParser.START_TAG) {
            String name = name();
            if ("Data".equals(name)) {
                ItemMeta meta = f.meta != null ? f.meta : commandMeta;
                data = readItemData(meta != null && "xml".equals(meta.getFormat()));
            } else if ("MoreData".equals(name)) {
                text();
                moreData = true;
            } else if ("SourceParent".equals(name) || "TargetParent".equals(name)) {
                skip();
            } else {
                readField(f, "Item", ",Target,Source,Meta,");
            }
        }
        return new SyncItem(f.target, f.source, f.meta, data, moreData);
    }

    private ItemData readItemData(boolean xml) throws IOException, XmlPullParserException {
        MgmtTree[] tree = new MgmtTree[1];
        String text = new String(bytes(tree), "UTF-8");
        ItemData data = new ItemData(text);
        if (tree[0] == null && xml && text.trim().startsWith("<MgmtTree")) {
            tree[0] = TreeParser.parseXmlBytes(text.trim().getBytes("UTF-8"));
        }
        data.setMgmtTree(tree[0]);
        return data;
    }

    /**
     * The content of a text element up to its end tag: text, CDATA, entities and WBXML opaque
     * data. When tree is given, an inline MgmtTree is read into it; any other child element breaks
     * the grammar.
     */
    private byte[] bytes(MgmtTree[] tree) throws IOException, XmlPullParserException {
        String element = name();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int event;
        while ((event = parser.nextToken()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF
                    || event == XmlPullParser.IGNORABLE_WHITESPACE) {
                out.write(parser.getText().getBytes("UTF-8"));
            } else if (event == WbxmlParser.WAP_EXTENSION) {
                Object opaque = ((WbxmlParser) parser).getWapExtensionData();
                out.write(opaque instanceof byte[] ? (byte[]) opaque
                        : String.valueOf(opaque).getBytes("UTF-8"));
            } else if (event == XmlPullParser.START_TAG && tree != null && tree[0] == null
                    && "MgmtTree".equals(name())) {
                MgmtTreeHandler handler = new MgmtTreeHandler();
                treeReader.parseChildren(parser, handler);
                tree[0] = handler.getTree();
            } else if (event != XmlPullParser.COMMENT
                    && event != XmlPullParser.PROCESSING_INSTRUCTION) {
                throw unexpected(element);
            }
        }
        return out.toByteArray();
    }

    private String text() throws IOException, XmlPullParserException {
        return new String(bytes(null), "UTF-8");
    }

    /** Skips the element the parser stands on, with its content. */
    private void skip() throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new ParseException2("Unexpected end of message");
            }
        }
    }

    /**
     * Moves to the next start or end tag, over whitespace; other text breaks the grammar.
     */
    private int nextTag() throws IOException, XmlPullParserException {
        int event = parser.next();
        while (event == XmlPullParser.TEXT && parser.isWhitespace()) {
            event = parser.next();
        }
        if (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) {
            throw new ParseException2("Unexpected " + (event == XmlPullParser.END_DOCUMENT
                    ? "end of message" : "text") + " at " + parser.getPositionDescription());
        }
        return event;
    }

    private void expectStart(String element) throws IOException, XmlPullParserException {
        if (nextTag() != XmlPullParser.START_TAG || !element.equals(name())) {
            throw new ParseException2(element + " expected at " + parser.getPositionDescription());
        }
    }

    /** The local name of the current element, without a namespace prefix. */
    private String name() {
        String name = parser.getName();
        return name.substring(name.indexOf(':') + 1);
    }

    private ParseException2 unexpected(String parent) {
        String what = parser.getName();
        return new ParseException2("Unexpected " + (what == null ? "content" : "element " + what)
                + " in " + parent);
    }

    private static <T> T require(T value, String element, String parent) {
        if (value == null) {
            throw new ParseException2(parent + " needs " + element);
        }
        return value;
    }

    private static int number(String value, String element) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ParseException2(element + " is not a number: " + value);
        }
    }

    private static long longNumber(String value, String element) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ParseException2(element + " is not a number: " + value);
        }
    }
}
