/*
 * Serializes a Tree<Node> to XML by passing it, with a new TreeFormatImpl, to a shared
 * XmlFormatFactory. The byte-array variant collects the output in an in-memory stream, and the
 * no-throw variant logs any failure and returns an empty array instead. printTable emits a newline
 * followed by indentation taken from a static counter, and main builds a small two-branch sample
 * tree and writes its XML to a file.
 */
package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.TaskTree;
import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.Acl;
import com.talletia.zdm.engine.tree.node.InteriorNode;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.node.NodeException;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.xml.XmlFormatFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class TreeFormatter implements ITreeTag {

    /**
     * Indentation depth read by printTable; it is static, so every formatting call shares the same
     * value.
     */
    private static int tablenum = 0;
    private static final String tag = "TreeFormatter";

    /**
     * One factory serves all callers, while each format call supplies its own fresh
     * TreeFormatImpl.
     */
    private static XmlFormatFactory<Tree<Node>> formatfactory = new XmlFormatFactory<Tree<Node>>();

    /**
     * Collects the XML in memory and returns a copy of the buffered bytes; exceptions propagate
     * unchanged.
     */
    static public byte[] format(Tree<Node> tree) throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        format(tree, bos);
        bos.flush();
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Callers get a zero-length array instead of an exception, so an empty result may mean
     * failure; the cause appears only in the log.
     */
    static public byte[] formatIgnoreException(Tree<Node> tree) {
        byte[] bytes = new byte[0];
        try {
            bytes = format(tree);
        } catch (IllegalArgumentException e) {
            Log.error(tag, e.toString());
        } catch (IllegalStateException e) {
            Log.error(tag, e.toString());
        } catch (IOException e) {
            Log.error(tag, e.toString());
        }
        return bytes;
    }

    static public void format(Tree<Node> tree, OutputStream os) throws IllegalArgumentException, IllegalStateException,
            IOException {
        TreeFormatImpl impl = new TreeFormatImpl();
        formatfactory.formattoXml(tree, os, null, impl);
    }

    /**
     * Writes a newline then one tab per level, e.g. tablenum 2 gives "\n\t\t".
     */
    static void printTable(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.text("\n");
        for (int i = 0; i < tablenum; i++)
            serializer.text("\t");
    }

    /**
     * Sample tree: root "." holding two interior nodes, each with one "parkname" leaf carrying the
     * three bytes {1, 2, 3}.
     */
    public static void main(String[] args) throws NodeException, IOException {
        Acl acl = new Acl("Add=*&Replace=*");
        byte[] bs = new byte[] { 1, 2, 3 };
        Node rn = new InteriorNode(".", 0, "text/plain", acl);
        rn.setName(".");
        TreeNode<Node> rt = new TreeNode<Node>(rn);

        Node child1 = new InteriorNode("child", 0, null, acl);
        child1.setName("child1");
        TreeNode<Node> treenode = new TreeNode<Node>(child1);

        Node pn = new LeafNode("parkname", "chr", 1, null, null, 10, bs);
        pn.setName("parkname");
        TreeNode pnt = new TreeNode<Node>(pn);
        treenode.addChild(pnt);

        Node child2 = new InteriorNode("child", 0, "text/plain", acl);
        child2.setName("child2");
        TreeNode<Node> treenode2 = new TreeNode<Node>(child2);

        Node pn2 = new LeafNode("parkname", "chr", 1, "text/plain", acl, 10, bs);
        pn2.setName("parkname");
        TreeNode<Node> pnt2 = new TreeNode<Node>(pn2);
        treenode2.addChild(pnt2);

        rt.addChild(treenode);
        rt.addChild(treenode2);

        TaskTree tree = new TaskTree();
        tree.setVersion("0.10");
        tree.setRootElement(rt);
        byte[] out = TreeFormatter.format(tree);

        FileOutputStream fos = new FileOutputStream("resource/out.xml");
        fos.write(out);
        fos.flush();
        fos.close();
        System.out.println("end");
    }

}
