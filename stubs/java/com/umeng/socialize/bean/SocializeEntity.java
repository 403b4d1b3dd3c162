// Stand-in for Umeng share's SocializeEntity: the shared item's record, here only named by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
