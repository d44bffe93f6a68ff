/*
 * Holds a list of JobBean entries in one public field with a plain getter and setter; no logic is
 * attached.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.util.List;

public class DowloadBeanWrapper {
    public List<JobBean> jobs;

    public List<JobBean> getJobs() {
        return jobs;
    }

    public void setJobs(List<JobBean> jobs) {
        this.jobs = jobs;
    }
}
