package com.sap.it.ide.ifl.ui.custom.actions;

/**
 * Data holder class to store the copied channel properties
 */
public class CopyChannelDataHolder {
    /**
     * One shared instance, created eagerly. It holds only the last copied channel, and each
     * setData call replaces type and properties together.
     */
    private static CopyChannelDataHolder instance = new CopyChannelDataHolder();
    private String type;
    private String serializedElementProperties;
    private CopyChannelDataHolder() {
    }
    
    /**
     * get instance of the class
     *
     * @return CopyChannelDataHolder instance
     */
    public static CopyChannelDataHolder getInstance() {
        return instance;
    }

    public void setData(String type, String serializedElementProperties) {
        this.type = type;
        this.serializedElementProperties = serializedElementProperties;
    }
    
    public String getElementProperties() {
        return serializedElementProperties;
    }
    
    public String getType() {
        return this.type;
    }
}
