/*
 * Reads property and TNDS options from the suffix of a node URI, and maps property codes to their
 * names. isPropertySet finds "?prop=" or "?list=" and resolves the text after it to a single
 * PROPERTY_NAME_ code through getPropertyValue. isGetTndsPropertySet turns "?list=" options into a
 * GET_TNDS_ bitmask through getTndsPropertyValue and getTndsProperty. Both lookups read two static
 * tables that are filled once at class load. Node uses getPropertyName to build property URIs and
 * isTndsPropertyIncluded to pick the fields it copies into a TNDS node.
 */
package com.talletia.zdm.engine.tree.node;

import java.util.Hashtable;

public class Property {


    // Property delimiter
    // 属性前的通用分隔字
    public final static String PROPERTY_DELIMITER = "?prop=";
    /**
     * Both delimiters are six characters long, and isPropertySet skips either one using
     * PROPERTY_DELIMITER's length, so changing one length breaks parsing of the other.
     */
    public final static String LIST_DELIMITER = "?list=";

    // Property list
    // 属性名的对应值
    public final static int PROPERTY_NAME_NONE = 0;
    public final static int PROPERTY_NAME_ACL = 1;
    public final static int PROPERTY_NAME_FORMAT = 2;
    public final static int PROPERTY_NAME_NAME = 4;
    public final static int PROPERTY_NAME_SIZE = 8;
    public final static int PROPERTY_NAME_TITLE = 16;
    public final static int PROPERTY_NAME_TSTAMP = 32;
    public final static int PROPERTY_NAME_TYPE = 64;
    public final static int PROPERTY_NAME_VERNO = 128;
    public final static int PROPERTY_NAME_STRUCT = 0x100;
    public final static int PROPERTY_NAME_STRUCTDATA = 0x200;
    public final static int PROPERTY_NAME_TNDS = 0x400; // TNDS

    /**
     * This text appearing anywhere in the URI, matched case-sensitively, switches parsing to TNDS
     * mode.
     */
    public final static String TNDS_DELIMITER = "TNDS";
    public final static String TNDS_PLUS_DELIMITER = "+";
    public final static String TNDS_MINUS_DELIMITER = "-";

    public final static int GET_TNDS_PROPERTY_NONE = 0;
    public final static int GET_TNDS_PROPERTY_NAME_ACL = 1;
    public final static int GET_TNDS_PROPERTY_NAME_FORMAT = 2;
    public final static int GET_TNDS_PROPERTY_NAME_TSTAMP = 4;
    public final static int GET_TNDS_PROPERTY_NAME_TYPE = 8;
    public final static int GET_TNDS_PROPERTY_NAME_VERNO = 16;
    public final static int GET_TNDS_PROPERTY_NAME_TITLE = 32;
    public final static int GET_TNDS_PROPERTY_NAME_VALUE = 64;
    /**
     * The seven bits sum to 127. This is the result for a list with no '+' or '-' options, and the
     * starting mask when options are removed with '-'.
     */
    public final static int GET_TNDS_PROPERTY_NAME_ALL = GET_TNDS_PROPERTY_NAME_ACL
            + GET_TNDS_PROPERTY_NAME_FORMAT + GET_TNDS_PROPERTY_NAME_TSTAMP
            + GET_TNDS_PROPERTY_NAME_TYPE + GET_TNDS_PROPERTY_NAME_VERNO
            + GET_TNDS_PROPERTY_NAME_TITLE + GET_TNDS_PROPERTY_NAME_VALUE;


    /**
     * getPropertyName and getPropertyValue both read this table. Node.getPropertyItem appends the
     * name after "?prop=".
     */
    private static final Hashtable<Integer, String> PROPERTY_NAME_NAMES = new Hashtable<Integer, String>();

    static {
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_ACL), "ACL");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_FORMAT), "Format");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_NAME), "Name");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_SIZE), "Size");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_TITLE), "Title");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_TSTAMP), "TStamp");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_TYPE), "Type");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_VERNO), "VerNo");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_STRUCT), "Struct");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_STRUCTDATA), "StructData");
        PROPERTY_NAME_NAMES.put(new Integer(PROPERTY_NAME_TNDS), "TNDS");
    }

    /**
     * Names are matched case-insensitively, so "VerNO" here accepts the same spellings as "VerNo"
     * above.
     */
    private static final Hashtable<Integer, String> GET_TNDS_PROPERTY_NAME_NAMES =
            new Hashtable<Integer, String>();

    static {
        GET_TNDS_PROPERTY_NAME_NAMES.put(new Integer(GET_TNDS_PROPERTY_NAME_ACL), "ACL");
        GET_TNDS_PROPERTY_NAME_NAMES.put(new Integer(GET_TNDS_PROPERTY_NAME_FORMAT), "Format");
        GET_TNDS_PROPERTY_NAME_NAMES.put(new Integer(GET_TNDS_PROPERTY_NAME_TSTAMP), "TStamp");
        GET_TNDS_PROPERTY_NAME_NAMES.put(new Integer(GET_TNDS_PROPERTY_NAME_TYPE), "Type");
        GET_TNDS_PROPERTY_NAME_NAMES.put(new Integer(GET_TNDS_PROPERTY_NAME_VERNO), "VerNO");
        GET_TNDS_PROPERTY_NAME_NAMES.put(new Integer(GET_TNDS_PROPERTY_NAME_TITLE), "Title");
        GET_TNDS_PROPERTY_NAME_NAMES.put(new Integer(GET_TNDS_PROPERTY_NAME_VALUE), "Value");
    }

    /**
     * parse for URI property setting
     *
     * @param uri
     * @return property value set in the URI, or PROPERTY_NAME_NONE<br>
     */
    public static int isPropertySet(String uri) {

        // For example, "./DevInfo?prop=Title" leaves the suffix "Title", which resolves to 16. If
        // both delimiters are present, "?prop=" is the one used.
        int i = uri.indexOf(PROPERTY_DELIMITER);
        if (i == -1) {
            i = uri.indexOf(LIST_DELIMITER);
            if (i == -1) {
                return PROPERTY_NAME_NONE;
            }
        }

        return getPropertyValue(uri.substring(i + PROPERTY_DELIMITER.length()));

    }

    /**
     * get property value according to property setting string
     *
     * @param propStr
     * @return property value
     */
    private static int getPropertyValue(String propStr) {
        int propertyName = PROPERTY_NAME_NONE;


        // A suffix containing "TNDS" returns before the name lookup, so "TNDS+ACL" yields 0x400
        // rather than ACL.
        if (propStr.indexOf(TNDS_DELIMITER) != -1) {
            return PROPERTY_NAME_TNDS;
        }

        // The names differ even when case is ignored, so Hashtable iteration order does not change
        // the result. If no name matches, the loop leaves NONE, which is 0.
        for (Integer key : PROPERTY_NAME_NAMES.keySet()) {
            propertyName = key.intValue();
            if (PROPERTY_NAME_NAMES.get(propertyName).equalsIgnoreCase(propStr)) {
                break;
            } else
                propertyName = PROPERTY_NAME_NONE;
        }

        return propertyName;
    }

    /**
     * Returns null for a code with no name, such as PROPERTY_NAME_NONE.
     */
    public static String getPropertyName(int value) {
        return PROPERTY_NAME_NAMES.get(value);
    }

    public static int isGetTndsPropertySet(String uri) {
        int properties = GET_TNDS_PROPERTY_NONE;

        if (uri.indexOf(TNDS_DELIMITER) == -1) {
            return properties;
        }

        int i = uri.indexOf(LIST_DELIMITER);
        if (i == -1) {
            return properties;
        }
        String substring = uri.substring(i + LIST_DELIMITER.length());

        boolean hasPlus = substring.indexOf(TNDS_PLUS_DELIMITER) != -1 ? true : false;
        boolean hasMinus = substring.indexOf(TNDS_MINUS_DELIMITER) != -1 ? true : false;
        if (!hasPlus && !hasMinus) {
            properties = GET_TNDS_PROPERTY_NAME_ALL;
        } else if (hasPlus && hasMinus) {
            return GET_TNDS_PROPERTY_NONE;
        } else if (hasPlus) {
            // With '+', "TNDS+Format+Title" splits into ["TNDS","Format","Title"]. The first
            // element is skipped, which gives 2|32 = 34.
            properties = getTndsPropertyValue(substring.split("\\+"), true);
        } else if (hasMinus) {
            // With '-', "TNDS-ACL-Value" starts from 127 and clears bits 1 and 64, which gives 62.
            properties = getTndsPropertyValue(substring.split("\\-"), false);
        }

        return properties;
    }

    /**
     * @param propStrs split property string; the first element is skipped
     * @param hasPlus true - plus, false - minus
     * @return property bits
     */
    private static int getTndsPropertyValue(String[] propStrs, boolean hasPlus) {
        int properties = GET_TNDS_PROPERTY_NONE;

        // is minus, all tnds node's properties will get. recording all properties into properties
        if (!hasPlus) {
            properties = GET_TNDS_PROPERTY_NAME_ALL;
        }

        // get tnds node's properties from property'str
        for (int i = 1; i < propStrs.length; i++) {
            int temp = getTndsProperty(propStrs[i]);

            // An unknown name maps to 0, which leaves the mask unchanged with either '+' or '-'.
            properties = hasPlus ? properties | temp : properties & ~temp;
        }
        return properties;
    }

    private static int getTndsProperty(String propertyStr) {
        int all = GET_TNDS_PROPERTY_NONE;

        for (Integer key : GET_TNDS_PROPERTY_NAME_NAMES.keySet()) {
            all = key.intValue();
            if (GET_TNDS_PROPERTY_NAME_NAMES.get(all).equalsIgnoreCase(propertyStr)) {
                break;
            } else
                all = 0;
        }

        return all;

    }

    public static boolean isGetPropertyPermit(int property) {
        // Rejects NONE, ACL and every value from 0x100 through 0x400, which covers Struct,
        // StructData and TNDS. Any other int is permitted, whether or not it has a name.
        if (property == PROPERTY_NAME_NONE || property == PROPERTY_NAME_ACL
                || (property >= PROPERTY_NAME_STRUCT && property <= PROPERTY_NAME_TNDS))
            return false;
        else
            return true;
    }


    /**
     * the property needed get existed<br>
     *
     * @param properties each bit represent a property<br>
     * @param property specail property<br>
     * @return return true if all bits of property are set in properties<br>
     */
    public static boolean isTndsPropertyIncluded(int properties, int property) {
        // True only when every bit of property is set, so a property of 0 always counts as
        // included. For example, properties 34 gives true for TITLE (32) and false for ACL (1).
        return (properties & property) == property;
    }

}
