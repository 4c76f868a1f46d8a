/*
 * A locally built industry tree: each entry has a numeric id, a display name and a list of child
 * Sections.
 */
package com.syrarex.business.europebusiness.ui.bean;

import java.util.List;

/**
 * A local industry entry with its sub-entries.
 */
public class Section {
    private int sectionId;
    private String sectionName;
    /**
     * Holds the child Section objects, not an id, whatever the name says; it stays null until set.
     */
    private List<Section> section2Id;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<Section> getSection2Id() {
        return section2Id;
    }

    public void setSection2Id(List<Section> section2Id) {
        this.section2Id = section2Id;
    }
}
