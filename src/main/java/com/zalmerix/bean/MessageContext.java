/*
 * Holds per-message flags, a related user id and a bag of extra objects keyed by their runtime
 * class; insertable starts true and voidDuplicated starts false.
 */
package com.zalmerix.bean;

import java.util.HashMap;
import java.util.Map;

public class MessageContext {

    private String relateUserId;

    private boolean insertable = true;

    private boolean voidDuplicated = false;

    private Map<Class,Object> context = new HashMap<Class, Object>();

    public String getRelateUserId() {
        return relateUserId;
    }

    public void setRelateUserId(String relateUserId) {
        this.relateUserId = relateUserId;
    }

    public boolean isVoidDuplicated() {
        return voidDuplicated;
    }

    public void setVoidDuplicated(boolean voidDuplicated) {
        this.voidDuplicated = voidDuplicated;
    }

    public boolean isInsertable() {
        return insertable;
    }

    public void setInsertable(boolean insertable) {
        this.insertable = insertable;
    }

    /**
     * A later object of the same class replaces the earlier one, and passing null throws
     * NullPointerException.
     */
    public void addContext(Object o) {
        this.context.put(o.getClass(),o);
    }

    /**
     * Exact-class lookup: an object stored as a subclass is not found under its parent type, and a
     * miss returns null.
     */
    public <T> T getContext(Class<T> c) {
        return (T)this.context.get(c);
    }
}
