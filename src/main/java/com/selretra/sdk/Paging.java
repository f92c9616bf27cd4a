package com.selretra.sdk;

/**
 * Feed filter and page: a connection (provider code and user id), the id of the last post already
 * shown (maxId) and the page size that URLBuilder reads (0: the server's default).
 */
public class Paging {
    private String maxId;
    private String providerCode;
    private String providerUserId;
    private int count;

    public Paging maxId(String maxId) {
        this.maxId = maxId;
        return this;
    }

    public Paging providerCode(String providerCode) {
        this.providerCode = providerCode;
        return this;
    }

    public Paging providerUserId(String providerUserId) {
        this.providerUserId = providerUserId;
        return this;
    }

    public String getMaxId() {
        return maxId;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public int getCount() {
        return count;
    }
}
