package com.talletia.backup.format.vxx.vmsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.backup.common.Logging;
import com.talletia.backup.format.vxx.Vxx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One message as a vmsg record, the lines between BEGIN:VMSG and END:VMSG:
 * VERSION, the sender or receiver in a VCARD, and a VBODY with box, read, SIM, lock, type, date,
 * then subject and body in UTF-8 quoted-printable.
 */
public class VMsg {
    private static final String SMS_INBOX = "content://sms/inbox";
    private static final String SMS_SENT = "content://sms/sent";
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    private static final String SUBJECT = "Subject";
    private static final String BODY = "Body";

    private static MessageSmsInterface loadedSms;
    private static String loadedBox;
    private static int inboxCount;

    private static String record(String tel, boolean inbox, int read, String simId, int locked, String type,
            String date, String subject, String body) {
        StringBuffer buf = new StringBuffer("BEGIN:VMSG\r\nVERSION:1.1\r\nBEGIN:VCARD\r\n");
        Vxx.appendItem(buf, "TEL:", tel);
        buf.append("END:VCARD\r\nBEGIN:VBODY\r\n");
        Vxx.appendItem(buf, "X-BOX:", inbox ? "INBOX" : "SENDBOX");
        Vxx.appendItem(buf, "X-READ:", read == 1 ? "READ" : "UNREAD");
        Vxx.appendItem(buf, "X-SIMID:", simId);
        Vxx.appendItem(buf, "X-LOCKED:", locked == 1 ? "LOCKED" : "UNLOCKED");
        Vxx.appendItem(buf, "X-TYPE:", type);
        Vxx.appendItem(buf, "Date:", date);
        Vxx.appendItemWithQP(buf, SUBJECT, subject);
        Vxx.appendItemWithQP(buf, BODY, body);
        buf.append("END:VBODY\r\nEND:VMSG\r\n");
        return buf.toString();
    }

    /**
     * The index-th message of the inbox, then of the sent box; null when it cannot be read.
     */
    public static String export1SmsVmsgStr(MessageSmsInterface sms, int index) {
        if (sms != loadedSms) {
            loadedSms = sms;
            loadedBox = null;
            inboxCount = sms.getMessageCount(SMS_INBOX);
        }
        boolean inbox = index < inboxCount;
        String box = inbox ? SMS_INBOX : SMS_SENT;
        if (!box.equals(loadedBox)) {
            sms.getMessageIDArray(box);
            loadedBox = box;
        }
        String id = sms.getMessageSmsIDArrayByIndex(inbox ? index : index - inboxCount);
        if (id == null || !sms.getSmsAndSendBack(box, Integer.parseInt(id))) {
            return null;
        }
        return record(sms.messagePhoneNumber, inbox, sms.messageRead, sms.messageSubID, sms.messageLock, "SMS",
                sms.messageDate, sms.messageSubject, sms.messageBody);
    }

    public static int import1Sms(List<String> lines, Context context) {
        MessageSmsInterface sms = new MessageSmsInterface(context);
        sms.messageSubject = Vxx.getUtf8QPStr(lines, SUBJECT);
        sms.messageBody = Vxx.getUtf8QPStr(lines, BODY);
        sms.messagePhoneNumber = Vxx.getItemDataByBeginStr(lines, "TEL:");
        sms.messageType = "SENDBOX".equals(Vxx.getItemDataByBeginStr(lines, "X-BOX:")) ? 2 : 1;
        sms.messageRead = "READ".equals(Vxx.getItemDataByBeginStr(lines, "X-READ:")) ? 1 : 0;
        sms.messageSubID = Vxx.getItemDataByBeginStr(lines, "X-SIMID:");
        sms.messageLock = "LOCKED".equals(Vxx.getItemDataByBeginStr(lines, "X-LOCKED:")) ? 1 : 0;
        sms.messageDate = Vxx.getItemDataByBeginStr(lines, "Date:");
        return sms.createSmsItem();
    }

    /**
     * The index-th multimedia message with its text parts; null when it cannot be read.
     */
    public static String export1MmsVmsgStr(MessageMmsInterface mms, int index) {
        String id = mms.getMessageId(index);
        if (id == null) {
            return null;
        }
        Context context = mms.getContext();
        Cursor c = context.getContentResolver().query(Uri.parse(MessageMmsInterface.MMS_URI + "/" + id), null,
                null, null, null);
        if (c == null || !c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            return null;
        }
        boolean inbox = c.getInt(c.getColumnIndex("msg_box")) == 1;
        int read = c.getInt(c.getColumnIndex("read"));
        int locked = c.getInt(c.getColumnIndex("locked"));
        String subject = c.getString(c.getColumnIndex("sub"));
        String date = new SimpleDateFormat(DATE_FORMAT).format(new Date(c.getLong(c.getColumnIndex("date")) * 1000));
        c.close();
        String tel = null;
        c = context.getContentResolver().query(Uri.parse(MessageMmsInterface.MMS_URI + "/" + id + "/addr"),
                new String[] { "address" }, "type = " + (inbox ? 137 : 151), null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                tel = c.getString(0);
            }
            c.close();
        }
        StringBuilder body = new StringBuilder();
        c = context.getContentResolver().query(Uri.parse(MessageMmsInterface.MMS_URI + "/" + id + "/part"),
                new String[] { "text" }, "ct = 'text/plain'", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    body.append(c.getString(0));
                }
            }
            c.close();
        }
        return record(tel, inbox, read, null, locked, "MMS", date, subject, body.toString());
    }

    /**
     * Inserts the message into the thread of its address (found by a stand-in SMS that is then
     * removed), with its addresses and its text as one part.
     */
    public static int import1Mms(List<String> lines, Context context) {
        try {
            String subject = Vxx.getUtf8QPStr(lines, SUBJECT);
            String body = Vxx.getUtf8QPStr(lines, BODY);
            String tel = Vxx.getItemDataByBeginStr(lines, "TEL:");
            boolean inbox = !"SENDBOX".equals(Vxx.getItemDataByBeginStr(lines, "X-BOX:"));
            String date = Vxx.getItemDataByBeginStr(lines, "Date:");
            long dateSeconds = new SimpleDateFormat(DATE_FORMAT).parse(date).getTime() / 1000;
            MessageSmsInterface sms = new MessageSmsInterface(context);
            sms.messagePhoneNumber = tel;
            sms.messageType = inbox ? 1 : 2;
            String smsId = sms.createSmsItemForMms();
            String threadId = smsId == null ? null : sms.getSmsThreadID(smsId);
            ContentValues values = new ContentValues();
            values.put("thread_id", threadId);
            values.put("msg_box", inbox ? 1 : 2);
            values.put("read", "READ".equals(Vxx.getItemDataByBeginStr(lines, "X-READ:")) ? 1 : 0);
            values.put("locked", "LOCKED".equals(Vxx.getItemDataByBeginStr(lines, "X-LOCKED:")) ? 1 : 0);
            values.put("date", dateSeconds);
            values.put("sub", subject);
            values.put("sub_cs", 106);
            values.put("m_type", inbox ? 132 : 128);
            values.put("ct_t", "application/vnd.wap.multipart.related");
            Uri uri = context.getContentResolver().insert(Uri.parse(MessageMmsInterface.MMS_URI), values);
            if (smsId != null) {
                sms.deleteSmsForMms(smsId);
            }
            if (uri == null) {
                return 8194;
            }
            ContentValues addr = new ContentValues();
            addr.put("address", tel);
            addr.put("type", inbox ? 137 : 151);
            addr.put("charset", 106);
            context.getContentResolver().insert(Uri.parse(uri + "/addr"), addr);
            if (body != null) {
                ContentValues part = new ContentValues();
                part.put("ct", "text/plain");
                part.put("chset", 106);
                part.put("text", body);
                context.getContentResolver().insert(Uri.parse(uri + "/part"), part);
            }
            return 8193;
        } catch (Exception e) {
            Logging.e("import1Mms: " + e);
            return 8194;
        }
    }
}
