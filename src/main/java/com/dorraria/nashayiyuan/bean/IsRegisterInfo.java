/*
 * Extends BaseResult with a public data field whose nested RegisterInfo carries a single string,
 * result.
 */
package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

/**
 * 是否注册过
 */
public class IsRegisterInfo extends BaseResult {


    public RegisterInfo data;

    public class RegisterInfo {


        public String result;
    }


}
