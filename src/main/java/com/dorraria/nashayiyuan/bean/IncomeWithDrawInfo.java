/*
 * Models income records as nested levels: data, then result, then one page with its totals, then
 * months, then each month's cash entries. Getters return the parsed values unchanged. The one
 * exception is getCashList, which never returns null. Every entry also carries a mutable checked
 * flag, so a list screen can mark entries on the parsed objects themselves without keeping a
 * separate selection structure.
 */
package com.dorraria.nashayiyuan.bean;

import com.dorraria.nashayiyuan.base.BaseResult;

import java.util.Collections;
import java.util.List;

/**
 * Income and withdrawal records, one page of months; each month carries its cash entries.
 */
public class IncomeWithDrawInfo extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {

            private PageBean page;

            public PageBean getPage() {
                return page;
            }

            public static class PageBean {

                /**
                 * total and totalpage are ints, so a page sent without them reads both as 0.
                 */
                private int total;
                private int totalpage;
                /**
                 * This list gets no null substitution, unlike getCashList, so a page without datas
                 * returns null here.
                 */
                private List<DatasBean> datas;

                public int getTotal() {
                    return total;
                }

                public int getTotalpage() {
                    return totalpage;
                }

                public List<DatasBean> getDatas() {
                    return datas;
                }

                /**
                 * One month ("yyyy-MM") and its entries.
                 */
                public static class DatasBean {

                    private String month;
                    private List<CashListBean> cashList;

                    public String getMonth() {
                        return month;
                    }

                    /** the month's entries; a month sent without a list has none */
                    public List<CashListBean> getCashList() {
                        // For a missing list this returns the shared immutable empty list. Callers
                        // can loop without a null check, but adding to the returned list throws
                        // UnsupportedOperationException.
                        return cashList == null ? Collections.<CashListBean>emptyList() : cashList;
                    }

                    /**
                     * One income entry. The money stays a string as sent; checked is the list's
                     * selection state on the device, false when parsed.
                     */
                    public static class CashListBean {

                        /**
                         * The id and serviceId are strings as sent. No numeric parsing happens
                         * here, so any format the server uses passes through.
                         */
                        private String id;
                        private String serviceId;
                        private String incomeMoney;
                        private String finishTime;
                        private boolean checked;

                        public String getId() {
                            return id;
                        }

                        public String getServiceId() {
                            return serviceId;
                        }

                        public String getIncomeMoney() {
                            return incomeMoney;
                        }

                        public String getFinishTime() {
                            return finishTime;
                        }

                        public boolean getChecked() {
                            return checked;
                        }

                        /**
                         * This changes only the device-side flag on this object. The parsed money
                         * and ids are never touched, and nothing here sends the flag anywhere.
                         */
                        public void setChecked(boolean checked) {
                            this.checked = checked;
                        }
                    }
                }
            }
        }
    }
}
