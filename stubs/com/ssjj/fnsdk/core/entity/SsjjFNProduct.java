// Stand-in for the channel SDK's product of a payment; it shows its fields in the FNSDK log.
package com.ssjj.fnsdk.core.entity;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class SsjjFNProduct {
    public String uid;
    public String productName;
    public String productDesc;
    public String price;
    public String productCount;
    public int rate;
    public String productId;
    public String coinName;
    public String callbackInfo;
    public String serverId;
    public String roleName;
    public String roleId;
    public String level;

    @Override
    public String toString() {
        Map<String, Object> fields = new LinkedHashMap<>();
        try {
            for (Field field : SsjjFNProduct.class.getFields()) {
                fields.put(field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject(fields).toString();
    }
}
