/*
 * Keeps the tree in an XML file using write-then-swap: load parses the live file, save writes the
 * formatted tree to a sibling backup file, and close(true) moves that backup over the live file.
 * The saveFailed flag, set by the latest save, is what links save to the following close. Callers
 * are therefore expected to call save before close(true) for each write.
 */
package com.talletia.zdm.engine.tree.storage;

import com.talletia.zdm.engine.tree.TaskTree;
import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.convert.TreeFormatter;
import com.talletia.zdm.engine.tree.convert.TreeParser;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.visit.TreeException;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.logger.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * XML文件存储Tree系统。
 */
public class XmlTreeStorage extends TreeStorage
{
	private String file;
	
	private String back;

	private boolean saveFailed;

	XmlTreeStorage(String file)
	{
		this.file = file;
		// The backup path is the live path plus '.bak', so 'tree.xml' becomes 'tree.xml.bak'.
		this.back = file + ".bak";
	}

	@Override
	public Tree<Node> load() throws TreeException
	{
		FileInputStream input = null;
		TaskTree tree = null;
		try
		{
			input = new FileInputStream(file);
			tree = TreeParser.createTree(input);
		}
		catch (Exception e)
		{
			Log.error(this, "load tree from the path " + "[" + file + "] error...", e);
			// Any failure, including a missing file or a parse error, becomes a TreeException with
			// an empty URI and code 0, after the input has been closed in finally.
			throw new TreeException("", 0, "load tree from the path " + "[" + file + "] error...");
		}
		finally
		{
			close(input);
		}
		Assert.isNotNull(tree);
		Log.debug(this, "tree vision=" + tree.getVersion());
		return tree;
	}

	/**
	 * Logs close failures instead of throwing them, so they never replace an exception already in
	 * flight from load.
	 */
	private void close(Closeable closeable)
	{
		if (null != closeable)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				Log.error(this, "close ", e);
			}
		}
	}

	@Override
	public void save(Tree<Node> tree)
	{
		Log.debug(this, "tree vision=" + tree.getVersion());
		// Errors are only logged; save returns normally either way, but a failed save keeps
		// close(true) from moving the backup over the live file.
		saveFailed = false;
		try
		{
			OutputStream oStream = new FileOutputStream(back);
			oStream.write(TreeFormatter.format(tree));
			oStream.flush();
			oStream.close();
		}
		catch (IOException e)
		{
			saveFailed = true;
			Log.error(this, "IOException, save tree from the path + " + back + " error...", e);
		}
		catch (Exception e)
		{
			saveFailed = true;
			Log.error(this, "save tree from the path + " + back + " error...", e);
		}
	}

	@Override
	public void close(boolean commit)
	{
		// Without commit, or after a failed save, the backup is left as it is and the live file
		// keeps its previous contents.
		if (!commit || saveFailed)
		{
			return ;
		}
		// 将备份文件替换为正式的树文件
		File backFile = new File(back);
		backFile.renameTo(new File(file));
		// If the rename did not take effect, the backup still exists and is deleted, which leaves
		// the live file as it was.
		if (backFile.exists())
		{
			backFile.delete();
		}
	}

}
