/*
 * Plain row model whose persistence comes from BaseModel; id has a getter only, while portal id,
 * logo URL and name each have a getter and setter pair.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A choir group from the server, cached in the `Group` table and keyed by its portal id.
 */
public class Group extends BaseModel {
    /**
     * Package-private with no setter, so only code in this package can assign it.
     */
    long id;

    String portalId;

    String logoUrl;

    String name;

    public long getId() {
        return id;
    }

    public String getPortalId() {
        return portalId;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
