/*
 * Copies the bundled asset tree/tree.xml into the app's files directory as tree.xml, replacing any
 * earlier copy on every call. Any IOException is logged and turned into an unchecked
 * RuntimeException, so callers of mergeTree need no checked handling.
 */
package com.talletia.zdm.protocol.dm.util.treeMerger;

import android.content.Context;

import com.talletia.zdm.util.FileCopyUtils;
import com.talletia.zdm.util.logger.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidNormalTreeMerger implements TreeMerger {
    private Context context;

    private static final String ASSET_TREE_XML = "tree/tree.xml";

    private static final String CONF_TREE_XML_FILE = "tree.xml";
    
    public AndroidNormalTreeMerger(Context context) {
        this.context = context;
    }

    public void mergeTree() {
    	try{
    		String assetTreeXmlFile = ASSET_TREE_XML;
    		String confTreeXmlFile = context.getFilesDir().getAbsolutePath()+ File.separator+CONF_TREE_XML_FILE;
    		File file = new File(confTreeXmlFile);
    		if (!file.exists()) {
    			file.createNewFile(); 
    		} 
    			
    		InputStream in = context.getResources().getAssets().open(assetTreeXmlFile);
    		// FileOutputStream truncates the existing file, so the result is exactly the asset's
    		// bytes and keeps nothing of the previous tree.
    		OutputStream out = new BufferedOutputStream(new FileOutputStream(confTreeXmlFile));
    		FileCopyUtils.copy(in, out );
    		
    		Log.info(this, "copy from["+ASSET_TREE_XML+"] to [" +confTreeXmlFile+"] Tree OK");
    		
    		if (in != null) {
    		  in.close();
    		}
    		out.close();    	
    		}catch (IOException e) {
    		  Log.error(this, "copyAssertTreeFile failed",e);
    		  // Only the message travels with the RuntimeException. The original IOException is
    		  // kept only in the log.
    		  throw new RuntimeException("copyAssertTreeFile failed");
    		}
    	
    }

}
