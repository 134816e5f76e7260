package com.talletia.zdm.engine.tree;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.action.ReplaceCommand;
import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.engine.tree.storage.TreeStorageFactory;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.CmdID;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.Target;
import com.talletia.zdm.mos.ManagementObjectManager;
import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** What the shipped management tree (assets/tree/tree.xml) lets a DM server change. */
@RunWith(RobolectricTestRunner.class)
public class TreeRulesTest {
    private AndroidConfiguration config;

    @Before
    public void openTree() throws Exception {
        AndroidConfiguration.dispose();
        Application app = ApplicationProvider.getApplicationContext();
        config = AndroidConfiguration.getInstance(app);   // puts the asset tree in place
        Engine.getInstance().setConfig(config);
        ManagementObjectManager.getInstance().registerManagementObjects();
        TreeStorageFactory.setConfiguration(config);
        TreePerformer.getInstance().open();
    }

    @Test
    public void serverChangesOnlyWhatAccessTypeAndAclAllow() {
        // Replace is no access type of DevId, nor of the FUMO state.
        assertEquals("405", replace("zxmdmp", "./DevInfo/DevId", "X"));
        assertEquals("405", replace("zxmdmp", "./FUMO/State", "100"));
        // FUMO's ACL lets any server replace the package URL; the DM account only its own server.
        assertEquals("200", replace("other", "./FUMO/DownloadAndUpdate/PkgURL", "http://127.0.0.1/dd"));
        assertEquals("425", replace("other", "./DMAcc/ZTE/AppAddr/SrvAddr/Addr", "http://127.0.0.1:1/dm"));
        assertEquals("200", replace("zxmdmp", "./DMAcc/ZTE/AppAddr/SrvAddr/Addr", "http://127.0.0.1:2/dm"));
        // The account's address is the configured server address, so the client moves there.
        assertEquals("http://127.0.0.1:2/dm", config.loadStringKey("server_addr", null));
        assertEquals("http://127.0.0.1/dd",
                TreePerformer.getInstance().getValuefromTree("./FUMO/DownloadAndUpdate/PkgURL"));
    }

    /** Runs a server's Replace and returns the status code the client answers with. */
    private static String replace(String serverId, String uri, String value) {
        Replace replace = new Replace();
        replace.setCmdID(new CmdID("3"));
        replace.setItems(new Item[] { new Item(new Target(uri), null, null, new ComplexData(value), false) });
        ReplaceCommand command = new ReplaceCommand("1", serverId, replace);
        command.execute();
        AbstractCommand status = command.results().get(0);
        return ((Status) status).getData().getData();
    }
}
