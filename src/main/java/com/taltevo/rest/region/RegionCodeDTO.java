package com.taltevo.rest.region;

/**
 * A country or region with its dialling code, e.g. name "中国大陆", code 86, regionCode "+86".
 */
public class RegionCodeDTO {
    private String name;
    private Integer code;
    private String regionCode;

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
