package com.dorraria.nashayiyuan.bean;

/**
 * Response of user/setphonecode (sending the SMS code). Only the status is read.
 */
public class CodeBean {

    /**
     * This class does not extend BaseResult, so Gson drops every other key of the response.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
