/*
 * Holds one response made of code, message and success, a result string, a data payload typed as
 * Object and three Object-typed id and token values, plus a static DataBean whose fields describe
 * one record. All members are plain state behind getters and setters with no checks or
 * conversions. Many DataBean fields are typed Object, so reading one needs a runtime type check
 * before use, while its int and boolean fields default to 0 and false when never set.
 */
package com.gardanex.faceAttendClient.adapter.bean;

public class VisitorApplyBean {


    /**
     * code : 0
     * message : success
     * result : null
     * data : {"id":628898,"employId":null,"name":"员工A","cardId":"","card":null,"gender":null,"address":null,"nation":null,"birthday":null,"police":null,"validateBegin":null,"validateEnd":null,"cardType":0,"company":null,"plateType":null,"plateNumber":null,"country":null,"mobile":null,"state":0,"isBlacklist":true,"featureCount":0,"cameraFeatureCount":0,"featureInfo":null,"featurePhoto":null,"source":0,"photoPath":null,"photoUrl":null,"create":"2019-11-18 15:49:14","creatorId":null,"modifyTime":null,"modifierId":null,"blackReason":"十多个","ignoreWarning":null,"deviceSn":null,"pictureId":null,"beginTime":null}
     * jsessionId : null
     * globalToken : null
     * openid : null
     * success : true
     */

    private int code;
    /**
     * message is free text beside code; nothing here derives one from the other.
     */
    private String message;
    /**
     * result is a String, although the sample gives null; it stays null until set.
     */
    private String result;
    /**
     * data is typed Object, so getData gives no compile-time type and callers check and cast what
     * was set.
     */
    private Object data;
    /**
     * jsessionId, globalToken and openid are Object, so a caller needing text checks for a String
     * and for null first.
     */
    private Object jsessionId;
    private Object globalToken;
    private Object openid;
    /**
     * success and code are independent primitives defaulting to false and 0; nothing here checks
     * that they agree.
     */
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the stored reference itself, so changes to a mutable payload show to every holder of
     * this bean.
     */
    public Object getData() {
        return data;
    }

    /**
     * Accepts any object, so the payload's shape is fixed only by what the caller stores.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getJsessionId() {
        return jsessionId;
    }

    public void setJsessionId(Object jsessionId) {
        this.jsessionId = jsessionId;
    }

    public Object getGlobalToken() {
        return globalToken;
    }

    public void setGlobalToken(Object globalToken) {
        this.globalToken = globalToken;
    }

    public Object getOpenid() {
        return openid;
    }

    public void setOpenid(Object openid) {
        this.openid = openid;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static, so new VisitorApplyBean.DataBean() needs no outer instance; every field changes only
     * through its setter.
     */
    public static class DataBean {
        /**
         * id : 628898
         * employId : null
         * name : 员工A
         * cardId :
         * card : null
         * gender : null
         * address : null
         * nation : null
         * birthday : null
         * police : null
         * validateBegin : null
         * validateEnd : null
         * cardType : 0
         * company : null
         * plateType : null
         * plateNumber : null
         * country : null
         * mobile : null
         * state : 0
         * isBlacklist : true
         * featureCount : 0
         * cameraFeatureCount : 0
         * featureInfo : null
         * featurePhoto : null
         * source : 0
         * photoPath : null
         * photoUrl : null
         * create : 2019-11-18 15:49:14
         * creatorId : null
         * modifyTime : null
         * modifierId : null
         * blackReason : 十多个
         * ignoreWarning : null
         * deviceSn : null
         * pictureId : null
         * beginTime : null
         */

        private int id;
        /**
         * id is an int defaulting to 0, while employId is an Object whose runtime type depends on
         * what was set.
         */
        private Object employId;
        /**
         * name, cardId, create and blackReason are the only String fields here; the other
         * text-like fields are Object.
         */
        private String name;
        private String cardId;
        /**
         * card is an Object beside the String cardId, so only cardId can be read as text without a
         * check.
         */
        private Object card;
        private Object gender;
        private Object address;
        private Object nation;
        private Object birthday;
        private Object police;
        private Object validateBegin;
        private Object validateEnd;
        /**
         * cardType, state and source are int codes defaulting to 0, so a field never set reads the
         * same as code 0.
         */
        private int cardType;
        private Object company;
        private Object plateType;
        private Object plateNumber;
        private Object country;
        /**
         * mobile, company, country and plateNumber are Object; reading them as text needs an
         * instanceof check or String.valueOf, which turns null into the text null.
         */
        private Object mobile;
        private int state;
        /**
         * isBlacklist and blackReason are separate fields, so setting one never clears or fills
         * the other.
         */
        private boolean isBlacklist;
        /**
         * featureCount and cameraFeatureCount are ints kept apart from featureInfo and
         * featurePhoto; nothing here keeps counts and objects in step.
         */
        private int featureCount;
        private int cameraFeatureCount;
        private Object featureInfo;
        private Object featurePhoto;
        private int source;
        /**
         * photoPath and photoUrl are independent Objects; neither is derived from the other.
         */
        private Object photoPath;
        private Object photoUrl;
        /**
         * create is kept as unparsed text, while modifyTime and beginTime are Object, so the three
         * time fields need different handling.
         */
        private String create;
        /**
         * creatorId and modifierId are Object, so their runtime type depends on what was set.
         */
        private Object creatorId;
        private Object modifyTime;
        private Object modifierId;
        private String blackReason;
        private Object ignoreWarning;
        /**
         * deviceSn and pictureId are Object as well and are never read by this class.
         */
        private Object deviceSn;
        private Object pictureId;
        private Object beginTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getEmployId() {
            return employId;
        }

        public void setEmployId(Object employId) {
            this.employId = employId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public Object getCard() {
            return card;
        }

        public void setCard(Object card) {
            this.card = card;
        }

        public Object getGender() {
            return gender;
        }

        public void setGender(Object gender) {
            this.gender = gender;
        }

        public Object getAddress() {
            return address;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public Object getNation() {
            return nation;
        }

        public void setNation(Object nation) {
            this.nation = nation;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public Object getPolice() {
            return police;
        }

        public void setPolice(Object police) {
            this.police = police;
        }

        public Object getValidateBegin() {
            return validateBegin;
        }

        public void setValidateBegin(Object validateBegin) {
            this.validateBegin = validateBegin;
        }

        public Object getValidateEnd() {
            return validateEnd;
        }

        public void setValidateEnd(Object validateEnd) {
            this.validateEnd = validateEnd;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public Object getCompany() {
            return company;
        }

        public void setCompany(Object company) {
            this.company = company;
        }

        public Object getPlateType() {
            return plateType;
        }

        public void setPlateType(Object plateType) {
            this.plateType = plateType;
        }

        public Object getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(Object plateNumber) {
            this.plateNumber = plateNumber;
        }

        public Object getCountry() {
            return country;
        }

        public void setCountry(Object country) {
            this.country = country;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * Named from the whole field, so the getter is isIsBlacklist and code asking for
         * isBlacklist() will not find it.
         */
        public boolean isIsBlacklist() {
            return isBlacklist;
        }

        public void setIsBlacklist(boolean isBlacklist) {
            this.isBlacklist = isBlacklist;
        }

        /**
         * Returns 0 both when the count was set to zero and when it was never set.
         */
        public int getFeatureCount() {
            return featureCount;
        }

        public void setFeatureCount(int featureCount) {
            this.featureCount = featureCount;
        }

        public int getCameraFeatureCount() {
            return cameraFeatureCount;
        }

        public void setCameraFeatureCount(int cameraFeatureCount) {
            this.cameraFeatureCount = cameraFeatureCount;
        }

        public Object getFeatureInfo() {
            return featureInfo;
        }

        public void setFeatureInfo(Object featureInfo) {
            this.featureInfo = featureInfo;
        }

        public Object getFeaturePhoto() {
            return featurePhoto;
        }

        public void setFeaturePhoto(Object featurePhoto) {
            this.featurePhoto = featurePhoto;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public Object getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(Object photoPath) {
            this.photoPath = photoPath;
        }

        public Object getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(Object photoUrl) {
            this.photoUrl = photoUrl;
        }

        /**
         * Returns the text as set; callers parse it themselves when they need a time value.
         */
        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public Object getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(Object creatorId) {
            this.creatorId = creatorId;
        }

        public Object getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(Object modifyTime) {
            this.modifyTime = modifyTime;
        }

        public Object getModifierId() {
            return modifierId;
        }

        public void setModifierId(Object modifierId) {
            this.modifierId = modifierId;
        }

        /**
         * Returns the stored reason whatever isBlacklist holds.
         */
        public String getBlackReason() {
            return blackReason;
        }

        public void setBlackReason(String blackReason) {
            this.blackReason = blackReason;
        }

        public Object getIgnoreWarning() {
            return ignoreWarning;
        }

        public void setIgnoreWarning(Object ignoreWarning) {
            this.ignoreWarning = ignoreWarning;
        }

        public Object getDeviceSn() {
            return deviceSn;
        }

        public void setDeviceSn(Object deviceSn) {
            this.deviceSn = deviceSn;
        }

        public Object getPictureId() {
            return pictureId;
        }

        public void setPictureId(Object pictureId) {
            this.pictureId = pictureId;
        }

        public Object getBeginTime() {
            return beginTime;
        }

        /**
         * Like every Object setter here, accepts any value with no type check, so a later cast by
         * a reader can throw ClassCastException.
         */
        public void setBeginTime(Object beginTime) {
            this.beginTime = beginTime;
        }
    }
}
