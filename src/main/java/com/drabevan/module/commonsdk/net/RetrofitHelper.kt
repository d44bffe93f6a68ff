/*
 * Builds and holds the one Retrofit instance that the SDK's network layer shares. configure stores
 * a RepositoryConfiguration and rebuilds at once, while getRetrofit builds lazily if nothing was
 * built yet. A build creates Gson, then the OkHttp client, then Retrofit. At each stage the
 * configuration's hooks run after the defaults, so they can override them.
 */
package com.drabevan.module.commonsdk.net

import android.content.Context
import com.google.gson.GsonBuilder
import com.drabevan.module.commonsdk.LMOpenSDK
import com.drabevan.module.commonsdk.RepositoryConfiguration
import com.drabevan.module.commonsdk.data.ApiResponseWithJava
import com.drabevan.module.commonsdk.net.adapter.ApiResponseDefaultAdapter
import com.drabevan.module.commonsdk.net.adapter.ListDefaultAdapter
import com.drabevan.module.commonsdk.net.adapter.doubleAdapter
import com.drabevan.module.commonsdk.net.adapter.floatAdapter
import com.drabevan.module.commonsdk.net.adapter.intAdapter
import com.drabevan.module.commonsdk.net.adapter.longAdapter
import com.drabevan.module.commonsdk.net.adapter.stringAdapter
import com.drabevan.module.commonsdk.net.interceptor.LogInterceptor
import com.drabevan.module.commonsdk.utils.SingletonHolder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitHelper private constructor() {
    /**
     * Used for both the connect and read timeouts; an okhttpConfigurations hook runs later and may
     * replace either one.
     */
    val timeoutSeconds: Long = 20
    /**
     * Lazy, so the SDK context is fetched only when a configuration hook is actually invoked; with
     * no hooks it is never read.
     */
    private val context: Context by lazy { LMOpenSDK.getInstance().getApplicationContext() }

    private var retrofit: Retrofit? = null
    var repositoryConfiguration: RepositoryConfiguration? = null
        private set

    fun configure(repositoryConfiguration: RepositoryConfiguration) {
        // Must come before the build below, because createOkHttpClient and createRetrofit read
        // this field, not a parameter, for hooks, interceptors and the debug flag.
        this.repositoryConfiguration = repositoryConfiguration
        retrofit = createRetrofit(repositoryConfiguration.baseUrl?: "https://aiot-test.example/app/v1.0/sdk/")
    }

    private fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)   // 连接超时
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)      // 读取超时

        // 应用自定义 OkHttp 配置
        repositoryConfiguration?.okhttpConfigurations?.forEach {
            it.configure(context, builder)
        }

        // 添加拦截器
        repositoryConfiguration?.interceptors?.forEach {
            builder.addInterceptor(it)
        }

        // 添加调试日志拦截器
        if (repositoryConfiguration?.debug == true) {
            // Added last, so it sees each request after every configured interceptor has changed
            // it.
            builder.addInterceptor(LogInterceptor())
        }

        return builder.build()
    }

    private fun createRetrofit(baseUrl: String): Retrofit {
        val gsonBuilder = GsonBuilder().apply {
            serializeNulls()
            setPrettyPrinting()
            enableComplexMapKeySerialization()
            registerTypeAdapter(String::class.java, stringAdapter)
            registerTypeAdapter(Double::class.javaPrimitiveType, doubleAdapter)
            registerTypeAdapter(Float::class.javaPrimitiveType, floatAdapter)
            registerTypeAdapter(Long::class.javaPrimitiveType, longAdapter)
            registerTypeAdapter(Int::class.javaPrimitiveType, intAdapter)
            registerTypeHierarchyAdapter(List::class.java, ListDefaultAdapter())
            registerTypeHierarchyAdapter(ApiResponseWithJava::class.java, ApiResponseDefaultAdapter())
        }

        // 应用自定义 Gson 配置
        repositoryConfiguration?.gsonConfigurations?.forEach {
            // Runs after the default adapters are registered, so a hook may replace them; the Gson
            // built from this builder is also handed to the Retrofit hooks.
            it.configure(context, gsonBuilder)
        }

        val gson = gsonBuilder.create()

        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        // 应用自定义 Retrofit 配置
        repositoryConfiguration?.retrofitConfigurations?.forEach {
            // Hooks receive a builder that already has the Gson converter and the RxJava2 call
            // adapter, and any factories they add are consulted after those.
            it.configure(context, retrofitBuilder, gson)
        }

        return retrofitBuilder.build()
    }

    fun getRetrofit(): Retrofit {
        if(retrofit==null) {
            // This fallback differs from the one in configure, so the base URL used without a
            // configured one depends on whether configure ran first; a later configure call
            // replaces this instance.
            retrofit = createRetrofit(repositoryConfiguration?.baseUrl?: "https://aiot.example/app/v1.0/sdk/")
        }
        return retrofit!!
    }

    companion object : SingletonHolder<RetrofitHelper>({ RetrofitHelper() })
}
