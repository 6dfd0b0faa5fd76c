/*
 * Records item counts for each category, plus a remark, for a backup package, and saves or loads
 * them as a backup.xml summary. Counts arrive through addComponent from each Composer, or by
 * reading an existing package, and are held in one shared CmccData. They leave through the getters
 * or through writeVerInfo2Xml, which adds the device model, OS release and a timestamp. Reading
 * prefers backup.xml, parsed by android.sax listeners. Without it, reading falls back to the
 * superclass reader plus an okbConfig.txt key/value file. Each read clears the counts first, so
 * callers of the single shared instance see whichever package was read last.
 */
package com.talletia.backup.utils;

import android.content.Context;
import android.os.Build;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.talletia.backup.cloudbackup.utils.FileHelper;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class VersionInfo3G  extends VersionInfo
{
    private static final String TAG = "VersionCMCC";
    
    /**
     * Created lazily on first request. Every caller of getInstance or getInstance_2 works on this
     * one object and its mData.
     */
    private static VersionInfo3G mInstance = null;
    public static VersionInfo getInstance()
    {
        // Returns the same object as getInstance_2, typed as the base class.
        return getInstance_2();
    }

    private VersionInfo3G()
    {
    }
    
    public static VersionInfo3G getInstance_2()
    {
        if (null == mInstance)
        {
            mInstance = new VersionInfo3G();
        }
        
        return mInstance;
    }
    
    /**
     * Element names in backup.xml. The writer and the reader both use them, so renaming one
     * changes the format that is read back.
     */
    private static final String Components_List = "component_list";
    private static final String Component = "component";
    private static final String Component_Count = "count";
    private static final String Component_Folder = "folder";
    private static final String BACKUP_REMARK = "reMark";
    
    /**
     * Written as the name, id and folder of each component element. setCurReadComponentNum matches
     * the name attribute against these same strings, which is what lets a written file be read
     * back.
     */
    public static final String Component_Contacts = "contacts";
    public static final String Component_Sms = "sms";
    public static final String Component_Mms = "mms";
    public static final String Component_Calendar = "calendar";
    public static final String Component_CallHistry = "callHistory";
    public static final String Component_Browse = "browser";
    public static final String Component_Settings = "settings";
    public static final String Component_Alarms = "alarms";  
    public static final String Component_Notes = "notes";
    public static final String Component_Favorites = "desktop";
    public static final String Component_Gallery = "picture";
    
    /**
     * Root element name, used both when writing and by the RootElement the parser expects.
     */
    private static final String CMCC_Title = "root";
    private static final String CMCC_component_title = Components_List;
    public static final String CMCC_PAK_EDN = "zip";
    
    private static final String XML_FILE_3G = "backup.xml";
    
    @Override
    public boolean readVerInfoFromXml(String path)
    {
        // Clearing first keeps counts from an earlier package out of this result.
        clearComponent();
        
        boolean readSuccess = false;
        File xmlFile = new File(path, XML_FILE_3G);
        // Without backup.xml, the base reader is tried for SMS/MMS counts, then okbConfig.txt. The
        // return value reflects only the okbConfig.txt read.
        if (! xmlFile.exists())
        {
            if (super.readVerInfoFromXml(path))
            {
                // super is named explicitly because this class overrides both getters to return
                // mData. A successful okbConfig.txt read then assigns these two fields again.
                mData.mmsNum = super.getMmsCount();
                mData.smsNum = super.getSmsCount();
            }
            
            readSuccess = readInfoFromOkbConfig(path);
        }
        else
        {
            readSuccess = readXml(xmlFile);
        }
        
        return readSuccess;
    }
    
    /**
     * Serializes the current counts and writes them to path/backup.xml. Returns false if either
     * step fails.
     */
    public boolean writeVerInfo2Xml(String path)
    {
        String xmlStr = convertVerInfo2XmlStr();
        if (null == xmlStr)
        {
            return false;
        }
        
        return writeXml(path, xmlStr);
    }

    /**
     * Resets the base state, every count to zero and the remark to an empty string. This is the
     * state that both a fresh read and a new backup start from.
     */
    public void clearComponent()
    {
        super.resetData();
        mData.contactsNum = 0;
        mData.smsNum = 0;
        mData.mmsNum = 0;
        mData.calendarNum = 0;
        mData.callHistryNum = 0;
        mData.browseNum = 0;
        mData.settingsNum = 0;
        mData.alarmsNum = 0;
        mData.notesNum = 0;
        mData.favoritesSize = 0;
        mData.galleryNum = 0;
        mData.reMark = "";
    }
    
    public void setReMark(String remark)
    {
        mData.reMark = remark;
    }
    
    /**
     * Reads the package at srcPath, which replaces the current counts. Returns null if that read
     * fails. If the stored remark is null or empty, it falls back to getRemarkFromXmlInfo, the
     * only use of cx.
     */
    public String getRemark(Context cx, String srcPath)
    {
        String resRemark = null;
        
        if (readVerInfoFromXml(srcPath))
        {
            if (null != mData.reMark && mData.reMark.length() > 0)
            {
                resRemark = mData.reMark;
            }
            else
            {
                resRemark = getRemarkFromXmlInfo(cx);
            }
        }
        
        return resRemark;
    }
    
    /**
     * Stores one Composer's result in the field for its type. SETTINGS and FAVORITES store
     * getSize() cast to int; the others store getTotalNum(). A later call for the same type
     * overwrites the earlier value, and types not listed are ignored.
     */
    public void addComponent(Composer coposer)
    {
        switch(coposer.getType())
        {
            case PHONEBOOK:
                mData.contactsNum = coposer.getTotalNum();
                break;
            case SMS:
                mData.smsNum = coposer.getTotalNum();
                break;
            case MMS:
                mData.mmsNum = coposer.getTotalNum();
                break;            
            case CALENDAR:
                mData.calendarNum = coposer.getTotalNum();
                break;
            case CALLHISTORY:
                mData.callHistryNum = coposer.getTotalNum();
                break;            
            case BROWSER:
                mData.browseNum = coposer.getTotalNum();
                break;
            case SETTINGS:
                mData.settingsNum = (int) coposer.getSize();
                break;
            case ALARM:
                mData.alarmsNum = coposer.getTotalNum();
                break;
            case NOTES:
                mData.notesNum = coposer.getTotalNum();
                break;
            case FAVORITES:
                mData.favoritesSize = (int) coposer.getSize();
                break;
            case GALLERY:
                mData.galleryNum = coposer.getTotalNum();
                break;
            default:
                break;
        }
    }
    
    /**
     * Holds the values that are written to and read from backup.xml. settingsNum and favoritesSize
     * hold sizes from getSize(), not item counts.
     */
    private static class CmccData
    {
        public int contactsNum = 0;
        public int smsNum = 0;
        public int mmsNum = 0;
        public int calendarNum = 0;
        public int callHistryNum = 0;
        public int browseNum = 0;
        public int settingsNum = 0;
        public int alarmsNum = 0;
        public int notesNum = 0;
        public int favoritesSize = 0;
        public int galleryNum = 0;
        public String reMark = "";
    }
    
    private CmccData mData = new CmccData();
    
    /**
     * Builds root > backupdate, devicetype, system, reMark, then component_list > one component
     * for each nonzero count. Any exception yields null, which writeVerInfo2Xml turns into false.
     */
    private String convertVerInfo2XmlStr()
    {
        String resString = null;
        
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, CMCC_Title);
            setXmlElement(serializer, "backupdate", getDate());
            setXmlElement(serializer, "devicetype", Build.MODEL);
            setXmlElement(serializer, "system", Build.VERSION.RELEASE);
            setXmlElement(serializer, BACKUP_REMARK, mData.reMark);
            
            serializer.startTag(null, CMCC_component_title);
            setComponents(serializer);
            serializer.endTag(null, CMCC_component_title);
            serializer.endTag(null, CMCC_Title);
            serializer.endDocument();    
            
            resString = writer.toString();            
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
        return resString;        
    }

    /**
     * Current local time as fourteen digits in yyyyMMddHHmmss order, so the strings sort in time
     * order.
     */
    private String getDate()
    {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        StringBuffer strDate = new StringBuffer();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        strDate.append(formatter.format(date));

        return strDate.toString();
    }
    
    /**
     * Sets the component order in the file. The reader matches components by name, so this order
     * affects only layout.
     */
    private void setComponents(XmlSerializer serializer) throws IOException
    {
        setContacts(serializer);
        setSms(serializer);
        setMms(serializer);
        setCalendar(serializer);
        setCallhistory(serializer);
        setBrowse(serializer);
        setSettings(serializer);
        setAlarms(serializer);
        setNotes(serializer);
        setFavorites(serializer);
        setGallery(serializer);
    }

    private void setGallery(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Gallery, mData.galleryNum);
    }

    private void setFavorites(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Favorites, mData.favoritesSize);
    }

    private void setNotes(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Notes, mData.notesNum);
    }

    private void setAlarms(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Alarms, mData.alarmsNum);
    }

    private void setSettings(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Settings, mData.settingsNum);
    }

    private void setBrowse(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Browse, mData.browseNum);
    }

    private void setCallhistory(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_CallHistry, mData.callHistryNum);
    }

    private void setCalendar(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Calendar, mData.calendarNum);
    }

    private void setMms(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Mms, mData.mmsNum);
    }

    private void setSms(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Sms, mData.smsNum);
    }

    private void setContacts(XmlSerializer serializer) throws IOException
    {
        setElement(serializer, Component_Contacts, mData.contactsNum);
    }
    
    /**
     * Counts of zero or less are left out entirely, so on read those fields keep the 0 from
     * clearComponent. For example, smsNum 12 gives a component with name and id "sms", a folder
     * child "sms" and a count child "12".
     */
    private void setElement(XmlSerializer serializer, String ele, int num)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        if (num > 0)
        {
            serializer.startTag(null, Component);
            serializer.attribute(null, "name", ele);
            serializer.attribute(null, "id", ele);
            setXmlElement(serializer, Component_Folder, ele);
            setXmlElement(serializer, Component_Count, ""+num);            
            serializer.endTag(null, Component);
        }
    }

    /**
     * Creates or truncates path/backup.xml and writes xmlStr to it as UTF-8.
     */
    private boolean writeXml(String path, String xmlStr)
    {
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        try
        {
            outputStream = new FileOutputStream(new File(path, XML_FILE_3G));
            outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            outputStreamWriter.write(xmlStr);
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // Closing the writer first flushes its buffered characters into the stream before the
            // stream is closed.
            try
            {
                if (null != outputStreamWriter)
                {
                    outputStreamWriter.close();
                }
                if (null != outputStream)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Collects every line of path/okbConfig.txt, then looks up each count by its "Key = " prefix.
     * A key that is not present yields 0, and galleryNum is never read here, so it stays at 0.
     * Returns false if no reader is obtained or reading throws.
     */
    private boolean readInfoFromOkbConfig(String path)
    {
        boolean resultBool = false;
        BufferedReader bf = null;
        String okbConfigPath = path + "/" + "okbConfig.txt";
        bf = FileHelper.getFileReader(okbConfigPath);
        if (null != bf)
        {
            try
            {
                List<String> dataList = new LinkedList<String>();
                for (String line = bf.readLine(); null != line; line = bf.readLine())
                {
                    dataList.add(line);
                }
                
                mData.contactsNum = getItemCount(dataList, "ContactNum = ");
                mData.smsNum = getItemCount(dataList, "SmsNum = ");
                mData.mmsNum = getItemCount(dataList, "MmsNum = ");
                mData.calendarNum = getItemCount(dataList, "CalendarNum = ");
                mData.callHistryNum = getItemCount(dataList, "CallHistory = ");
                mData.browseNum = getItemCount(dataList, "Browser = ");
                mData.settingsNum = getItemCount(dataList, "Settings = ");
                mData.alarmsNum = getItemCount(dataList, "Alarms = ");
                mData.notesNum = getItemCount(dataList, "NotePad = ");
                mData.favoritesSize = getItemCount(dataList, "Favorite = ");
                resultBool = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    bf.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return resultBool;
    }
    
    /**
     * Uses only the first line that starts with the prefix, including its trailing space. The rest
     * of the line must be a bare integer: "SmsNum = 42" gives 42. A remainder such as "42 " is
     * logged and gives 0, and later lines are not tried.
     */
    private int getItemCount(List<String> data, String item)
    {
        int result = 0;        
        for (String line : data)
        {
            if (line.startsWith(item))
            {
                try
                {
                    result = Integer.valueOf(line.substring(item.length()));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Values go into mData as each element ends, so a failure partway through leaves the earlier
     * values set and returns false.
     */
    private boolean readXml(File xmlFile)
    {
        boolean isSuccess = true;
        
        InputStream is = null;
        try
        {    
            is = new FileInputStream(xmlFile);                
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // android.sax matches elements by local name, which only a namespace-aware parser gives.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // Do not resolve external entities; parsers lacking these features still parse as before
            try
            {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException ignored)
            {
            }
            reader.setContentHandler(getRootElement().getContentHandler());
            reader.parse(new InputSource(is));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return isSuccess;
    }
    
    /**
     * Name of the component being parsed. It is set when a component starts and read when that
     * component's count ends, which links the two listeners.
     */
    private String curReadComponentFolder = ""; 
    
    /**
     * Listens only to root/reMark and root/component_list/component with its count child. Other
     * elements, such as backupdate, are ignored.
     */
    private RootElement getRootElement()
    {
        RootElement root = new RootElement(CMCC_Title);
        
        Element remarkElement = root.getChild(BACKUP_REMARK);
        remarkElement.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                mData.reMark = body;
                
                Log.d(TAG, TAG + "  contacts: " + body);
            }
        });
        
        Element componentElement = root.getChild(Components_List).getChild(Component);
        componentElement.setStartElementListener(new StartElementListener(){
            @Override
            public void start(Attributes attributes)
            {
                // getValue returns null when there is no name attribute. The following count then
                // throws in setCurReadComponentNum, which fails the whole read.
                curReadComponentFolder = attributes.getValue("name");
                Logging.d("type:" + curReadComponentFolder);
            }
        });
        Element componentNum = componentElement.getChild(Component_Count);
        componentNum.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                // parseInt throws on text that is not a number or has surrounding whitespace. That
                // aborts the parse and makes readXml return false.
                setCurReadComponentNum(Integer.parseInt(body));
                
                Log.d(TAG, TAG +" " + curReadComponentFolder + ": " + body);
            }
        });
        
        return root;
    }
    
    
    
    /**
     * Names that match no component constant are ignored, so nothing is stored for them.
     */
    protected void setCurReadComponentNum(int num)
    {
        if (curReadComponentFolder.equals(Component_Contacts))
        {
            mData.contactsNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Sms))
        {
            mData.smsNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Mms))
        {
            mData.mmsNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Calendar))
        {
            mData.calendarNum = num;
        }
        else if (curReadComponentFolder.equals(Component_CallHistry))
        {
            mData.callHistryNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Browse))
        {
            mData.browseNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Settings))
        {
            mData.settingsNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Alarms))
        {
            mData.alarmsNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Notes))
        {
            mData.notesNum = num;
        }
        else if (curReadComponentFolder.equals(Component_Favorites))
        {
            mData.favoritesSize = num;
        }
        else if (curReadComponentFolder.equals(Component_Gallery))
        {
            mData.galleryNum = num;
        }
    }
    
    /**
     * Fallback used by getRemark. It ignores the context it receives.
     */
    private String getRemarkFromXmlInfo(Context cx)
    {
        return "";
    }
    
    /**
     * True when backup.xml or okbConfig.txt exists in path, the two files that readVerInfoFromXml
     * can read. Their contents are not checked.
     */
    public boolean isDataPakContainsBackupInfo(String path)
    {
        boolean isContain = true;
        
        File fileXml = new File(path + "/" + XML_FILE_3G);
        if (! fileXml.exists())
        {
            File okbConfigFiel = new File(path + "/" + "okbConfig.txt");
            if (! okbConfigFiel.exists())
            {
                isContain = false;
            }
        }        
        return isContain;
    }
    
    public int getContactsNum()
    {
        return mData.contactsNum;
    }

    /**
     * Overrides the base getter to return this class's field. readVerInfoFromXml reaches the base
     * value through super.
     */
    public int getSmsCount()
    {
        return mData.smsNum;
    }

    public int getMmsCount()
    {
        return mData.mmsNum;
    }

    /**
     * Combined message count, from the same two fields that getSmsCount and getMmsCount return.
     */
    public int getSmsMmsCount()
    {
        return mData.smsNum + mData.mmsNum;
    }
    
    public int getCalendarNum()
    {
        return mData.calendarNum;
    }

    public int getCallHistryNum()
    {
        return mData.callHistryNum;
    }

    public int getBrowseNum()
    {
        return mData.browseNum;
    }

    /**
     * Holds getSize() when set by addComponent, but whatever number a read found under settings.
     */
    public int getSettingsSize()
    {
        return mData.settingsNum;
    }
    
    public int getAlarmsNum()
    {
        return mData.alarmsNum;
    }
    
    public int getNotesNum()
    {
        return mData.notesNum;
    }
    
    /**
     * Like getSettingsSize, this holds getSize() from addComponent rather than an item count.
     */
    public int getFavoritesSize()
    {
        return mData.favoritesSize;
    }
    
    public int getGalleryNum()
    {
        return mData.galleryNum;
    }
}
