package com.talletia.zdm.framework.syncml;

/**
 * Reference to the source URI of the command a Status or Results answers.
 */
public class SourceRef {
    private String value;
    private Source source;

    public SourceRef(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Source getSource() {
        return source;
    }
}
