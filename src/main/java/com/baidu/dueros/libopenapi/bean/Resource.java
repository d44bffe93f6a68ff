/*
 * Describes a playable resource as a type string plus ResourceData. ResourceData wraps a DataApi
 * that names a method, a URL and an ApiType. ResourceData is Parcelable, but it writes its DataApi
 * into the parcel with Java serialization. That is why DataApi implements Serializable, and its
 * enum field is serialized by constant name.
 */
package com.baidu.dueros.libopenapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Resource implements Serializable {

    public ResourceData data;

    public String type;

    public ResourceData getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(ResourceData data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Only api goes into the parcel; the type string of the enclosing Resource is not part of it.
     */
    public static class ResourceData implements Parcelable, Serializable {

        public DataApi api;

        public ResourceData() {
        }

        public DataApi getApi() {
            return api;
        }

        public void setApi(DataApi api) {
            this.api = api;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole DataApi, including method, url and apiType, is written as one serialized
            // value.
            dest.writeSerializable(api);
        }

        public static final Creator<ResourceData> CREATOR = new Creator<ResourceData>() {
            @Override
            public ResourceData createFromParcel(Parcel in) {
                return new ResourceData(in);
            }

            @Override
            public ResourceData[] newArray(int size) {
                return new ResourceData[size];
            }
        };

        /**
         * Casts the value returned by readSerializable back to DataApi. It mirrors writeToParcel,
         * which writes only this one value.
         */
        public ResourceData(Parcel source) {
            api = (DataApi) source.readSerializable();
        }
    }

    /**
     * A method string, a URL and an ApiType that says which kind of call the URL is for.
     */
    public static class DataApi implements Serializable {

        public String method;

        public String url;

        public ApiType apiType;

        public DataApi() {
        }

        /**
         * Fills all three fields at once; the no-argument constructor leaves them null so they can
         * be set one by one.
         */
        public DataApi(String method, String url, ApiType apiType) {
            this.method = method;
            this.url = url;
            this.apiType = apiType;
        }


        public ApiType getApiType() {
            return apiType;
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public void setApiType(ApiType apiType) {
            this.apiType = apiType;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "DataApi{" +
                    "method='" + method + '\'' +
                    ", url='" + url + '\'' +
                    ", apiType=" + apiType +
                    '}';
        }
    }

    /**
     * Enum constants are serialized by name inside DataApi, so renaming a constant stops older
     * serialized data from being read back.
     */
    public enum ApiType {
        list,      //二级页面或者三级页面，获取完整列表的api url
        history,   //当前播放列表
        detailinfo, //二级页面，获取位置列表上方条目详情的api url
        lrc; // lrc url
    }
}
