package com.talletia.zdm.mo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.fumo.tree.callback.ResultCallback;
import com.talletia.zdm.mos.MoRegistry;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.tree.access.TreePerformer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Leaves served by the management objects of MoRegistry read and write the device's values.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveValuesTest {

    private final TreePerformer tree = TreePerformer.getInstance();

    private String value;

    private final ResultCallback callback = (uri, code, items) -> {
        value = code == 200 && items != null && !items.isEmpty()
                ? ((SyncItem) items.get(0)).getData().getData() : "status " + code;
        return code;
    };

    @Before
    public void openShippedTree() throws Exception {
        Context context = App.getInstance();
        try (InputStream in = context.getAssets().open("tree/tree.xml");
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), "tree.xml"))) {
            in.transferTo(out);
        }
        ZdmConfiguration.reset();
        MoRegistry.getInstance().registerAll();
        tree.open();
    }

    @After
    public void closeTree() {
        tree.close();
    }

    private String get(String uri) {
        tree.get("zxmdmp", new SyncItem(new SyncLocation(uri, null), null, null, null, false), callback);
        return value;
    }

    @Test
    public void devInfoAndDevDetailComeFromTheDevice() {
        TelephonyManager telephony = App.getInstance().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("861234567890123");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "TL-900");
        ShadowSystemProperties.override("apps.setting.product.release", "TL900_V1.2");
        ShadowSystemProperties.override("ro.build.sw_internal_version", "B07");

        assertEquals("IMEI:861234567890123", get("./DevInfo/DevId"));
        assertEquals("TL-900", get("./DevInfo/Mod"));
        assertEquals("TL900_V1.2_B07", get("./DevDetail/SwV"));
    }

    @Test
    public void dmApnIsReadFromTheSettingsAndWrittenBack() {
        App.getInstance().getSharedPreferences("zdm", Context.MODE_PRIVATE).edit().putString("APN", "cmdm").commit();
        assertEquals("cmdm", get("./Settings/DM/APN"));

        ItemMeta meta = new ItemMeta();
        meta.setFormat("chr");
        tree.replace("zxmdmp", new SyncItem(new SyncLocation("./Settings/DM/APN", null), null, meta,
                new ItemData("cmdm2"), false), callback);
        new DmApnSetting().replaceDmApnSetting();
        assertEquals("cmdm2", App.getInstance().getSharedPreferences("zdm", Context.MODE_PRIVATE).getString("APN", null));
        assertEquals("cmdm2", get("./Settings/DM/APN"));
    }
}
