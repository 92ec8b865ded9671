/*
 * Serializable bean of three strings (portal preference, sector and a WTU registration value),
 * each null until its setter runs, since only the default constructor exists.
 */
package com.o2.registration.phase2.ejb.valueobjects;

import java.io.Serializable;

public class PortalApiVO implements Serializable {

    private String portalPref;
    private String sector;
    private String canRegForWTU;

    public String getPortalPref() {
        return portalPref;
    }

    public String getSector() {
        return sector;
    }

    /**
     * Spelled with a lowercase f, unlike setCanRegForWTU.
     */
    public String getCanRegforWTU() {
        return canRegForWTU;
    }

    public void setPortalPref(String portalPref) {
        this.portalPref = portalPref;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setCanRegForWTU(String canRegForWTU) {
        this.canRegForWTU = canRegForWTU;
    }
}
