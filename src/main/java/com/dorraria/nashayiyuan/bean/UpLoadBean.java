package com.dorraria.nashayiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Handed to MyUpLoadService through a Bundle ("mylist"): the local file paths to upload and, at the
 * same index, the storage key each file is uploaded under.
 */
public class UpLoadBean implements Serializable {

    /**
     * The photo and keys lists are parallel: they must be the same length and in the same order,
     * since index i of one pairs with index i of the other.
     */
    private ArrayList<String> photo;
    private ArrayList<String> keys;

    public ArrayList<String> getPhoto() {
        return photo;
    }

    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }
}
