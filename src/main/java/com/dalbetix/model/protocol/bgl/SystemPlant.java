/*
 * A built-in plant that combines the BaseSystemPlant lighting data with a name and a common name.
 * Each name is held as a MultiLangBean rather than the plain String that CustomPlant uses.
 */
package com.dalbetix.model.protocol.bgl;

import com.dalbetix.data.multiLang.MultiLangBean;

public class SystemPlant extends BaseSystemPlant {
    private MultiLangBean commonName;
    private MultiLangBean name;

    public MultiLangBean getCommonName() {
        return commonName;
    }

    public MultiLangBean getName() {
        return name;
    }

    public void setCommonName(MultiLangBean commonName) {
        this.commonName = commonName;
    }

    public void setName(MultiLangBean name) {
        this.name = name;
    }
}
