/*
 * Imports calendar events from calendar.vcs, or from event_bak.vcal if that is missing, in the
 * Calendar backup folder. compose opens the file with the charset that CommonFunctions detects and
 * passes a reader to importCalendarByVcs. That method scans the lines, tracks the declared
 * VERSION, and hands each BEGIN:VEVENT to END:VEVENT block to the 1.0 or 2.0 VCalendar importer.
 * The total comes from VersionInfo3G, while curNum counts imported blocks for the progress
 * reporter.
 */
package com.talletia.backup.composer.calendar;

import android.content.Context;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.vxx.vcs.VCalendar;
import com.talletia.backup.utils.VersionInfo3G;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public  class CalendarRestoreCpmposer extends Composer{
    
    public CalendarRestoreCpmposer(Context context , String path) {
        super(context);
        setInPath(path);
        type = ComposerFactory.DataType.CALENDAR;
        name = "Calendar";
        totalNum  = VersionInfo3G.getInstance_2().getCalendarNum();
        curNum = 0;
    }

    @Override
    public boolean init() {
        return true;  
    }


    @Override
    public int compose() {
        File file = new File(getPath()+"calendar.vcs");
        if(!file.exists()){
            // fall back to the alternative backup file name
            file = new File(getPath()+"event_bak.vcal");
            if(!file.exists()){
                // With neither file present the result is 8197 and nothing is read.
                return 8197;
            }
        }
        BufferedReader reader;
        try {
            
            // The file is decoded with its detected charset rather than the platform default; an
            // IOException while opening the stream returns 8194 before any import.
            String enc = CommonFunctions.getCharset( file.getAbsolutePath() );
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader is = new InputStreamReader(fis, enc);
            reader =new BufferedReader(is);
        } catch (IOException e) {                
            Logging.e(e.getMessage());
            return 8194;
        }
        int importCalendarsResult = importCalendarByVcs(reader);
        // The reader is closed after the import; a close failure only prints a stack trace and
        // leaves the import result unchanged.
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return importCalendarsResult;
    }
       private int importCalendarByVcs(BufferedReader reader)
        {
            int result  = 8193;
            // VCS_VERSION stays -1 until a VERSION:2.0 or VERSION:1.0 line appears, so events
            // before it are skipped. A later VERSION line switches the importer for the events
            // that follow it.
            int VCS_VERSION = -1;

            reporter.updateProcessStatus(this);
            try {
                String line =  reader.readLine();
                while(line!= null){
                    if (isCancel()){
                        break;
                    }
                    
                    // Checked on the pass after an import, so the first import result other than
                    // 8193 stops the scan and is returned.
                    if (result != 8193){
                        break;
                    }

                    if(line.equals("VERSION:2.0")){
                        VCS_VERSION = 2;
                    } else if(line.equals("VERSION:1.0")){
                        VCS_VERSION = 1;
                    } else if(VCS_VERSION > 0 && line.equals("BEGIN:VEVENT")) {
                        // Lines between the markers are collected without them; for example,
                        // BEGIN:VEVENT, SUMMARY:A, END:VEVENT gives the list [SUMMARY:A]. A file
                        // that ends before END:VEVENT still imports the partial block.
                        List<String> oneVcs = new LinkedList<String>();
                        line = reader.readLine();
                        while(!isCancel() && line != null && !line.equals("END:VEVENT")) {
                            oneVcs.add(line);
                            line = reader.readLine();                        
                        }
                        if(VCS_VERSION == 2) {
                            result = VCalendar.import1Calendar2Dot0(oneVcs,context);
                        } else {
                            result = VCalendar.import1Calendar(oneVcs,context);
                        }
                        // Counts every block handed to an importer, whatever its result, and
                        // updates the reporter after each one.
                        curNum++;
                        reporter.updateProcessStatus(this);
                    }
                    // Moves past the END:VEVENT line after a block, or on from any other line.
                    line = reader.readLine();
                }
            }catch (Exception e) {
                // Any exception while reading or importing ends the scan with 8194.
                Logging.e(e.getMessage());
                result = 8194;
            }

            // A cancel replaces any other result with 8195, including one set by an exception.
            if (isCancel()) {
                result = 8195;
            }

            return result;
  }

    @Override
    public String getFolderDir() {
        return "Calendar";
    }
}
