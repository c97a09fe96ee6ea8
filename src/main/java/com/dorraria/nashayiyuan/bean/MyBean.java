/*
 * Holds a nested status/msg/data structure whose Result gathers a Resume plus lists of
 * EvaluateList, ImageList and LanguagePriceList entries. Setters store the references they are
 * given and getters return them; only ImageList adds constructors and a small factory method.
 * Unset strings and lists are null and unset numbers are 0, so reading means null-checking from
 * getData() down to each list.
 */
package com.dorraria.nashayiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Each inner instance holds a reference to its enclosing MyBean, so Java serialization of an inner
 * object also writes that MyBean and whatever it holds.
 */
public class MyBean implements Serializable {

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null until setData is called, so getData().getResult() needs a null check first.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The lists start null rather than empty, so iterating getEvaluateList(), getImageList() or
     * getLanguagePriceList() needs a null check. Setters keep the passed reference, so later
     * changes to that list show through the getter.
     */
    public class Result implements Serializable {
        private List<EvaluateList> evaluateList;//评论列表

        private List<ImageList> imageList;


        private Resume resume;

        public void setResume(Resume resume) {
            this.resume = resume;
        }

        public Resume getResume() {
            return resume;
        }



        public void setLanguagePriceList(List<LanguagePriceList> languagePriceList) {
            this.languagePriceList = languagePriceList;
        }

        public List<LanguagePriceList> getLanguagePriceList() {
            return languagePriceList;
        }

        private List<LanguagePriceList> languagePriceList;

        public void setEvaluateList(List<EvaluateList> evaluateList) {
            this.evaluateList = evaluateList;
        }

        public List<EvaluateList> getEvaluateList() {
            return evaluateList;
        }

        public void setImageList(List<ImageList> imageList) {
            this.imageList = imageList;
        }

        public List<ImageList> getImageList() {
            return imageList;
        }

    }

    /**
     * Only wraps a Result, adding one level to walk through between MyBean and its lists.
     */
    public class Data implements Serializable {
        private Result result;

        public void setResult(Result result) {
            this.result = result;
        }

        public Result getResult() {
            return result;
        }

    }

    /**
     * Mostly Strings: golds, totalCash, monthPrice and evaluateScore arrive as text and must be
     * parsed before arithmetic.
     */
    public class Resume implements Serializable {
        private String logoimage;

        private String golds;
        private String usernumber;
        private String evaluate;
        private String evaluateScore;
        /**
         * An int here, while EvaluateList.resumeId is a String. Matching an evaluation to this
         * resume needs a conversion: "7" parses to 7.
         */
        private int resumeId;
        private String video;
        private String videoImage;
        private String username;
        private String resumeComple;
        private String totalCash;
        private String monthPrice;

        public String getGolds() {
            return golds;
        }

        public void setGolds(String golds) {
            this.golds = golds;
        }



        public void setMonthPrice(String monthPrice) {
            this.monthPrice = monthPrice;
        }

        public String getMonthPrice() {
            return monthPrice;
        }




        public void setTotalCash(String totalCash) {
            this.totalCash = totalCash;
        }

        public String getTotalCash() {
            return totalCash;
        }



        public void setResumeComple(String resumeComple) {
            this.resumeComple = resumeComple;
        }

        public String getResumeComple() {
            return resumeComple;
        }



        public void setLogoimage(String logoimage) {
            this.logoimage = logoimage;
        }

        public String getLogoimage() {
            return logoimage;
        }



        public void setUsernumber(String usernumber) {
            this.usernumber = usernumber;
        }

        public String getUsernumber() {
            return usernumber;
        }




        public void setVideo(String video) {
            this.video = video;
        }

        public String getVideo() {
            return video;
        }




        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public String getEvaluate() {
            return evaluate;
        }



        public void setEvaluateScore(String evaluateScore) {
            this.evaluateScore = evaluateScore;
        }

        public String getEvaluateScore() {
            return evaluateScore;
        }



        public void setResumeId(int resumeId) {
            this.resumeId = resumeId;
        }

        public int getResumeId() {
            return resumeId;
        }



        public void setVideoImage(String videoImage) {
            this.videoImage = videoImage;
        }

        public String getVideoImage() {
            return videoImage;
        }




        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

    }

    /**
     * quotePrice is a double here, while BaoJianBean keeps quotePrice as a String.
     * String.valueOf(120.5) gives "120.5", and Double.parseDouble("120.5") goes back.
     */
    public class LanguagePriceList implements Serializable {
        private String language;

        private double quotePrice;
        private int resumeId;
        /**
         * resumeId and id are ints, so an entry built without setting them reads 0 for both.
         */
        private int id;

        public void setQuotePrice(double quotePrice) {
            this.quotePrice = quotePrice;
        }

        public double getQuotePrice() {
            return quotePrice;
        }

        public void setResumeId(int resumeId) {
            this.resumeId = resumeId;
        }

        public int getResumeId() {
            return resumeId;
        }



        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }

    /**
     * All fields are Strings, including score and isshow. A score of "5" must be parsed before it
     * can be summed with others.
     */
    public class EvaluateList implements Serializable {
        private String created;
        private String resumeId;
        private String major;
        private String service;
        private String language;
        private String mobile;
        private String yn;
        private String score;
        private String id;
        private String userId;
        private String serviceId;
        private String userName;
        private String social;
        private String other;
        private String isshow;

        public void setTopped(String topped) {
            this.topped = topped;
        }

        public String getTopped() {
            return topped;
        }

        private String topped;


        public void setTargetUserId(String targetUserId) {
            this.targetUserId = targetUserId;
        }

        public String getTargetUserId() {
            return targetUserId;
        }


        /**
         * parentId and targetUserId are stored as given. Nothing here resolves them to other
         * EvaluateList entries.
         */
        private String targetUserId;

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getParentId() {
            return parentId;
        }

        private String parentId;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserName() {
            return userName;
        }


        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }



        public void setYn(String yn) {
            this.yn = yn;
        }

        public String getYn() {
            return yn;
        }




        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }



        public void setOther(String other) {
            this.other = other;
        }

        public String getOther() {
            return other;
        }



        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public String getIsshow() {
            return isshow;
        }



        public void setCreated(String created) {
            this.created = created;
        }

        public String getCreated() {
            return created;
        }



        public void setModified(String modified) {
            this.modified = modified;
        }

        public String getModified() {
            return modified;
        }

        /**
         * Declared after its accessors, which Java allows; it stays null until setModified runs.
         */
        private String modified;


        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public String getServiceId() {
            return serviceId;
        }



        public void setResumeId(String resumeId) {
            this.resumeId = resumeId;
        }

        public String getResumeId() {
            return resumeId;
        }



        public void setSocial(String social) {
            this.social = social;
        }

        public String getSocial() {
            return social;
        }




        public void setScore(String score) {
            this.score = score;
        }

        public String getScore() {
            return score;
        }


        public void setMajor(String major) {
            this.major = major;
        }

        public String getMajor() {
            return major;
        }



        public void setService(String service) {
            this.service = service;
        }

        public String getService() {
            return service;
        }



        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }

    /**
     * The only type here with explicit constructors. Its fields can be filled at creation or
     * through the setters.
     */
    public class ImageList implements Serializable {
        private String imageUrl;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        private int id;



        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Stores both values directly, with no check on the URL text or the id.
         */
        public ImageList(String imageUrl,int id){
            this.imageUrl=imageUrl;
            this.id=id;
        }
        /**
         * Declaring the two-argument constructor removes Java's implicit default one, so this
         * empty constructor is what keeps new ImageList() available. It leaves imageUrl null and
         * id 0.
         */
        public ImageList(){

        }

        /**
         * Instance factory that ignores the current object's fields and returns a new ImageList
         * sharing this one's enclosing MyBean. For example, img.getImageList("a.png", 3) yields an
         * entry with imageUrl "a.png" and id 3, leaving img unchanged.
         */
        public ImageList getImageList(String imageUrl,int id){
            return new ImageList(imageUrl,id);
        }

    }



}
