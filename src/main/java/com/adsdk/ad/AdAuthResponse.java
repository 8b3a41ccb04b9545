/*
 * Plain data holder for an authentication result: token, identifiers, status code and permission
 * flag. It also holds a nested counter block and an ad id configuration, both created up front so
 * neither starts null.
 */
package com.adsdk.ad;

public class AdAuthResponse {
    public String accessToken;//认证接口返回Token
    public String advertiserId;
    public String msg;//错误信息
    public int code;//返回结果
    public boolean valid;//是否有权限执行后续命令
    public String imei;//android 的imei

    public String adid;
    public String ufrom;
    public int activation;
    /**
     * Inner, non-static class, so each instance belongs to an enclosing response; every counter
     * starts at zero.
     */
    public class CountData {
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int c15 = 0;
        public int c16 = 0;
        public int c17 = 0;
        public int c20 = 0;
        public int b01 = 0;

        public String ds;
        
    }

    public CountData data = new CountData();

    public AdIdConfig adData = new AdIdConfig();
}
