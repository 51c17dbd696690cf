/*
 * Plain holder for a social entry's type code, name, id string and icon resource, all public and
 * set in the constructor.
 */
package com.bralerix.inputmethod.keyboard.ui.model;

public class SocialModel {

    public int type;
    public String name;
    public String socialId;
    public int icon;


    public SocialModel(int type, String name, String socialId, int icon) {
        this.type = type;
        this.name = name;
        this.socialId = socialId;
        this.icon = icon;
    }
}
