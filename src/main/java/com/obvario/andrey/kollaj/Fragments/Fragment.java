/*
 * Plain holder for one entry: a type string and four parallel slots, each with a file name, a
 * description and a rotation angle, plus a file counter. Slot indexes must be 0–3; any other index
 * throws ArrayIndexOutOfBoundsException.
 */
package com.obvario.andrey.kollaj.Fragments;

public class Fragment {

    private String type;
    private String[] filesName = new String[4];
    private String[] description = new String[4];
    /**
     * Starts at 0 and can only go up; nothing here checks it against the four slots.
     */
    private int quantFiles = 0;
    private int[] anglesImages = new int[4];

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName(int position) {
        return filesName[position];
    }

    public void setFileName(String fileName, int position) {
        this.filesName[position] = fileName;
    }

    public String getDescription(int position) {
        return description[position];
    }

    public void setDescription(String str, int position) {
        this.description[position] = str;
    }

    public int getQuantFiles() {
        return quantFiles;
    }

    public void incQuantFiles() {
        this.quantFiles++;
    }

    /**
     * Returns the internal array itself, so writes through it change this object's angles.
     */
    public int[] getAnglesImages() {
        return anglesImages;
    }

    public int getAngleImage(int position) {
        return anglesImages[position];
    }

    public void setAngleImage(int angle, int position) {
        this.anglesImages[position] = angle;
    }

}
