package com.talletia.zdm.engine.protocol;

import com.talletia.zdm.engine.security.SecurityTools;
import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.engine.util.MD5;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.Authentication;
import com.talletia.zdm.framework.syncml.Chal;
import com.talletia.zdm.framework.syncml.CmdID;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.Data;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.ItemizedCommand;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.NextNonce;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.Results;
import com.talletia.zdm.framework.syncml.SourceRef;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.SyncBody;
import com.talletia.zdm.framework.syncml.TargetRef;
import com.talletia.zdm.mos.std.devinfo.DevInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builders and lookups for SyncML DM commands.
 */
public class ProtocolUtil {
    /** Generic alert: carries a management object's result to the server. */
    public static final int GENERIC_ALERT = 1226;

    public static Alert createAlertCommand(CmdID cmdID, boolean noResp, Cred cred, int data) {
        return new Alert(cmdID, noResp, cred, data, null);
    }

    /**
     * Generic alert 1226: the item's Meta Type is the alert type, its Data the result code and its
     * Source the management object URI; the correlator is the one the server's Exec carried.
     */
    public static Alert createGenericAlertCommand(CmdID cmdID, String type, String data,
            String correlator, String locURI) {
        Meta meta = new Meta();
        meta.setType(type);
        meta.setFormat("int");
        Item item = new Item(null, locURI == null ? null : new Source(locURI), meta,
                data == null ? null : new ComplexData(data), false);
        Alert alert = new Alert(cmdID, false, null, GENERIC_ALERT, new Item[] { item });
        alert.setCorrelator(correlator);
        return alert;
    }

    /**
     * Replace of ./DevInfo/DevId, Man, Mod, DmV and Lang, as every DM session starts with.
     */
    public static Replace createDevInfoReplaceCommand(CmdID cmdID, DevInfo devInfo) {
        Replace replace = new Replace();
        replace.setCmdID(cmdID);
        replace.setItems(devInfoItems(devInfo).toArray(new Item[0]));
        return replace;
    }

    /**
     * As createDevInfoReplaceCommand, followed by one item for each extra DevInfo value.
     */
    public static Replace createDevInfoReplaceCommandEX(CmdID cmdID, DevInfo devInfo) {
        List<Item> items = devInfoItems(devInfo);
        Map<String, Object> ex = devInfo.getEx();
        if (ex != null) {
            for (Map.Entry<String, Object> entry : ex.entrySet()) {
                items.add(createItem(entry.getKey(),
                        entry.getValue() == null ? null : entry.getValue().toString()));
            }
        }
        Replace replace = new Replace();
        replace.setCmdID(cmdID);
        replace.setItems(items.toArray(new Item[0]));
        return replace;
    }

    private static List<Item> devInfoItems(DevInfo devInfo) {
        List<Item> items = new ArrayList<Item>();
        items.add(createItem(DevInfo.DEVINFO_DEV_ID, devInfo.getDevId()));
        items.add(createItem(DevInfo.DEVINFO_MAN, devInfo.getMan()));
        items.add(createItem(DevInfo.DEVINFO_MOD, devInfo.getMod()));
        items.add(createItem(DevInfo.DEVINFO_DMV, devInfo.getDmV()));
        items.add(createItem(DevInfo.DEVINFO_LANG, devInfo.getLang()));
        return items;
    }

    private static Item createItem(String uri, String value) {
        Meta meta = new Meta();
        meta.setFormat("chr");
        return new Item(null, new Source(uri), meta, new ComplexData(value == null ? "" : value), false);
    }

    public static Status createStatusforActionCommand(CmdID cmdID, String msgRef, String cmdRef,
            String cmd, TargetRef targetRef, int statusCode) {
        return new Status(cmdID, msgRef, cmdRef, cmd, targetRef, (SourceRef) null, (Cred) null,
                (Chal) null, new Data(statusCode), new Item[0]);
    }

    /**
     * The commands that are instances of type, in order; null entries are skipped.
     */
    public static ArrayList<AbstractCommand> filterCommands(AbstractCommand[] commands, Class<?> type) {
        ArrayList<AbstractCommand> result = new ArrayList<AbstractCommand>();
        if (commands != null) {
            for (AbstractCommand command : commands) {
                if (type.isInstance(command)) {
                    result.add(command);
                }
            }
        }
        return result;
    }

    public static NextNonce generateNextNonce() {
        return new NextNonce(MD5.getNextNonce());
    }

    /**
     * Credentials answering a challenge: basic sends "user:password" in Base64, md5 the digest
     * with the challenge's nonce. Other types give null (HMAC goes in the HTTP header).
     */
    public static Cred getClientCredentials(Chal chal, String userName, String password) {
        String type = chal.getType();
        String value = userName + ":" + password;
        if ("syncml:auth-basic".equalsIgnoreCase(type)) {
            return new Cred(new Authentication(type, value, true));
        } else if ("syncml:auth-md5".equalsIgnoreCase(type)) {
            NextNonce nonce = chal.getNextNonce();
            byte[] rawNonce = nonce == null ? new byte[0] : Base64.decode(nonce.getValue());
            Meta meta = new Meta();
            meta.setType(type);
            meta.setFormat("b64");
            return new Cred(new Authentication(meta, SecurityTools.computeMd5Value(value, rawNonce)));
        }
        return null;
    }

    /**
     * The Status that answers our SyncHdr (CmdRef 0), or null.
     */
    public static Status getHeaderStatus(SyncBody body) {
        for (AbstractCommand command : filterCommands(body.getCommands().toArray(new AbstractCommand[0]), Status.class)) {
            Status status = (Status) command;
            if ("0".equals(status.getCmdRef()) || "SyncHdr".equals(status.getCmd())) {
                return status;
            }
        }
        return null;
    }

    /**
     * The declared size of a large object (Meta Size), or null.
     */
    public static Long getItemSize(Item item) {
        return item.getMeta() == null ? null : item.getMeta().getSize();
    }

    /**
     * The first item marked MoreData, or null.
     */
    public static Item getLargeObject(ItemizedCommand command) {
        for (Item item : command.getItems()) {
            if (Boolean.TRUE.equals(item.isMoreData())) {
                return item;
            }
        }
        return null;
    }

    public static boolean hasLargeObject(ItemizedCommand command) {
        return getLargeObject(command) != null;
    }

    /**
     * The item whose target is uri, or null.
     */
    public static Item getRealItem(ItemizedCommand command, String uri) {
        for (Item item : command.getItems()) {
            if (uri != null && uri.equals(item.getTargetLocURI())) {
                return item;
            }
        }
        return null;
    }

    /**
     * True when the message holds nothing the client must answer: only Status and Results.
     */
    public static boolean noMoreResponse(List<AbstractCommand> commands) {
        for (AbstractCommand command : commands) {
            if (command != null && !(command instanceof Status) && !(command instanceof Results)) {
                return false;
            }
        }
        return true;
    }
}
