/*
 * Singleton that turns a string configuration map into a RegionEntity and a
 * RepositoryConfiguration, then installs the Gson strategy, the Retrofit setup and logging. init
 * must run before getRegion or getApplicationContext, because both read lateinit fields. A
 * repeated init with an equal non-null map returns early and keeps the existing setup.
 */
package com.drabevan.module.commonsdk

import android.app.Application
import android.content.Context
import com.drabevan.module.commonsdk.data.RegionEntity
import com.drabevan.module.commonsdk.json.GsonStrategy
import com.drabevan.module.commonsdk.json.Jsons
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.commonsdk.log.SystemLogStrategy
import com.drabevan.module.commonsdk.net.RetrofitHelper
import com.drabevan.module.commonsdk.utils.SingletonHolder
import okhttp3.Interceptor

class LMOpenSDK private constructor() {

    companion object : SingletonHolder<LMOpenSDK>({ LMOpenSDK() })

    private lateinit var application: Context
    private lateinit var repositoryConfiguration: RepositoryConfiguration
    /**
     * Last map passed to init; it is compared with == (equals) to detect a repeated call.
     */
    private var config: Map<String, String>? = null

    /**
     * init overwrites this from IS_DEBUG. A missing value, or any value other than
     * case-insensitive "true", gives false.
     */
    var debug: Boolean = BuildConfig.DEBUG

    private fun initGson() {
        Jsons.jsonStrategy = GsonStrategy()
    }

    private fun initLog() {
        val strategy = SystemLogStrategy(debug)
        Logs.install(strategy, application as Application)
    }

    private fun initRetrofit() {
        RetrofitHelper.getInstance().configure(repositoryConfiguration)

    }

    fun getRegion(): RegionEntity {
        if (repositoryConfiguration.regionEntity == null) {
            throw IllegalArgumentException("need call init ")
        } else {
            return repositoryConfiguration.regionEntity!!
        }
    }

    fun getApplicationContext(): Context {
        if (application.getApplicationContext() == null) {
            throw RuntimeException("need call init ")
        }
        return application.getApplicationContext();
    }

    fun init(context: Context, config: LMNetConfig, interceptor: Interceptor? = null) {
        init(context, config.headers, interceptor)
    }

    fun init(context: Context, config: Map<String, String>?, interceptor: Interceptor? = null) {
        // This is assigned before the duplicate check, so even a skipped call replaces the stored
        // context.
        application = context.applicationContext
        // skip re-initialisation when the same configuration is passed again
        synchronized(this) {
            // A null map never matches here, so init(context, null) always reinitialises, leaving
            // every region field empty.
            if (config == this.config && config != null) {
                return
            }
        }

        // Config values land in RegionEntity fields with unrelated names: for example,
        // INTERFACE_HOST goes to code and LUMI_USER_TOKEN to cityCode. Absent keys become "".
        var regionEntity = RegionEntity()
        regionEntity.parentCode = config?.get(LMNetConfig.PRODUCT_ID) ?: ""
        regionEntity.parentName = config?.get(LMNetConfig.PRODUCT_KEY) ?: ""
        regionEntity.districtName = config?.get(LMNetConfig.LANGUAGE) ?: ""
        regionEntity.districtCode = config?.get(LMNetConfig.IMAGE_HOST) ?: ""
        regionEntity.code = config?.get(LMNetConfig.INTERFACE_HOST) ?: ""
        regionEntity.name = config?.get(LMNetConfig.AREA) ?: ""
        regionEntity.cityName = config?.get(LMNetConfig.LUMI_USER_ID) ?: ""
        regionEntity.cityCode = config?.get(LMNetConfig.LUMI_USER_TOKEN) ?: ""
        regionEntity.streetName = config?.get(LMNetConfig.H5_HOST) ?: ""
        debug = java.lang.Boolean.parseBoolean(config?.get(LMNetConfig.IS_DEBUG))
        // The base URL is the INTERFACE_HOST value, already copied into code.
        repositoryConfiguration = RepositoryConfiguration.newBuilder()
                .withBaseUrl(regionEntity.code ?: "")
                .withRegionEntity(regionEntity)
                .addInterceptor(interceptor)
                .withDebug(debug)
                .build(context.getApplicationContext() as Application)
        // Logging is installed last, using the debug value parsed above.
        initGson()
        initRetrofit()
        initLog()
        synchronized(this) {
            this.config = config
        }
    }
}
