package com.talletia.zdm.engine.tree.node;

import com.talletia.zdm.engine.tree.handler.NodeIoException;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Meta;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.Target;
import com.talletia.zdm.util.logger.Log;

import java.util.Date;

/**
 * 结点，管理树上的最小单位元素，保存有关结点的Meta信息。
 */
public abstract class Node implements Cloneable {

    /**
     * 文本类数据格式
     */
    public final static String FORMAT_BOOLEAN = "bool"; // 布尔类型,取值true/false
    public final static String FORMAT_INTEGER = "int"; // 整数类型
    public final static String FORMAT_NULL = "null"; // 空数据
    public final static String FORMAT_CHARACTER = "chr"; // 字符类型
    public final static String FORMAT_XML = "xml"; // XML信息
    public final static String FORMAT_INTERIOR_NODE = "node"; // 非叶子节点
    public final static String FORMAT_BASE_64 = "b64"; // 二进制数据，需要base64编码

    /** Default MIME type of <code>Node</code> value */
    public final static String TYPE_PLAIN_TEXT = "text/plain";
    /** Boolean value indicating <code>true</code> */
    public final static String BOOL_TEXT_TRUE = "true";
    /** Boolean value indicating <code>false</code> */
    public final static String BOOL_TEXT_FALSE = "false";


    public final static char DELIMITER = '/'; // 部分子节点间的默认分隔符
    public final static String ROOT = "."; // 结点的根名
    public final static String PARAM_DELIMITER = "?"; // 结点URI属性分隔符



    public final static int SCOPE_PERMANENT_NODE = 0x00; // 永久数据结点
    public final static int SCOPE_DYNAMIC_NODE = 0x01; // 动态数据结点

    /** <code>Node</code> URI<br> */
    private String uri; // 结点完整路径

    /** <code>Node</code> format<br> */
    private String format; // 叶子节点格式
    /** <code>Node</code> scope<br> */
    private int scope; // 结点生存范围
    /** <code>Node</code> MIME type<br> */
    private String type; // 叶子节点类型

    /** <code>Node</code> ACL identifier<br> */
    private Acl acl; // 叶子节点接入权限列表
    /** <code>Node</code> ACL access type<br> */
    private AccessType accessType; // 叶子节点访问类型
    /** <code>Node</code> human readable title<br> */
    private String title; // 叶子节点标题
    /** <code>Node</code> human last modification timestamp<br> */
    private Date timestamp; // 叶子节点l最后的操作日期
    /** <code>Node</code> version number<br> */
    private int version; // 叶子节点版本号

    /**
     * <code>Node</code> action<br>
     */
    private String action; // 对结点的操作

    /**
     * Constructor for <code>Node</code><br>
     *
     * @param uri - Node URI 结点完整路径
     * @param format - <code>Node</code> format Node的格式
     * @param scope - <code>Node</code> scope Node的范围
     * @param type - <code>Node</code> MIME type Node的类型
     * @param acl - <code>Node</code> ACL permissions<br> Node的访问权限
     * @throws NodeException - in case of invalid arguments
     */
    protected Node(String uri, String format, int scope, String type, Acl acl) throws NodeException {


        // Both format and URI must be non-empty, and format is checked first, so an input missing
        // both reports "format required".
        if (format == null || format.length() == 0) {
            throw new NodeException("format required");
        }

        if (uri == null || uri.length() == 0) {
            throw new NodeException("URI required");
        }

        this.uri = uri;
        this.format = format;
        this.scope = scope;

        // A null MIME type is stored as an empty string, so getType() never returns null for nodes
        // built here.
        this.type = ((type == null) ? "" : type);
        this.acl = acl;
        this.title = null;
        this.timestamp = null;
        this.version = 0;
    }

    /**
     * Constructor for <code>Node</code><br>
     *
     * @param uri - Node URI 结点完整路径
     * @param format - <code>Node</code> format Node的格式
     * @param scope - <code>Node</code> scope Node的范围
     * @param type - <code>Node</code> MIME type Node的类型
     * @param acl - <code>Node</code> ACL permissions<br> Node的访问权限
     * @param title - Node的标题
     * @param timestamp - Node的时间戳
     * @param version - Node的版本
     *
     * @throws NodeException - in case of invalid arguments
     */
    protected Node(String uri, String format, int scope, String type, Acl acl, String title,
            Date timestamp, int version) throws NodeException {
        // Delegates so the same format/URI checks apply; the extra fields then replace the
        // defaults set there.
        this(uri, format, scope, type, acl);
        this.title = title;
        this.timestamp = timestamp;
        this.version = version;
    }

    /**
     * Convert SyncML <code>Item</code> into <code>Node</code><br>
     *
     *
     * @param item - <code>Item</code> object
     * @return <code>Node</code> object
     * @exception NodeException - in case of invalid arguments
     */
    public static Node Item2Node(Item item) throws NodeException {
        String id;
        String format;
        String type;
        Node node;
        Target target;
        Meta meta;
        ComplexData data;

        // A missing target is rejected; an empty location URI is rejected just below.
        if ((target = item.getTarget()) == null) {
            throw new NodeException("nodes location URI required");
        }
        // ID
        id = target.getLocURI();
        if (id.length() == 0) {
            throw new NodeException("invalude nodes URI (empty)");
        }

        // Format
        if ((meta = item.getMeta()) != null) {
            // A missing Meta, or a Meta without a format, both default to "chr".
            if ((format = meta.getFormat()) == null) {
                format = FORMAT_CHARACTER;
            }
        } else {
            // Default
            format = FORMAT_CHARACTER;
        }

        // New node
        if (format.equals(FORMAT_INTERIOR_NODE)) {
            // Interior nodes built from an item get no type and no ACL, and any item data is
            // ignored.
            node = new InteriorNode(id, SCOPE_DYNAMIC_NODE, null, null);
        } else {
            // Type
            if (meta != null) {
                // The type defaults to "text/plain" only for leaf nodes.
                if ((type = meta.getType()) == null) {
                    type = TYPE_PLAIN_TEXT;
                }
            } else {
                type = TYPE_PLAIN_TEXT;
            }

            // Data
            if ((data = item.getData()) == null) {
                // A leaf item must carry data; an interior item need not.
                throw new NodeException("no leaf nodes data available");
            }

            String returnString= data.getData();

            // The size is the string's character count, while the bytes use the platform default
            // charset. For non-ASCII text they can differ: "é" has length 1 but is 2 bytes in
            // UTF-8.
            node =
                    new LeafNode(id, format, SCOPE_DYNAMIC_NODE, type, null,
                            (returnString.length()), returnString.getBytes());
        }

        return node;

    }

    /**
     * Convert a TNDS node into <code>Node</code>; a node without value becomes an interior node
     *
     * @param node TNDS node
     * @return <code>Node</code> object
     * @throws NodeException - in case of invalid arguments
     */
    public static Node tndsData2Node(com.talletia.zdm.framework.syncml.tnds.Node node)
            throws NodeException {
        Node node2 = null;

        // A TNDS node with a null value becomes an interior node with format "node" when none is
        // given. A non-numeric VerNO makes Integer.parseInt throw an unchecked
        // NumberFormatException rather than NodeException.
        if (node.getValue() == null) {
            node2 =
                    new InteriorNode(node.getName(),
                            node.getFormat() == null ? FORMAT_INTERIOR_NODE : node.getFormat(),
                            SCOPE_DYNAMIC_NODE, node.getType(),
                            node.getAcl() != null ? new Acl(node.getAcl()) : null, node.getTitle(),
                            null, node.getVerNO() != null ? Integer.parseInt(node.getVerNO()) : 0);
        } else {
            // A leaf keeps the TNDS format as given, with no default applied here.
            node2 =
                    new LeafNode(node.getName(), node.getFormat(), SCOPE_DYNAMIC_NODE,
                            node.getType(), node.getAcl() != null ? new Acl(node.getAcl()) : null,
                            node.getValue().length(), node.getTitle(), null,
                            node.getVerNO() != null ? Integer.parseInt(node.getVerNO()) : 0, node
                                    .getValue().getBytes());
        }

        return node2;
    }

    /**
     * Get <code>Node</code> URI.
     */
    public String getURI() {
        return this.uri;
    }

    /**
     * Get <code>Node</code> scope.
     */
    public int getScope() {
        return this.scope;
    }

    /**
     * Rename this <code>Node</code>.
     */
    public void setName(String name) {
        int i;
        String dir;

        // Only the last URI segment is replaced. For example, "./A/B" renamed to "C" becomes
        // "./A/C", and a URI without '/' is replaced whole.
        if ((i = uri.lastIndexOf(DELIMITER)) != -1) {
            dir = uri.substring(0, i);
            uri = dir + DELIMITER + name;
        } else {
            uri = name;
        }
    }

    /**
     * Get <code>Node</code> name (from the last part of its URI).
     */
    public String getName() {
        // For example, "./A/B" gives "B", and "." gives ".".
        int i = uri.lastIndexOf(DELIMITER);

        return (i != -1) ? uri.substring(i + 1) : uri;
    }

    /**
     * Get <code>Node</code> format.
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * Get <code>Node</code> MIME type.<br>
     */
    public String getType() {
        return this.type;
    }



    /**
     * Set <code>Node</code> ACL permissions
     */
    public void setACL(Acl acl) {
        this.acl = acl;
    }

    /**
     * Get <code>Node</code> ACL permissions
     */
    public Acl getACL() {
        return this.acl;
    }

    /**
     * Set <code>Node</code> access type necessary for ACL checking<br>
     *
     * accType access type
     */
    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    /**
     * return access type requested during ACL checking
     */
    public AccessType getAccessType() {
        return this.accessType;
    }

    /**
     * Set <code>Node</code> title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get <code>Node</code> title
     */
    public String getTitle() {
        return this.title;
    }


    /**
     * Get <code>Node</code> timestamp
     */
    public Date getTimestamp() {
        return this.timestamp;
    }

    /**
     * Get <code>Node</code> version
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Get <code>Node</code> property value<br>
     *
     * @param property
     *            <code>Node</code> property
     */
    public String getProperty(int property) {

        String value = null;

        // Properties without a case here, such as Size or Struct, yield null.
        switch (property) {
            case Property.PROPERTY_NAME_NAME:
                value = getName();
                break;

            case Property.PROPERTY_NAME_TYPE:
                value = getType();
                break;

            case Property.PROPERTY_NAME_TSTAMP:
                // Uses Date.toString(), so the text follows that fixed English format in the
                // default time zone.
                value = (timestamp != null) ? timestamp.toString() : null;
                break;

            case Property.PROPERTY_NAME_VERNO:
                // Version 0 is treated as "not set" and reported as null, so getPropertyItem
                // returns no item for it.
                value = (version != 0) ? Integer.toString(version) : null;
                break;

            case Property.PROPERTY_NAME_ACL:
                value = (acl != null) ? acl.toString() : null;
                break;

            case Property.PROPERTY_NAME_FORMAT:
                value = getFormat();
                break;

            case Property.PROPERTY_NAME_TITLE:
                value = getTitle();
                break;

            default:
                break;
        }

        return value;
    }



    /**
     * Only ACL, Name and Title are writable; any other property returns false and changes nothing.
     * The item must carry data.
     */
    public boolean setProperty(int property, Item item) {
        boolean isSuccess = true;

        switch (property) {
            case Property.PROPERTY_NAME_ACL:
                setACL(new Acl(item.getData().getData()));
                break;
            case Property.PROPERTY_NAME_NAME:
                String name = item.getData().getData();
                setName(name);
                break;
            case Property.PROPERTY_NAME_TITLE:
                setTitle(item.getData().getData());
                break;
            default:
                isSuccess = false;
                break;
        }
        return isSuccess;
    }

    /**
     * Set <code>Node</code> URI<br>
     *
     * @param uri Node的完整路径
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Get <code>Node</code> property item<br>
     *
     * @param property - <code>Node</code> property
     */
    public Item getPropertyItem(int property) {
        Item item;
        String uri;
        String value;

        // An unset or unsupported property gives null rather than an item with an empty value.
        if ((value = getProperty(property)) == null) {
            return null;
        }

        // For example, "./A/B" with Title gives "./A/B?prop=Title".
        uri = new String(getURI()
                + Property.PROPERTY_DELIMITER + Property.getPropertyName(property));

        item =
                new Item(null, new Source(uri, null), null, new ComplexData(value), false);

        return item;
    }

    /**
     * Get <code>Node</code> value<br>
     *
     * @return Node的值
     */
    public abstract byte[] getValue() throws NodeIoException;
    
    /**
    *
    * @return 如果Node叶子节点的值是字符形式，转换成字符串返回
    */
   public abstract String getValueIfLeafNode() throws NodeIoException;

    /**
     * Get <code>Node</code> item<br>
     */
    public abstract Item toItem();

    /**
     * Return <code>Node</code> item with NO value of this leaf node<br>
     */
    public Item toItemWithNoValue() {
        Item item = toItem();

        item.setData(null);

        return item;
    }

    /**
     * Return <code>Node</code> item with ONLY value of this leaf node<br>
     */
    public Item toItemWithLeafValue() {
        // Interior nodes lose their data; leaf nodes keep the item as toItem() built it.
        Item item = toItem();

        if (!isLeaf()) {
            item.setData(null);
        }

        return item;
    }

    /**
     * Convert this <code>Node</code> into a TNDS node with the requested properties
     */
    public com.talletia.zdm.framework.syncml.tnds.Node toMgntNode(int properties) {
        com.talletia.zdm.framework.syncml.tnds.Node node =
                new com.talletia.zdm.framework.syncml.tnds.Node();

        // The name is always set, whatever the property mask asks for.
        node.setName(getName());

        if (Property.isTndsPropertyIncluded(properties, Property.GET_TNDS_PROPERTY_NAME_ACL)) {
            node.setAcl(this.acl == null ? null : this.acl.toString());
        }

        if (Property.isTndsPropertyIncluded(properties, Property.GET_TNDS_PROPERTY_NAME_FORMAT)) {
            node.setFormat(this.getFormat());
        }

        if (Property.isTndsPropertyIncluded(properties, Property.GET_TNDS_PROPERTY_NAME_TITLE)) {
            node.setTitle(this.getTitle());
        }

        if (Property.isTndsPropertyIncluded(properties, Property.GET_TNDS_PROPERTY_NAME_TSTAMP)) {
            // Uses the same Date.toString() text as getProperty.
            node.setTStamp(this.getTimestamp() != null ? this.getTimestamp().toString() : null);
        }

        if (Property.isTndsPropertyIncluded(properties, Property.GET_TNDS_PROPERTY_NAME_VERNO)) {
            // Unlike getProperty, version 0 is written here as "0" rather than omitted.
            node.setVerNO(String.valueOf(this.getVersion()));
        }

        return node;

    }

    /**
     * Check if this <code>Node</code> is leaf
     */
    public abstract boolean isLeaf();

    /**
     * Set action
     *
     * @param action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Get action
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Object.clone() makes a shallow copy, so the clone shares the ACL, AccessType and Date
     * objects with this node. Null is returned only if the clone call throws.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            Log.error(this, "clone able error", e);
        }
        return o;
    }

}
