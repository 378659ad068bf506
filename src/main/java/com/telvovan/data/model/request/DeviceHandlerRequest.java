package com.telvovan.data.model.request;

public class DeviceHandlerRequest {
    public String token;
    public String bluetooth;
    public int type;
    public String name;
    public String platform;
    public String hardwareType;
    public String markettypeName;
    public String version;

    /**
     * Takes eight arguments, seven of them Strings. A swap still compiles, so keep every call site
     * in this order.
     */
    public DeviceHandlerRequest(String token, String bluetooth, int type, String name, String platform, String hardwareType, String markettypeName, String version) {
        this.token = token;
        this.bluetooth = bluetooth;
        this.type = type;
        this.name = name;
        this.platform = platform;
        this.hardwareType = hardwareType;
        this.markettypeName = markettypeName;
        this.version = version;
    }
}
