/*
 * Collects the fields of one analytics or account request and turns them into a Gson JsonObject.
 * Every JSON key is fixed by the @SerializedName annotations. Callers chain setters on a single
 * Builder instance, then call toJson to get the request body. All fields are boxed types, so a
 * field that was never set stays null. Gson's default settings leave null fields out of the
 * output, so the JSON holds only the keys that were set.
 */
package com.velmerex.water_io_sdk.network.entities.requests;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The outer class has no fields or methods of its own, so all state lives in the nested Builder
 * and callers work with that directly.
 */
public class AnalyticsEvent {

    /**
     * Builder acts as both the builder and the payload. Its fields are what Gson serializes, and
     * there is no separate immutable event object.
     */
    public static class Builder {

        /**
         * The annotation values match the field names, so renaming a field in Java keeps the wire
         * key unchanged.
         */
        @SerializedName("message_code")
        private String message_code;
        @SerializedName("message_type")
        private String message_type;
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;
        @SerializedName("name_like")
        private String name_like;
        @SerializedName("action")
        private String action;
        @SerializedName("body")
        private String body;
        @SerializedName("title")
        private String title;
        @SerializedName("app_type")
        private String app_type;
        /**
         * Boxed Integer rather than int, so an unset user id stays null and is left out of the
         * JSON instead of being sent as 0.
         */
        @SerializedName("user_id")
        private Integer user_id;
        @SerializedName("form")
        private String form;
        @SerializedName("mobile_phone")
        private String mobile_phone;
        @SerializedName("gender")
        private String gender;
        @SerializedName("birth_date")
        private String birth_date;
        /**
         * The age, weight and height fields are whole numbers; the setters take int, so fractional
         * values must be rounded by the caller.
         */
        @SerializedName("age")
        private Integer age;
        @SerializedName("weight")
        private Integer weight;
        @SerializedName("height")
        private Integer height;
        @SerializedName("extra_data_1")
        private String extra_data_1;
        @SerializedName("extra_data_2")
        private String extra_data_2;
        @SerializedName("first_name")
        private String first_name;
        @SerializedName("last_name")
        private String last_name;
        @SerializedName("nick_name")
        private String nick_name;
        /**
         * Boxed Boolean, so "not set" (omitted from the JSON) stays distinct from an explicit
         * false.
         */
        @SerializedName("is_pass")
        private Boolean is_pass;

        /**
         * Starting here the fields carry readings and related data: floats for sensor values, Long
         * for timestamps, Integer for counts and levels.
         */
        @SerializedName("cap_version")
        private String cap_version;
        @SerializedName("check_factor")
        private Float check_factor;
        /**
         * Only written by setTime, not by a setter named after the field.
         */
        @SerializedName("event_time")
        private Long event_time;
        /**
         * Kept separate from event_time, so a reading can carry both the time it was taken and the
         * time the event was logged.
         */
        @SerializedName("measurement_time")
        private Long measurement_time;
        @SerializedName("temp")
        private Float temp;
        @SerializedName("pressure")
        private Float pressure;
        @SerializedName("humidity")
        private Float humidity;
        @SerializedName("shock")
        private Float shock;
        @SerializedName("voltage")
        private Float voltage;
        @SerializedName("amount")
        private Integer amount;
        @SerializedName("level_start")
        private Integer level_start;
        @SerializedName("level_end")
        private Integer level_end;
        @SerializedName("time_span")
        private Integer time_span;
        @SerializedName("distance")
        private Integer distance;
        @SerializedName("std")
        private Integer std;


        /**
         * Account and consent fields, followed by event metadata; all are plain strings or
         * booleans copied into the JSON as they are.
         */
        @SerializedName("account")
        private String account;
        @SerializedName("confirm_terms")
        private Boolean confirm_terms;
        @SerializedName("confirm_advertising")
        private Boolean confirm_advertising;
        @SerializedName("email")
        private String email;
        @SerializedName("password")
        private String password;
        @SerializedName("device_id")
        private String device_id;
        /**
         * Written by setType and read back by getEventType.
         */
        @SerializedName("event_type")
        private String event_type;
        @SerializedName("event_data")
        private String event_data;
        @SerializedName("event_text")
        private String event_text;
        @SerializedName("event_source")
        private String event_source;
        @SerializedName("os_type")
        private String os_type;
        @SerializedName("screen")
        private String screen;
        @SerializedName("app_version")
        private String app_version;
        @SerializedName("bootloader_version")
        private String bootloader_version;
        @SerializedName("additional_data")
        private String additional_data;
        @SerializedName("message")
        private String message;


        /**
         * The coordinates are Doubles and keep full precision in the serialized JSON.
         */
        @SerializedName("longitude")
        private Double longitude;
        @SerializedName("latitude")
        private Double latitude;
        /**
         * Written by setHardware_version; no setter name matches hw_version.
         */
        @SerializedName("hw_version")
        private String hw_version;

        @SerializedName("phone_id")
        private String phone_id;
        @SerializedName("usage_type")
        private String usage_type;


        /**
         * Only event_type, message_code and message_type have getters; every other field can be
         * read only through toString or toJson.
         */
        public String getEventType() {
            return event_type;
        }

        public String getMessageCode() {
            return message_code;
        }

        public String getMessageType() {
            return message_type;
        }

        /**
         * Writes the "name" key; paired with setValueStore, which writes "value".
         */
        public Builder setNameStore(String name) {
            this.name = name;
            return this;
        }

        /**
         * Stores a string under the "value" key, whatever the value's actual type.
         */
        public Builder setValueStore(String value) {
            this.value = value;
            return this;
        }

        public Builder setNameLike(String name_like) {
            this.name_like = name_like;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setMessageCode(String code) {
            this.message_code = code;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageType(String type) {
            this.message_type = type;
            return this;
        }

        public Builder setAppType(String type) {
            this.app_type = type;
            return this;
        }

        /**
         * Takes a primitive int that is autoboxed, so once user_id is set it can't be cleared back
         * to null through this Builder.
         */
        public Builder setUserID(int userID) {
            this.user_id = userID;
            return this;
        }

        public Builder setForm(String form) {
            this.form = form;
            return this;
        }

        public Builder setMobilePhone(String mobilePhone) {
            this.mobile_phone = mobilePhone;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthDate(String birthDate) {
            this.birth_date = birthDate;
            return this;
        }

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setExtraData1(String extraData1) {
            this.extra_data_1 = extraData1;
            return this;
        }

        public Builder setExtraData2(String extraData2) {
            this.extra_data_2 = extraData2;
            return this;
        }

        public Builder setFirstName(String fName) {
            this.first_name = fName;
            return this;
        }

        public Builder setNickName(String nName) {
            this.nick_name = nName;
            return this;
        }

        public Builder setLastName(String lName) {
            this.last_name = lName;
            return this;
        }

        /**
         * Autoboxes into is_pass; after this call the key is always present in the JSON, even when
         * the value is false.
         */
        public Builder setIsPass(boolean isPass) {
            this.is_pass = isPass;
            return this;
        }

        /**
         * Fills event_time; measurement_time has its own setter further down.
         */
        public Builder setTime(long timeStamp) {
            this.event_time = timeStamp;
            return this;
        }

        /**
         * A float is stored as a Float. Gson writes it as a JSON number, for example 1.5f becomes
         * 1.5.
         */
        public Builder setCheckFactor(float checkFactor) {
            this.check_factor = checkFactor;
            return this;
        }

        public Builder setTemp(float temp) {
            this.temp = temp;
            return this;
        }

        public Builder setShock(float shock) {
            this.shock = shock;
            return this;
        }

        public Builder setVoltage(float voltage) {
            this.voltage = voltage;
            return this;
        }

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setLevelStart(int levelStart) {
            this.level_start = levelStart;
            return this;
        }

        public Builder setLevelEnd(int levelEnd) {
            this.level_end = levelEnd;
            return this;
        }

        public Builder setTimeSpan(int timeSpan) {
            this.time_span = timeSpan;
            return this;
        }

        public Builder setDistance(int distance) {
            this.distance = distance;
            return this;
        }

        public Builder setStd(int std) {
            this.std = std;
            return this;
        }

        public Builder setHumidity(float humidity) {
            this.humidity = humidity;
            return this;
        }

        public Builder setPressure(float pressure) {
            this.pressure = pressure;
            return this;
        }

        /**
         * Fills measurement_time, independent of the event_time written by setTime.
         */
        public Builder setMeasurementTime(long measTime) {
            this.measurement_time = measTime;
            return this;
        }


        /**
         * Longitude and latitude are set separately; if only one is called, the JSON carries one
         * coordinate without the other.
         */
        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setAdditionalData(String additionalData) {
            this.additional_data = additionalData;
            return this;
        }


        /**
         * Maps to the "hw_version" key.
         */
        public Builder setHardware_version(String hardware_version) {
            this.hw_version = hardware_version;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setBootloaderVersion(String bootloaderVersion) {
            this.bootloader_version = bootloaderVersion;
            return this;
        }

        public Builder setPhoneID(String phoneID) {
            this.phone_id = phoneID;
            return this;
        }

        public Builder setUsageType(String usageType) {
            this.usage_type = usageType;
            return this;
        }


        public Builder setCapVersion(String capVersion) {
            this.cap_version = capVersion;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.app_version = appVersion;
            return this;
        }

        public Builder setScreen(String screen) {
            this.screen = screen;
            return this;
        }

        public Builder setOsType(String osType) {
            this.os_type = osType;
            return this;
        }

        /**
         * The event setters (setText, setType, setData, setSource) fill the event_* fields, even
         * though their names lack the event prefix.
         */
        public Builder setText(String eventText) {
            this.event_text = eventText;
            return this;
        }

        /**
         * This value is also what getEventType returns.
         */
        public Builder setType(String eventType) {
            this.event_type = eventType;
            return this;
        }

        /**
         * Fills event_data as a single string, so structured data must already be encoded as text
         * by the caller.
         */
        public Builder setData(String eventData) {
            this.event_data = eventData;
            return this;
        }

        /**
         * Fills event_source.
         */
        public Builder setSource(String eventSource) {
            this.event_source = eventSource;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPassword(String pass) {
            this.password = pass;
            return this;
        }

        public Builder setConfirmTerms(boolean terms) {
            this.confirm_terms = terms;
            return this;
        }

        public Builder setDeviceID(String id) {
            this.device_id = id;
            return this;
        }

        public Builder setConfirmAdvertising(boolean ad) {
            this.confirm_advertising = ad;
            return this;
        }

        /**
         * Returns the same instance instead of a copy, so later setter calls still change an
         * object already handed to callers.
         */
        public Builder build() {
            return this;
        }

        /**
         * Lists every field, including unset ones. Nulls print as null, and string values appear
         * inside single quotes.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "event_time=" + event_time +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", message='" + message + '\'' +
                    ", additional_data='" + additional_data + '\'' +
                    ", bootloader_version='" + bootloader_version + '\'' +
                    ", app_version='" + app_version + '\'' +
                    ", screen='" + screen + '\'' +
                    ", os_type='" + os_type + '\'' +
                    ", event_text='" + event_text + '\'' +
                    ", event_type='" + event_type + '\'' +
                    ", event_data='" + event_data + '\'' +
                    ", event_source='" + event_source + '\'' +
                    ", device_id='" + device_id + '\'' +
                    ", action='" + action + '\'' +
                    ", message_code='" + message_code + '\'' +
                    ", message_type='" + message_type + '\'' +
                    ", title='" + title + '\'' +
                    ", body='" + body + '\'' +
                    ", email='" + email + '\'' +
                    ", password='" + password + '\'' +
                    ", account='" + account + '\'' +
                    ", confirm_terms=" + confirm_terms +
                    ", confirm_advertising=" + confirm_advertising +
                    ", cap_version='" + cap_version + '\'' +
                    ", measurement_time=" + measurement_time +
                    ", check_factor=" + check_factor +
                    ", pressure=" + pressure +
                    ", temp=" + temp +
                    ", humidity=" + humidity +
                    ", shock=" + shock +
                    ", voltage=" + voltage +
                    ", amount=" + amount +
                    ", level_start=" + level_start +
                    ", level_end=" + level_end +
                    ", time_span=" + time_span +
                    ", distance=" + distance +
                    ", std=" + std +
                    ", phone_id='" + phone_id + '\'' +
                    ", usage_type='" + usage_type + '\'' +
                    ", is_pass=" + is_pass +
                    ", extra_data_1='" + extra_data_1 + '\'' +
                    ", extra_data_2='" + extra_data_2 + '\'' +
                    ", first_name='" + first_name + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", last_name='" + last_name + '\'' +
                    ", height=" + height +
                    ", weight=" + weight +
                    ", age=" + age +
                    ", birth_date='" + birth_date + '\'' +
                    ", gender='" + gender + '\'' +
                    ", mobile_phone='" + mobile_phone + '\'' +
                    ", form='" + form + '\'' +
                    ", name_like='" + name_like + '\'' +
                    ", app_type='" + app_type + '\'' +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", hw_version='" + hw_version + '\'' +
                    ", user_id=" + user_id +
                    '}';
        }

        /**
         * Serializes this Builder to a JSON string and parses it back into a JsonObject tree that
         * the caller can still edit. For example, after setType("open") and setUserID(5) the
         * result is {"event_type":"open","user_id":5}, with every unset field left out.
         */
        public JsonObject toJson() {
            // Two separate Gson instances with default settings are used, so null fields are
            // skipped and no custom adapters apply.
            return new Gson().fromJson(new Gson().toJson(this), JsonObject.class);
        }

    }

}
