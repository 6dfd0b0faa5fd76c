/*
 * Reads SMS rows from the Android SMS content provider for backup and writes them back on restore,
 * one message at a time through the public message fields. A backup pass calls getMessageIDArray
 * to collect row ids, then getSmsAndSendBack for each id, which fills the fields from that row. A
 * restore pass sets the fields and calls createSmsItem, which skips a message that smsIsExist
 * finds and otherwise inserts it. Static state is shared across instances: the column flags set by
 * the constructor, a reused ContentValues, and a list of addresses whose threads may need
 * refreshing. That list is flushed by updateThreadsByList, either automatically at the fifth
 * distinct address or when a caller invokes it after the last insert.
 */
package com.talletia.backup.format.vxx.vmsg;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import com.talletia.backup.common.CommonFunctions;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageSmsInterface
{
    static final String LOG_TAG = "MessageSms";
    private static final String SUB_ID = "sub_id";
    private static final String SIM_ID = "sim_id";
    /**
     * Shared by every instance and reused by createSmsValue, which clears it before filling, so
     * only one message's values are held at a time.
     */
    private static ContentValues mValues = null;
    /**
     * Filled together with messageIDArrays by getMessageIDArray; getMessageSmsIDArrayByIndex
     * checks indexes against this count rather than the array length.
     */
    private int iDArrayCounts;
    private String messageIDArrays[];
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public String messageSubID;
    public String messagePhoneNumber;
    public String messageBody;
    public int messageType;
    /**
     * Text in the DATE_FORMAT pattern with whole seconds only; createSmsValue and getSelectStr
     * parse it back into epoch milliseconds.
     */
    public String messageDate;
    public int messageRead;
    /**
     * Stays -1 until getSmsContentFromCursor reads a row's status column.
     */
    public int messageStatus = -1;
    /**
     * Static, so every new instance overwrites the column flags seen by isDoubleCard and hasSimID
     * for all instances.
     */
    private static boolean bDoubleCard = false;
    private static boolean bHasSimId = false;
    private String contactNumber = null;
    public String messageSubject;
    public int messageLock;
    private Context context;

    /**
     * Distinct addresses of restored messages whose threads still wait for updateThreadsByList.
     */
    private static List<String> addressListForThreads = new LinkedList();
    /**
     * Starts true and is only switched off by checkThreadsDate once the probe shows the provider
     * set the thread date itself.
     */
    private static boolean bNeedUpdateThreadOurself = true;
    /**
     * Static, so the probe in checkNeedUpdateThreads runs at most once per process.
     */
    private static boolean bCheckedUpdateThread = false;

    public void setContext(Context mContext)
    {
        context = mContext;
    }

    public MessageSmsInterface(Context mContext)
    {
        context = mContext;
        // The column flags decide whether createSmsValue writes sub_id and sim_id at all.
        bDoubleCard = has_sub_id_Column(SUB_ID);
        bHasSimId = has_sub_id_Column(SIM_ID);
    }

    public static boolean isDoubleCard()
    {
        return bDoubleCard;
    }

    public static boolean hasSimID()
    {
        return bHasSimId;
    }

    /**
     * Queries the SMS provider with the given column as the only projection; the query throws when
     * the column is unknown, so reaching the next line means the column exists. A null cursor
     * still counts as found.
     */
    private boolean has_sub_id_Column(String msgCardId)
    {
        boolean bFind = false;
        Cursor cur = null;
        try
        {
            cur = context.getContentResolver().query(Uri.parse("content://sms/"),
                    new String[] {msgCardId}, null, null, null);
            bFind = true;
        }
        catch(Exception e)
        {
            bFind = false;
        }
        finally
        {
            if(cur != null)
            {
                cur.close();
            }
        }
        return bFind;
    }

    /**
     * Returns null and logs for an index outside 0 to iDArrayCounts - 1, which covers every index
     * before getMessageIDArray has found rows.
     */
    public String getMessageSmsIDArrayByIndex(int index)
    {
        String id = null;
        if(index < iDArrayCounts && index >= 0)
        {
            id = messageIDArrays[index];
        }
        else
        {
            Log.d(LOG_TAG, "index arrange error");
        }
        return id;
    }

    /**
     * Counts rows at the given provider uri that belong to a thread; any exception is logged and
     * yields 0.
     */
    public int getMessageCount(String MessageType)
    {
        int iCount = 0;
        Cursor cursor = null;
        String selection = "thread_id is not null";
        if(contactNumber != null)
        {
            selection = selection + " AND " + "address" + " ='" + contactNumber + "'";
        }
        try
        {
            cursor = context.getContentResolver().query(
                    Uri.parse(MessageType), null, selection, null, "date desc");
            if(cursor != null)
            {
                iCount = cursor.getCount();
            }
        }
        catch(Exception ex)
        {
            Log.d(LOG_TAG, "exception:" + ex.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }
        return iCount;
    }

    /**
     * Loads the single row with the given id into the message fields. Returns false when no row
     * matches or a column fails to parse, in which case fields read before the failure are already
     * overwritten.
     */
    public boolean getSmsAndSendBack(String MessageType, int id)
    {
        boolean ret = false;
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(
                    Uri.parse(MessageType), null, "_id = " + id, null, "date desc");
            ret = getSmsContentFromCursor(cursor);
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Returns the number of ids stored. An empty or null result resets the array to null and the
     * count to 0; an exception leaves the values from the previous call in place and returns that
     * count.
     */
    public int getMessageIDArray(String MessageType)
    {
        String[] projection = new String[] {"_id", "address", "person", "body"};
        Cursor cursor = null;
        String selection = "thread_id is not null";
        if(contactNumber != null)
        {
            selection = selection + " AND " + "address" + " ='" + contactNumber + "'";
        }
        try
        {
            cursor = context.getContentResolver().query(
                    Uri.parse(MessageType), projection, selection, null, "date desc");

            if(cursor == null || cursor.getCount() == 0)
            {
                iDArrayCounts = 0;
                messageIDArrays = null;
                return iDArrayCounts;
            }
            getIDArrayFromCursor(cursor);
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }
        return iDArrayCounts;
    }

    /**
     * Returns 8193 both when the message is already present and when it was inserted, 8196 when
     * the database is full, and 8194 for any other failure.
     */
    public int createSmsItem()
    {
        int iResult = 8194;
        try
        {
            if(this.smsIsExist())
            {
                iResult = 8193;
            }
            else
            {
                iResult = insertSms();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return iResult;
    }

    public boolean deleteAllSms(String MessageType)
    {
        Uri uriSms = Uri.parse(MessageType);
        return deleteAllSmsByUri(uriSms);
    }

    public boolean deleteAllSms()
    {
        Uri uriSms = Uri.parse("content://sms/");
        return deleteAllSmsByUri(uriSms);
    }

    /**
     * Stores ids in cursor order, which is newest first given the caller's sort; when the cursor
     * cannot move to its first row, the fields are left unchanged.
     */
    private void getIDArrayFromCursor(Cursor cursor)
    {
        int count = cursor.getCount();
        if(cursor.moveToFirst())
        {
            int numIndex = 0;
            messageIDArrays = new String[count];
            do
            {
                int id = cursor.getColumnIndex("_id");
                messageIDArrays[numIndex] = cursor.getString(id);
                numIndex++;
            }while(cursor.moveToNext());
            iDArrayCounts = numIndex;
        }
    }

    /**
     * Throws ParseException for a date not in DATE_FORMAT, which insertSms turns into 8194.
     * messageSubID is replaced by the value CommonFunctions.getSimID gives and is written only to
     * the card columns the constructor found.
     */
    private void createSmsValue() throws ParseException, NullPointerException
    {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        if(mValues == null)
        {
            mValues = new ContentValues();
        }
        mValues.clear();
        mValues.put("address", messagePhoneNumber);
        mValues.put("type", String.valueOf(messageType));
        mValues.put("read", String.valueOf(messageRead));
        messageSubID = CommonFunctions.getSimID(messageSubID,context);
        if(bDoubleCard)
        {
            mValues.put(SUB_ID, String.valueOf(messageSubID));
        }

        if(bHasSimId)
        {
            mValues.put(SIM_ID, String.valueOf(messageSubID));
        }
        mValues.put("body", messageBody);
        mValues.put("date", String.valueOf(formatter.parse(messageDate).getTime()));
        mValues.put("subject", messageSubject);
        mValues.put("locked", String.valueOf(messageLock));
        mValues.put("seen", "1");
    }

    /**
     * A successful insert records the address for thread refreshing; a null uri from the provider
     * returns 8194 without recording it.
     */
    private int insertSms()
    {
        int iResult = 8194;
        try
        {
            createSmsValue();
            Uri boxUri = Uri.parse("content://sms/");
            Uri uri = context.getContentResolver().insert(boxUri, mValues);
            if(uri != null)
            {
                addAddress2List(messagePhoneNumber);
                iResult = 8193;
            }
        }
        catch(SQLiteFullException ex)
        {
            ex.printStackTrace();
            iResult = 8196;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return iResult;
    }

    // Inserts a probe message once to find out whether the provider keeps thread dates up to date itself
    private void checkNeedUpdateThreads()
    {
        if(!bCheckedUpdateThread)
        {
            // Set before the probe runs, so a probe that fails is not retried on later inserts.
            bCheckedUpdateThread = true;
            ContentValues cv = new ContentValues();
            cv.put("address","20101110118764");
            cv.put("read", 1);
            cv.put("type", 1);
            cv.put("body", "b");
            // The probe date is one second in the past, an exact value that checkThreadsDate can
            // look for in the thread row.
            long date = Long.valueOf(System.currentTimeMillis() - 1000);
            cv.put("date", Long.valueOf(date));
            Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"),cv);
            if(uri != null)
            {
                try
                {
                    checkThreadsDate(date, uri);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    System.out.println("SMS: bNeedUpdateThreadOurself: " + bNeedUpdateThreadOurself);
                    // The probe row is removed in the finally block, whether or not the thread
                    // check succeeded.
                    context.getContentResolver().delete(uri, null, null);
                }
            }
        }
    }

    /**
     * Reads the probe's thread_id, then that thread's row from the threads uri with simple=true.
     * If the thread date equals the probe date exactly, the provider has updated the thread itself
     * and self updating is switched off. Missing rows or an exception leave the flag as it was.
     */
    private boolean checkThreadsDate(long date, Uri uri)
    {
        Cursor smsCursor = null;
        Cursor threadsCursor = null;
        try
        {
            smsCursor = context.getContentResolver().query(uri, null, null, null, null);
            if (smsCursor == null || !smsCursor.moveToFirst() || smsCursor.getCount() < 1)
            {
                return bNeedUpdateThreadOurself;
            }
            String threadID = smsCursor.getString(smsCursor.getColumnIndex("thread_id"));
            Uri threadsUri = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
            threadsCursor = context.getContentResolver().query(threadsUri,
                    null, Telephony.Threads._ID + "=" + threadID, null, null);
            if (threadsCursor == null || !threadsCursor.moveToFirst()
                    || threadsCursor.getCount() < 1)
            {
                return bNeedUpdateThreadOurself;
            }
            long date1 = threadsCursor.getLong(threadsCursor.getColumnIndex("date"));
            if(date1 == date)
            {
                bNeedUpdateThreadOurself = false;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeCursor(smsCursor);
            closeCursor(threadsCursor);
        }
        System.out.println("bNeedUpdateThreadOurself = " + bNeedUpdateThreadOurself);
        return bNeedUpdateThreadOurself;
    }

    /**
     * Sends an empty update to the provider's updateAllThreads uri; returns true only when the
     * provider reports a nonzero row count, and false after a logged exception.
     */
    public boolean updateThreadBySmsUri()
    {
        boolean bResult = false;
        try
        {
            ContentValues values = new ContentValues();
            Uri uriMmsSms = Uri.parse("content://mms-sms/updateAllThreads");
            if(context.getContentResolver().update(uriMmsSms, values, null, null) != 0)
            {
                bResult = true;
            }
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        return bResult;
    }

    /**
     * For each pending address it inserts a short message dated now and deletes it again at once,
     * so the provider sees a change on that address's thread. Nothing happens once the probe has
     * shown the provider keeps thread dates itself.
     */
    public void updateThreadsByList()
    {
        if(!bNeedUpdateThreadOurself)
        {
            return;
        }
        if(addressListForThreads.size() >= 1)
        {
            System.out.println("SMS: updateThreadsByList size: " + addressListForThreads.size());
            try
            {
                // The same values are reused for every address; only the address entry is replaced
                // inside the loop.
                ContentValues cv = new ContentValues();
                cv.put("read", 1);
                cv.put("type", 1);
                cv.put("body", "b");
                cv.put("date", Long.valueOf(System.currentTimeMillis()));
                Iterator iterator = addressListForThreads.iterator();
                while(iterator.hasNext())
                {
                    String address = (String)iterator.next();
                    cv.put("address",address);
                    Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"),cv);
                    if(uri != null)
                    {
                        context.getContentResolver().delete(uri, null, null);
                    }
                }
            }
            catch(Exception e)
            {
                Log.d(LOG_TAG, e.getMessage());
            }
            // The list is cleared even after an exception, so addresses the loop had not reached
            // are dropped.
            addressListForThreads.clear();
        }
    }

    /**
     * The first call runs the probe. The loop returns early when addr is already listed and
     * appends it otherwise. When the list grows past four entries it is flushed: with A, B, C and
     * D listed, adding E makes five and triggers updateThreadsByList, which empties the list.
     */
    private void addAddress2List(String addr)
    {
        checkNeedUpdateThreads();
        if (!bNeedUpdateThreadOurself || addr == null)
        {
            return;
        }
        Iterator iterator = addressListForThreads.iterator();
        String address;
        do
        {
            if(!iterator.hasNext())
            {
                addressListForThreads.add(addr);
                if(addressListForThreads.size() > 4)
                {
                    updateThreadsByList();
                }
                return;
            }
            address = (String)iterator.next();
        }
        while(!address.equals(addr));
        return;
    }

    /**
     * Returns false for a null cursor or after an exception, in which case rows deleted before the
     * failure stay deleted. An empty result returns true.
     */
    private boolean deleteAllSmsByUri(Uri uriSms)
    {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(
                    uriSms, new String[] {
                            "_id", "thread_id"
                    }, null, null, null);
            if(cursor == null)
            {
                return false;
            }
            if(cursor.moveToFirst())
            {
                do
                {
                    // Deletes each row by its own id, so only messages within uriSms are removed.
                    long smsId = cursor.getLong(cursor.getColumnIndex("_id"));
                    context.getContentResolver().delete(ContentUris.withAppendedId(
                            Uri.parse("content://sms/"), smsId), null, null);
                }while(cursor.moveToNext());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        finally
        {
            if(cursor != null)
            {
                closeCursor(cursor);
            }
        }
        return true;
    }

    /**
     * True when at least one stored row matches getSelectStr. An exception is logged and gives
     * false, which makes createSmsItem go on to insert.
     */
    public boolean smsIsExist()
    {
        boolean bResult = false;
        String selection = "";
        Cursor cursor = null;
        try
        {
            selection = getSelectStr();
            cursor = context.getContentResolver().query(
                    Uri.parse("content://sms/"), null, selection, null, null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    bResult = true;
                }
            }
        }
        catch(Exception e)
        {
            Log.e(LOG_TAG, e.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }
        return bResult;
    }

    /**
     * Builds a WHERE clause matching type, the one-second date window, body, subject and address.
     * Single quotes in text are doubled to keep them inside SQL literals. If parsing the date
     * throws, the clause built so far is returned.
     */
    private String getSelectStr()
    {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        String selection = "";
        try
        {
            selection = selection + "type ='" + String.valueOf(messageType) + "'" + " AND ";
            // The stored date is matched against a window starting at the parsed second, because
            // getSmsContentFromCursor writes the date with whole seconds only. For a parsed value
            // of 1000000 ms this matches stored dates 1000000 to 1000999.
            selection = selection + ("date >= ")
                    + String.valueOf(formatter.parse(messageDate).getTime())
                    + " AND date <= "
                    + String.valueOf(formatter.parse(messageDate).getTime() + 999)
                    + " AND ";
            // A null or empty body matches stored rows whose body is null or empty, so either form
            // counts as a duplicate.
            if(messageBody != null && messageBody.length() > 0)
            {
                selection = selection + "body='" + messageBody.replace("'", "''") + "'";
            }
            else
            {
                selection = selection + "(body is null OR body=\"\")";
            }
            selection = selection + " AND ";
            if(messageSubject != null && messageSubject.length() > 0)
            {
                selection = selection + "subject='" + messageSubject.replace("'", "''") + "'";
            }
            else
            {
                selection = selection + "(subject is null OR subject=\"\")";
            }
            selection = selection + " AND ";
            // String.valueOf turns a null phone number into the literal text null for the
            // comparison.
            selection = selection + "address" + " = '"
                    + String.valueOf(messagePhoneNumber).replace("'", "''") + "'";
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        return selection;
    }

    /**
     * Inserts a minimal row marked read and returns its new id, parsed from the returned uri.
     * Returns null when the insert fails or the database is full.
     */
    public String createSmsItemForMms()
    {
        String smsID = null;
        try
        {
            ContentValues values = new ContentValues();

            values.put("address", messagePhoneNumber);
            values.put("type", String.valueOf(messageType));
            values.put("body", messageBody);
            values.put("read", "1");
            Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"), values);
            if(uri != null)
            {
                smsID = String.valueOf(ContentUris.parseId(uri));
            }
        }
        catch(SQLiteFullException e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        return smsID;
    }

    /**
     * Returns the thread_id of the row with the given id, or null when no row matches or the query
     * throws.
     */
    public String getSmsThreadID(String smsID)
    {
        String threadID = null;
        Cursor cursor = null;
        try
        {
            String selection = "_id = " + smsID;
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
                    new String[] {"thread_id"}, selection,
                    null, null);
            threadID = getThreadIdFromCursor(cursor);
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }
        return threadID;
    }

    private String getThreadIdFromCursor(Cursor cursor)
    {
        String threadID = null;
        if(cursor != null && cursor.moveToFirst())
        {
            threadID = cursor.getString(cursor.getColumnIndex("thread_id"));
        }
        return threadID;
    }

    /**
     * Returns true only when a row with the given id was found and its delete was issued; a
     * missing row or an exception returns false.
     */
    public Boolean deleteSmsForMms(String smsID)
    {
        boolean bResult = false;
        Cursor cursor = null;
        try
        {
            Uri uriSms = Uri.parse("content://sms/");
            cursor = context.getContentResolver().query(uriSms, new String[] {"thread_id"},
                    "_id = " + smsID, null, null);

            if(cursor == null)
            {
                return false;
            }
            if(cursor.moveToFirst())
            {
                do
                {
                    context.getContentResolver().delete(Uri.parse("content://sms/" + smsID),
                            null, null);
                }while(cursor.moveToNext());
                bResult =  true;
            }
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        finally
        {
            closeCursor(cursor);
        }
        return bResult;
    }

    /**
     * Reads only the first row. The read, status and locked columns are parsed as integers, so a
     * null value throws; the exception is logged and false is returned with earlier fields already
     * set.
     */
    private boolean getSmsContentFromCursor(Cursor cur)
    {
        boolean bResult = false;
        if(cur == null || !cur.moveToFirst())
        {
            return bResult;
        }
        try
        {
            messagePhoneNumber = cur.getString(cur.getColumnIndex("address"));
            messageBody = cur.getString(cur.getColumnIndex("body"));

            messageRead = Integer.parseInt(cur.getString(cur.getColumnIndex("read")));

            messageSubID = CommonFunctions.getCardID(cur,context);
            messageStatus = Integer.parseInt(cur.getString(cur.getColumnIndex("status")));
            messageSubject = cur.getString(cur.getColumnIndex("subject"));
            messageLock = Integer.parseInt(cur.getString(cur.getColumnIndex("locked")));
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            // The stored epoch milliseconds are formatted with whole seconds, so the millisecond
            // part is lost here.
            messageDate = formatter.format(new Date(Long.parseLong(
                    cur.getString(cur.getColumnIndex("date")).trim())));
            bResult = true;
        }
        catch(Exception e)
        {
            Log.d(LOG_TAG, e.getMessage());
        }
        return bResult;
    }

    private void closeCursor(Cursor cursor)
    {
        if(cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * Estimates space for inbox and sent messages: 512 KiB once when any exist, plus 2 KiB per
     * message. For 10 messages that is 524288 + 20480 = 544768 bytes; for none it is 0.
     */
    public long getBackupDataSize()
    {
        int iSmsNum = 0;
        int iBackupSpace = 0;
        iSmsNum += this.getMessageCount("content://sms/inbox");
        iSmsNum += this.getMessageCount("content://sms/sent");
        Log.d("backup", "getSmsMessageCount " + iSmsNum);
        if (iSmsNum > 0 ) {
            iBackupSpace += 512 * 1024;
        }

        iBackupSpace += iSmsNum * 2 * 1024;
        return iBackupSpace;
    }

    /**
     * Sums the same two folders as getBackupDataSize, so both methods count the same messages.
     */
    public int getBackupCount()
    {
        int iSmsNum = 0;
        iSmsNum += this.getMessageCount("content://sms/inbox");
        iSmsNum += this.getMessageCount("content://sms/sent");

        return iSmsNum;
    }
}
