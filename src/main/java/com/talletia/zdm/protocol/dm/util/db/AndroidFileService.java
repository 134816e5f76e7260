/*
 * Records multi-threaded download progress in the filedownlog table, with one row per download
 * path and thread id, and tracks where the upgrade package is stored. save inserts the starting
 * rows, update rewrites a thread's length as it advances, getData reads the rows back for
 * resuming, and delete or clearAll removes them; each of these calls opens the database and closes
 * it before returning. isSufficientMemory resolves and persists the save directory. getSaveDir
 * turns that directory into the package path held in the static upfileURL and persists the path as
 * well, and getUpfileURL restores it from configuration when the static value is empty.
 */
package com.talletia.zdm.protocol.dm.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.StatFs;

import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;
import com.talletia.zdm.protocol.dm.controller.AndroidController;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.UpdateFileManager;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载状态存储实现
 */
public class AndroidFileService implements FileService {
	private static final String TAG = "AndroidFileService";
    private Context context;
    private DBOpenHelper openHelper;
    /**
     * 数据库存储方式实例
     */
    private static AndroidFileService instance = null;
    /**
     * Package file path shared by every caller through this static field: getSaveDir sets it,
     * clearAll resets it to empty, and getUpfileURL reloads it from the "up_file_uri"
     * configuration key whenever it is empty.
     */
    public static String upfileURL = "";

    private static final String CONF_KEY_PROGRAM_URL = "key_program_url";
    /**
     * Fixed margin added by getNeedSpace: 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final long exNeedSize = 50 * 1024 * 1024L;
    /**
     * Cached save directory; it stays empty until isSufficientMemory sets it or getSaveDir loads
     * it from configuration.
     */
    private String programURL = "";

    private AndroidFileService(Context ctx) {
        openHelper = DBOpenHelper.getInstance(ctx);
        this.context = ctx;
    }

    /**
     * 获取FileService实例
     * @return FileService实例
     */
    public static synchronized AndroidFileService getInstance(Context ctx) {
        // Only the Context passed on the first call is kept; later calls get the same object
        // whatever context they pass, and synchronization keeps two threads from each building
        // one.
        if (instance == null) {
            instance = new AndroidFileService(ctx);
        }
        return instance;
    }

    /**
     * 获取保存的下载数据
     *
     * @param path 下载路径，作为唯一标识
     * @return 各个线程的已下载数据大小
     */
    @Override
    public Map<Integer, Long> getData(String path) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?",
                new String[]{path});
        //把线程id和该线程已完成的长度放在HashMap中 
        Map<Integer, Long> data = new HashMap<Integer, Long>();
        // Builds a map from thread id to downloaded length for one path; an unknown path gives an
        // empty map, and if two rows share a thread id, the row read last wins.
        while (cursor.moveToNext()) {
            data.put(cursor.getInt(0), cursor.getLong(1));
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * 保存下载数据
     *
     * @param path 下载路径，作为唯一标识
     * @param map  各个线程的已下载数据大小
     */
    @Override
    public void save(String path, Map<Integer, Long> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // All inserts run in one transaction: setTransactionSuccessful is reached only when every
        // insert succeeded, so otherwise endTransaction rolls back and no partial set of thread
        // rows remains.
        db.beginTransaction();
        try {
            for (Map.Entry<Integer, Long> entry : map.entrySet()) {
                // These are plain inserts; later progress is written by update, which changes only
                // rows that already exist.
                db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)", new Object[]{path, entry.getKey(), entry.getValue()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * 实时更新数据库中的已下载数据
     *
     * @param path     下载路径，作为唯一标识
     * @param threadId 线程号
     * @param pos      当前线程已下载数据大小
     */
    @Override
    public void update(String path, int threadId, long pos) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Changes only a row already present for this path and thread; if save has not inserted
        // one, nothing is written.
        db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
                new Object[]{pos, path, threadId});
        db.close();
    }

    /**
     * 删除下载记录
     *
     * @param path 下载路径，作为唯一标识
     */
    @Override
    public void delete(String path) {
        SQLiteDatabase db = null;
        try{
        	db = openHelper.getWritableDatabase();
            db.execSQL("delete from filedownlog where downpath=?", new Object[]{path});
        }catch (Exception e) {
        	e.printStackTrace();
            Log.error(this, "DB delete error!", e);
		}finally {
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
    }

    @Override
    public void clearAll(){
    	Log.debug(this,"clear All");
        SQLiteDatabase db = null;
        try{
        	db = openHelper.getWritableDatabase();
        	db.execSQL("delete from filedownlog ;");
        }catch (Exception e) {
        	e.printStackTrace();
            Log.error(this, "DB clear error!", e);
		}finally {
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
		//清除接口中描述升级包uri的全局变量
		AndroidFileService.upfileURL = "";
		saveUpdateFileNameToConfigFile();
    }

    @Override
    public void init() {

    }

	@Override
	public File getSaveDir() {
		// The directory is loaded from configuration only when nothing is cached; if it was never
		// saved, programURL stays "" and the path becomes "/" plus the file name.
		if("".equals(programURL)){
			programURL = loadProgramURL();
		}

		// Example: programURL "/sdcard/ota" and save name "update.zip" give
		// "/sdcard/ota/update.zip".
		AndroidFileService.upfileURL = programURL + "/" + UpdateFileManager.getOtaFileSaveName(context);
		saveUpdateFileNameToConfigFile();
		Log.debug("upfileURL="+upfileURL);
		return new File(programURL);
	}

	/**
	 * 保存存储路径
	 */
	private void saveProgramURL() {
		AndroidConfiguration configuration = AndroidConfiguration.getInstance(context);
		configuration.saveStringKey(CONF_KEY_PROGRAM_URL, programURL);
	}

	/**
	 * 读取存储路径
	 */
	private String loadProgramURL() {
		AndroidConfiguration configuration = AndroidConfiguration.getInstance(context);
		return configuration.loadStringKey(CONF_KEY_PROGRAM_URL, "");
	}

	@Override
	public String getSaveFileName() {
		return UpdateFileManager.getOtaFileSaveName(context);
	}
	
    /**
     * 用于保存升级包下载后存储位置的信息
     */
    private void saveUpdateFileNameToConfigFile(){
        AndroidConfiguration configuration = AndroidConfiguration.getInstance(context);
        configuration.saveStringKey("up_file_uri",upfileURL);
    }
    private String getSavedUpdateFileName(){
        AndroidConfiguration configuration = AndroidConfiguration.getInstance(context);
        return configuration.loadStringKey("up_file_uri","");
    }

	/**
	 * 判断是否有足够的存储空间来安装程序包
	 * @param newPkgSize - 升级软件包大小
	 * @return boolean
	 */
	@Override
	public boolean isSufficientMemory(long newPkgSize) {
		long currentPkgSize = AndroidController.getInstance(context).getMmiController().getCurrentSize();
		Log.debug(this,"currentPkgSize = " + currentPkgSize);
		// A non-zero current size drops the requested size to zero, so any free space above zero
		// passes. Example: newPkgSize 100 with 80 bytes free returns false, but returns true once
		// currentPkgSize is 5.
		if(currentPkgSize > 0){
		    newPkgSize = 0;
        }

		long sDcardSize = getSDcardAvailSpace(context);

		// As a side effect, this check fixes and persists the save directory that getSaveDir later
		// reads, so for a fresh directory it has to run before getSaveDir.
		programURL = getExternalSDPath(context);
		saveProgramURL();
		return (sDcardSize > newPkgSize);
	}

	/**
	 * 判断是否有足够存储空间
	 * @param size 包大小
	 * @param description 包描述
	 * @return true为存储空间足够
     */
	@Override
	public boolean isSufficientMemory(long size , String description){
		// Stores the size as a decimal string and the description under dd_size and
		// dd_description, both before and after the check, then returns the check's result
		// unchanged.
		AndroidConfiguration.getInstance(context).saveStringKey("dd_size",size+"");
		AndroidConfiguration.getInstance(context).saveStringKey("dd_description",description);
		boolean memoryResult = isSufficientMemory(size);
		Log.info(this, "isSufficientMemory memoryResult= " + memoryResult);
		AndroidConfiguration.getInstance(context).saveStringKey("dd_size", "" + size);
		AndroidConfiguration.getInstance(context).saveStringKey("dd_description", description);
		return memoryResult;
	}
	public String getUpfileURL() {
		Assert.isNotNull(upfileURL);
		// An empty static value is refilled from the persisted "up_file_uri", which can itself be
		// empty.
		if (upfileURL.equals("")) {
			Log.debug(TAG,"getUpfileURL because upfileURL=\"\"");
			upfileURL = AndroidConfiguration.getInstance(context).loadStringKey("up_file_uri", "");
		}
		Log.debug(TAG,"getUpfileURL ###upfileURL = " + upfileURL);
		return upfileURL;
	}

	/**
	 * Sets only the in-memory value; unlike getSaveDir, nothing is saved to configuration.
	 */
	public static void setUpfileURL(String upfileURL) {
		AndroidFileService.upfileURL = upfileURL;
	}

	/**
	 * 获取SDCARD大小
	 * @return SDCARD大小
	 */
	public static long getSDcardAvailSpace(Context context){
		String path = null;
		long sdcardSize = 0l;
		// Returns 0 when the save path is null or blank; otherwise free bytes are available blocks
		// times block size, e.g. 1,000 blocks of 4,096 bytes give 4,096,000.
		if (getExternalSDPath(context) != null) {
			path = getExternalSDPath(context);
			if (path != null && path.trim().length() != 0 ) {
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSizeLong();
				long availableBlocks = stat.getAvailableBlocksLong();
				sdcardSize = availableBlocks * blockSize;
			}
		}
	    Log.debug("sdcardSize="+sdcardSize);
	    return 	sdcardSize;
	}

	/**
	 * 获取内部存储空间的可使用大小
	 * @return 内部存储空间的可使用大小
	 */
	public static long getDataAvailSpace(){
		long availableBlocks = 0l;
		long blockSize = 0l;
		long availKB = 0l;
		// Same block arithmetic for the /data partition; the product is in bytes.
		StatFs statFsData = new StatFs("/data");
		blockSize = statFsData.getBlockSizeLong();
		availableBlocks = statFsData.getAvailableBlocksLong();
		availKB = availableBlocks *blockSize;

		Log.debug("availKB="+availKB);
		return availKB;
	}

	/**
	 * 获取cache空间可用大小
	 * @return cache空间可用大小
	 */
	public static long getCacheAvailSpace(){
		long availCache = 0l;
		long blockSize = 0l;
		long result = 0l;
		// Same block arithmetic for /cache, also in bytes.
		StatFs statFsData = new StatFs("/cache");
		blockSize = statFsData.getBlockSizeLong();
		availCache = statFsData.getAvailableBlocksLong();
		result = availCache * blockSize;
		Log.debug("avail cache KB="+result);
		return result;
	}

	/**
	 * 获取存储器目录
	 * @return 存储器目录
	 */
	public static String getExternalSDPath(Context context){
		return UpdateFileManager.getOtaFileSavePath(context);
	}


	/**
	 * 需要可用存储空间大小
	 * @param size - 安装包大小
	 * @return 需要可用存储空间大小
	 */
	public static long getNeedSpace(long size){
		// Example: a size of 10,000,000 gives 62,428,800 bytes.
		return exNeedSize + size;
	}

}
