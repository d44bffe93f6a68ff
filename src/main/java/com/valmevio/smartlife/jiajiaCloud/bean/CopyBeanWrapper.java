/*
 * Holds a list of JobBean entries in one public field with a plain getter and setter; nothing here
 * fills or reads it.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.util.List;

public class CopyBeanWrapper {
    public List<JobBean> jobs;

    public List<JobBean> getJobs() {
        return jobs;
    }

    public void setJobs(List<JobBean> jobs) {
        this.jobs = jobs;
    }
}
