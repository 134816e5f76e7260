/*
 * Keeps one process-wide registry that maps device-management tree URIs to plugin objects built by
 * reflection, and hands them out as sessions, command listeners or node read, write and exec
 * handlers. registerManagementObjects fills the registry and must run before any lookup, since an
 * empty map yields null from every lookup and 0 from handleCommand. Handler lookups match a URI by
 * substring against the registered keys, while requireMoSession and handleCommand fetch fixed
 * keys.
 */
package com.talletia.zdm.mos;

import com.talletia.zdm.engine.session.Session;
import com.talletia.zdm.engine.tree.handler.NodeExecHandler;
import com.talletia.zdm.engine.tree.handler.NodeReadHandler;
import com.talletia.zdm.engine.tree.handler.NodeWriteHandler;
import com.talletia.zdm.util.logger.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ManagementObjectManager {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final ManagementObjectManager instance = new ManagementObjectManager();

    /**
     * URI key to plugin instance. Values are stored as Object and each lookup casts to the role it
     * needs, so the FumoSession entry serves both as a Session and as a ManagementObjectListener.
     */
    private HashMap<String, Object> pluginHolder = new HashMap<String, Object>();

    private ManagementObjectManager() {
    }

    public static ManagementObjectManager getInstance() {
        return instance;
    }

    /**
     * Each try block is a group: an exception stops the rest of that group only, registrations
     * already made in it stay, and later groups still run. For example, if
     * com.talletia.zdm.mo.AppUpgrade cannot be loaded, ./DevInfo/Ext/AppVersion stays registered
     * but both ./FUMO/Ext/App keys are skipped. Every call builds a fresh instance, so the
     * DevInfoEX URIs each hold their own object.
     */
    public void registerManagementObjects() {
        try {
            this.registerManagementObject("./DevInfo/Ext/Correlator",
                    "com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/ErrCode",
                    "com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/InnerV",
                    "com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/CompileT",
                    "com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/DownloadTime",
                    "com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/UpdateTime",
                    "com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/AutoUpdate",
                    "com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/Signature",
            		"com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./DevInfo/Ext/AutoUpdateTime",
                    "com.talletia.zdm.mo.DevInfoEX");
        } catch (Exception e) {
            // Only the message is logged, not the stack trace or the URI that failed.
            Log.error(this, e.getMessage());
        }
        try {
            // requireMoSession and handleCommand fetch this instance by this exact key.
            this.registerManagementObject("./FUMO/FirmwareUpdate",
                    "com.talletia.zdm.mos.fumo.FumoSession");
            this.registerManagementObject("./FOTA/Mandatory",
                    "com.talletia.zdm.mo.FOTAMandatory");
        } catch (Exception e) {
            Log.error(this, e.getMessage());
        }
        try {
        	this.registerManagementObject("./DevInfo/Ext/AppVersion", 
        			"com.talletia.zdm.mo.DevInfoEX");
            this.registerManagementObject("./FUMO/Ext/AppPkgUrl",
                    "com.talletia.zdm.mo.AppUpgrade");
            this.registerManagementObject("./FUMO/Ext/AppPkgSize",
                    "com.talletia.zdm.mo.AppUpgrade");
        } catch (Exception e) {
            Log.error(this, e.getMessage());
        }
        try {
            // Returned by requireMoSession for session type 3.
            this.registerManagementObject("./Notification/Nia",
                    "com.talletia.zdm.mo.notification.NiaSession");

        } catch (Exception e) {
            Log.error(this, e.getMessage());
        }

        // These keys start with "/" rather than "./"; because lookups match by substring, a URI
        // such as ./ZTE/AppAddr/SrvAddr/Addr still finds them, and .../AddrType also contains the
        // .../Addr key.
        try {
            // DM Account
            this.registerManagementObject(
                    "/ZTE/AppAddr/SrvAddr/Addr",
                    "com.talletia.zdm.mo.DMAcc");
            this.registerManagementObject(
                    "/ZTE/AppAddr/SrvAddr/AddrType",
                    "com.talletia.zdm.mo.DMAcc");
            // DEVICE INFORMATION
            this.registerManagementObject(
                    "./DevDetail/SwV",
                    "com.talletia.zdm.mo.DevDetail");
            this.registerManagementObject(
                    "./DevInfo/DevId",
                    "com.talletia.zdm.mo.DevInfo");
            this.registerManagementObject(
                    "./DevInfo/Mod",
                    "com.talletia.zdm.mo.DevInfo");
        } catch (Exception e) {
            Log.error(this, e.getMessage());
        }
        try {
            // DEVICE INFORMATION
            this.registerManagementObject(
                    "./DevInfo/Lang",
                    "com.talletia.zdm.mo.DevInfo");
        } catch (Exception e) {
            Log.error(this, e.getMessage());
        }
        // Catches only the three reflective checked exceptions, so any other exception thrown by a
        // constructor leaves this method and the LAWMO group below is never registered.
        try {
            this.registerManagementObject(
                    "/synchronica/AppAddr/SrvAddr/Addr",
                    "com.talletia.zdm.mo.CMCCDmAcc");
            this.registerManagementObject(
                    "/synchronica/AppAddr/SrvAddr/AddrType",
                    "com.talletia.zdm.mo.CMCCDmAcc");
            // APN -> GPRS
            this.registerManagementObject(
                    "./Settings/GPRS/APN",
                    "com.talletia.zdm.mo.GprsSetting");
            this.registerManagementObject(
                    "./Settings/GPRS/Proxy",
                    "com.talletia.zdm.mo.GprsSetting");
            this.registerManagementObject(
                    "./Settings/GPRS/Port",
                    "com.talletia.zdm.mo.GprsSetting");
            // APN -> CMNET
            this.registerManagementObject(
                    "./Settings/GPRS/CMNet/APN",
                    "com.talletia.zdm.mo.GprsSettingCmnet");
            this.registerManagementObject(
                    "./Settings/GPRS/CMNet/Proxy",
                    "com.talletia.zdm.mo.GprsSettingCmnet");
            this.registerManagementObject(
                    "./Settings/GPRS/CMNet/Port",
                    "com.talletia.zdm.mo.GprsSettingCmnet");
            // APN -> DM
            this.registerManagementObject(
                    "./Settings/DM/APN",
                    "com.talletia.zdm.mo.DmApnSetting");
            this.registerManagementObject(
                    "./Settings/DM/Proxy",
                    "com.talletia.zdm.mo.DmApnSetting");
            this.registerManagementObject(
                    "./Settings/DM/Port",
                    "com.talletia.zdm.mo.DmApnSetting");
            // WAP HOMEPAGE
            this.registerManagementObject(
                    "./Settings/WAP/HomePage",
                    "com.talletia.zdm.mo.WapSetting");
            // STREAMING
            this.registerManagementObject(
                    "./Settings/Streaming/MAX-UDP-PORT",
                    "com.talletia.zdm.mo.StreamingSetting");
            this.registerManagementObject(
                    "./Settings/Streaming/MIN-UDP-PORT",
                    "com.talletia.zdm.mo.StreamingSetting");
            this.registerManagementObject(
                    "./Settings/Streaming/To-NapID",
                    "com.talletia.zdm.mo.StreamingSetting");
            // MMS
            this.registerManagementObject(
                    "./Settings/MMS/MMSC",
                    "com.talletia.zdm.mo.MmsSetting");
            // AGPS
            this.registerManagementObject(
                    "./Settings/AGPS/Server",
                    "com.talletia.zdm.mo.AGPSSetting");
        } catch (ClassNotFoundException e) {
            Log.error(this, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.error(this, e.getMessage());
        } catch (InstantiationException e) {
            Log.error(this, e.getMessage());
        }
        // LAWMO
        try {
            // Runs even when every earlier group failed, as long as nothing escaped the group
            // above.
            this.registerManagementObject(
                    "./LAWMO/FullyLock",
                    "com.talletia.zdm.mo.LawmoExec");
            this.registerManagementObject(
                    "./LAWMO/PartiallyLock",
                    "com.talletia.zdm.mo.LawmoExec");
            this.registerManagementObject(
                    "./LAWMO/Unlock",
                    "com.talletia.zdm.mo.LawmoExec");
            this.registerManagementObject(
                    "./LAWMO/FactoryReset",
                    "com.talletia.zdm.mo.LawmoExec");
        } catch (Exception e) {
            Log.error(this, e.getMessage());
        }
    }

    /**
     * Type 2 and every type other than 3 give the FUMO plugin, type 3 gives the Nia plugin; the
     * result is null when that key is not registered, and a stored object that is not a Session
     * raises ClassCastException.
     */
    public Session requireMoSession(int sessionType) {
    	Session requiredSession = null;
        switch (sessionType) {
            case 2:
                requiredSession = (Session) pluginHolder.get("./FUMO/FirmwareUpdate");
                break;
            case 3:
                requiredSession = (Session) pluginHolder.get("./Notification/Nia");
                break;
            default:
                requiredSession = (Session) pluginHolder.get("./FUMO/FirmwareUpdate");
                break;
        }
        return requiredSession;
    }

    /**
     * targetLocUri plays no part in routing: the command always goes to the plugin under
     * ./FUMO/FirmwareUpdate and its execute result is returned, or 0 when that key is missing.
     */
    public int handleCommand(String targetLocUri, String data) {
        ManagementObjectListener requiredMo = (ManagementObjectListener) pluginHolder
                .get("./FUMO/FirmwareUpdate");
        if (requiredMo != null) {
            return requiredMo.execute(targetLocUri, data);
        }
        return 0;
    }

    public void triggerMoSession() {
    }

    public void configMoSession() {
    }

    public void destroyMoSession() {
    }

    /**
     * Loads claseName with Class.forName and stores a new instance from its public no-argument
     * constructor; a repeated locUri replaces the earlier plugin, and on any failure nothing is
     * stored.
     */
    public void registerManagementObject(String locUri, String claseName)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        Class<?> cls = Class.forName(claseName);
        pluginHolder.put(locUri, cls.newInstance());
    }

    /**
     * Declares the reflective exceptions although the lookup throws none of them, so callers still
     * have to handle them.
     */
    public NodeReadHandler requireTreeRegisterReadMethodHandler(String locUri)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        return getReadMethodHandlerFromHolder(locUri);
    }

    /**
     * Returns the plugin under the first registered key found inside locUri, or null when no key
     * occurs in it.
     */
    private NodeReadHandler getReadMethodHandlerFromHolder(String locUri) {
    	NodeReadHandler requiredReadMethodHandler = null;
        Set<String> plugin = pluginHolder.keySet();
        String key = "";
        boolean isFind = false;
        // HashMap iteration order is unspecified, so when several keys occur in locUri the winner
        // is not predictable: ./DevInfo/Ext/AutoUpdateTime contains both its own key and
        // ./DevInfo/Ext/AutoUpdate, and either instance may come back.
        for (Iterator<String> it = plugin.iterator(); it.hasNext();) {
            key = it.next();
            // indexOf matches anywhere, not only as a prefix, so ./DevInfo/DevId/Sub still finds
            // ./DevInfo/DevId; a null locUri throws NullPointerException once any key is
            // registered.
            int ind = locUri.indexOf(key);
            if (-1 != ind) {
                isFind = true;
                Log.debug(this, "find key");
                break;
            }
        }
        // The flag is needed because key still holds the last iterated key after a failed search;
        // without it an unmatched URI would return that plugin.
        if (isFind) {
            requiredReadMethodHandler = (NodeReadHandler) pluginHolder.get(key);
        }
        return requiredReadMethodHandler;
    }

    public NodeWriteHandler requireTreeRegisterWriteMethodHandler(String locUri)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        return getWriteMethodHandlerFromHolder(locUri);
    }

    /**
     * Same substring search as the read lookup, cast to NodeWriteHandler; a matched plugin that is
     * not a write handler throws ClassCastException rather than falling back to another key.
     */
    private NodeWriteHandler getWriteMethodHandlerFromHolder(String locUri) {
    	NodeWriteHandler requiredWriteMethodHandler = null;
        Set<String> plugin = pluginHolder.keySet();
        String key = "";
        boolean isFind = false;
        for (Iterator<String> it = plugin.iterator(); it.hasNext();) {
            key = it.next();
            int ind = locUri.indexOf(key);
            if (-1 != ind) {
                isFind = true;
                Log.debug(this, "find key");
                break;
            }
        }
        if (isFind) {
        	requiredWriteMethodHandler = (NodeWriteHandler) pluginHolder.get(key);
        }
        return requiredWriteMethodHandler;
    }

    public NodeExecHandler requireTreeRegisterExecMethodHandler(String locUri) {
        return getExecMethodHandlerFromHolder(locUri);
    }

    /**
     * Same substring search again, cast to NodeExecHandler; unlike the read and write entry
     * points, requireTreeRegisterExecMethodHandler declares no checked exceptions.
     */
    private NodeExecHandler getExecMethodHandlerFromHolder(String locUri) {
    	NodeExecHandler requiredExecMethodHandler = null;
        Set<String> plugin = pluginHolder.keySet();
        String key = "";
        boolean isFind = false;
        for (Iterator<String> it = plugin.iterator(); it.hasNext();) {
            key = it.next();
            int ind = locUri.indexOf(key);
            if (-1 != ind) {
                isFind = true;
                Log.debug(this, "find key");
                break;
            }
        }
        if (isFind) {
            requiredExecMethodHandler = (NodeExecHandler) pluginHolder.get(key);
        }
        return requiredExecMethodHandler;
    }
}
