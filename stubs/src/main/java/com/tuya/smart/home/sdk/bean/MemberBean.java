// Stand-in for the Tuya Home SDK's MemberBean (closed cloud SDK, not served): one member of a home.
package com.tuya.smart.home.sdk.bean;

public class MemberBean {
    public long memberId;
    public long homeId;
    public String uid;
    public String account;
    public String nickName;
    /** 2 owner, 1 admin, 0 member. */
    public int role;
    /** 1 waiting for the invitee, 2 accepted, 3 declined. */
    public int memberStatus;

    public long getMemberId() {
        return memberId;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public int getRole() {
        return role;
    }

    public int getMemberStatus() {
        return memberStatus;
    }
}
