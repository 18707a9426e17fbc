/*
 * A plain holder filled through its setters; type has a setter but no getter, so only the caption,
 * picture file name and angle are read back.
 */
package com.obvario.andrey.kollaj.Model;

/* One slot of an area: its type, caption, picture file name and rotation angle */
public class Data {

    private String type;
    private String description;
    private String imageFileName;
    /**
     * Stays 0 until setAngle is called, as the default of an int field.
     */
    private int angle;

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
