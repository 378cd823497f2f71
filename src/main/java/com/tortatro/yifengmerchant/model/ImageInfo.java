/*
 * Plain holder for one image. id and type can only be set, and url is the one value this class
 * lets callers read back.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private String id;
    private String type;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
