/*
 * Reads an avatar URL from a nested body. There are no setters, and getBody returns null when the
 * reply has no body.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

/**
 * {body:{avatarurl}} of returnImgUrl.ws.
 */
public class SignPhotoRsp {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String avatarurl;

        public String getAvatarurl() {
            return avatarurl;
        }
    }
}
