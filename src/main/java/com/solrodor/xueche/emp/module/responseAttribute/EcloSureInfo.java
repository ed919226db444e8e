package com.solrodor.xueche.emp.module.responseAttribute;

/**
 * The electric-fence configuration: an XML list of points.
 */
public class EcloSureInfo {
    private String xml;

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
