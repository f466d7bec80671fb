// Stand-in for the channel SDK's signed-in user.
package com.ssjj.fnsdk.core.entity;

public class SsjjFNUser {
    public String name;
    public String uid;
    public String ext;
}
