/*
 * Holds eight lists of ad unit ids, one per ad kind, and gives a completeness check and a text
 * form. check() requires every list to be non-null and non-empty, and isEqual() compares two
 * configs through their toString() output.
 */
package com.adsdk.ad;

import com.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class AdIdConfig {
    public List<String> cpIds = new ArrayList<>();
    public List<String> hfIds = new ArrayList<>();
    public List<String> jlIds = new ArrayList<>();
    public List<String> kpIds = new ArrayList<>();
    public List<String> qpIds = new ArrayList<>();
    public List<String> xftbIds = new ArrayList<>();
    public List<String> ysIds = new ArrayList<>();
    public List<String> ys1Ids = new ArrayList<>();

    /**
     * Compares the full text forms, so the same ids in a different order count as different; a
     * null argument throws NullPointerException when its toString() is called.
     */
    public boolean isEqual(AdIdConfig other) {
        return toString().equals(other.toString());
    }

    public boolean checkId(List<String> ids) {
        return ids != null && !ids.isEmpty();
    }

    /**
     * Short-circuits at the first failing list, so one missing kind makes the whole config
     * invalid.
     */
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
        // Writes the lists in a fixed order (cp, hf, jl, kp, qp, xftb, ys, ys1), each preceded by
        // fixed text and joined by a separator, so isEqual() gets the same output for the same
        // contents.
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
