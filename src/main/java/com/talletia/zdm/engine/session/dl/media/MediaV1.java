package com.talletia.zdm.engine.session.dl.media;

import com.talletia.zdm.util.logger.Log;

/**
 * media data
 */
public class MediaV1 extends Media 
{
    /**
     * Value holder filled from a version 1 descriptor. A field is null when its tag was absent and
     * "" when the tag was empty. Fields are set only in the constructor.
     */
    private  String LOG_TAG = "Dl_Test";
    private String objectURI;
    private String size;
    private String type;
    private String name;
    private String DDVersion;
    private String vendor;
    private String description;
    private String installNotifyURI;
    private String nextURL;
    private String infoURL;
    private String iconURI;
    private String installParam;
    private String abMode;
    private String abOffset;
    private String abDD;
    
    /**
     * constructor
     * @param objectURI objectURI
     * @param size size
     * @param type type
     * @param name name
     * @param ddVersion ddversion
     * @param vendor vendor
     * @param description description
     * @param installNotifyURI installNotifyURI
     * @param nextURL nextURL
     * @param infoURL infoURL
     * @param iconURI iconURI
     * @param installParam installParam
     * @param abMode abMode
     * @param abOffset abOffset
     * @param abDD abDD
     */
    public MediaV1(String objectURI, String size, String type, String name, String ddVersion, String vendor,
        String description, String installNotifyURI, String nextURL, String infoURL, String iconURI,
        String installParam, String abMode, String abOffset, String abDD)
    {
        this.objectURI = objectURI;
        this.size = size;
        this.type = type;
        this.name = name;
        DDVersion = ddVersion;
        this.vendor = vendor;
        this.description = description;
        this.installNotifyURI = installNotifyURI;
        this.nextURL = nextURL;
        this.infoURL = infoURL;
        this.iconURI = iconURI;
        this.installParam = installParam;
        this.abMode = abMode;
        this.abOffset = abOffset;
        this.abDD = abDD;
    }
    
    /**
     * constructor
     */
    public MediaV1()
    {
    }
    
    /**
     * output data message
     */
    public void print()
    {
        // Logs every field on one line under LOG_TAG.
        Log.debug(LOG_TAG,"objectURI =" + objectURI +";size =" + size 
                +";type =" + type +";name =" + name +";DDVersion =" + DDVersion
                 +";vendor =" + vendor +";description =" + description
                  +";installNotifyURI =" + installNotifyURI +";nextURL =" + nextURL
                   +";infoURL =" + infoURL +";iconURI =" + iconURI 
                   +";installParam =" + installParam+";abMode =" + abMode
                   +";abOffset =" + abOffset +";abDD =" + abDD);
    }
    
    /**
     * gettype
     * @return type
     */
    public String getType()
    {
        return type;
    }

    /**
     * get size
     * @return size
     */
    @Override
    public String getSize()
    {
        // Kept as text exactly as read from the descriptor. It is not checked to be numeric, so
        // callers must parse it themselves.
        return size;
    }

    /**
     * get objectURI
     * @return objectURI
     */
    @Override
    public String getObjectURI()
    {
        return objectURI;
    }

    /**
     * get install notify uri
     * @return install notify uri
     */
    public String getInstallNotifyURI()
    {
        // Both installNotifyURI and installNotify-URI tags fill this field.
        return installNotifyURI;
    }

    /**
     * get name
     * @return name
     */
    public String getName()
    {
        return name;
    }

    /**
     * get dd version
     * @return dd version
     */
    @Override
    public String getDDVersion()
    {
        return DDVersion;
    }

    /**
     * get vendor
     * @return vendor
     */
    public String getVendor()
    {
        return vendor;
    }

    /**
     * get description
     * @return description
     */
    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * get install param
     * @return install param
     */
    public String getInstallParam()
    {
        return installParam;
    }

    /**
     * get ab mode
     * @return ab mode
     */
    @Override
    public String getABMode()
    {
        // The AB values are kept unparsed, as read from the ABMode, ABOffset and ABDD tags.
        return abMode;
    }

    /**
     * get ab offset
     * @return ab offset
     */
    @Override
    public String getABOffset()
    {
        return abOffset;
    }

    /**
     * get ab dd
     * @return ab dd
     */
    @Override
    public String getABDD()
    {
        return abDD;
    }

    /**
     * get install notify url
     * @return install notify url
     */
    @Override
    public String getInstallNotifyURL()
    {
        // Returns the same field as getInstallNotifyURI.
        return installNotifyURI;
    }
}
