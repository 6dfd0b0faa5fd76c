/*
 * Exports calendar events into one iCalendar-style text file, calendar.vcs, in the output folder.
 * The constructor caches the event count and data size from CalendarInterface. compose asks it for
 * the event array and builds the whole file in memory, with one VCalendar 2.0 entry per event
 * between BEGIN:VCALENDAR and END:VCALENDAR. It writes the file only if every event converted, and
 * reports progress through reporter before each event and before writing.
 */
package com.talletia.backup.composer.calendar;

import android.content.Context;
import android.os.Build;

import com.talletia.backup.cloudbackup.utils.FileHelper;
import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vcs.CalendarInterface;
import com.talletia.backup.format.vxx.vcs.VCalendar;

import java.io.File;
import java.io.IOException;

public  class CalendarBackupComposer extends Composer{
    
    CalendarInterface calender = null;
    
    public CalendarBackupComposer(Context context , String path) {
        super(context);
        setOutPath(path);
        type = ComposerFactory.DataType.CALENDAR;
        name = "Calendar";  
        calender = new CalendarInterface(context);
        totalNum = calender.getBackupCount();
        size = calender.getBackupDataSize();
    }
    
   
    @Override
    public boolean init() {
        return true;  
    }


    @Override
    public int compose() {
        
        // With no events counted in the constructor the method returns 8197 and creates no file.
        if(totalNum < 1){
            return 8197;
            }
        int result = 8193;
        StringBuffer calendarBuffer = new StringBuffer("");
        
        // This local size shadows the field and serves as the loop bound. It is the value returned
        // by GetEventsIDArray, and each event is then exported by its index curNum.
        int size =  calender.GetEventsIDArray();

        calendarBuffer.append("BEGIN:VCALENDAR\r\n");
        // The product line carries the device model from Build.MODEL.
        calendarBuffer.append("PRODID:"+Build.MODEL+"\r\n");
        calendarBuffer.append("VERSION:2.0\r\n");

        curNum = 0;
        while (curNum < size) {
            
            reporter.updateProcessStatus(this);
            // On cancel the whole output folder is removed, 8195 is returned, and the buffer is
            // dropped.
            if (isCancel()) {
                CommonFunctions.deleteDirRecursion(path);
                result = 8195;
                break;
            }
            String vcsStr = null;
            try {
                vcsStr = VCalendar.export1VcsStr2Dot0(calender, curNum);
            }catch (Exception e) {
                Logging.e(e.getMessage());
            }
            // A conversion that throws is logged and treated like a null string: the loop stops
            // with 8194 and no file is written.
            if (vcsStr == null) {
                result = 8194;
                break;
            }

            calendarBuffer.append(vcsStr);
            curNum++;
        }
        // The closing line is appended even after an error, but the buffer is written only while
        // result is still 8193.
        calendarBuffer.append("END:VCALENDAR\r\n");
        if(result == 8193)
        {
            reporter.updateProcessStatus(this);
            FileHelper fh = new FileHelper(context);
            
            try {
                // Written with append set to false, so an existing calendar.vcs is replaced; an
                // IOException here returns 8194.
                File file = fh.creatFile(getPath()+"calendar.vcs");
                fh.writeStrToFile(file, calendarBuffer.toString(), false);
            } catch (IOException e) {
                Logging.e(e.getMessage());
                return 8194;
            }
        }

        return result;
    }


    @Override
    public String getFolderDir() {
        return "Calendar";
    }
}
