package com.bradalia.photo.frame.pakistanday.pk.mausa.model;

/**
 * One entry of the frames host's list: the frame picture's address and whether it is premium.
 */
public class Frames {
    private int id;
    private String path;
    private boolean premium;

    public Frames(int id, String path, boolean premium) {
        this.id = id;
        this.path = path;
        this.premium = premium;
    }

    /**
     * A full address on the frames host, for example host + "/frame1.png".
     */
    public String getPath() {
        return path;
    }

    public boolean isPremium() {
        return premium;
    }
}
