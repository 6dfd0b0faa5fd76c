/*
 * Backs up settings through a SettingsBackup whose item count and data size are read once in the
 * constructor. compose returns 8197 when that count is zero and otherwise returns whatever
 * startSettingsBackup reports, with no cleanup on any result.
 */
package com.talletia.backup.composer.settings;

import android.content.Context;

import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.SettingsBackup;

public class SettingsBackupComposer extends Composer
{

    private SettingsBackup db = null;

    public SettingsBackupComposer(Context context, String outPath)
    {
        super(context);

        setOutPath(outPath);

        this.type = ComposerFactory.DataType.SETTINGS;

        db = new SettingsBackup(this);

        totalNum = db.getBackupOrRestoreCount();

        size = db.getBackupDataSize();
    }

    @Override
    public boolean init()
    {
        return true;
    }

    @Override
    public int compose()
    {
        return totalNum == 0 ? 8197 : db
                .startSettingsBackup();
    }

    @Override
    public String getFolderDir()
    {
        return "Setting";
    }

}
