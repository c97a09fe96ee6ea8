/*
 * Gson model for an order-detail response, nested as "data", then "result", then the order's own
 * fields, with a list of AskInfoBean entries under "askInfo". Most fields are Strings copied
 * straight from the JSON, while the two prices are float, quotePrice is double and the two flags
 * are int, so those typed fields are parsed as numbers during deserialization. Both ResultBean and
 * AskInfoBean bind statusX to the JSON key "status". Nothing in these classes checks or links
 * values: each getter returns exactly what Gson stored, or null or 0 when the key was absent.
 */
package com.dorraria.nashayiyuan.bean;

import com.google.gson.annotations.SerializedName;
import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.List;

public class OrderDetailInfo extends BaseResult {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nesting lets Gson create DataBean and ResultBean without an outer instance; a missing
     * "result" key leaves result null, so getData().getResult() must be null-checked.
     */
    public static class DataBean {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {
            private String id;
            private String serviceid;
            private String categoryType;
            private String orderType;
            private String language;
            private String serviceRate;
            private String orderLangId;
            private String meetinguser;
            private String meetinguserphone;
            private String meetingcity;
            private String meetingaddress;
            /**
             * time, servcetimebegin and servcetimeend are plain Strings, so any date arithmetic or
             * ordering check has to parse them first using whatever format the server sends.
             */
            private String time;
            private String nodebook;
            private String askInfostr;
            private String servcetimebegin;
            private String servcetimeend;
            private String pay;
            private String serviceDays;
            /**
             * servicePrice and orderPrice are float, which keeps only about seven significant
             * digits: a value such as 12345678.9 is stored as 12345679.0, so displays of large
             * totals can differ from the server's figure.
             */
            private float servicePrice;
            private float orderPrice;
            private String acceptedNum;
            /**
             * Gson maps the JSON key "status" to this field; changing the annotation value would
             * leave statusX null.
             */
            @SerializedName("status")
            private String statusX;
            /**
             * payflag and deleteflag are primitive int, so a missing key reads as 0 and callers
             * cannot tell "absent" from an explicit 0.
             */
            private int payflag;
            private int deleteflag;
            private String customerId;
            /**
             * quotePrice is a double, unlike the two float prices above, so mixing it with them in
             * one calculation promotes the floats to double.
             */
            private double quotePrice;
            /**
             * askNum and acceptedNum here are filled independently from the same-named fields
             * inside each askInfo entry, and nothing in this class keeps them consistent with that
             * list.
             */
            private String askNum;
            /**
             * askInfo is a parsed list while askInfostr is a separate String; Gson fills each from
             * its own key, and a missing "askInfo" key leaves this null rather than empty.
             */
            private List<AskInfoBean> askInfo;
            private String travelNum;
            private String confirmStatus;
            private String supplement;

            public String getSupplement() {
                return supplement;
            }

            public void setSupplement(String supplement) {
                this.supplement = supplement;
            }

            public String getConfirmStatus() {
                return confirmStatus;
            }

            public void setConfirmStatus(String confirmStatus) {
                this.confirmStatus = confirmStatus;
            }

            public String getTravelNum() {
                return travelNum;
            }

            public void setTravelNum(String travelNum) {
                this.travelNum = travelNum;
            }

            public String getCustomerId() {
                return customerId;
            }

            public void setCustomerId(String customerId) {
                this.customerId = customerId;
            }

            public String getMeetinguser() {
                return meetinguser;
            }

            public void setMeetinguser(String meetinguser) {
                this.meetinguser = meetinguser;
            }

            public String getMeetinguserphone() {
                return meetinguserphone;
            }

            public void setMeetinguserphone(String meetinguserphone) {
                this.meetinguserphone = meetinguserphone;
            }

            public String getMeetingaddress() {
                return meetingaddress;
            }

            public void setMeetingaddress(String meetingaddress) {
                this.meetingaddress = meetingaddress;
            }

            public String getNodebook() {
                return nodebook;
            }

            public void setNodebook(String nodebook) {
                this.nodebook = nodebook;
            }

            public String getAskInfostr() {
                return askInfostr;
            }

            public void setAskInfostr(String askInfostr) {
                this.askInfostr = askInfostr;
            }

            public String getServcetimebegin() {
                return servcetimebegin;
            }

            public void setServcetimebegin(String servcetimebegin) {
                this.servcetimebegin = servcetimebegin;
            }

            public String getServcetimeend() {
                return servcetimeend;
            }

            public void setServcetimeend(String servcetimeend) {
                this.servcetimeend = servcetimeend;
            }

            public float getOrderPrice() {
                return orderPrice;
            }

            public void setOrderPrice(float orderPrice) {
                this.orderPrice = orderPrice;
            }

            public double getQuotePrice() {
                return quotePrice;
            }

            public void setQuotePrice(double quotePrice) {
                this.quotePrice = quotePrice;
            }

            public String getOrderLangId() {
                return orderLangId;
            }

            public void setOrderLangId(String orderLangId) {
                this.orderLangId = orderLangId;
            }

            public String getServiceid() {
                return serviceid;
            }

            public void setServiceid(String serviceid) {
                this.serviceid = serviceid;
            }

            public int getPayflag() {
                return payflag;
            }

            public void setPayflag(int payflag) {
                this.payflag = payflag;
            }

            public String getMeetingcity() {
                return meetingcity;
            }

            public void setMeetingcity(String meetingcity) {
                this.meetingcity = meetingcity;
            }

            public int getDeleteflag() {
                return deleteflag;
            }

            public void setDeleteflag(int deleteflag) {
                this.deleteflag = deleteflag;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getServiceRate() {
                return serviceRate;
            }

            public void setServiceRate(String serviceRate) {
                this.serviceRate = serviceRate;
            }

            public float getServicePrice() {
                return servicePrice;
            }

            public void setServicePrice(float servicePrice) {
                this.servicePrice = servicePrice;
            }

            public String getCategoryType() {
                return categoryType;
            }

            public void setCategoryType(String categoryType) {
                this.categoryType = categoryType;
            }

            public String getAskNum() {
                return askNum;
            }

            public void setAskNum(String askNum) {
                this.askNum = askNum;
            }

            public String getAcceptedNum() {
                return acceptedNum;
            }

            public void setAcceptedNum(String acceptedNum) {
                this.acceptedNum = acceptedNum;
            }

            public String getPay() {
                return pay;
            }

            public void setPay(String pay) {
                this.pay = pay;
            }

            public String getServiceDays() {
                return serviceDays;
            }

            public void setServiceDays(String serviceDays) {
                this.serviceDays = serviceDays;
            }

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getStatusX() {
                return statusX;
            }

            public void setStatusX(String statusX) {
                this.statusX = statusX;
            }

            public List<AskInfoBean> getAskInfo() {
                return askInfo;
            }

            public void setAskInfo(List<AskInfoBean> askInfo) {
                this.askInfo = askInfo;
            }

            /**
             * One entry of the askInfo array; all its fields are Strings, so counts such as askNum
             * must be parsed before comparing them numerically.
             */
            public static class AskInfoBean {

                private String askNum;
                private String acceptedNum;
                private String language;
                /**
                 * Same mapping as in ResultBean: the JSON key "status" fills statusX.
                 */
                @SerializedName("status")
                private String statusX;

                public String getAskNum() {
                    return askNum;
                }

                public void setAskNum(String askNum) {
                    this.askNum = askNum;
                }

                public String getAcceptedNum() {
                    return acceptedNum;
                }

                public void setAcceptedNum(String acceptedNum) {
                    this.acceptedNum = acceptedNum;
                }

                public String getLanguage() {
                    return language;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public String getStatusX() {
                    return statusX;
                }

                public void setStatusX(String statusX) {
                    this.statusX = statusX;
                }
            }
        }
    }
}
