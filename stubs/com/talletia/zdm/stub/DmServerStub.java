package com.talletia.zdm.stub;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OMA DM server and the download server, for runs and tests on this machine (not
 * part of the app). A small HTTP/1.1 server on 127.0.0.1 at an ephemeral port:
 * <ul>
 * <li>POST /dm: reads the client's SyncML message (XML, or WBXML when the Content-Type says so,
 * parsed with kxml2), answers with a Status for its SyncHdr (212, or 401/407 with a Chal when
 * md5 or basic credentials are required and missing or wrong) and one for each of its commands,
 * then the management commands queued with add*() (Copy, and Atomic or Sequence around the last ones
 * queued, too), and Final. A message that holds only Status and
 * Results is answered by a Status-only message, which ends the session. Optionally it signs its
 * own header with a server Cred and its body with an x-syncml-hmac header.</li>
 * <li>GET/POST /dd: the download descriptor of the package set with setPackage(), with the
 * description set with setDescription().</li>
 * <li>GET /pkg: the package, honouring Range (206 with that part); with breakOffPackage(n) each
 * answer stops after n bytes of its body, as a broken connection does, and with slowPackage(ms) it
 * waits that long halfway through.</li>
 * <li>POST /notify: the install-notify status line, recorded.</li>
 * </ul>
 * Everything the client sent is recorded for inspection.
 */
public class DmServerStub {

    /** A parsed XML element: local name, text and children. */
    public static class Node {
        public final String name;
        public String text = "";
        public final List<Node> children = new ArrayList<Node>();
        String ns;

        Node(String name) {
            this.name = name;
        }

        public Node child(String path) {
            Node n = this;
            for (String part : path.split("/")) {
                Node found = null;
                for (Node c : n.children) {
                    if (c.name.equals(part)) {
                        found = c;
                        break;
                    }
                }
                if (found == null) {
                    return null;
                }
                n = found;
            }
            return n;
        }

        public String text(String path) {
            Node n = child(path);
            return n == null ? null : n.text;
        }

        Node add(Node c) {
            children.add(c);
            return this;
        }

        Node add(String name, String text) {
            Node c = new Node(name);
            c.text = text;
            return add(c);
        }
    }

    private static final String METINF = "syncml:metinf";

    private final ServerSocket socket;
    private final Thread acceptor;
    private final List<Node> pending = new ArrayList<Node>();
    private final List<Node> received = Collections.synchronizedList(new ArrayList<Node>());
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> notifications = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> serverMsgIds = new LinkedHashMap<String, Integer>();
    private final Map<String, Boolean> authenticated = new LinkedHashMap<String, Boolean>();
    private int dmRequests;
    private int failures;
    private int packageFailures;

    private String authType;
    private String user;
    private String password;
    private byte[] nonce;

    private String serverAuthType;
    private String serverName;
    private String serverPassword;
    private byte[] serverNonce;
    private boolean signWithHmac;

    private byte[] packageData = new byte[0];
    private int breakAfter = -1;
    private int pause;
    private String packageName = "update.zip";
    private String description;

    private DmServerStub() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "DmServerStub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static DmServerStub start() throws IOException {
        return new DmServerStub();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** http://127.0.0.1:port + path, e.g. url("/dm"). */
    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    // ---- what the stand-in is told ----

    /** Requires client credentials: "md5" or "basic". */
    public synchronized void requireAuth(String type, String user, String password, byte[] nonce) {
        this.authType = type;
        this.user = user;
        this.password = password;
        this.nonce = nonce;
    }

    /** Puts a server Cred ("md5" or "basic") in every SyncHdr, and with mac also an x-syncml-hmac header. */
    public synchronized void setServerCredential(String type, String name, String password, byte[] nonce,
            boolean mac) {
        this.serverAuthType = type;
        this.serverName = name;
        this.serverPassword = password;
        this.serverNonce = nonce;
        this.signWithHmac = mac;
    }

    /** The next n POSTs to /dm are answered with HTTP 503. */
    public synchronized void failNext(int n) {
        this.failures = n;
    }

    /** The next n GETs of /pkg are answered with HTTP 503. */
    public synchronized void failPackage(int n) {
        this.packageFailures = n;
    }

    public synchronized void setPackage(byte[] data, String name) {
        this.packageData = data;
        this.packageName = name;
    }

    /** The descriptor's description from now; null leaves it out. */
    public synchronized void setDescription(String text) {
        this.description = text;
    }

    /** Every /pkg answer from now waits millis halfway through its body, as a slow network does. */
    public synchronized void slowPackage(int millis) {
        this.pause = millis;
    }

    /** Every /pkg answer from now stops after n bytes of its body; -1 serves them whole again. */
    public synchronized void breakOffPackage(int n) {
        this.breakAfter = n;
    }

    public synchronized void addGet(String uri) {
        pending.add(command("Get", uri, null, null));
    }

    public synchronized void addReplace(String uri, String format, String data) {
        pending.add(command("Replace", uri, format, data));
    }

    public synchronized void addAdd(String uri, String format, String data) {
        pending.add(command("Add", uri, format, data));
    }

    public synchronized void addDelete(String uri) {
        pending.add(command("Delete", uri, null, null));
    }

    public synchronized void addExec(String uri, String correlator, String data) {
        Node exec = command("Exec", uri, null, data);
        if (correlator != null) {
            exec.children.add(0, textNode("Correlator", correlator));
        }
        pending.add(exec);
    }

    public synchronized void addCopy(String sourceUri, String targetUri) {
        Node copy = command("Copy", targetUri, null, null);
        copy.children.get(0).add(new Node("Source").add("LocURI", sourceUri));
        pending.add(copy);
    }

    /** Moves the last n commands queued into one "Atomic" or "Sequence" command. */
    public synchronized void group(String name, int n) {
        List<Node> last = pending.subList(pending.size() - n, pending.size());
        Node group = new Node(name);
        group.children.addAll(last);
        last.clear();
        pending.add(group);
    }

    /** Alert 1100-1104: items[0] the options (MINDT=..&DR=..), the rest the texts. */
    public synchronized void addAlert(int code, String... items) {
        Node alert = new Node("Alert").add("Data", String.valueOf(code));
        for (String item : items) {
            alert.add(new Node("Item").add("Data", item));
        }
        pending.add(alert);
    }

    // ---- what the client sent ----

    /** Every SyncML message received on /dm, in order. */
    public List<Node> getReceived() {
        return received;
    }

    /** Every Range header received on /pkg. */
    public List<String> getRanges() {
        return ranges;
    }

    /** Every body posted to /notify. */
    public List<String> getNotifications() {
        return notifications;
    }

    public synchronized int getDmRequests() {
        return dmRequests;
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                });
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new LinkedHashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[0];
            if (headers.containsKey("content-length")) {
                body = new byte[Integer.parseInt(headers.get("content-length"))];
                int off = 0;
                while (off < body.length) {
                    int n = in.read(body, off, body.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            }
            String path = parts[1];
            OutputStream out = s.getOutputStream();
            if (path.startsWith("/dm")) {
                handleDm(headers, body, out);
            } else if (path.startsWith("/dd")) {
                respond(out, 200, "application/vnd.oma.dd+xml", descriptor().getBytes("UTF-8"), null);
            } else if (path.startsWith("/pkg")) {
                handlePackage(headers.get("range"), out);
            } else if (path.startsWith("/notify")) {
                notifications.add(new String(body, "UTF-8"));
                respond(out, 200, "text/plain", new byte[0], null);
            } else {
                respond(out, 404, "text/plain", new byte[0], null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    private static void respond(OutputStream out, int code, String type, byte[] body, Map<String, String> extra)
            throws IOException {
        respond(out, code, type, body, extra, body.length, 0);
    }

    /** Announces the whole body but sends only its first length bytes, waiting pause ms halfway. */
    private static void respond(OutputStream out, int code, String type, byte[] body, Map<String, String> extra,
            int length, int pause) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code).append(code == 200 ? " OK"
                : code == 206 ? " Partial Content" : " Error").append("\r\n");
        sb.append("Content-Type: ").append(type).append("\r\n");
        sb.append("Content-Length: ").append(body.length).append("\r\n");
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes("ISO-8859-1"));
        int end = Math.min(length, body.length);
        out.write(body, 0, end / 2);
        out.flush();
        try {
            Thread.sleep(pause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.write(body, end / 2, end - end / 2);
        out.flush();
    }

    private String descriptor() {
        synchronized (this) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">\n"
                    + "<DDVersion>1.0</DDVersion>\n"
                    + "<objectURI>" + url("/pkg") + "</objectURI>\n"
                    + "<size>" + packageData.length + "</size>\n"
                    + "<type>application/octet-stream</type>\n"
                    + "<name>" + packageName + "</name>\n"
                    + "<vendor>stub</vendor>\n"
                    + (description == null ? "" : "<description>" + description + "</description>\n")
                    + "<installNotifyURI>" + url("/notify") + "</installNotifyURI>\n"
                    + "</media>\n";
        }
    }

    private void handlePackage(String range, OutputStream out) throws IOException {
        byte[] data;
        int cut;
        int wait;
        synchronized (this) {
            if (packageFailures > 0) {
                packageFailures--;
                respond(out, 503, "text/plain", new byte[0], null);
                return;
            }
            data = packageData;
            cut = breakAfter < 0 ? Integer.MAX_VALUE : breakAfter;
            wait = pause;
        }
        if (range == null || !range.startsWith("bytes=")) {
            respond(out, 200, "application/octet-stream", data, null, cut, wait);
            return;
        }
        ranges.add(range);
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds[1].trim().length() == 0 ? data.length - 1
                : Math.min(Integer.parseInt(bounds[1].trim()), data.length - 1);
        byte[] part = new byte[Math.max(0, to - from + 1)];
        System.arraycopy(data, from, part, 0, part.length);
        Map<String, String> extra = new LinkedHashMap<String, String>();
        extra.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        respond(out, 206, "application/octet-stream", part, extra, cut, wait);
    }

    // ---- SyncML ----

    private void handleDm(Map<String, String> headers, byte[] body, OutputStream out) throws Exception {
        boolean wbxml = String.valueOf(headers.get("content-type")).contains("wbxml");
        synchronized (this) {
            dmRequests++;
            if (failures > 0) {
                failures--;
                respond(out, 503, "text/plain", new byte[0], null);
                return;
            }
        }
        Node msg = parse(body, wbxml);
        received.add(msg);
        byte[] reply = serialize(answer(msg), wbxml);
        Map<String, String> extra = null;
        synchronized (this) {
            if (signWithHmac) {
                extra = new LinkedHashMap<String, String>();
                extra.put("x-syncml-hmac", "algorithm=MD5, username=\"" + serverName + "\", mac="
                        + b64(md5((b64(md5(serverName + ":" + serverPassword)) + ":" + new String(serverNonce, "ISO-8859-1")
                        + ":" + b64(md5(reply))).getBytes("ISO-8859-1"))));
            }
        }
        respond(out, 200, wbxml ? "application/vnd.syncml.dm+wbxml" : "application/vnd.syncml.dm+xml", reply, extra);
    }

    private static Node parse(byte[] body, boolean wbxml) throws Exception {
        XmlPullParser p = wbxml ? SyncML.createParser() : new KXmlParser();
        p.setInput(new ByteArrayInputStream(body), wbxml ? null : "UTF-8");
        List<Node> stack = new ArrayList<Node>();
        Node root = null;
        for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String name = p.getName();
                Node n = new Node(name.substring(name.indexOf(':') + 1));
                if (stack.isEmpty()) {
                    root = n;
                } else {
                    stack.get(stack.size() - 1).children.add(n);
                }
                stack.add(n);
            } else if (ev == XmlPullParser.END_TAG) {
                stack.remove(stack.size() - 1);
            } else if (ev == XmlPullParser.TEXT && !stack.isEmpty()) {
                stack.get(stack.size() - 1).text += p.getText().trim();
            }
        }
        return root;
    }

    private synchronized Node answer(Node msg) throws Exception {
        Node hdr = msg.child("SyncHdr");
        Node body = msg.child("SyncBody");
        String sessionId = hdr.text("SessionID");
        String msgId = hdr.text("MsgID");
        String clientUri = hdr.text("Source/LocURI");
        String serverUri = hdr.text("Target/LocURI");
        int serverMsgId = serverMsgIds.containsKey(sessionId) ? serverMsgIds.get(sessionId) + 1 : 1;
        serverMsgIds.put(sessionId, serverMsgId);

        int hdrCode = 212;
        if (authType != null && !Boolean.TRUE.equals(authenticated.get(sessionId))) {
            Node cred = hdr.child("Cred");
            if (cred == null) {
                hdrCode = 407;
            } else if (!expectedClientCred(cred.text("Meta/Type")).equals(cred.text("Data"))) {
                hdrCode = 401;
            } else {
                authenticated.put(sessionId, Boolean.TRUE);
            }
        }

        Node rhdr = new Node("SyncHdr").add("VerDTD", "1.2").add("VerProto", "DM/1.2")
                .add("SessionID", sessionId).add("MsgID", String.valueOf(serverMsgId))
                .add(new Node("Target").add("LocURI", clientUri)).add(new Node("Source").add("LocURI", serverUri));
        if (serverAuthType != null) {
            rhdr.add(new Node("Cred").add(new Node("Meta").add(metinf("Format", "b64"))
                    .add(metinf("Type", "syncml:auth-" + serverAuthType))).add("Data", serverCred()));
        }
        Node rbody = new Node("SyncBody");
        int cmdId = 1;
        // Status order: CmdID, MsgRef, CmdRef, Cmd, TargetRef, SourceRef, Chal, Data
        Node hdrStatus = status(cmdId++, msgId, "0", "SyncHdr", hdrCode);
        Node data = hdrStatus.children.remove(hdrStatus.children.size() - 1);
        hdrStatus.add("TargetRef", serverUri).add("SourceRef", clientUri);
        if (hdrCode == 401 || hdrCode == 407) {
            Node meta = new Node("Meta").add(metinf("Type", "syncml:auth-" + authType)).add(metinf("Format", "b64"));
            if ("md5".equals(authType)) {
                meta.add(metinf("NextNonce", b64(nonce)));
            }
            hdrStatus.add(new Node("Chal").add(meta));
        }
        rbody.add(hdrStatus.add(data));
        for (Node c : body.children) {
            if (c.name.equals("Status") || c.name.equals("Results") || c.name.equals("Final")) {
                continue;
            }
            rbody.add(status(cmdId++, msgId, c.text("CmdID"), c.name, hdrCode == 212 ? 200 : hdrCode));
        }
        if (hdrCode == 212) {
            for (Node c : pending) {
                cmdId = number(c, cmdId);
                rbody.add(c);
            }
            pending.clear();
        }
        rbody.add(new Node("Final"));
        Node root = new Node("SyncML").add(rhdr).add(rbody);
        root.ns = "SYNCML:SYNCML1.2";
        return root;
    }

    /** Gives the command and the commands an Atomic or Sequence holds their CmdIDs; returns the next. */
    private static int number(Node c, int cmdId) {
        List<Node> inner = new ArrayList<Node>(c.children);
        c.children.add(0, textNode("CmdID", String.valueOf(cmdId++)));
        if (c.name.equals("Atomic") || c.name.equals("Sequence")) {
            for (Node n : inner) {
                cmdId = number(n, cmdId);
            }
        }
        return cmdId;
    }

    private String expectedClientCred(String type) throws Exception {
        if ("basic".equals(authType) && "syncml:auth-basic".equals(type)) {
            return b64((user + ":" + password).getBytes("UTF-8"));
        }
        if ("md5".equals(authType) && "syncml:auth-md5".equals(type)) {
            return md5Digest(user, password, nonce);
        }
        return "";
    }

    private String serverCred() throws Exception {
        if ("basic".equals(serverAuthType)) {
            return b64((serverName + ":" + serverPassword).getBytes("UTF-8"));
        }
        return md5Digest(serverName, serverPassword, serverNonce);
    }

    /** b64(md5(b64(md5(name:pwd)) ":" nonce)) */
    private static String md5Digest(String name, String pwd, byte[] nonce) throws Exception {
        byte[] ud = b64(md5(name + ":" + pwd)).getBytes("ISO-8859-1");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(ud);
        b.write(':');
        b.write(nonce);
        return b64(md5(b.toByteArray()));
    }

    private static Node status(int cmdId, String msgRef, String cmdRef, String cmd, int code) {
        return new Node("Status").add("CmdID", String.valueOf(cmdId)).add("MsgRef", msgRef)
                .add("CmdRef", cmdRef).add("Cmd", cmd).add("Data", String.valueOf(code));
    }

    private static Node command(String name, String uri, String format, String data) {
        Node item = new Node("Item").add(new Node("Target").add("LocURI", uri));
        if (format != null) {
            item.add(new Node("Meta").add(metinf("Format", format)));
        }
        if (data != null) {
            item.add("Data", data);
        }
        return new Node(name).add(item);
    }

    private static Node textNode(String name, String text) {
        Node n = new Node(name);
        n.text = text;
        return n;
    }

    private static Node metinf(String name, String text) {
        Node n = textNode(name, text);
        n.ns = METINF;
        return n;
    }

    private static byte[] serialize(Node root, boolean wbxml) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer s = wbxml ? SyncML.createSerializer() : new KXmlSerializer();
        s.setOutput(out, wbxml ? null : "UTF-8");
        s.startDocument("UTF-8", null);
        write(s, root, wbxml);
        s.endDocument();
        return out.toByteArray();
    }

    private static void write(XmlSerializer s, Node n, boolean wbxml) throws IOException {
        s.startTag(null, n.name);
        if (n.ns != null && !wbxml) {
            s.attribute(null, "xmlns", n.ns);
        }
        if (n.text.length() > 0) {
            s.text(n.text);
        }
        for (Node c : n.children) {
            write(s, c, wbxml);
        }
        s.endTag(null, n.name);
    }

    private static byte[] md5(String s) throws Exception {
        return md5(s.getBytes("UTF-8"));
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
