/*
 * Holds one int per filter popup, each with a getter and a setter and no checks, so any value, -1
 * included, can be stored back.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Positions picked in the filter popups, -1 for none.
 */
public class SelectedPositionsBean {
    /**
     * Positions count from 0, as list rows do, so 0 is a real first row and only -1 marks no pick.
     */
    private int sector1 = -1;
    private int sector2 = -1;
    private int county = -1;
    private int city = -1;
    private int company = -1;
    private int head = -1;

    public int getSector1() {
        return sector1;
    }

    public void setSector1(int sector1) {
        this.sector1 = sector1;
    }

    public int getSector2() {
        return sector2;
    }

    public void setSector2(int sector2) {
        this.sector2 = sector2;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }
}
