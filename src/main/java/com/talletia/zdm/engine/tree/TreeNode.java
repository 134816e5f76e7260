/*
 * A generic tree node holding a data value, a parent link, a lazily created children list and a
 * full path string. When a parent is already set, the full path is built from the parent's path.
 * So whether setparent or addChild runs before setFullPath decides if its argument is taken as a
 * whole path or as one segment. Children keep insertion order and are removed by index or by full
 * path. A node with no children returns a new empty list rather than null.
 */
package com.talletia.zdm.engine.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode<T>
{

    /**
     * Null until the first addChild or addChildren, or until setChildren assigns it.
     */
    private List<TreeNode<T>> children;

    private TreeNode<T> parent;

    private T data;

    private String fullPath = null;

    public TreeNode()
    {

    }

    public TreeNode(T nodeValue)
    {
        this();
        setparent(null);
        setData(nodeValue);
    }

    public TreeNode(TreeNode<T> parent, T nodeValue)
    {
        this();
        setparent(parent);
        setData(nodeValue);

    }

    /**
     * The parent is set before the path, so fullPath here is a segment appended to the parent's
     * path.
     */
    public TreeNode(TreeNode<T> parent, T nodeValue, String fullPath)
    {
        this();
        setparent(parent);
        setData(nodeValue);
        setFullPath(fullPath);
    }

    public String getFullPath()
    {
        return fullPath;
    }

    public void setFullPath(String fullPath)
    {
        // With a parent, the argument is a segment joined by one slash: parent ./A and B give
        // ./A/B, and parent ./ and B give ./B. Without a parent it is stored as given. The path is
        // computed once and does not follow later parent changes.
        if (parent != null)
        {
            String parentPath = parent.getFullPath();
            this.fullPath = parentPath
                    + (parentPath.endsWith("/") ? "" : "/")
                    + fullPath;
        }
        else
        {
            this.fullPath = fullPath;
        }
    }

    public List<TreeNode<T>> getChildren()
    {
        if (this.children == null)
        {
            // The new list is not stored, so adding to it attaches nothing; addChild is the way to
            // attach.
            return new ArrayList<TreeNode<T>>();
        }
        return this.children;
    }

    public void setChildren(List<TreeNode<T>> children)
    {
        this.children = children;
    }

    public TreeNode<T> getParent()
    {
        return parent;
    }

    public void setparent(TreeNode<T> parent)
    {
        this.parent = parent;
    }

    public int getNumberOfChildren()
    {
        if (children == null)
        {
            return 0;
        }
        return children.size();
    }

    public void addChild(TreeNode<T> child)
    {
        if (children == null)
        {
            children = new ArrayList<TreeNode<T>>();
        }
        children.add(child);
        // The child's parent is set here, but its full path is not recomputed.
        child.setparent(this);
    }

    public void addChildren(List<TreeNode<T>> children)
    {
        if (this.children == null)
        {
            this.children = new ArrayList<TreeNode<T>>();
        }
        this.children.addAll(children);
    }

    public void insertChildAt(int index, TreeNode<T> child)
            throws IndexOutOfBoundsException
    {
        // An insert at the end goes through addChild, which also creates the list.
        if (index == getNumberOfChildren())
        {
            addChild(child);
        }
        else
        {
            // An out-of-range index throws IndexOutOfBoundsException before the list changes.
            children.get(index);
            children.add(index, child);
        }
    }

    public void removeChildAt(int index) throws IndexOutOfBoundsException
    {
        children.remove(index);
    }

    public void removeChild(String fullPath)
    {
        // Removes every child whose full path equals the argument exactly.
        Iterator<TreeNode<T>> iter = children.iterator();
        while (iter.hasNext())
        {
            TreeNode<T> instance = iter.next();
            if (instance.getFullPath().equals(fullPath))
            {
                iter.remove();
            }

        }
    }

    public T getData()
    {
        return this.data;
    }

    public void setData(T data)
    {
        this.data = data;
    }

    public String toString(boolean f)
    {

        StringBuilder sb = new StringBuilder();
        try
        {

            // Builds {data,[child,child]} from this node's data and only its direct children's
            // data; on an exception the trace is printed and the text built so far is returned.
            sb.append("{");
            sb.append(getData().toString());
            sb.append(",[");
            int i = 0;
            for (TreeNode<T> e : getChildren())
            {
                if (i > 0)
                {
                    sb.append(",");
                }
                sb.append(e.getData().toString());
                i++;
            }
            sb.append("]");
            sb.append("}");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
