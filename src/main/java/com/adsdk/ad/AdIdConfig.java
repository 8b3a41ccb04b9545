package com.adsdk.ad;

import com.StringDecoder;

public class AdIdConfig {
    public String[] cpIds = new String[0];
    public String[] hfIds = new String[0];
    public String[] jlIds = new String[0];
    public String[] kpIds = new String[0];
    public String[] qpIds = new String[0];
    public String[] xftbIds = new String[0];
    public String[] ysIds = new String[0];
    public String[] ys1Ids = new String[0];

    public boolean isEqual(AdIdConfig other) {
        return toString().equals(other.toString());
    }

    public boolean checkId(String[] ids) {
        return ids != null && ids.length > 0;
    }

    public boolean check() {
        return checkId(kpIds)
                && checkId(jlIds)
                && checkId(qpIds)
                && checkId(cpIds)
                && checkId(hfIds)
                && checkId(ysIds)
                && checkId(xftbIds)
                && checkId(ys1Ids);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), cpIds) +
                StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), hfIds) +
                StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), jlIds) +
                StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), kpIds) +
                StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), qpIds) +
                StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), xftbIds) +
                StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), ysIds) +
                StringDecoder.decode(new byte[]{}, "") +
                String.join(StringDecoder.decode(new byte[]{}, ""), ys1Ids);
    }
}
