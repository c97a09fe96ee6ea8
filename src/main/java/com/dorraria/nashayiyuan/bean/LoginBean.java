/*
 * Holds a nested structure of plain value objects. LoginBean carries status and msg and points to
 * a Data, whose Result holds identifiers, tokens and a UserInfo with profile, pricing, education,
 * work and resume values. There is no logic: setters store values unchecked and getters return
 * them, so every object field starts null and every int starts 0 until set. Reading down the tree
 * means null-checking each level in turn: getData(), then getResult(), then getUserInfo(). Data,
 * Result and UserInfo are non-static inner classes, so each instance is tied to an enclosing
 * LoginBean.
 */
package com.dorraria.nashayiyuan.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    /**
     * Root of the nested payload. It stays null until setData is called or a mapper fills it, so
     * getData().getResult() on an unset bean throws NullPointerException.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * Free text: no set of allowed status values is checked here, so a comparison against an
     * expected value compares whatever string was stored, including null.
     */
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * msg is stored as given, like status, with no trimming or null check.
     */
    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Non-static inner class: code outside LoginBean must create one through an enclosing
     * instance, as in loginBean.new Result(). Each Result keeps a hidden reference to that
     * LoginBean.
     */
    public class Result {
        private UserInfo userInfo;

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        /**
         * A primitive int, so a Result whose step was never set reads 0 rather than null. A stored
         * 0 therefore cannot be told apart from an absent value.
         */
        private int step;

        public void setStep(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        /**
         * Numeric here, while UserInfo.userid is a String. Comparing the two needs a conversion:
         * for example, String.valueOf(result.getUserid()) turns 42 into "42" before calling
         * equals.
         */
        private int userid;

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getUserid() {
            return userid;
        }

        /**
         * tokenIm and token are independent fields; setting one never changes the other.
         */
        private String tokenIm;

        public void setTokenIm(String tokenIm) {
            this.tokenIm = tokenIm;
        }

        public String getTokenIm() {
            return tokenIm;
        }

        private String token;

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
        /**
         * A String in Result, but UserInfo.statusIm is an int. The same name therefore carries
         * different Java types at two levels of the tree, and values must be converted to compare
         * them.
         */
        private String statusIm;

        public void setStatusIm(String statusIm) {
            this.statusIm = statusIm;
        }

        public String getStatusIm() {
            return statusIm;
        }
    }

    /**
     * Data only wraps a Result. If this tree is mapped by Gson with default field naming, as the
     * shared Gson in HttpJsonParser would do, the JSON must nest result inside data, and renaming
     * a field changes the expected key.
     */
    public class Data {
        private Result result;

        public void setResult(Result result) {
            this.result = result;
        }

        public Result getResult() {
            return result;
        }

    }

    /**
     * Flat holder of profile values with no behaviour of its own. Most values are Strings, so
     * numbers, times and prices arrive unparsed. appflag, servicetime, addtimes, isshow and
     * statusIm are ints that read 0 when unset.
     */
    public class UserInfo {
        private String language;

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }


        private String id;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        private String type;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * A String that shares its name with the UserInfo type. Result.getUserInfo() returns the
         * UserInfo object, while UserInfo.getUserInfo() returns this text.
         */
        private String userInfo;

        public void setUserInfo(String userInfo) {
            this.userInfo = userInfo;
        }

        public String getUserInfo() {
            return userInfo;
        }

        private String country;

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountry() {
            return country;
        }

        /**
         * Kept as text with no format enforced. String.compareTo orders such values character by
         * character, so "9" sorts after "10" unless they are parsed first.
         */
        private String time;

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        /**
         * Stored as text, so a value such as "80" must go through Integer.parseInt or
         * Double.parseDouble before any calculation. A malformed or null value makes that parse
         * throw.
         */
        private String percent;

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getPercent() {
            return percent;
        }

        private String username;

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        private String userid;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUserid() {
            return userid;
        }

        private String useremail;

        public void setUseremail(String useremail) {
            this.useremail = useremail;
        }

        public String getUseremail() {
            return useremail;
        }

        /**
         * step1, step2 and step3 are separate Strings with no type relation to the int
         * Result.step. Nothing here keeps them consistent with one another.
         */
        private String step1;

        public void setStep1(String step1) {
            this.step1 = step1;
        }

        public String getStep1() {
            return step1;
        }

        private String step2;

        public void setStep2(String step2) {
            this.step2 = step2;
        }

        public String getStep2() {
            return step2;
        }

        private String step3;

        public void setStep3(String step3) {
            this.step3 = step3;
        }

        public String getStep3() {
            return step3;
        }

        private String image;

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        private String voice;

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public String getVoice() {
            return voice;
        }

        private String video;

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideo() {
            return video;
        }

        /**
         * Age is text, like workyears further down. Parsing "30" with Integer.parseInt gives 30,
         * while an empty string throws NumberFormatException.
         */
        private String age;

        public void setAge(String age) {
            this.age = age;
        }

        public String getAge() {
            return age;
        }

        private String sex;

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSex() {
            return sex;
        }

        private String labelSystem;

        public void setLabelSystem(String labelSystem) {
            this.labelSystem = labelSystem;
        }

        public String getLabelSystem() {
            return labelSystem;
        }

        private String evaluateMajor;

        public void setEvaluateMajor(String evaluateMajor) {
            this.evaluateMajor = evaluateMajor;
        }

        public String getEvaluateMajor() {
            return evaluateMajor;
        }

        private String evaluate;

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public String getEvaluate() {
            return evaluate;
        }

        private String videoUrl;

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        private String perlabel;

        public void setPerlabel(String perlabel) {
            this.perlabel = perlabel;
        }

        public String getPerlabel() {
            return perlabel;
        }

        /**
         * pdfurl, resumePdfPath and resumeFilePath are independent fields. Setting one never fills
         * the others.
         */
        private String pdfurl;

        public void setPdfurl(String pdfurl) {
            this.pdfurl = pdfurl;
        }

        public String getPdfurl() {
            return pdfurl;
        }

        private String worktype;

        public void setWorktype(String worktype) {
            this.worktype = worktype;
        }

        public String getWorktype() {
            return worktype;
        }

        /**
         * Start of the first of two parallel slots. intime1, outtime1, school1, major1 and
         * education1 (declared near the end) form one entry, and the fields suffixed 2 form
         * another. There is no list, so a third entry would need new fields.
         */
        private String intime1;

        public void setIntime1(String intime1) {
            this.intime1 = intime1;
        }

        public String getIntime1() {
            return intime1;
        }

        private String outtime1;

        public void setOuttime1(String outtime1) {
            this.outtime1 = outtime1;
        }

        public String getOuttime1() {
            return outtime1;
        }

        private String school1;

        public void setSchool1(String school1) {
            this.school1 = school1;
        }

        public String getSchool1() {
            return school1;
        }

        private String major1;

        public void setMajor1(String major1) {
            this.major1 = major1;
        }

        public String getMajor1() {
            return major1;
        }

        /**
         * education2 is declared before its slot-2 siblings, while education1 sits far below its
         * own. Declaration order has no effect on the getters and setters.
         */
        private String education2;

        public void setEducation2(String education2) {
            this.education2 = education2;
        }

        public String getEducation2() {
            return education2;
        }

        private String intime2;

        public void setIntime2(String intime2) {
            this.intime2 = intime2;
        }

        public String getIntime2() {
            return intime2;
        }

        private String outtime2;

        public void setOuttime2(String outtime2) {
            this.outtime2 = outtime2;
        }

        public String getOuttime2() {
            return outtime2;
        }

        private String school2;

        public void setSchool2(String school2) {
            this.school2 = school2;
        }

        public String getSchool2() {
            return school2;
        }

        private String major2;

        public void setMajor2(String major2) {
            this.major2 = major2;
        }

        public String getMajor2() {
            return major2;
        }

        private String userqq;

        public void setUserqq(String userqq) {
            this.userqq = userqq;
        }

        public String getUserqq() {
            return userqq;
        }

        private String workaddress;

        public void setWorkaddress(String workaddress) {
            this.workaddress = workaddress;
        }

        public String getWorkaddress() {
            return workaddress;
        }

        private String worktime;

        public void setWorktime(String worktime) {
            this.worktime = worktime;
        }

        public String getWorktime() {
            return worktime;
        }

        private String usercurwork;

        public void setUsercurwork(String usercurwork) {
            this.usercurwork = usercurwork;
        }

        public String getUsercurwork() {
            return usercurwork;
        }

        /**
         * Primitive int with no null state; an unset appflag reads 0.
         */
        private int appflag;

        public void setAppflag(int appflag) {
            this.appflag = appflag;
        }

        public int getAppflag() {
            return appflag;
        }

        private String orderLanguage;

        public void setOrderLanguage(String orderLanguage) {
            this.orderLanguage = orderLanguage;
        }

        public String getOrderLanguage() {
            return orderLanguage;
        }



        /**
         * A single String rather than an array or list. Any splitting into several languages is
         * left to whoever reads it.
         */
        private String arrayLanguage;

        public void setArrayLanguage(String arrayLanguage) {
            this.arrayLanguage = arrayLanguage;
        }

        public String getArrayLanguage() {
            return arrayLanguage;
        }

        private String resumePdfPath;

        public void setResumePdfPath(String resumePdfPath) {
            this.resumePdfPath = resumePdfPath;
        }

        public String getResumePdfPath() {
            return resumePdfPath;
        }

        private String videoimage;

        public void setVideoimage(String videoimage) {
            this.videoimage = videoimage;
        }

        public String getVideoimage() {
            return videoimage;
        }

        private String isVuser;

        public void setIsVuser(String isVuser) {
            this.isVuser = isVuser;
        }

        public String getIsVuser() {
            return isVuser;
        }

        private String logoimage;

        public void setLogoimage(String logoimage) {
            this.logoimage = logoimage;
        }

        public String getLogoimage() {
            return logoimage;
        }

        private String userResume;

        public void setUserResume(String userResume) {
            this.userResume = userResume;
        }

        public String getUserResume() {
            return userResume;
        }

        /**
         * orderPrice, money, costPrice, tongchuanmoney and jiaochuanmoney are all Strings, so no
         * rounding happens here. new BigDecimal("12.50") keeps that value exactly, while
         * Double.parseDouble gives a binary approximation.
         */
        private String orderPrice;

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        private String usernumber;

        public void setUsernumber(String usernumber) {
            this.usernumber = usernumber;
        }

        public String getUsernumber() {
            return usernumber;
        }

        /**
         * An int, unlike the price fields, so it needs no parsing; it reads 0 when never set.
         */
        private int servicetime;

        public void setServicetime(int servicetime) {
            this.servicetime = servicetime;
        }

        public int getServicetime() {
            return servicetime;
        }

        private String is51job;

        public void setIs51job(String is51job) {
            this.is51job = is51job;
        }

        public String getIs51job() {
            return is51job;
        }

        private String workyears;

        public void setWorkyears(String workyears) {
            this.workyears = workyears;
        }

        public String getWorkyears() {
            return workyears;
        }

        /**
         * Counter held as an int. It starts at 0 and is changed only through setAddtimes; nothing
         * here increments it.
         */
        private int addtimes;

        public void setAddtimes(int addtimes) {
            this.addtimes = addtimes;
        }

        public int getAddtimes() {
            return addtimes;
        }

        private String bgimage;

        public void setBgimage(String bgimage) {
            this.bgimage = bgimage;
        }

        public String getBgimage() {
            return bgimage;
        }

        /**
         * The score is text, unlike the double quotePrice used for prices elsewhere. A value such
         * as "4.5" must be parsed before averaging or comparing.
         */
        private String evaluateScore;

        public void setEvaluateScore(String evaluateScore) {
            this.evaluateScore = evaluateScore;
        }

        public String getEvaluateScore() {
            return evaluateScore;
        }

        private String money;

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMoney() {
            return money;
        }

        private String serviceevaluate;

        public void setServiceevaluate(String serviceevaluate) {
            this.serviceevaluate = serviceevaluate;
        }

        public String getServiceevaluate() {
            return serviceevaluate;
        }

        private String userphonenumber;

        public void setUserphonenumber(String userphonenumber) {
            this.userphonenumber = userphonenumber;
        }

        public String getUserphonenumber() {
            return userphonenumber;
        }

        private String customerStatus;

        public void setCustomerStatus(String customerStatus) {
            this.customerStatus = customerStatus;
        }

        public String getCustomerStatus() {
            return customerStatus;
        }

        private String realusername;

        public void setRealusername(String realusername) {
            this.realusername = realusername;
        }

        public String getRealusername() {
            return realusername;
        }

        /**
         * Slot-1 education value, declared apart from intime1, outtime1, school1 and major1 but
         * used the same way.
         */
        private String education1;

        public void setEducation1(String education1) {
            this.education1 = education1;
        }

        public String getEducation1() {
            return education1;
        }

        private String othercountry;

        public void setOthercountry(String othercountry) {
            this.othercountry = othercountry;
        }

        public String getOthercountry() {
            return othercountry;
        }

        private String usertechnical;

        public void setUsertechnical(String usertechnical) {
            this.usertechnical = usertechnical;
        }

        public String getUsertechnical() {
            return usertechnical;
        }

        private String costPrice;

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getCostPrice() {
            return costPrice;
        }

        /**
         * An int here, whereas EvaluateList.isshow in MyBean is a String. Equivalent checks
         * differ: getIsshow() == 1 here, versus "1".equals(getIsshow()) there.
         */
        private int isshow;

        public void setIsshow(int isshow) {
            this.isshow = isshow;
        }

        public int getIsshow() {
            return isshow;
        }

        private String labelUser;

        public void setLabelUser(String labelUser) {
            this.labelUser = labelUser;
        }

        public String getLabelUser() {
            return labelUser;
        }

        /**
         * The int form of statusIm. Its getter returns 0 when unset, while Result.getStatusIm()
         * returns null in the same case.
         */
        private int statusIm;

        public void setStatusIm(int statusIm) {
            this.statusIm = statusIm;
        }

        public int getStatusIm() {
            return statusIm;
        }
        /**
         * evaluateLanguage, evaluateService and evaluateSocial sit beside evaluate, evaluateMajor
         * and evaluateScore as separate Strings. None is derived from another.
         */
        private String evaluateLanguage;

        public void setEvaluateLanguage(String evaluateLanguage) {
            this.evaluateLanguage = evaluateLanguage;
        }

        public String getEvaluateLanguage() {
            return evaluateLanguage;
        }

        private String evaluateService;

        public void setEvaluateService(String evaluateService) {
            this.evaluateService = evaluateService;
        }

        public String getEvaluateService() {
            return evaluateService;
        }

        private String evaluateSocial;

        public void setEvaluateSocial(String evaluateSocial) {
            this.evaluateSocial = evaluateSocial;
        }

        public String getEvaluateSocial() {
            return evaluateSocial;
        }

        private String tongchuanmoney;

        public void setTongchuanmoney(String tongchuanmoney) {
            this.tongchuanmoney = tongchuanmoney;
        }

        public String getTongchuanmoney() {
            return tongchuanmoney;
        }

        private String jiaochuanmoney;

        public void setJiaochuanmoney(String jiaochuanmoney) {
            this.jiaochuanmoney = jiaochuanmoney;
        }

        public String getJiaochuanmoney() {
            return jiaochuanmoney;
        }

        /**
         * Held as one String, not a collection; no element format is parsed here.
         */
        private String userfirendlist;

        public void setUserfirendlist(String userfirendlist) {
            this.userfirendlist = userfirendlist;
        }

        public String getUserfirendlist() {
            return userfirendlist;
        }

        /**
         * resumeFilePath, resumeFileName and resumeFileFormat are set separately. Nothing derives
         * the name or format from the path, so callers must keep all three in step.
         */
        private String resumeFilePath;

        public void setResumeFilePath(String resumeFilePath) {
            this.resumeFilePath = resumeFilePath;
        }

        public String getResumeFilePath() {
            return resumeFilePath;
        }
        private String resumeFileName;

        public void setResumeFileName(String resumeFileName) {
            this.resumeFileName = resumeFileName;
        }

        public String getResumeFileName() {
            return resumeFileName;
        }
        private String resumeFileFormat;

        public void setResumeFileFormat(String resumeFileFormat) {
            this.resumeFileFormat = resumeFileFormat;
        }

        public String getResumeFileFormat() {
            return resumeFileFormat;
        }

    }

}
