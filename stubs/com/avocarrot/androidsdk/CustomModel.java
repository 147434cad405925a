/**
 * Stand-in for the Avocarrot SDK's CustomModel (not the vendor's code): one native ad, its text
 * made from the placement id and its images on the stand-in server.
 */
package com.avocarrot.androidsdk;

import android.net.Uri;

import standin.StandIn;

public class CustomModel {
    private final String id;

    CustomModel(String id) {
        this.id = id;
    }

    public String getTitle() {
        return "Title " + id;
    }

    public String getDescription() {
        return "Body " + id;
    }

    public String getCTAText() {
        return "Action " + id;
    }

    public String getIconUrl() {
        return StandIn.url("/img/avocarrot_icon.png");
    }

    public String getImageUrl() {
        return StandIn.url("/img/avocarrot_image.png");
    }

    String getClickUrl() {
        return StandIn.url("/avocarrot/click?id=" + Uri.encode(id));
    }
}
