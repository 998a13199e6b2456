package com.callario.coibongda.model;

/**
 * A chat message: a text, or a photo when photoUrl is set, with the sender's name.
 */
public class FriendlyMessage {

    /**
     * Either text or photoUrl may be null; all fields are final, so a message never changes.
     */
    private final String text;
    private final String name;
    private final String photoUrl;

    public FriendlyMessage(String text, String name, String photoUrl) {
        this.text = text;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
