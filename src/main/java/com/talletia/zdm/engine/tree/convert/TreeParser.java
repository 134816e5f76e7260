package com.talletia.zdm.engine.tree.convert;

import com.talletia.zdm.engine.tree.TaskTree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.util.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a TaskTree from XML, using a kXML pull parser and a TreeBuilder.
 */
public class TreeParser implements ITreeTag {

    private static XmlParserFactory<TaskTree> treeParserFactory = new XmlParserFactory<TaskTree>();

    /**
     * create a tree from bytes
     * 
     * @param data
     *            tree data
     * @return tree structure
     * @throws XmlPullParserException
     *             pull parser exception
     * @throws IOException
     *             io exception
     */
    static public TaskTree createTree(byte[] data) throws XmlPullParserException, IOException {
        return createTree(new ByteArrayInputStream(data));
    }

    /**
     * create a tree from inputstream
     * 
     * @param is
     *            inputstream
     * @return tree structure
     * @throws XmlPullParserException
     *             pull parser exception
     * @throws IOException
     *             io exception
     */
    static public TaskTree createTree(InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser parser = new KXmlParser();
        // A null encoding lets the pull parser detect the encoding from the input itself.
        parser.setInput(is, null);
        return createTree(parser);
    }

    /**
     * Returns null on a parse or IO failure after printing the stack trace. The stream is never
     * closed here; the caller owns it.
     */
    static public TaskTree createTreeIgnoreExcetion(InputStream is) {
        TaskTree tree = null;
        try {
            tree = createTree(is);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tree;
    }

    /**
     * create a tree from xmlpullparser
     * 
     * @param parser
     *            xml pull parser
     * @return tree structure
     * @throws XmlPullParserException
     *             pull parser exception
     * @throws IOException
     *             io exception
     */
    static public TaskTree createTree(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new builder for each parse, so no state carries over between trees.
        TreeBuilder builder = new TreeBuilder();
        return treeParserFactory.paseByXmlpullParser(parser, builder);
    }

    /**
     * Expects at least two root children, and a child under the second; otherwise the get calls
     * throw IndexOutOfBoundsException.
     */
    public static void main(String[] args) throws XmlPullParserException, IOException {
        FileInputStream fis = new FileInputStream("resource/tree4.xml");
        XmlPullParser parser = new KXmlParser();
        parser.setInput(fis, null);
        TaskTree tree = TreeParser.createTree(parser);
        fis.close();

        TreeNode<Node> nodes = tree.getRootElement();
        System.out.println(nodes.getFullPath());
        System.out.println(nodes.getChildren().size());
        System.out.println(nodes.getChildren().get(0).getFullPath());
        System.out.println(nodes.getChildren().get(1).getFullPath());
        System.out.println(nodes.getChildren().get(1).getChildren().get(0).getFullPath());
    }
}
