/* Stand-in for the Alibaba push SDK (a push service that is not served here). */
package com.alibaba.sdk.android.push;

import java.util.HashSet;
import java.util.Set;

/** Keeps the device's registration, bound account and tags. */
public class CloudPushService {
    private boolean registered;
    private String account;
    private final Set<String> tags = new HashSet<>();

    public void register(android.content.Context context) {
        registered = true;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void bindAccount(String account) {
        this.account = account;
    }

    public void unbindAccount() {
        account = null;
    }

    public void unbindTag(String tag) {
        tags.remove(tag);
    }

    public String getAccount() {
        return account;
    }

    public Set<String> getTags() {
        return tags;
    }
}
