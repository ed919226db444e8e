/*
 * Holds a serializable request with a HeadRequest head and a Body carrying one photoData string.
 * The head is created eagerly; the body is created on the first getBody call.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

import java.io.Serializable;

public class UpdatePhotoReq implements Serializable {
    private HeadRequest head = new HeadRequest();
    private Body body;

    public HeadRequest getHead() {
        return head;
    }

    public void setHead(HeadRequest head) {
        this.head = head;
    }

    /**
     * Because of the lazy creation this never returns null. A setBody(null) only clears the body
     * until the next call here.
     */
    public Body getBody() {
        if (null == body) {
            body = new Body();
        }
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public class Body {
        private String photoData;

        public String getPhotoData() {
            return photoData;
        }

        public void setPhotoData(String photoData) {
            this.photoData = photoData;
        }
    }
}
