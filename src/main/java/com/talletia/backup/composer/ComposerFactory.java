/*
 * Builds the backup or restore Composer for a data type by switching over DataType, each branch
 * constructing the matching subclass with the context and a root path. On the first call of each
 * kind it also tries, through reflection, to report a usage event to a statistics class that may
 * not be present; failures there are ignored so composer creation is unaffected. Types without a
 * branch yield null.
 */
package com.talletia.backup.composer;

import android.content.Context;

import com.talletia.backup.composer.alarm.AlarmBackupComposer;
import com.talletia.backup.composer.alarm.AlarmRestoreComposer;
import com.talletia.backup.composer.app.AppBackupComposer;
import com.talletia.backup.composer.app.AppRestoreComposer;
import com.talletia.backup.composer.browser.BrowserBackupComposer;
import com.talletia.backup.composer.browser.BrowserRestoreComposer;
import com.talletia.backup.composer.calendar.CalendarBackupComposer;
import com.talletia.backup.composer.calendar.CalendarRestoreCpmposer;
import com.talletia.backup.composer.callhistory.CallHistoryBackupComposer;
import com.talletia.backup.composer.callhistory.CallHistoryRestoreComposer;
import com.talletia.backup.composer.contact.ContactBakcupComposer;
import com.talletia.backup.composer.contact.ContactRestoreComposer;
import com.talletia.backup.composer.favorites.FavoritesBackupComposer;
import com.talletia.backup.composer.favorites.FavoritesRestoreComposer;
import com.talletia.backup.composer.mms.MmsBackupComposer;
import com.talletia.backup.composer.mms.MmsRestoreComposer;
import com.talletia.backup.composer.notepad.NotepadBackupComposer;
import com.talletia.backup.composer.notepad.NotepadRestoreComposer;
import com.talletia.backup.composer.settings.SettingsBackupComposer;
import com.talletia.backup.composer.settings.SettingsRestoreComposer;
import com.talletia.backup.composer.sms.SmsBackupComposer;
import com.talletia.backup.composer.sms.SmsRestoreComposer;

import java.lang.reflect.Method;

public class ComposerFactory {

    /**
     * GALLERY, SMSMMS and NONEAPP have no branch in either factory method, so asking for them
     * returns null.
     */
    public enum DataType {
        PHONEBOOK, SMS, MMS, CALENDAR, CALLHISTORY, BROWSER, SETTINGS, ALARM, NOTES, FAVORITES, GALLERY, SMSMMS,NONEAPP,APPS,
    }

    /**
     * One-shot flags: each is cleared on its method's first call, so the usage event is attempted
     * at most once per process for backup and once for restore.
     */
    static boolean bNotUseJarBackup = true;
    static boolean bNotUseJarRestore = true;

    public static Composer createBackupComposerEntity(DataType type, Context context, String outPath) {
        Composer composer = null;
        
        if(bNotUseJarBackup){
        	// Cleared before the attempt, so a failed lookup or invocation is not retried on later
        	// calls.
        	bNotUseJarBackup = false;
        	 try {
        		 
        		// Class.forName throws ClassNotFoundException when the statistics class is absent;
        		// the empty catch swallows it along with any reflection error, and creation
        		// carries on.
        		Class<?> clazz = Class.forName("com.talletia.statistics.sdk.ZTEStatistics");
        		Method method = clazz.getMethod("onEvent", Context.class, String.class, String.class);
        		// The null receiver requires onEvent to be static; the event name and the "backup"
        		// label are passed as its two string arguments.
        		method.invoke(null, context, "use_ztebackup_sdk", "backup");
             	 
   			} catch (Exception e) {
   			}
        	  
         }
        
        // Each branch hands outPath to the subclass constructor; a caller must still handle a null
        // result for unmapped types.
        switch (type) {
           case PHONEBOOK:
            // 通讯录
               composer = new ContactBakcupComposer(context, outPath);
               break;

           case SMS:
            // 短信
               composer = new SmsBackupComposer(context, outPath);
               break;

           case MMS:
               composer = new MmsBackupComposer(context, outPath);
               break;

           case CALENDAR:
               composer = new CalendarBackupComposer(context, outPath);
               break;

           case CALLHISTORY:
               composer = new CallHistoryBackupComposer(context, outPath);
               break;

           case BROWSER:
               composer = new BrowserBackupComposer(context, outPath);
               break;

           case SETTINGS:
               composer = new SettingsBackupComposer(context, outPath);
               break;

           case ALARM:
               composer = new AlarmBackupComposer(context, outPath);
               break;

           case NOTES:
               composer = new NotepadBackupComposer(context, outPath);
               break;

           case FAVORITES:
               composer = new FavoritesBackupComposer(context, outPath);
               break;

           case APPS:
               composer = new AppBackupComposer(context, outPath);
               break;
        }

        // Null when no case matched, for example GALLERY.
        return composer;
    }

    public static Composer createRestoreComposerEntity(DataType type, Context context, String inPath) {
         Composer composer = null;
         
         // Same one-shot reporting as for backup, with the "restore" label, tracked by its own
         // flag so both events can fire once.
         if(bNotUseJarRestore){
         	bNotUseJarRestore = false;
         	try {
         		 Class<?> clazz = Class.forName("com.talletia.statistics.sdk.ZTEStatistics");
         		
         		Method method = clazz.getMethod("onEvent", Context.class, String.class, String.class);
         		method.invoke(null, context, "use_ztebackup_sdk", "restore");
              	 
 			} catch (Exception e) {
      		}
         	
         }
         
         // Mirrors the backup switch case for case, giving each type's restore subclass the inPath
         // root.
         switch (type) {
            case PHONEBOOK:
                composer = new ContactRestoreComposer(context , inPath);
                break;

            case SMS:
                composer = new SmsRestoreComposer(context, inPath);
                break;

            case MMS:
                composer = new MmsRestoreComposer(context,  inPath);
                break;

            case CALENDAR:
                composer = new CalendarRestoreCpmposer(context,inPath);
                break;

            case CALLHISTORY:
                composer = new CallHistoryRestoreComposer(context,inPath);
                break;

            case BROWSER:
                composer = new BrowserRestoreComposer(context,inPath);
                break;

            case SETTINGS:
                composer = new SettingsRestoreComposer(context,inPath);
                break;

            case ALARM:
                composer = new AlarmRestoreComposer(context, inPath);
                break;

            case NOTES:
                composer = new NotepadRestoreComposer(context, inPath);
                break;

            case FAVORITES:
                composer = new FavoritesRestoreComposer(context,  inPath);
                break;

            case APPS:
                composer = new AppRestoreComposer(context,inPath);
                break;
         }

        // Null for types without a case, as in the backup method.
        return composer;
    }
}
