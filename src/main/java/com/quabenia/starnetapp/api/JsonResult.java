package com.quabenia.starnetapp.api;

import java.io.Serializable;

/**
 * 提交回来的数据对象
 *
 */
public class JsonResult implements Serializable {

    /** 状态值 */
    public String status;

    /** 返回包含的对应字段的数据*/
    public String data;

    /** 当出错时，返回错误号*/
    public String errorno;

    /** 当出错时，返回错误信息说明*/
    public String message;

}
