/*
 * Collects what a network layer needs through a fluent builder: the application, base URL, debug
 * flag, region data, interceptors, and lists of OkHttp, Retrofit and Gson configurators. Callers
 * get a builder from newBuilder(), chain the with/add methods in any order, and finish with
 * build(application). The configuration takes over the builder's values. Its four lists are handed
 * over by reference, so the configuration and its builder keep sharing them after build.
 */
package com.drabevan.module.commonsdk

import android.app.Application
import android.text.TextUtils
import com.drabevan.module.commonsdk.data.RegionEntity
import com.drabevan.module.commonsdk.net.interceptor.CommonParamsInterceptor
import okhttp3.Interceptor

/**
 * desc:网络请求配置类
 */
class RepositoryConfiguration private constructor(builder: Companion.Builder) {

    //是否为环境调式模式
    var debug = true

    //设置的okhttp配置
    var okhttpConfigurations: MutableList<OkhttpConfiguration> = ArrayList()

    //设置retrofit配置
    var retrofitConfigurations: MutableList<RetrofitConfiguration> = ArrayList()

    //添加的拦截器集合
    var interceptors: MutableList<Interceptor> = ArrayList()

    //设置gson配置
    var gsonConfigurations: MutableList<GsonConfiguration> = ArrayList()

    //上下文
    var application: Application? = null

    //baseUrl
    var baseUrl: String? = null

    //位置信息
    var regionEntity: RegionEntity? = null

    /**
     * The field initializers above are overwritten here, so debug ends up as the builder's value:
     * BuildConfig.DEBUG unless withDebug was called.
     */
    init {
        application = builder.application
        debug = builder.debug
        baseUrl = builder.baseUrl
        regionEntity = builder.regionEntity
        // These are the builder's list objects, not copies. Adding to the builder after build()
        // also changes this configuration, and several builds from one builder share the same
        // lists.
        okhttpConfigurations = builder.okhttpConfigurations
        retrofitConfigurations = builder.retrofitConfigurations
        interceptors = builder.interceptors
        gsonConfigurations = builder.gsonConfigurations
    }

    companion object {

        fun newBuilder(): Builder {
            return Builder()
        }

        class Builder {

            //上下文
            var application: Application? = null

            //baseUrl
            var baseUrl: String? = null

            //是否为环境调试模式
            var debug = BuildConfig.DEBUG

            //位置信息
            var regionEntity: RegionEntity? = null

            //设置的okhttp配置
            var okhttpConfigurations: MutableList<OkhttpConfiguration> = ArrayList()

            //设置retrofit配置
            var retrofitConfigurations: MutableList<RetrofitConfiguration> = ArrayList()

            //添加的拦截器集合
            var interceptors: MutableList<Interceptor> = ArrayList()

            //设置gson配置
            var gsonConfigurations: MutableList<GsonConfiguration> = ArrayList()

            /**
             * 传入地理位置信息实体
             */
            fun withRegionEntity(regionEntity: RegionEntity): Builder {
                // Each call appends another CommonParamsInterceptor, so calling this twice leaves
                // two in the list, while regionEntity keeps only the latest value.
                this.regionEntity = regionEntity
                //添加通用参数拦截器
                interceptors.add(CommonParamsInterceptor(regionEntity))
                return this
            }

            /**
             * 传入BaseUrl
             */
            fun withBaseUrl(baseUrl: String): Builder {
                // An empty string throws IllegalArgumentException; if this method is never called,
                // baseUrl stays null.
                require(!TextUtils.isEmpty(baseUrl)) { "BaseUrl can not be empty" }
                this.baseUrl = baseUrl
                return this
            }

            /**
             * 是否为环境调试模式
             */
            fun withDebug(debug: Boolean): Builder {
                this.debug = debug
                return this
            }

            /**
             * 传入添加的okhttp配置
             */
            fun addOkhttpConfiguration(okhttpConfiguration: OkhttpConfiguration): Builder {
                this.okhttpConfigurations.add(okhttpConfiguration)
                return this
            }

            /**
             * 传入添加的retrofit配置
             */
            fun addRetrofitConfiguration(retrofitConfiguration: RetrofitConfiguration): Builder {
                this.retrofitConfigurations.add(retrofitConfiguration)
                return this
            }

            /**
             * 添加拦截器
             */
            fun addInterceptor(interceptor: Interceptor?): Builder {
                // A null interceptor is skipped, so callers can pass an optional one without
                // checking it first.
                interceptor?.let { this.interceptors.add(it) }
                return this
            }

            /**
             * 配置自己的gson
             */
            fun addGsonConfiguration(gsonConfiguration: GsonConfiguration): Builder {
                this.gsonConfigurations.add(gsonConfiguration)
                return this
            }

            /**
             * The application is only set here, so it must be supplied to build and replaces any
             * value assigned to the builder's field earlier.
             */
            fun build(application: Application): RepositoryConfiguration {
                this.application = application
                return RepositoryConfiguration(this)
            }

        }
    }
}
