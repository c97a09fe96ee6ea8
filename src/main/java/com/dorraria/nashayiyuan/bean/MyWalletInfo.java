/*
 * Gson model for a wallet response: the outer object reads a "data" key, which holds a "result"
 * object with the user's name and number, three cash figures, a logo image and a list of income
 * entries. Gson fills each field from the JSON key of the same name, except statusX, which is
 * bound to "status". A caller reaches the data through getData().getResult().getIncomeList(), and
 * must check each step for null, because a key missing from the JSON leaves its field null.
 */
package com.dorraria.nashayiyuan.bean;

import com.google.gson.annotations.SerializedName;
import com.dorraria.nashayiyuan.base.BaseResult;

import java.io.Serializable;
import java.util.List;

public class MyWalletInfo extends BaseResult implements Serializable{

    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    /**
     * Static, so Gson can build it on its own without an enclosing MyWalletInfo instance; the same
     * holds for ResultBean and IncomeListBean below.
     */
    public  static class DataBean {

        private ResultBean result;


        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean {

            private String username;
            private String usernumber;
            /**
             * ableCash, totalCash and monthPrice are kept as the String the server sent, so
             * callers must parse them before doing arithmetic; a null or non-numeric value only
             * fails at that parse, never during deserialization.
             */
            private String ableCash;
            private String totalCash;
            private String monthPrice;
            private String logoimage;
            /**
             * Null when the "incomeList" key is absent, but an empty JSON array gives an empty
             * list, so callers should handle both before iterating.
             */
            private List<IncomeListBean> incomeList;

            public String getUsernumber() {
                return usernumber;
            }

            public void setUsernumber(String usernumber) {
                this.usernumber = usernumber;
            }

            public String getAbleCash() {
                return ableCash;
            }

            public void setAbleCash(String ableCash) {
                this.ableCash = ableCash;
            }

            public String getMonthPrice() {
                return monthPrice;
            }

            public void setMonthPrice(String monthPrice) {
                this.monthPrice = monthPrice;
            }

            public String getLogoimage() {
                return logoimage;
            }

            public void setLogoimage(String logoimage) {
                this.logoimage = logoimage;
            }

            public String getTotalCash() {
                return totalCash;
            }

            public void setTotalCash(String totalCash) {
                this.totalCash = totalCash;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public List<IncomeListBean> getIncomeList() {
                return incomeList;
            }

            public void setIncomeList(List<IncomeListBean> incomeList) {
                this.incomeList = incomeList;
            }

            /**
             * One income entry; every field here is a String, including id and serviceId, so
             * lookups and comparisons must use equals rather than ==.
             */
            public static class IncomeListBean {
                private String id;
                private String incomeMoney;
                private String timeStr;
                private String month;
                /**
                 * Declared as a single String, so a JSON array or object under "cashList" would
                 * make Gson's parse of the whole response fail.
                 */
                private String cashList;
                /**
                 * Gson reads and writes this field under "status"; renaming the Java field keeps
                 * the mapping, but changing the annotation value would leave statusX null on every
                 * parse.
                 */
                @SerializedName("status")
                private String statusX;
                private String finishTime;
                private String serviceId;

                public String getFinishTime() {
                    return finishTime;
                }

                public void setFinishTime(String finishTime) {
                    this.finishTime = finishTime;
                }

                public String getCashList() {
                    return cashList;
                }

                public void setCashList(String cashList) {
                    this.cashList = cashList;
                }

                public String getIncomeMoney() {
                    return incomeMoney;
                }

                public void setIncomeMoney(String incomeMoney) {
                    this.incomeMoney = incomeMoney;
                }

                public String getServiceId() {
                    return serviceId;
                }

                public void setServiceId(String serviceId) {
                    this.serviceId = serviceId;
                }

                public String getTimeStr() {
                    return timeStr;
                }

                public void setTimeStr(String timeStr) {
                    this.timeStr = timeStr;
                }

                public String getMonth() {
                    return month;
                }

                public void setMonth(String month) {
                    this.month = month;
                }


                public String getStatusX() {
                    return statusX;
                }

                public void setStatusX(String statusX) {
                    this.statusX = statusX;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }
}
