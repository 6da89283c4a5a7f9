/*
 * Holds one grid cell's data, a file path in imageUrl and an integer status type, each read and
 * set through plain getters and setters.
 */
package com.apps.shoan.wa_tools.savestatus;

public class GridObject{
    private Integer statusType;
    private String imageUrl;

    public Integer getStatusType() {
        return statusType;
    }

    public void setStatusType(Integer statusType) {
        this.statusType = statusType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
