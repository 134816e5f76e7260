/*
 * Keeps the device-management client's settings as key/value pairs in the private
 * SharedPreferences file named "zdm", through a singleton created on first use. Byte arrays are
 * stored there as Base64 text. Building the instance runs load(). load() first checks that
 * tree.xml in the app files directory exists and is intact, and rebuilds it through a TreeMerger
 * when it is not. It then makes sure the preferences XML exists by copying a bundled asset, and
 * refreshes the server address from that asset. Only after these checks does it call the base
 * class save and load, and a correlator value can be mirrored to a file under /cache/fota so it
 * survives loss of the preferences file.
 */
package com.talletia.zdm.protocol.dm.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.tree.storage.TreeStorage;
import com.talletia.zdm.engine.tree.storage.TreeStorageFactory;
import com.talletia.zdm.engine.tree.visit.TreeException;
import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.protocol.dm.util.treeMerger.AndroidTreeVersion;
import com.talletia.zdm.protocol.dm.util.treeMerger.TreeMerger;
import com.talletia.zdm.protocol.dm.util.treeMerger.TreeMergerFactory;
import com.talletia.zdm.protocol.dm.util.xml.StorageXmlParser;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.FileCopyUtils;
import com.talletia.zdm.util.logger.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Implements the storage hooks of Configuration (loadKey, saveKey, commit and the typed
 * put/get/remove methods) on top of SharedPreferences, and adds the tree and config file checks
 * that run at load time.
 */
public class AndroidConfiguration extends Configuration 
{
    public static final int UPDATE_TYPE_UNKOWN = -1;
    public static final int UPDATE_TYPE_ONLINE = 0;
    public static final int UPDATE_TYPE_OFFLINE = 1;
    
    public static final String KEY_WAP_PUSH_MESSAGE = "wap_push_message";
    public static final String DD_DESCRIPTION = "dd_description";
    public static final String USA_DELAY_UPDATE_COUNT = "usa_delay_update_count";
    public static final String NEED_SPACE = "need_space";
    public static final String NOREMINDUNDERNET = "no_remind_under_network";

    public static final String KEY_START_DOWNLOAD = "start_download";
    public static final String KEY_START_INSTALL = "start_install";
    public static final String KEY_LAST_DOWNLOAD_TOTAL_SIZE = "total_size" ;
    public static final String KEY_LAST_DOWNLOAD_SIZE = "download_size" ;
    public static final String KEY_UPDATEHISTORY_DOWNLOAD_SIZE = "update_history_size" ;
    public static final String KEY_PRESENT_SWV = "present_version";
    public static final String KEY_PRESENT_SWV_OUTVERSION = "present_swv_outversion";
    public static final String KEY_NEED_INNER_VERSION = "dev_in_version";
    public static final String KEY_AB_DESCRIPTION = "ab_description";

	public static final String KEY_SHOW_NOTIFY_TIME = "show_notify_time";

	public static final String KEY_NEXT_WIFI_UPDATE_TIME = "next_wifi_update_time";

    public static final String KEY_AUTOUPDATENEEDRETRY = "isAutoUpdateNeedRetry";
    public static final String KEY_AUTOUPDATE = "isAutoUpdate";
    public static final String KEY_AUTOUPDATE_NOTIFY = "isAutoUpdateNotify";

    public static final String KEY_UPDATE_TYPE = "key_update_type";
    public static final String KEY_MandatoryUpdate_Time = "key_mandatoryupdate_time";
    public static final String KEY_MandatoryUpdate_SpecificTime = "key_mandatoryupdate_specifictime";
    public static final String KEY_CURRENT_DELAY_INSTALL_TIME="current_delay_install_time";

    public static final String KEY_CURRENT_DELAY_DOWNLOAD_TIME="current_delay_download_time";
    public static final String KEY_NEED_TO_RESTART_DLSESSION="need_to_restart_dlsession";
    private static final String CONFIG_DMAPN_XML="config/dmapn.xml";
    private static final String CONFIG_ZDM_XML="config/zdm.xml";

    public static final int BACKUP_APP_VERSION = 0xCB;
    public static final String BACKUP_APP_NAME = "com.talletia.backup.mmi";
    public static final String KEY_BACKUP_PATH = "key_backup_path";
    public static final String KEY_BACKUP_RESULT = "backup_data_result";
    public static final String KEY_UPDATE_RELEASENOTES="update_releasenotes";
    public static final String USER_CHOOSE_BACKUP = "user_choose_backup";
    public static final String BACKUP_COMPLETE = "backup_complete";
    private static final String APP_LIST_XML="config/scomo.xml";
    public static final String KEY_DELAY_INSTALL_TIME = "delay_install_time";
    public static final String KEY_SERVER_MODIFIED = "key_server_modified";
    public static boolean SYSTEMFILE_CHECK_RESULT =true;
    private static AndroidConfiguration instance = null;

    public static final String VALUE_USER_CHOOSE_CONNECTION_MOBILE = "mobile";
    public static final String VALUE_USER_CHOOSE_CONNECTION_WIFI = "wifi";
    public static final String KEY_FOTA_CONNECTION_ISWIFIONLY = "isWifiOnly";
    public static final String KEY_FOTA_USER_CHOOSE_CONNECTION_TYPE = "useChooseConnectionType"; 
    
    
    public static final String KEY_AB_MODE = "ab_mode";
    public static final String KEY_AB_OFFSET = "ab_offset";
    
    private static final String ConfigCache_1 ="/cache/fota/zdm.xml";
    private static final String ConfigCache_2 ="/cache/zdm.xml";
    /*
     * SharedPreferences
     */
    public static final String KEY_ZTE_DM_PREFERENCES = "zdm";
   
    public static final String SDCardPath ="SDCardPath";
    public static final String PKGStoreTime ="pkg_StoreTime";
    public static final String SERVER_CN = "https://cn.dmserver.example/dm";

	public static final String SERVER_USA = "https://usa.dmserver.example/dm";
	
	public static final String SERVER_EU = "https://eu.dmserver.example/dm";

	public static final String SERVER_IN = "https://in.dmserver.example/dm";
	
    /**
     * Mode selectors for copyAssertFile; each picks which bundled asset is copied, and any other
     * value is rejected there.
     */
    private  static final int zdm = 2;

    private static final int dmapn = 3;

    private static final int applist = 4;

    /**
     * Application context captured by the constructor; every preference and file-path lookup goes
     * through it, so the singleton keeps whichever context the first getInstance call supplied.
     */
    private Context context = null;
    
    public boolean SD_BACKUP_OPERATE = false;
    /**
     * Handle and editor last obtained by loadKey/saveKey; commit() commits this editor, so it
     * reflects the latest saveKey call and not the put* methods, which use local editors.
     */
    protected SharedPreferences settings;
    protected SharedPreferences.Editor editor;
    
    /**
     * Private so instances come from getInstance; load() runs here, so constructing the object
     * already performs the tree and config file checks and their disk I/O.
     */
    private AndroidConfiguration(final Context context)
    {
        super();
        this.context = context;
        load();
    }
    
    /**
     * Creates the instance only when none is cached; later calls ignore their context argument and
     * return the same object until dispose or setInstance replaces it.
     */
    public static AndroidConfiguration getInstance(final Context context)
    {
        if (null == instance)
        {
            instance = new AndroidConfiguration(context);
        }
        return instance;
    }
    
    /**
     * Replaces the cached instance directly without running load(); passing null has the same
     * effect as dispose.
     */
    public static void setInstance(final AndroidConfiguration ins)
    {
    	instance=ins;
    }
    
    
    /**
     * Clears the cached instance so the next getInstance builds a new one and repeats load() with
     * its checks.
     */
    public static void dispose()
    {
        instance = null;
    }

    /**
     * Reads from the "zdm" preferences and returns null for a missing key; the value is logged in
     * full, and the settings field is reassigned as a side effect.
     */
    @Override
    protected String loadKey(String key) 
    {
		settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		String value = settings.getString(key, null);
		Log.debug(this, "loadKey key = " + key + "; value = " + value);
		return value;
    }

    /**
     * Stores the string and commits synchronously; the editor stays in the field so commit() can
     * reuse it.
     */
    @Override
    protected void saveKey(String key, String value) 
    {
		settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		
		editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
    }
    /**
     * Byte arrays share the same key space as Base64 text, so loadByteArrayKey must decode them; a
     * plain string saved under that key would also go through the decoder.
     */
    @Override
    public void saveByteArrayKey(String key, byte[] value)
    {
        saveKey(key, new String(Base64.encode(value)));
    }
    /**
     * A missing key (loadKey returning null) yields defaultValue unchanged; any stored text is
     * Base64-decoded.
     */
    @Override
    public byte[] loadByteArrayKey(String key, byte[] defaultValue)
    {
        String value;
        value = loadKey(key);
        if (null != value)
        {
            return Base64.decode(value);
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * Returns the result of committing the editor left by the most recent saveKey.
     */
    @Override
    protected boolean commit() 
    {
		return editor.commit();
    }

    /**
     * Verification errors are logged and swallowed so construction still completes; super.save()
     * and super.load() run only after tree.xml and the preferences file have been checked, and the
     * base load result is returned.
     */
    @Override
    public int load()
    {
        Log.debug(this, "load()");

        try
        {
            verifyTreeFile();
            verifyConfigFile();
        } 
        catch (Exception e) 
        {
            Log.error(this, "config file or tree not ready", e);
        }
        super.save();
        return super.load();
    }
    
    /**
     * Works in two passes. A missing tree.xml is first produced by the type-0 merger. Then, if
     * AndroidTreeVersion rejects the file or isTreeError reports damage, the merger from
     * chooseTreeMerger rebuilds it and the saved session flags below are reset.
     */
    public void verifyTreeFile() 
    {
    	Log.debug(this, "verifyTreeFile()");
    	String treeFilePath = context.getFilesDir().getAbsolutePath() + "/tree.xml";
    	File treeFile = new File(treeFilePath); 		
		if (!treeFile.exists()) 
		{
		    // 如果tree.xml不存在，生成一份到该目录 
			copyAssertTreeFile();
		}
		
		AndroidTreeVersion treeVerify = new AndroidTreeVersion(context);
		// 如果tree.xml存在但版本校验失败或者文件内容不正确，执行合并处理
		if (treeFile.exists() && 
				(!treeVerify.verifyTreeVersion() || isTreeError()))
		{
		    // 判断是否有root权限，选择合适的合并实现
			chooseTreeMerger().mergeTree();
			// mergeTree后重置之前的Fumo数据
			saveIntKey("fumo_phase", 0);	
			saveBooleanKey(KEY_NEED_TO_RESTART_DLSESSION,false);
			// "start_download" is the literal value of KEY_START_DOWNLOAD, so this clears that
			// flag.
			saveBooleanKey("start_download", false);
		}
    }
    
    /**
     * Returns true when storage.load throws TreeException, and otherwise returns the result of
     * verifyTreeError; the loaded storage serves only as a parse check and is then discarded.
     */
    private boolean isTreeError()
    {
    	TreeStorage storage = TreeStorageFactory.createTreeStorage(
    			this.context.getFilesDir().getAbsolutePath()+"/tree.xml");
        boolean isTreeCurrupt = true;
        try {
			storage.load();
			/*将XML文件读取解析到内存后，判断tree.xml文件内容是否完整
			 * */
			isTreeCurrupt = verifyTreeError();
		} catch (TreeException e) {
			Log.error(this, "==============tree load exception=============");
			isTreeCurrupt = true;
		}
        return isTreeCurrupt;
    }
    
    /**
     * Returns false as soon as any line has contained "</zdmtree>", and true otherwise; for
     * example, a file truncated before its closing tag returns true. If opening or reading fails,
     * the exception is logged and the initial true is returned.
     */
    private boolean verifyTreeError()
    {
    	//此函数判断tree.xml是否存在，且是否文件内容完整
        boolean valid = true;
        
        String treeFilePath = this.context.getFilesDir().getAbsolutePath() + "/tree.xml";

        File DMTree = null;
        BufferedReader DMTreeReader= null;
        String strLine = null;
       
        try 
        {
        	DMTree	    = new File(treeFilePath); 
        	DMTreeReader = new BufferedReader(new FileReader(DMTree));
			
			// Keeps reading to the end of the file even after a match, because only the presence
			// of the tag matters, not its position.
			while ((strLine = DMTreeReader.readLine()) != null)
			{
				if (-1 != strLine.indexOf("</zdmtree>"))
				{
					Log.debug("vDM","Verify tree.xml success");
					valid = false;
				}
			}
			
			DMTreeReader.close();
        }
		catch (Exception e)
		{
			Log.debug("vDM","verifyTreeFile Exception");
		}

        return valid;
    }

    /**
     * Uses merger type 0, the same type chooseTreeMerger returns when hasRoot is false, to create
     * tree.xml when none exists.
     */
    private void copyAssertTreeFile() 
    {
        // 0: normal tree merger
        TreeMergerFactory.getInstance().getTreeMerger(context,
                0).mergeTree();
    }
    
    /**
     * Type 1 is returned only when hasRoot is true; with hasRoot as shown, type 0 is returned.
     */
    private TreeMerger chooseTreeMerger() 
    {
        TreeMerger merger = null;
        if (hasRoot()) 
        {
            Log.info(this, "choose TNDS Treemerger");
            merger = TreeMergerFactory.getInstance().
                    getTreeMerger(context, 1);
        } 
        else 
        {
            Log.info(this, "choose Normal Treemerger");
            merger = TreeMergerFactory.getInstance().
                    getTreeMerger(context, 0);
        }
        return merger;
    }
    
    // Copies the default zdm.xml when the shared preferences file is missing
	public void verifyConfigFile() 
	{
		// CONFIG_ZDM_XML.split("/")[1] is "zdm.xml", which gives
		// /data/data/<package>/shared_prefs/zdm.xml, the file behind the "zdm" preferences name;
		// copying the asset there pre-populates those preferences.
		String fileName = "/data/data" + File.separator
				+ context.getPackageName() + File.separator + "shared_prefs"
				+ File.separator + CONFIG_ZDM_XML.split("/")[1];
		File configFile = new File(fileName);
		if (!configFile.exists())
		{
			copyAssertFile(configFile, zdm);
			Assert.isTrue(configFile.exists());
			// The correlator is restored only when the preferences file was freshly copied, so a
			// value backed up to /cache/fota comes back after the app data is lost.
			restoreCorrelatorFromCache();
		}
		
		String server_addr;
		try 
		{
			// The asset is re-read on every load, not only when the file was copied.
			StorageXmlParser xmlParser = new StorageXmlParser(context
					.getResources().getAssets().open(CONFIG_ZDM_XML));
			server_addr = xmlParser.getString("server_addr");
			xmlParser.close();
			
			Log.debug("server_addr="+server_addr);
			
			//存入server_addr
			if (!loadBooleanKey(KEY_SERVER_MODIFIED,false)&&null!=server_addr)
			{
				// The asset's server_addr overwrites the stored one on every load unless
				// KEY_SERVER_MODIFIED is true; a null asset value leaves the stored address
				// untouched.
				saveStringKey("server_addr", server_addr);
			}
			
		}
		catch (Exception e)
		{
			// Any failure opening or parsing the asset is printed and ignored, and the stored
			// server_addr stays as it was.
			e.printStackTrace();
		}
	}


    /**
     * Precondition: the file must not exist yet. The three modes all target the same shared_prefs
     * directory and differ only in the asset path. An IllegalArgumentException for an unknown mode
     * is caught and logged inside this method, like copy failures, and the closing assertion then
     * checks the target file.
     */
    private void copyAssertFile(File file, int mode) 
    		throws IllegalArgumentException
    {
        Assert.isTrue(!file.exists());
        String configFilePath = null;
        File configFile = null;
        try 
        {
            switch (mode) 
            {
            case zdm:
                configFilePath = CONFIG_ZDM_XML;
                String dirPath = "/data/data" + File.separator +
                context.getPackageName() + File.separator +
                "shared_prefs";
                configFile = new File(dirPath);
                break;
            case dmapn:
                configFilePath = CONFIG_DMAPN_XML;
                String dirPath2 = "/data/data" + File.separator +
                context.getPackageName() + File.separator +
                "shared_prefs";
                configFile = new File(dirPath2);
                break;
            case applist:
                configFilePath = APP_LIST_XML;
                String dirPath3 = "/data/data" + File.separator +
                context.getPackageName() + File.separator +
                "shared_prefs";
                configFile = new File(dirPath3);
                break;
            default:
                throw new IllegalArgumentException(
                        "unknown mode =" + mode);
            }
            
            doCopyTargetFile(configFilePath, configFile, file);
        } 
        catch (Exception e) 
        {
            Log.error(this, "copyAssertFile (mode = " + mode + ") is not OK", e);
        }
        Assert.isTrue(file.exists());
    }
    
    /**
     * Creates the directory with mkdir (one level only), creates the empty target file, then
     * streams the asset into it; IOExceptions propagate to copyAssertFile.
     */
    private void doCopyTargetFile(String filePath, File configFile, File file) throws IOException 
    {
		Assert.isNotNull(configFile);
		if (!configFile.exists()) 
		{
		    configFile.mkdir();
		    Log.debug(this, configFile.getAbsolutePath() + " mkdir OK");
		}
		file.createNewFile();
		Log.debug(this, file.getAbsolutePath() + " createNewFile OK");
		          
		FileCopyUtils.copy(context.getResources().getAssets().open(filePath),
		                   file);
		Log.debug(this, "copyConfigFile OK");
	}

    /**
     * The put* methods open their own editor and commit immediately, independent of the settings
     * and editor fields.
     */
    @Override
    public void putString(String key, String value)
    {    	
		SharedPreferences settings=context.getSharedPreferences(KEY_ZTE_DM_PREFERENCES,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString(key, value);
		editor.commit();
		Log.debug(this, "zcc_putString : key = " + key + "; value = " + value);
    }
    
    @Override
    public void putInt(String key, int value)
    {
		SharedPreferences settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
		Log.debug(this, "zcc_putInt : key = " + key + "; value = " + value);
    }

    @Override
    public void putBoolean(String key, Boolean value)
    {    
    	SharedPreferences settings=context.getSharedPreferences(KEY_ZTE_DM_PREFERENCES,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
		Log.debug(this, "zcc_putString : key = " + key + "; value = " + value);
    }

    @Override
    public String getString(String key)
    {
		SharedPreferences settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		String result = settings.getString(key, null);
		Log.debug(this, "zcc_dmconfiguration getString : key = " + key
				+ "; result = " + result);
		return result;
    }
    
    @Override
    public int getInt(String key)
    {
		SharedPreferences settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		// Missing int keys read as -1, so a stored -1 cannot be told apart from an absent key.
		int result = settings.getInt(key, -1);
		Log.debug(this, "zcc_dmconfiguration getInt : key = " + key
				+ "; result = " + result);
		return result;
    }

    @Override
    public boolean getBoolean(String key)
    {
		SharedPreferences settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		// Missing booleans read as false; the two-argument overload takes a different default.
		boolean result = settings.getBoolean(key, false);
		Log.debug(this, "zcc_dmconfiguration getBoolean : key = " + key
				+ "; result = " + result);
		return result;
    }
    
    public boolean getBoolean(String key, boolean defValue) {
		SharedPreferences settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		boolean result = settings.getBoolean(key, defValue);
		Log.debug(this, "zcc_dmconfiguration getBoolean : key = " + key
				+ "; result = " + result);
		return result;
	}

    @Override
    public void remove(String key)
    {
    	Log.debug(this, "zcc_dmconfiguration remove " + key);
		SharedPreferences settings = context.getSharedPreferences(
				KEY_ZTE_DM_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();	
		editor.remove(key);
		editor.commit();
    }

	/**
	 * Writes the current correlator, or an empty string if none is set, to /cache/fota/correlator,
	 * creating the file if needed and overwriting any earlier content. Only the file is created,
	 * not /cache/fota itself, and every failure is swallowed.
	 */
	public void backupCorrelatorToCache() {
		String correlator = loadStringKey("correlator", "");
		File correlatorFile = new File("/cache/fota/correlator");
		if(!correlatorFile.exists()){
			try {
				correlatorFile.createNewFile();
			} catch (Exception e) {
			}
		}
		if (correlatorFile.exists()) {
			Log.debug("backupCorrelatorToCache");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(correlatorFile);
				byte[] data = correlator.getBytes();
				fos.write(data, 0, data.length);
			} catch (Exception e) {
			} finally {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
    /**
     * Reads a single buffer of up to 1024 bytes, and the first len bytes become the restored
     * correlator; it then saves fumo_update_status_code "113" and report true. On an empty file,
     * read returns -1, substring throws, and the exception is printed with nothing saved.
     */
    private void restoreCorrelatorFromCache()
    {
    	
    	File correlatorFile = new File("/cache/fota/correlator");
    	if(correlatorFile.exists())
    	{
    		FileInputStream in = null;
    		Log.debug("restoreCorrelatorFromCache");
    		try
    		{
    			in = new FileInputStream(correlatorFile);
    			byte[] data = new byte[1024];
    			
    			int len = in.read(data);
    			saveStringKey("correlator", new String(data).substring(0, len));
    			saveStringKey("fumo_update_status_code", "113");
    			
    			saveBooleanKey("report", true);
    		}catch (Exception e) {
    			e.printStackTrace();
    		}finally
    		{
    			try {
    				if(in != null){
    				in.close();
    				}
    			} catch (Exception e2) {
    			
    			}
    		}
    	}
    }

	/**
	 * Deleting the file means a later restoreCorrelatorFromCache finds nothing to restore.
	 */
	public void clearCorrelatorFromCache() {
		File correlatorFile = new File("/cache/fota/correlator");
		if (correlatorFile.exists()) {
			correlatorFile.delete();
		}
	}
    /**
     * Returns the same path that verifyTreeFile, isTreeError and verifyTreeError check.
     */
    @Override
		public String getTreePath() {
			return context.getFilesDir().getAbsolutePath() + "/tree.xml";
		}
    /**
     * Decides which merger type chooseTreeMerger returns; it returns false.
     */
    private boolean hasRoot(){
    	return false;
    }
}
