/*
 * Serializable holder for one country's id, name, flag string, and active and live flags, read and
 * written only through plain getters and setters. Because it is Serializable, it can be passed
 * whole where Java serialization is used.
 */
package com.obdelio.Model;

import java.io.Serializable;

public class CountryModel implements Serializable {

    String CountryID,Name,Flag;
    /**
     * These boolean fields default to false until setActive or setLive is called.
     */
    boolean IsActive, IsLive;

    public String getCountryID() {
        return CountryID;
    }

    public void setCountryID(String countryID) {
        CountryID = countryID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public boolean isLive() {
        return IsLive;
    }

    public void setLive(boolean live) {
        IsLive = live;
    }
}
